/*
 * Checks the app's first screens and its end-of-game standings through Robolectric. It covers the
 * splash timer, the first-run name dialog and its length rule, and the sound checkbox that carries
 * silent mode into later screens. It also covers the Trivia Start menu, the links and store search
 * that need a connection, and how FinalResults ranks the user against three rivals and picks the
 * next screen. Play's helpers do the tapping, and each test reads back views, toasts, started
 * intents and the stored settings.
 */
package com.DorleVia.Trivia.Lite;

import static com.DorleVia.Trivia.Lite.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** JOBS J1 to J4, J16 and J17: the splash, Title's own controls and the final standings screen. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {

	@Test
	public void j1_theSplashOpensTitleAfterThreeSecondsAndIgnoresBack() {
		// The splash under test is opened a second time from the launcher intent, so its own timer
		// can be measured.
		Launch.startApp();
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = Launch.open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		// At 2900 ms nothing has started yet, and the next 100 ms crosses the 3000 ms mark that
		// starts Title.
		Launch.advance(2900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		Launch.advance(100);
		Intent title = shadowOf(splash).getNextStartedActivity();
		assertEquals(Title.class.getName(), title.getComponent().getClassName());
		assertTrue(title.getBooleanExtra("playanimations", false));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void j2_aFirstRunAsksForANameThatTheGameShows() {
		Activity title = Launch.startApp();
		Dialog newUser = dialog();
		assertEquals("New User", title(newUser));
		// Back must not close the first-run dialog, so the user cannot reach Title without a name.
		newUser.onBackPressed();
		assertTrue(newUser.isShowing());
		((EditText) newUser.findViewById(R.id.inputname)).setText("Ann");
		tap(newUser, R.id.create);
		assertFalse(newUser.isShowing());
		assertEquals("Ann", settings().getString("username", null));
		// The name reaches Round1's score line, shown with a score of 0.
		assertEquals("Ann: 0", text(newGame(title, R.id.button1), R.id.score));
	}

	@Test
	public void nameChecks() {
		Launch.startApp();
		Dialog newUser = dialog();
		EditText name = (EditText) newUser.findViewById(R.id.inputname);
		tap(newUser, R.id.create);
		assertEquals("You must enter a username.", toast());
		name.setText("Anastasia");
		tap(newUser, R.id.create);
		// "Anastasia" has nine characters and is refused. The dialog stays open and nothing is
		// saved.
		assertEquals("Username must be 8 characters or less.", toast());
		assertTrue(newUser.isShowing());
		assertNull(settings().getString("username", null));
		// Eight characters are accepted, so the limit is inclusive.
		name.setText("Anastasi");
		tap(newUser, R.id.create);
		assertFalse(newUser.isShowing());
		assertEquals("Anastasi", settings().getString("username", null));
	}

	@Test
	public void j3_theSoundCheckboxSavesSilentModeForEveryScreen() {
		Activity title = title("Ann");
		// Title keeps its music player in a static field, read by reflection so the test can check
		// that it really pauses.
		MediaPlayer music = ReflectionHelpers.getStaticField(Title.class, "backgroundMusic");
		assertTrue(music.isPlaying());
		tap(title, R.id.sound);
		assertTrue(settings().getBoolean("silentMode", false));
		assertFalse(music.isPlaying());
		Activity round1 = newGame(title, R.id.button1);
		// After silencing, the "sound" extra passed to Round1, and from there to Game, is true.
		assertTrue(round1.getIntent().getBooleanExtra("sound", false));
		MediaPlayer roundMusic = ReflectionHelpers.getField(round1, "backgroundMusic");
		assertFalse(roundMusic.isPlaying());
		assertTrue(begin(round1).getIntent().getBooleanExtra("sound", false));

		// A username is already stored, so no dialog opens this time. The checkbox comes back
		// unchecked from the saved silent mode, and a second tap clears that setting.
		title = title("Ann");
		assertFalse(((android.widget.CheckBox) title.findViewById(R.id.sound)).isChecked());
		tap(title, R.id.sound);
		assertFalse(settings().getBoolean("silentMode", true));
	}

	@Test
	public void j4_triviaStartSlidesInTheMenuWithTheQuestionVersion() {
		Activity title = title("Ann");
		for (int button : new int[] { R.id.start, R.id.achievements, R.id.endless }) {
			assertEquals(View.GONE, title.findViewById(button).getVisibility());
		}
		// Offline, the update check cannot download anything, so the version shown stays 0 while
		// the buttons still slide in.
		offline();
		tap(title, R.id.triviastart);
		for (int button : new int[] { R.id.start, R.id.achievements, R.id.endless }) {
			assertEquals(View.VISIBLE, title.findViewById(button).getVisibility());
			// A non-null animation shows that the buttons were animated in, not just made visible.
			assertTrue(title.findViewById(button).getAnimation() != null);
		}
		assertEquals("Question Version: 0", text(title, R.id.questionversion));
	}

	@Test
	public void j16_twitterOpensWhenOnlineAndAchievementsOpenTheStoreSearch() {
		Activity title = title("Ann");
		tap(title, R.id.twitter);
		assertEquals("https://twitter.com/#!/acmeapps", shadowOf(title).getNextStartedActivity().getDataString());
		tap(title, R.id.achievements);
		assertEquals("market://search?q=pub:AcmeApps", shadowOf(title).getNextStartedActivity().getDataString());
		offline();
		tap(title, R.id.twitter);
		assertEquals("Please check your data connection.", toast());
		// Offline, the tap shows a toast and starts no activity at all.
		assertNull(shadowOf(title).getNextStartedActivity());
	}

	@Test
	public void j17_finalResultsRankThePlayersAndLeadOn() {
		// Ann and Chumley tie at 300, and Ann is ranked #1, so a tie goes to the user. Bub's 90
		// ranks last, below Melanie's 120.
		Activity standings = finalResults(300, 300, 120, 90);
		assertEquals("#1 Ann    300", text(standings, R.id.final1));
		assertEquals("#2 Chumley     300", text(standings, R.id.final2));
		assertEquals("#4 Bub    90", text(standings, R.id.final4));
		assertEquals("Congratulations! You are the winner!", text(standings, R.id.message));
		tap(standings, R.id.next);
		Activity offer = Launch.next(standings);
		assertEquals(FinalCategory.class, offer.getClass());
		assertEquals("You won with 300 points!", text(offer, R.id.message));

		// Ann's 50 is the lowest of the four, so she is ranked #4. A loss leads to GameStats with
		// bonusRound false, not to the FinalCategory offer.
		standings = finalResults(50, 80, 120, 90);
		assertEquals("#1 Melanie     120", text(standings, R.id.final1));
		assertEquals("#4 Ann    50", text(standings, R.id.final4));
		assertEquals("Sorry, you lose!", text(standings, R.id.message));
		tap(standings, R.id.next);
		Intent next = shadowOf(standings).getNextStartedActivity();
		assertEquals(GameStats.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("bonusRound", true));
	}

	private static Activity finalResults(int user, int chumley, int melanie, int bub) {
		// The app is started first, and then FinalResults is opened directly. Its extras supply
		// the user's name, the user's score and the three rivals' scores.
		Launch.startApp();
		return Launch.open(new Intent(RuntimeEnvironment.getApplication(), FinalResults.class).putExtra("username", "Ann")
				.putExtra("score", user).putExtra("scoreC1", chumley).putExtra("scoreC2", melanie).putExtra("scoreC3", bub)
				.putExtra("numberRight", 9).putExtra("sound", true).putExtra("questionsAsked", new int[500]));
	}
}
