package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

/**
 * Launcher splash screen. After the timer it opens Title and finishes, so it never stays in the
 * back stack.
 */
public class Trivia extends Activity {
	public static final String PREFS_NAME = "MyPrefsFile";
	private CountDownTimer splashTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	


		setContentView(R.layout.main);

		// Show the splash screen for three seconds, then open the title screen
		splashTimer = new CountDownTimer(3000, 1000) {

		     // Ticks are unused; only onFinish matters.
		     public void onTick(long millisUntilFinished) {

		     }

		     public void onFinish() {
		          Intent myIntent = new Intent(Trivia.this, Title.class);
		     		    
		          Bundle bundle = new Bundle();
		          bundle.putBoolean("playanimations", true); 
		          myIntent.putExtras(bundle);
		          startActivity(myIntent);
		          finish();		        
		     }
		  }.start();
	}
	
	/**
	 * Back is ignored, so the splash cannot be dismissed before the timer opens Title.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * A splash that is recreated, on rotation say, starts its own timer, so the old one is dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		splashTimer.cancel();
	}
	
}
