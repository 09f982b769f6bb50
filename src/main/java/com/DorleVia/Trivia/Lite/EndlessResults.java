/*
 * Shows the outcome of an endless game from the extras it receives (category index, score,
 * numberRight) and offers three actions. High scores are fetched on a background AsyncTask, and
 * only while a network connection is active; the task's result becomes a dialog or a toast back on
 * the main thread. Next returns to Title with animations on and finishes this screen, and Back is
 * ignored, so the buttons are the only way out.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Endless results: the category, the score and the number right, the world's ten best scores of
 * the category from the game's server, the full version's store page, and Next back to Title.
 */
public class EndlessResults extends Activity {
	/**
	 * Indexed by the category extra, so the order must match the category numbers; index 9 is the
	 * every-category choice. A category outside 0 to 9 throws ArrayIndexOutOfBoundsException in
	 * onCreate.
	 */
	private static final String[] CATEGORY_NAMES = { "General Knowledge", "History", "Math", "Music",
			"Geography", "Sports", "TV/Movies", "Computers and Technology", "Video Games", "All Categories" };
	/**
	 * Kept as a field because the high-score task reads it to build its request.
	 */
	private int category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.endlessresults);
		TextView categoryText = (TextView) findViewById(R.id.categorytext);
		TextView scores = (TextView) findViewById(R.id.scores);
		TextView correct = (TextView) findViewById(R.id.correct);
		Button buy = (Button) findViewById(R.id.buybutton);
		Button highScores = (Button) findViewById(R.id.highscores);
		Button next = (Button) findViewById(R.id.next);
		Bundle bundleResults = getIntent().getExtras();
		category = bundleResults.getInt("category");
		categoryText.setText(CATEGORY_NAMES[category]);
		scores.setText("Score: " + bundleResults.getInt("score"));
		correct.setText("Correct: " + bundleResults.getInt("numberRight"));
		buy.setText("Get the full version of Trivia now!");
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent go = new Intent(Intent.ACTION_VIEW);
				go.setData(Uri.parse("https://market.android.com/details?id=com.DorleVia.Trivia"));
				startActivity(go);
			}
		});
		highScores.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isOnline()) {
					new getHighScoresTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), "Please check your data connection.", Toast.LENGTH_LONG).show();
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(EndlessResults.this, Title.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("playanimations", true);
				myIntent.putExtras(bundle);
				startActivity(myIntent);
				finish();
			}
		});
	}

	/**
	 * The empty override disables Back, so the screen is left only through its buttons.
	 */
	@Override
	public void onBackPressed() {
	}

	private Boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active; isConnected also rules out
		// one that exists but is not connected.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Reads the server's lines "name,score,correct", best first, into three columns; null when the
	 * fetch fails.
	 */
	private class getHighScoresTask extends AsyncTask<Void, Void, String[]> {
		protected String[] doInBackground(Void... v) {
			StringBuilder names = new StringBuilder("Name\n");
			StringBuilder points = new StringBuilder("Score\n");
			StringBuilder right = new StringBuilder("Correct\n");
			// Any failure here, such as no connection, an I/O error or a line with fewer than
			// three comma-separated fields, is caught below and reported as null.
			try {
				URL url = new URL("http://acmeapps.example/trivia/highscores.php?category=" + category);
				BufferedReader in = new BufferedReader(new InputStreamReader(url.openConnection().getInputStream()));
				String line;
				// Reads at most ten lines, so each column holds up to ten entries under its
				// header; a shorter answer simply ends the loop. Example: an answer of twelve
				// lines yields only the first ten.
				for (int rank = 0; rank < 10 && (line = in.readLine()) != null; rank++) {
					String[] columns = line.split(",");
					names.append(columns[0]).append("\n");
					points.append(columns[1]).append("\n");
					right.append(columns[2]).append("\n");
				}
				in.close();
			} catch (Exception e) {
				return null;
			}
			return new String[] { names.toString(), points.toString(), right.toString() };
		}

		/**
		 * Runs on the main thread with doInBackground's result, which is why the UI can be touched
		 * here.
		 */
		protected void onPostExecute(String[] columns) {
			if (columns == null) {
				Toast.makeText(getApplicationContext(), "There was an error loading high scores. Please try again later.",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The three columns go into separate TextViews, each starting with its header line,
			// and their lines line up row by row.
			Dialog highScoresDialog = new Dialog(EndlessResults.this);
			highScoresDialog.setContentView(R.layout.highscores);
			highScoresDialog.setTitle("World High Scores");
			highScoresDialog.setCancelable(true);
			((TextView) highScoresDialog.findViewById(R.id.namecolumn)).setText(columns[0]);
			((TextView) highScoresDialog.findViewById(R.id.scorecolumn)).setText(columns[1]);
			((TextView) highScoresDialog.findViewById(R.id.correctcolumn)).setText(columns[2]);
			highScoresDialog.show();
		}
	}
}
