package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Bonus offer after a won game: the user risks the score on one true/false question
 * (FinalQuestion) or keeps it and goes to GameStats. Every extra that arrived is handed on.
 */
public class FinalCategory extends Activity {
	private Bundle bundleResults;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.finalcategory);
		TextView message = (TextView) findViewById(R.id.message);
		TextView description = (TextView) findViewById(R.id.description);
		Button yes = (Button) findViewById(R.id.yes);
		Button no = (Button) findViewById(R.id.no);
		bundleResults = getIntent().getExtras();
		message.setText("You won with " + bundleResults.getInt("score") + " points!");
		description.setText("Risk your points on one true/false question? Answer it right and your score "
				+ "doubles; answer it wrong and your score drops to 0.");
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next(FinalQuestion.class);
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next(GameStats.class);
			}
		});
	}

	/**
	 * GameStats counts the bonus question only when FinalQuestion sends bonusRound true.
	 */
	private void next(Class<?> screen) {
		Intent myIntent = new Intent(FinalCategory.this, screen);
		Bundle bundle = new Bundle(bundleResults);
		bundle.putBoolean("bonusRound", false);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
	}
}
