/*
 * Shows the final four-way ranking between the player's score and three computer opponents'
 * scores, all received as intent extras, and then moves the player on. onCreate reads the extras
 * and nudges each score by a small fraction so no two compare equal. It then fills four rank rows
 * by testing each contestant against the other three. The winner flag set while filling the first
 * row decides the closing message. It also decides, when the next button is clicked, whether the
 * score, name, sound flag, right-answer count and asked-question ids go to FinalCategory or to
 * GameStats.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

public class FinalResults extends Activity {

	private TextView final1;
	private TextView final2;
	private TextView final3;
	private TextView final4;
	private TextView message;
	private ImageButton next;
	/**
	 * Float copies of the four scores with tie-breaking offsets; only these are compared, while
	 * the integer scores are what gets displayed.
	 */
	private float fscore;
	private float fscoreC1;
	private float fscoreC2;
	private float fscoreC3;
	private int score;
	private int scoreC1;
	private int scoreC2;
	private int scoreC3;
	private String username;
	private int numberRight;
	private boolean silent;
	/**
	 * True only when the player alone holds first place; the click listener reads it to pick the
	 * next screen.
	 */
	private boolean youWin;
	/**
	 * Replaced by whatever array the incoming extras carry under questionsAsked, and passed along
	 * unchanged.
	 */
	private int[] questionsAsked = new int[100];
	public static final String PREFS_NAME = "MyPrefsFile";
	


	

	
	@Override
