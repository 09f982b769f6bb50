package com.DorleVia.Trivia.Lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests do as a player: tap, read, answer, and wait for the app's background work. */
public class Play {
	public static final File DATABASE = new File("/data/data/com.DorleVia.Trivia.Lite/databases/questions");
	public static final int[] CHOICES = { 0, R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4 };

	public static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		Launch.advance(0);
	}

	public static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		Launch.advance(0);
	}

	/** The screen goes out of sight: Back, another app, the screen turned off. */
	public static void pause(Activity screen) {
		new Instrumentation().callActivityOnPause(screen);
		Launch.advance(0);
	}

	/** The screen comes back in sight. */
	public static void resume(Activity screen) {
		new Instrumentation().callActivityOnResume(screen);
		Launch.advance(0);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String title(Dialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Title.PREFS_NAME, 0);
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Lets time pass, a frame at a time, until the condition holds, while background tasks work. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Launch.advance(16);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Title as the splash opens it, after the user has created a name in the first-run dialog. */
	public static Activity title(String username) {
		boolean firstRun = settings().getString("username", null) == null;
		Activity title = Launch.startApp();
		if (firstRun) {
			((EditText) dialog().findViewById(R.id.inputname)).setText(username);
			tap(dialog(), R.id.create);
		}
		return title;
	}

	/** Title's triviastart, then the wait while it checks for new questions. */
	public static void openMenu(Activity title) {
		tap(title, R.id.triviastart);
		Dialog updating = dialog();
		waitUntil(() -> !updating.isShowing());
	}

	/** Title's menu, start and the length button (button1: 3 rounds, button2: 5): Round1. */
	public static Activity newGame(Activity title, int lengthButton) {
		openMenu(title);
		tap(title, R.id.start);
		tap(dialog(), lengthButton);
		return Launch.next(title);
	}

	/** Title's menu, endless, the dialog's Start and the category button: Endless. */
	public static Activity endless(Activity title, int categoryButton) {
		openMenu(title);
		tap(title, R.id.endless);
		tap(dialog(), R.id.button1);
		Activity choice = Launch.next(title);
		tap(choice, categoryButton);
		return Launch.next(choice);
	}

	/** Begin on Round1: Game, once Round1's exits have run. */
	public static Activity begin(Activity round1) {
		tap(round1, R.id.begin);
		Launch.advance(1000);
		return Launch.next(round1);
	}

	/** Begin on Round1, then every question answered at once, right or wrong: Results. */
	public static Activity playRound(Activity round1, boolean right) {
		Activity game = begin(round1);
		while (!game.isFinishing()) {
			Launch.advance(25);
			answer(game, right);
			tap(game, R.id.ff);
			Launch.advance(2500);
		}
		return Launch.next(game);
	}

	/** Picks the right or a wrong choice of the question on screen. */
	public static void answer(Activity screen, boolean right) {
		int correct = correctChoice(screen);
		tap(screen, CHOICES[right ? correct : correct % 4 + 1]);
	}

	/** From Results: the mastery dialog's Next, then Next past both standings: the next screen. */
	public static Activity leaveResults(Activity results) {
		tap(dialog(), R.id.next);
		tap(results, R.id.next);
		tap(results, R.id.next);
		return Launch.next(results);
	}

	/** A whole 3-round game won by the user: FinalCategory. */
	public static Activity winGame(Activity title) {
		Activity screen = newGame(title, R.id.button1);
		for (int category : new int[] { R.id.History, R.id.Math, 0 }) {
			screen = leaveResults(playRound(screen, true));
			if (category != 0) {
				tap(screen, category);
				screen = Launch.next(screen);
			}
		}
		return screen;
	}

	/** The correct choice (1-4) of the question on screen, from the questions database. */
	public static int correctChoice(Activity screen) {
		return Integer.parseInt(lookUp("answer", text(screen, R.id.question)));
	}

	/** A column of the question with this text, from the questions database. */
	public static String lookUp(String column, String question) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor row = db.rawQuery("SELECT " + column + " FROM questions WHERE question = ?", new String[] { question })) {
			row.moveToFirst();
			return row.getString(0);
		} finally {
			db.close();
		}
	}

	/** A questions database file: the bundled questions, then the given statements. */
	public static void buildDatabase(File file, String... statements) throws Exception {
		file.getParentFile().mkdirs();
		file.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		for (String line : Files.readAllLines(Paths.get("src/main/assets/questions.sql"))) {
			db.execSQL(line);
		}
		for (String statement : statements) {
			db.execSQL(statement);
		}
		db.close();
	}
}
