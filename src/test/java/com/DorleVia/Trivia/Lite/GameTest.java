/*
 * Robolectric tests of the round-based game, from Title through Round, the question screen,
 * Results with its mastery dialog, SelectCategory, the bonus offer and question, and GameStats.
 * Most tests play through the real screens from the title. The others open one screen directly
 * with hand-built extras, using the helpers at the end, to reach a tie or a computer winner
 * without playing up to it. Each test starts from the bundled questions, and every timer moves
 * only through Launch.advance.
 */
package com.DorleVia.Trivia.Lite;

import static com.DorleVia.Trivia.Lite.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** JOBS J6 to J12: a 3- or 5-round game from Title to Game Stats and back, and the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Before
	public void bundledQuestions() {
		// Forces a rebuild from the bundled questions, so a database altered by buildDatabase in
		// one test does not reach the next.
		DATABASE.delete();
	}

	@Test
	public void j6_titleStartsAFiveRoundGame() {
		Activity round1 = newGame(title("Ann"), R.id.button2);
		// button2 stores a game length of 5 in the settings.
		assertEquals(5, settings().getInt("gamelength", 0));
		assertEquals("Round 1", text(round1, R.id.round));
		assertEquals("General Knowledge", text(round1, R.id.category));
		assertEquals("Ann: 0", text(round1, R.id.score));
		assertEquals("Chumley: 0", text(round1, R.id.scoreC1));
		assertEquals("Melanie: 0", text(round1, R.id.scoreC2));
		assertEquals("Bub: 0", text(round1, R.id.scoreC3));
	}

	@Test
	public void j7_aRoundAsksThreeQuestionsAndScoresTheSecondsLeft() {
		Activity round1 = newGame(title("Ann"), R.id.button1);
		tap(round1, R.id.begin);
		// Begin disables itself once tapped.
		assertFalse(round1.findViewById(R.id.begin).isEnabled());
		Launch.advance(1000);
		Activity game = Launch.next(round1);
		int score = 0;
		for (int question = 1; question <= 3; question++) {
			Launch.advance(1000);
			assertEquals(question + "/3", text(game, R.id.numberText));
			// ff stays disabled until a choice is picked.
			assertFalse(game.findViewById(R.id.ff).isEnabled());
			answer(game, true);
			score += Integer.parseInt(text(game, R.id.timer));
			assertTrue(game.findViewById(R.id.ff).isEnabled());
			tap(game, R.id.ff);
			assertEquals("Ann: " + score, text(game, R.id.score));
			Launch.advance(2500);
		}
		// Each of the three right answers adds the seconds left. Expecting at least 42, that is 3
		// × 14, means every answer scores 14 or more after the one-second wait.
		assertTrue(score >= 42);
		Activity results = Launch.next(game);
		assertEquals("#1 Ann", text(results, R.id.round1));
		assertEquals("" + score, text(results, R.id.score1));
		for (int player : new int[] { R.id.scoreC1, R.id.scoreC2, R.id.scoreC3 }) {
			// Computer scores vary, so only the "name: number" form is checked.
			assertTrue(text(results, player).matches("\\w+: \\d+"));
		}
	}

	@Test
	public void j8_resultsShowTheRoundThenMasteryThenTheGame() {
		Activity results = playRound(newGame(title("Ann"), R.id.button1), true);
		assertEquals("#1 Ann", text(results, R.id.round1));
		int score = Integer.parseInt(text(results, R.id.score1));
		Dialog mastery = dialog();
		assertEquals("Master Status", title(mastery));
		assertEquals(score + "%", text(mastery, R.id.generalknowledgepercent));
		ProgressBar bar = (ProgressBar) mastery.findViewById(R.id.generalknowledgeprogress);
		// The percent shown equals the round score here. The bar starts at 0, and the test waits
		// until it climbs to that value.
		assertEquals(0, bar.getProgress());
		waitUntil(() -> bar.getProgress() == score);
		// Three taps of next: close the mastery dialog, go from round results to game results,
		// then leave for SelectCategory.
		tap(mastery, R.id.next);
		tap(results, R.id.next);
		assertEquals("Game Results", text(results, R.id.results));
		assertEquals("#1 Ann", text(results, R.id.round1));
		assertEquals("" + score, text(results, R.id.score1));
		tap(results, R.id.next);
		assertEquals(SelectCategory.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j9_theRoundWinnerPicksTheNextCategory() {
		Activity select = leaveResults(playRound(newGame(title("Ann"), R.id.button1), true));
		assertEquals("Ann, choose a category.", text(select, R.id.choose));
		String score = text(select, R.id.score);
		tap(select, R.id.Geography);
		Activity round2 = Launch.next(select);
		assertEquals("Round 2", text(round2, R.id.round));
		assertEquals("Geography", text(round2, R.id.category));
		assertEquals(score, text(round2, R.id.score));
		assertEquals("1/5", text(begin(round2), R.id.numberText));
	}

	@Test
	public void j10_aWonGameOffersTheBonusAndNoKeepsTheScore() {
		Activity offer = winGame(title("Ann"));
		assertEquals(FinalCategory.class, offer.getClass());
		int score = offer.getIntent().getIntExtra("score", 0);
		// Thirteen right answers at 14 or more points each, so 13 × 14 = 182 is the least
		// expected.
		assertTrue(score >= 13 * 14);
		assertEquals("You won with " + score + " points!", text(offer, R.id.message));
		tap(offer, R.id.no);
		Activity stats = Launch.next(offer);
		assertEquals("" + score, text(stats, R.id.points));
		assertEquals("13/13", text(stats, R.id.numberright));
	}

	@Test
	public void j11_aRightFinalAnswerDoublesTheScore() {
		Activity offer = winGame(title("Ann"));
		int score = offer.getIntent().getIntExtra("score", 0);
		tap(offer, R.id.yes);
		Activity bonus = Launch.next(offer);
		Launch.advance(25);
		String question = text(bonus, R.id.question);
		tap(bonus, correctChoice(bonus) == 1 ? R.id.choice1 : R.id.choice2);
		Launch.advance(15000 + 3000);
		Dialog reason = dialog();
		assertEquals("Correct!", title(reason));
		assertEquals(lookUp("choice1", question), text(reason, R.id.reason));
		tap(reason, R.id.next);
		Activity stats = Launch.next(bonus);
		// A right final answer doubles the score and adds a fourteenth question to the count,
		// hence 14/14.
		assertEquals("" + 2 * score, text(stats, R.id.points));
		assertEquals("14/14", text(stats, R.id.numberright));
	}

	@Test
	public void j12_gameStatsSaveTheGameAndTheNextGameStartsFromThem() {
		Activity offer = winGame(title("Ann"));
		int score = offer.getIntent().getIntExtra("score", 0);
		int generalKnowledge = offer.getIntent().getIntExtra("generalKnowledgePercent", 0);
		tap(offer, R.id.no);
		Activity stats = Launch.next(offer);
		assertEquals("100%", text(stats, R.id.percent));
		assertEquals(score, settings().getInt("score", 0));
		assertEquals(13, settings().getInt("totalNumberRight", 0));
		assertEquals(13, settings().getInt("totalNumberOfQuestionsAsked", 0));
		assertTrue(generalKnowledge >= 42);
		assertEquals(generalKnowledge, settings().getInt("generalKnowledgePercent", 0));
		// One comma-separated id is saved for each of the thirteen questions asked.
		assertEquals(13, settings().getString("questionsArray", "").split(",").length);
		tap(stats, R.id.buybutton);
		assertEquals("https://market.android.com/details?id=com.DorleVia.Trivia", shadowOf(stats).getNextStartedActivity().getDataString());
		tap(stats, R.id.next);
		Activity title = Launch.next(stats);
		assertEquals(Title.class, title.getClass());
		Activity round1 = newGame(title, R.id.button1);
		assertEquals(generalKnowledge, round1.getIntent().getIntExtra("generalKnowledgePercent", 0));
		assertEquals(12, countAsked(round1.getIntent().getIntArrayExtra("questionsAsked")));
	}

	@Test
	public void scoringOfAPickOfAChangedPickAndOfNoPick() {
		Activity round1 = newGame(title("Ann"), R.id.button1);
		Activity game = begin(round1);
		// After 4.5 s the timer reads 11, and the right answer picked then scores exactly 11.
		Launch.advance(4500);
		assertEquals("11", text(game, R.id.timer));
		answer(game, true);
		tap(game, R.id.ff);
		assertEquals("Ann: 11", text(game, R.id.score));
		Launch.advance(2500 + 1000);
		// The second question is first answered wrong, then changed to right 3 s later. The score
		// adds the timer value shown at that change, not the lower value 2 s later when ff is
		// tapped.
		answer(game, false);
		Launch.advance(3000);
		answer(game, true);
		int shown = Integer.parseInt(text(game, R.id.timer));
		Launch.advance(2000);
		tap(game, R.id.ff);
		assertEquals("Ann: " + (11 + shown), text(game, R.id.score));
		// The third question gets no pick: the timer runs down to 0, nothing is added and all four
		// choices turn red.
		Launch.advance(2500 + 15000);
		assertEquals("0", text(game, R.id.timer));
		assertEquals("Ann: " + (11 + shown), text(game, R.id.score));
		for (int choice = 1; choice <= 4; choice++) {
			assertEquals(Color.RED, ((ColorDrawable) game.findViewById(CHOICES[choice]).getBackground()).getColor());
		}
		Launch.advance(2500);
		assertEquals("" + (11 + shown), text(Launch.next(game), R.id.score1));
	}

	@Test
	public void rankingsBreakTiesUserFirstThenChumleyThenMelanie() {
		// With gamelength 3 and roundNumber 2, the results end in Final Results. A four-way tie
		// ranks the user first, then scoreC1, scoreC2 and scoreC3, and a user win leads on to
		// FinalCategory.
		Activity results = results(2, 30, 30, 30, 30);
		assertEquals("#1 Ann", text(results, R.id.round1));
		assertEquals("#2 Chumley", text(results, R.id.round2));
		assertEquals("#3 Melanie", text(results, R.id.round3));
		assertEquals("#4 Bub", text(results, R.id.round4));
		tap(dialog(), R.id.next);
		tap(results, R.id.next);
		assertEquals("Final Results", text(results, R.id.results));
		assertEquals("#1 Ann", text(results, R.id.round1));
		assertEquals("#4 Bub", text(results, R.id.round4));
		tap(results, R.id.next);
		assertEquals(FinalCategory.class.getName(), shadowOf(results).getNextStartedActivity().getComponent().getClassName());

		// Here the user places third, so the last next goes straight to GameStats with bonusRound
		// false.
		results = results(2, 10, 40, 40, 5);
		assertEquals("#1 Chumley", text(results, R.id.round1));
		assertEquals("#2 Melanie", text(results, R.id.round2));
		assertEquals("#3 Ann", text(results, R.id.round3));
		assertEquals("#4 Bub", text(results, R.id.round4));
		tap(dialog(), R.id.next);
		tap(results, R.id.next);
		tap(results, R.id.next);
		Intent next = shadowOf(results).getNextStartedActivity();
		assertEquals(GameStats.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("bonusRound", true));
	}

	@Test
	public void aComputerWinnerPicksAnUnplayedCategoryAfterThreeSeconds() {
		// With categories 1, 2 and 3 used and computer winner 2, the pick is 4. Nothing starts in
		// the first 2900 ms, and the pick is shown and the next round started by the 4000 ms mark.
		Activity select = selectCategory(2, 1, 2, 3);
		assertEquals("Melanie, choose a category.", text(select, R.id.choose));
		// Category buttons stay disabled while a computer is choosing.
		assertFalse(select.findViewById(R.id.Geography).isEnabled());
		Launch.advance(2900);
		assertEquals(null, shadowOf(select).getNextStartedActivity());
		Launch.advance(100 + 1000);
		assertEquals("Geography", text(select, R.id.choose));
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(4, next.getIntExtra("category", 0));
		assertEquals(4, next.getIntExtra("roundNumber", 0));
		// The pick is stored in categoriesUsed at index roundNumber, so slot 4 holds 4.
		assertEquals(4, next.getIntArrayExtra("categoriesUsed")[4]);
	}

	@Test
	public void aComputerPickEndsWithBackAndWaitsOutAPause() {
		Activity select = selectCategory(2, 1, 2, 3);
		Launch.advance(2000);
		// Back during the wait cancels the pick, and nothing starts even 5 s later.
		select.onBackPressed();
		pause(select);
		Launch.advance(5000);
		assertEquals(null, shadowOf(select).getNextStartedActivity());
		select = selectCategory(2, 1, 2, 3);
		Launch.advance(2000);
		pause(select);
		Launch.advance(5000);
		// Time spent paused does not count; after resume the full wait runs again before category
		// 4 is started.
		resume(select);
		Launch.advance(2900);
		assertEquals(null, shadowOf(select).getNextStartedActivity());
		Launch.advance(100 + 1000);
		assertEquals(4, shadowOf(select).getNextStartedActivity().getIntExtra("category", 0));
	}

	@Test
	public void aGameOutlivesAPauseWithoutItsFirstQuestionOrItsMusic() throws Exception {
		// With category 0 emptied, the first question cannot load and a "Database Error" toast
		// appears; a pause and resume after that must not fail.
		buildDatabase(DATABASE, "DELETE FROM questions WHERE category = 0");
		Activity game = begin(newGame(title("Ann"), R.id.button1));
		Launch.advance(1000);
		assertEquals("Database Error", toast());
		pause(game);
		resume(game);
		DATABASE.delete();
		Activity round1 = newGame(title("Ann"), R.id.button1);
		// A null media info makes the music fail to load. The game still runs, and after a pause
		// and resume the timer reads 14 one second later.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> null);
		game = begin(round1);
		Launch.advance(1000);
		pause(game);
		resume(game);
		Launch.advance(1000);
		assertEquals("14", text(game, R.id.timer));
	}

	@Test
	public void playedCategoriesAreDisabledAndFullVersionOnesOnlyToast() {
		Activity select = selectCategory(0, 1);
		assertFalse(select.findViewById(R.id.History).isEnabled());
		assertTrue(select.findViewById(R.id.Math).isEnabled());
		// Categories of the full version only show a toast and start nothing.
		for (int locked : new int[] { R.id.Sports, R.id.tv, R.id.computerscience, R.id.videogames }) {
			tap(select, locked);
			assertEquals("Sorry, not available in lite version.", toast());
		}
		assertEquals(null, shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void theBonusDoublesOnceOnARedrawnQuestionAndAWrongAnswerZeroes() {
		// Runs once answering right and once wrong, so a score of 100 becomes 200 or 0. A pause
		// and resume as the timer ends must not change that, and 20 s later the same reason dialog
		// is still the one returned.
		for (boolean right : new boolean[] { true, false }) {
			Activity bonus = finalQuestion(100);
			Launch.advance(25);
			int correct = correctChoice(bonus);
			tap(bonus, (correct == 1) == right ? R.id.choice1 : R.id.choice2);
			Launch.advance(15000);
			pause(bonus);
			resume(bonus);
			Launch.advance(3000);
			Dialog reason = dialog();
			assertEquals(right ? "Correct!" : "Wrong!", title(reason));
			tap(reason, R.id.next);
			assertEquals(right ? 200 : 0, shadowOf(bonus).getNextStartedActivity().getIntExtra("score", -1));
			Launch.advance(20000);
			assertEquals(reason, dialog());
		}
	}

	@Test
	public void gameStatsAddToTheSavedTotalsButNotInReverseMode() {
		settings().edit().putInt("score", 100).putInt("totalNumberRight", 10).putInt("totalNumberOfQuestionsAsked", 24).commit();
		// Saved totals grow by this game: 100 + 50 = 150 points, 10 + 20 = 30 right and 24 + 24 =
		// 48 asked. 20 of 24 is 83.3, shown as 83%.
		Activity stats = gameStats(false, 50, 20);
		assertEquals("20/24", text(stats, R.id.numberright));
		assertEquals("83%", text(stats, R.id.percent));
		assertEquals(150, settings().getInt("score", 0));
		assertEquals(30, settings().getInt("totalNumberRight", 0));
		assertEquals(48, settings().getInt("totalNumberOfQuestionsAsked", 0));
		// With extraMode true the saved score stays at 150.
		gameStats(true, 70, 5);
		assertEquals(150, settings().getInt("score", 0));
	}

	/**
	 * Counts the nonzero slots, since slots left unused in the int array stay 0.
	 */
	private static int countAsked(int[] asked) {
		int count = 0;
		for (int id : asked) {
			count += id != 0 ? 1 : 0;
		}
		return count;
	}

	/** The extras that the screen before hands on. */
	private static Intent game(Class<? extends Activity> screen) {
		Launch.startApp();
		// Starts the app from its launcher first, as a real session does, then supplies a
		// username, an empty 500-slot questionsAsked array and sound on.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("username", "Ann")
				.putExtra("questionsAsked", new int[500]).putExtra("sound", true);
	}

	private static Activity results(int roundNumber, int user, int chumley, int melanie, int bub) {
		settings().edit().putInt("gamelength", 3).commit();
		// Categories 1 and 2 are marked as played, 2 is the current one, and each round score
		// equals the matching game total.
		Intent intent = game(Results.class).putExtra("roundNumber", roundNumber).putExtra("categoriesUsed", new int[] { 0, 1, 2, 0, 0 })
				.putExtra("category", 2).putExtra("score", user).putExtra("scoreC1", chumley).putExtra("scoreC2", melanie)
				.putExtra("scoreC3", bub).putExtra("tempScore", user).putExtra("tempScoreC1", chumley)
				.putExtra("tempScoreC2", melanie).putExtra("tempScoreC3", bub);
		return Launch.open(intent);
	}

	private static Activity selectCategory(int winner, int... played) {
		int[] categoriesUsed = new int[5];
		// Played categories fill the slots from index 1, leaving slot 0 at 0, and roundNumber is
		// the count played. Example: played 1, 2, 3 gives {0, 1, 2, 3, 0} and roundNumber 3.
		System.arraycopy(played, 0, categoriesUsed, 1, played.length);
		return Launch.open(game(SelectCategory.class).putExtra("winner", winner).putExtra("categoriesUsed", categoriesUsed)
				.putExtra("roundNumber", played.length));
	}

	/** FinalQuestion with every final question but the last asked before, so most draws are redrawn. */
	private static Activity finalQuestion(int score) {
		Intent intent = game(FinalQuestion.class).putExtra("score", score);
		int[] asked = new int[500];
		for (int i = 0; i < 11; i++) {
			// Marks the eleven ids 151 to 161 as already asked.
			asked[i] = 151 + i;
		}
		return Launch.open(intent.putExtra("questionsAsked", asked));
	}

	private static Activity gameStats(boolean extraMode, int score, int numberRight) {
		// bonusRound true makes GameStats count the bonus question.
		settings().edit().putInt("gamelength", 5).commit();
		return Launch.open(game(GameStats.class).putExtra("score", score).putExtra("numberRight", numberRight)
				.putExtra("bonusRound", true).putExtra("extraMode", extraMode));
	}
}