public void onCreate(Bundle savedInstanceState) {
	    
	    super.onCreate(savedInstanceState);
	 
	    
	    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN , LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.finalresults);
	   
	    final1 = (TextView)findViewById(R.id.final1);
	    final2 = (TextView)findViewById(R.id.final2);
	    final3 = (TextView)findViewById(R.id.final3);
	    final4 = (TextView)findViewById(R.id.final4);
	    message = (TextView)findViewById(R.id.message);
	    next = (ImageButton)findViewById(R.id.next);
	   
	    
	    //gets all the info from intents
		Bundle bundleResults = getIntent().getExtras();
		score = bundleResults.getInt("score");
		scoreC1 = bundleResults.getInt("scoreC1");
		scoreC2 = bundleResults.getInt("scoreC2");
		scoreC3 = bundleResults.getInt("scoreC3");
		username = bundleResults.getString("username");
		// Falls back to the field's current value, false, when the extra is absent.
		silent = bundleResults.getBoolean("sound", silent);
		numberRight = bundleResults.getInt("numberRight");
		questionsAsked = bundleResults.getIntArray("questionsAsked");
		
		
	
		youWin = false;
		
		//this is to break ties between tying scores
		fscore = (float) (score + .003);
		fscoreC1 = (float) (scoreC1 + .002);
		fscoreC2 = (float) (scoreC2 + .001);
		fscoreC3 = scoreC3;

		
		
		
		
		
		
		
		//draw out the results
		if(fscore > fscoreC1 && fscore > fscoreC2 && fscore > fscoreC3)
		{
			final1.setText("#1 " + username + "    " + score);
			youWin = true;
			
		}
		if(fscoreC1 > fscore && fscoreC1 > fscoreC2 && fscoreC1 > fscoreC3)
			final1.setText("#1 Chumley     " + scoreC1);
		
		if(fscoreC2 > fscore && fscoreC2 > fscoreC1 && fscoreC2 > fscoreC3)
			final1.setText("#1 Melanie     " + scoreC2);
		
		if(fscoreC3 > fscoreC1 && fscoreC3 > fscoreC2 && fscoreC3 > fscore)
			final1.setText("#1 Bub     " + scoreC3);
		
		
		// Second place means below at least one contestant and above at least two. Example:
		// 10.003, 20.002, 5.001 and 7 put the player below one and above two, so the player takes
		// row two.
		if((fscore < fscoreC1 || fscore < fscoreC2 || fscore < fscoreC3) && ((fscore > fscoreC1 && fscore > fscoreC2)|| (fscore > fscoreC1 && fscore > fscoreC3)|| (fscore > fscoreC2 && fscore > fscoreC3)))
			final2.setText("#2 " + username + "    " + score);
		
		if((fscoreC1 < fscore || fscoreC1 < fscoreC2 || fscoreC1 < fscoreC3) && ((fscoreC1 > fscore && fscoreC1 > fscoreC2)|| (fscoreC1 > fscore && fscoreC1 > fscoreC3)|| (fscoreC1 > fscoreC2 && fscoreC1 > fscoreC3)))
			final2.setText("#2 Chumley     " + scoreC1);
		
		if((fscoreC2 < fscoreC1 || fscoreC2 < fscore || fscoreC2 < fscoreC3) && ((fscoreC2 > fscoreC1 && fscoreC2 > fscore)|| (fscoreC2 > fscoreC1 && fscoreC2 > fscoreC3)|| (fscoreC2 > fscore && fscoreC2 > fscoreC3)))
			final2.setText("#2 Melanie     " + scoreC2);
		
		if((fscoreC3 < fscoreC1 || fscoreC3 < fscoreC2 || fscoreC3 < fscore) && ((fscoreC3 > fscoreC1 && fscoreC3 > fscoreC2)|| (fscoreC3 > fscoreC1 && fscoreC3 > fscore)|| (fscoreC3 > fscoreC2 && fscoreC3 > fscore)))
			final2.setText("#2 Bub     " + scoreC3);
		
		
		// Third place mirrors second: above at least one contestant and below at least two.
		if((fscore > fscoreC1 || fscore > fscoreC2 || fscore > fscoreC3) && ((fscore < fscoreC1 && fscore < fscoreC2)|| (fscore < fscoreC2 && fscore < fscoreC3)|| (fscore < fscoreC1 && fscore < fscoreC3)))
			final3.setText("#3 " + username + "    " + score);
		if((fscoreC1 > fscore || fscoreC1 > fscoreC2 || fscoreC1 > fscoreC3) && ((fscoreC1 < fscore && fscoreC1 < fscoreC2)|| (fscoreC1 < fscoreC2 && fscoreC1 < fscoreC3)|| (fscoreC1 < fscore && fscoreC1 < fscoreC3)))
			final3.setText("#3 Chumley     " + scoreC1);
		if((fscoreC2 > fscoreC1 || fscoreC2 > fscore || fscoreC2 > fscoreC3) && ((fscoreC2 < fscoreC1 && fscoreC2 < fscore)|| (fscoreC2 < fscore && fscoreC2 < fscoreC3)|| (fscoreC2 < fscoreC1 && fscoreC2 < fscoreC3)))
			final3.setText("#3 Melanie     " + scoreC2);
		if((fscoreC3 > fscoreC1 || fscoreC3 > fscoreC2 || fscoreC3 > fscore) && ((fscoreC3 < fscoreC1 && fscoreC3 < fscoreC2)|| (fscoreC3 < fscoreC2 && fscoreC3 < fscore)|| (fscoreC3 < fscoreC1 && fscoreC3 < fscore)))
			final3.setText("#3 Bub     " + scoreC3);
		
			
		
		
		// Last place means strictly below all three others.
		if(fscore < fscoreC1 && fscore < fscoreC2 && fscore < fscoreC3)
			final4.setText("#4 " + username + "    " + score);
		if(fscoreC1 < fscore && fscoreC1 < fscoreC2 && fscoreC1 < fscoreC3)
			final4.setText("#4 Chumley     " + scoreC1);
		if(fscoreC2 < fscoreC1 && fscoreC2 < fscore && fscoreC2 < fscoreC3)
			final4.setText("#4 Melanie    " + scoreC2);
		if(fscoreC3 < fscoreC1 && fscoreC3 < fscoreC2 && fscoreC3 < fscore)
			final4.setText("#4 Bub    " + scoreC3);
		
		
		if(youWin)
			message.setText("Congratulations! You are the winner!");
		else
			message.setText("Sorry, you lose!");
		
		//this is the next image button that will move you to either the final category screen or the game stats
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//check to see if they won or not
				if(youWin)
				{	
					// Both branches forward the same extras, and only the losing branch adds
					// bonusRound set to false. finish closes this screen so back does not return
					// to it.
					System.gc();
					Intent myIntent = new Intent(FinalResults.this, FinalCategory.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putString("username", username);
					bundle.putBoolean("sound", silent);				
					bundle.putInt("numberRight",numberRight);
					bundle.putIntArray("questionsAsked", questionsAsked);
					myIntent.putExtras(bundle);	
					startActivity(myIntent);	
					finish();
				}
				else
				{
					System.gc();
					Intent myIntent = new Intent(FinalResults.this, GameStats.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putString("username", username);
					bundle.putBoolean("sound", silent);				
					bundle.putInt("numberRight",numberRight);
					bundle.putBoolean("bonusRound", false);
					bundle.putIntArray("questionsAsked", questionsAsked);
					myIntent.putExtras(bundle);	
					startActivity(myIntent);	
					finish();
				}
			}
		});
	
	}
	
}
