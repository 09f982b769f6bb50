package com.DorleVia.Trivia.Lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: does the host's part (media info for the player, the launcher intent from the package
 * manager, a clock that moves only when advanced) and prints what the title screen shows. mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		Activity title = startApp();
		System.out.println("== " + title.getClass().getSimpleName() + " ==");
		System.out.print(shownText(title.getWindow().getDecorView()));
		Dialog dialog = Play.dialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog: " + Play.title(dialog) + " ==");
			System.out.print(shownText(dialog.getWindow().getDecorView()));
		}
	}

	/** Starts the launcher activity as a user does and returns the screen the splash opens. */
	public static Activity startApp() {
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		advance(3000);
		return next(splash);
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that the given one started last. */
	public static Activity next(Activity from) {
		Intent started = shadowOf(from).getNextStartedActivity();
		if (started == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return open(started);
	}

	/** Moves the clock on as time passes, a frame at a time. */
	public static void advance(long millis) {
		do {
			long step = Math.min(millis, 16);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			millis -= step;
		} while (millis > 0);
	}

	/** The texts of the shown views, a line each, buttons in brackets. */
	public static String shownText(View view) {
		StringBuilder text = new StringBuilder();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String shown = ((TextView) view).getText().toString().replace('\n', ' ');
			text.append(view instanceof Button ? "[" + shown + "]" : shown).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(shownText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}
