/*
 * Robolectric tests that drive endless mode through the real screens: choosing a category,
 * answering with the Play helpers, moving the simulated clock with Launch.advance and reading the
 * results screen. Every test starts from the bundled questions, because the database file is
 * deleted first. The high-score test runs a local GameServer, which is stopped after the test.
 */
package com.DorleVia.Trivia.Lite;

import static com.DorleVia.Trivia.Lite.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** JOBS J14 and J15: endless mode from Title to its results and back. */
@RunWith(RobolectricTestRunner.class)
public class EndlessTest {
	/**
	 * Set only by the high-score test and null otherwise, hence the null check on teardown.
	 */
	private GameServer server;

	@Before
	public void bundledQuestions() {
		// Deleting the file makes the app rebuild it from the bundled questions, so a database
		// changed by one test does not reach the next.
		DATABASE.delete();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void j14_endlessAsksTheChosenCategoryAndScoresTheSecondsLeft() {
		Activity endless = endless(title("Ann"), R.id.generalknowledgebtn);
		Launch.advance(1000);
		assertEquals("0", lookUp("category", text(endless, R.id.question)));
		int shown = Integer.parseInt(text(endless, R.id.timer));
		answer(endless, true);
		tap(endless, R.id.ff);
		assertEquals("Correct: 1", text(endless, R.id.numcorrect));
		// A right answer at 1x adds the timer value shown when it was answered. Example: a shown
		// 14 gives "Score : 14".
		assertEquals("Score : " + shown, text(endless, R.id.score));
		Launch.advance(2500 + 1000);
		assertEquals("0", lookUp("category", text(endless, R.id.question)));
	}

	@Test
	public void j15_resultsShowTheGameAndTheWorldsBestScores() throws Exception {
		File folder = new File("target/server");
		folder.mkdirs();
		// The first line is a category 9 entry that must stay out of the category 0 request.
		// Twelve category 0 players follow with scores 10 to 120, so the ten rows shown run from
		// P12 down to P3.
		StringBuilder scores = new StringBuilder("9,Other,900,60\n");
		for (int i = 1; i <= 12; i++) {
			scores.append("0,P").append(i).append(',').append(i * 10).append(',').append(i).append('\n');
		}
		Files.writeString(new File(folder, "scores").toPath(), scores);
		server = new GameServer(folder, 80, false);
		server.start();
		Activity results = playUntilOver(endless(title("Ann"), R.id.generalknowledgebtn), 2);
		assertEquals("General Knowledge", text(results, R.id.categorytext));
		assertEquals("Correct: 2", text(results, R.id.correct));
		assertTrue(text(results, R.id.scores).matches("Score: [1-9]\\d*"));
		tap(results, R.id.highscores);
		waitUntil(() -> dialog().isShowing() && "World High Scores".equals(title(dialog())));
		assertEquals("Name\nP12\nP11\nP10\nP9\nP8\nP7\nP6\nP5\nP4\nP3\n", text(dialog(), R.id.namecolumn));
		assertEquals("Score\n120\n110\n100\n90\n80\n70\n60\n50\n40\n30\n", text(dialog(), R.id.scorecolumn));
		tap(results, R.id.buybutton);
		assertEquals("https://market.android.com/details?id=com.DorleVia.Trivia", shadowOf(results).getNextStartedActivity().getDataString());
		tap(results, R.id.next);
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(Title.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("playanimations", false));
	}

	@Test
	public void threeMissesEndTheGameAndEachTakesALife() {
		Activity endless = endless(title("Ann"), R.id.everything);
		Launch.advance(1000);
		answer(endless, false);
		tap(endless, R.id.ff);
		// The second question is left unanswered: 15 s for the timer plus a 100 ms margin let it
		// reach 0. That counts as the second miss but does not end the game.
		Launch.advance(2500 + 15000 + 100);
		assertEquals("0", text(endless, R.id.timer));
		assertFalse(endless.isFinishing());
		Launch.advance(2500 + 1000);
		answer(endless, false);
		tap(endless, R.id.ff);
		Launch.advance(2500);
		assertTrue(endless.isFinishing());
		Activity results = Launch.next(endless);
		assertEquals("All Categories", text(results, R.id.categorytext));
		assertEquals("Correct: 0", text(results, R.id.correct));
	}

	@Test
	public void fiveRightInARowRaiseTheMultiplierAndAMissResetsIt() {
		Activity endless = endless(title("Ann"), R.id.generalknowledgebtn);
		// Right answers 1 to 4 score at 1x; from the fifth on the bonus shows 2x and the shown
		// timer value counts double. Example: a shown 13 on the fifth right answer adds 26.
		for (int right = 1; right <= 6; right++) {
			Launch.advance(1000);
			int before = Integer.parseInt(text(endless, R.id.score).substring("Score : ".length()));
			int shown = Integer.parseInt(text(endless, R.id.timer));
			answer(endless, true);
			tap(endless, R.id.ff);
			assertEquals(right < 5 ? "1x" : "2x", text(endless, R.id.bonus));
			assertEquals("Score : " + (before + shown * (right < 5 ? 1 : 2)), text(endless, R.id.score));
			Launch.advance(2500);
		}
		Launch.advance(1000);
		answer(endless, false);
		tap(endless, R.id.ff);
		assertEquals("1x", text(endless, R.id.bonus));
	}

	@Test
	public void theGameEndsWhenEveryQuestionOfTheCategoryWasAsked() throws Exception {
		// Leaves category 0 with only the questions whose _id is at most 3. After three answers
		// none is left to draw, so the game ends with a toast.
		buildDatabase(DATABASE, "DELETE FROM questions WHERE category = 0 AND _id > 3");
		Activity endless = endless(title("Ann"), R.id.generalknowledgebtn);
		for (int asked = 1; asked <= 3; asked++) {
			Launch.advance(1000);
			assertFalse(endless.isFinishing());
			answer(endless, true);
			tap(endless, R.id.ff);
			Launch.advance(2500);
		}
		assertEquals("All questions answered!", toast());
		assertEquals("Correct: 3", text(Launch.next(endless), R.id.correct));
	}

	@Test
	public void highScoresNeedTheServerAndAConnection() {
		Activity results = playUntilOver(endless(title("Ann"), R.id.generalknowledgebtn), 0);
		tap(results, R.id.highscores);
		// No server runs in this test, so the fetch fails and the task's null result becomes the
		// error toast.
		waitUntil(() -> "There was an error loading high scores. Please try again later.".equals(toast()));
		// Offline, isOnline is false and the toast appears at once, with no background task.
		offline();
		tap(results, R.id.highscores);
		assertEquals("Please check your data connection.", toast());
	}

	/** Answers the given number right, then misses three: EndlessResults. */
	private static Activity playUntilOver(Activity endless, int right) {
		for (int i = 0; i < right + 3; i++) {
			Launch.advance(1000);
			answer(endless, i < right);
			tap(endless, R.id.ff);
			Launch.advance(2500);
		}
		// Endless starts EndlessResults once the third miss ends the game.
		return Launch.next(endless);
	}
}
