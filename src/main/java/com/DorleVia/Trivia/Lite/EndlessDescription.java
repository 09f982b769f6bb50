/*
 * Lets the user pick the category for endless mode and starts Endless with it, handing on the
 * username and the sound flag it received. Both buttons go through startEndless, which also
 * finishes this screen so that Back from the game does not return here.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Endless category choice of the lite build: General Knowledge (0) or every category (9).
 */
public class EndlessDescription extends Activity {
	private String username;
	private boolean silent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.endlessdescription);
		Button generalKnowledge = (Button) findViewById(R.id.generalknowledgebtn);
		Button everything = (Button) findViewById(R.id.everything);
		Bundle bundleResults = getIntent().getExtras();
		username = bundleResults.getString("username");
		// When the extra is absent, getBoolean falls back to the field's current value, false on a
		// fresh activity; the value goes out again under the same "sound" key.
		silent = bundleResults.getBoolean("sound", silent);
		generalKnowledge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startEndless(0);
			}
		});
		everything.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// DatabaseHelper reads 9 as every category except the final true/false one.
				startEndless(9);
			}
		});
	}

	private void startEndless(int category) {
		Intent myIntent = new Intent(EndlessDescription.this, Endless.class);
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		bundle.putString("username", username);
		bundle.putBoolean("sound", silent);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		finish();
	}
}
