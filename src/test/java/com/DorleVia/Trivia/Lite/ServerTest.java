/*
 * Runs the question update and the question report against a local GameServer that serves the
 * folder target/server. Each test first removes the app's downloaded questions database and
 * empties that folder, then starts the server only if it needs one. The test then drives the app
 * through Play's helpers and checks three things: what the screens and toasts show, what the
 * settings hold, and what the server wrote to disk.
 */
package com.DorleVia.Trivia.Lite;

import static com.DorleVia.Trivia.Lite.Play.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** JOBS J5 and J13: the question update (over TLS) and the question report, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	/**
	 * GameServer serves this folder, so any file a test puts here becomes downloadable.
	 */
	private static final File FOLDER = new File("target/server");
	/**
	 * GameServer appends one line per report here: the posted QuestionNumber followed by a
	 * newline.
	 */
	private static final File REPORTS = new File(FOLDER, "reports");
	private GameServer server;

	@Before
	public void freshData() throws Exception {
		// Without this, a database downloaded by an earlier test would change the question version
		// and the question lookups.
		DATABASE.delete();
		FOLDER.mkdirs();
		for (File file : FOLDER.listFiles()) {
			file.delete();
		}
	}

	@After
	public void stopServer() {
		if (server != null) {
			// The server is stopped so the next test can bind the same port; the offline test
			// never starts one, which is why the null check is needed.
			server.stop();
		}
		DATABASE.delete();
	}

	/** The stand-in on port 80, or over TLS on 443. */
	private void serve(boolean secure) throws Exception {
		server = new GameServer(FOLDER, secure ? 443 : 80, secure);
		server.start();
	}

	@Test
	public void j5_triviaStartDownloadsTheNewestQuestions() throws Exception {
		// The file name carries version 7, and the extra row in category 0 proves that the
		// downloaded file, not the bundled one, is now in use.
		buildDatabase(new File(FOLDER, "db01000007"),
				"INSERT INTO questions VALUES (900, 0, 'Which question came with the update?', 'This one', 'No', 'None', 'All', 1)");
		// This empty file with a lower version is listed first by getfiles.php, so the test shows
		// the app picks the highest version rather than the first or last line.
		new File(FOLDER, "db01000003").createNewFile();
		serve(true);
		Activity title = title("Ann");
		openMenu(title);
		assertEquals("Question Version: 7", text(title, R.id.questionversion));
		assertEquals(7, settings().getInt("databaseVersion", 0));
		DatabaseHelper questions = new DatabaseHelper(title);
		questions.openDataBase();
		assertEquals(31, questions.getNumberOfQuestionsInCategory(0));
		questions.close();
		// lookUp reads DATABASE directly, so this also checks that the download was written to the
		// app's database path.
		assertEquals("1", lookUp("answer", "Which question came with the update?"));
	}

	@Test
	public void j13_menuReportSendsTheQuestionOnScreenAndQuitGoesToTitle() throws Exception {
		serve(false);
		Activity game = game();
		tap(game, R.id.menu);
		tap(dialog(), R.id.submit);
		waitUntil(() -> "Thank you! This question has been reported!".equals(toast()));
		// The report carries the _id of the question on screen, matched by its text.
		assertEquals(lookUp("_id", text(game, R.id.question)) + "\n", Files.readString(REPORTS.toPath()));
		tap(game, R.id.menu);
		tap(dialog(), R.id.back);
		assertFalse(dialog().isShowing());
		tap(game, R.id.menu);
		tap(dialog(), R.id.quit);
		assertEquals(Title.class, Launch.next(game).getClass());
	}

	@Test
	public void endlessAndTheOptionsMenuReportAndQuitAlike() throws Exception {
		serve(false);
		Activity endless = endless(title("Ann"), R.id.generalknowledgebtn);
		shadowOf(endless).clickMenuItem(R.id.report);
		// The toast and the file write can land at different moments, so the wait also requires
		// the file to exist before it is read.
		waitUntil(() -> REPORTS.exists() && "Thank you! This question has been reported!".equals(toast()));
		assertEquals(lookUp("_id", text(endless, R.id.question)) + "\n", Files.readString(REPORTS.toPath()));
		shadowOf(endless).clickMenuItem(R.id.quit);
		assertEquals(Title.class, Launch.next(endless).getClass());
		Activity game = game();
		shadowOf(game).clickMenuItem(R.id.quit);
		assertEquals(Title.class, Launch.next(game).getClass());
	}

	@Test
	public void withTheServerDownOrOfflineTheErrorsShow() throws Exception {
		Activity title = title("Ann");
		openMenu(title);
		// With no server started the connection fails, so the version stays at 0 and no database
		// file is written.
		assertEquals("There was an error updating questions. Please try again later.", toast());
		assertEquals("Question Version: 0", text(title, R.id.questionversion));
		assertFalse(DATABASE.exists());
		Activity game = game();
		tap(game, R.id.menu);
		tap(dialog(), R.id.submit);
		waitUntil(() -> "There was an error sending report.".equals(toast()));
		offline();
		tap(game, R.id.menu);
		tap(dialog(), R.id.submit);
		// Offline, the check happens before any request, so the toast is already shown and no wait
		// is needed.
		assertEquals("You must have a data connection to send report.", toast());
		shadowOf(game).clickMenuItem(R.id.report);
		assertEquals("You must have a data connection to send report.", toast());
	}

	/** The first question of a new game, a second into it. */
	private static Activity game() {
		Activity round1 = newGame(title("Ann"), R.id.button1);
		Activity game = begin(round1);
		Launch.advance(1000);
		return game;
	}
}
