/*
 * Shows the standings after one trivia round between the user and three computer players, adds the
 * round score to a per-category running total, and hands the game state to the next screen.
 * onCreate reads every value from the launching intent's extras, ranks this round's scores into
 * four rows, opens a mastery dialog when mania is off, and picks the background music. The mastery
 * dialog's progress bar for the round's category is counted up by the inner AsyncTask, which
 * shares the field increase with mastery. The Next button runs a two-step sequence tracked by
 * timesPressed: the first press re-ranks the same rows by game totals, and the second stops the
 * music and starts SelectCategory, GameStats or FinalCategory. The newActivity and isPaused flags
 * keep the music in step with onPause and onResume.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

public class Results extends Activity {	
	
	/**
	 * Game totals for the user and the three computer players, read from the intent and passed on
	 * unchanged to whichever screen follows.
	 */
	private int score;
	private int scoreC1;
	private int scoreC2;
	private int scoreC3;
	//a float to hold decimals for score comparison
	private float fscore;
	/**
	 * Each computer's float copy gets a smaller fixed offset than the one before it (.002, .001,
	 * then none), so equal integer totals still compare as distinct values in a fixed order.
	 */
	private float fscoreC1;
	private float fscoreC2;
	private float fscoreC3;
	//a temporary integer that only holds round score
	private int tempScore;
	/**
	 * Points earned in this round alone. tempScore is also the amount added to the played
	 * category's percentage.
	 */
	private int tempScoreC1;
	private int tempScoreC2;
	private int tempScoreC3;
	//a float to hold decimals for round score comparison
	private float ftempScore;
	private float ftempScoreC1;
	private float ftempScoreC2;
	private float ftempScoreC3;
	/**
	 * Category code of the round just played. Codes 0 to 4 have rows in the mastery dialog, and
	 * codes 0 to 8 each have a running percentage.
	 */
	private int category;
	/**
	 * Treated as the last round when it equals gameLength - 1. It is forwarded unchanged to
	 * SelectCategory.
	 */
	private int roundNumber;
	/**
	 * Both arrays are replaced by the ones read from the intent in onCreate, so these initial
	 * sizes do not limit what gets forwarded.
	 */
	private int[] categoriesUsed = new int[5];
	//The actual questions you've seen, not just categories.
	private int[] questionsAsked = new int[500];
	private int numberOfQuestionsCount;
	/**
	 * Passed through to the next screen without being changed here.
	 */
	private int numberRight;
	/**
	 * Number of rounds, read from the shared preference gamelength with a default of 3.
	 */
	private int gameLength;
	//determines who won the round (0 is the user)
	private int winner;
	/**
	 * Set by onPause and never cleared, so onResume restarts playback after any earlier pause.
	 */
	private boolean isPaused = false;
	/**
	 * Read from the extra named sound. When true, onCreate starts no playback and onPause and
	 * onResume leave the player alone.
	 */
	private boolean silent;	
	private String username;
	private String onlineName;
    public static final String PREFS_NAME = "MyPrefsFile";
    private SharedPreferences settings;
    /**
     * Read from preferences. When true, the mastery dialog is not shown for this round.
     */
    private boolean mania;
    private boolean extraMode;
    /**
     * Becomes true only on the first Next press, and only when the user's total is strictly
     * highest. After the last round it chooses FinalCategory over GameStats.
     */
    private boolean youWin = false;
    /**
     * Running per-category totals. The mastery labels show at most 100%, but the stored values
     * keep growing and are forwarded as they are.
     */
    private int generalKnowledgePercent = 0;
    private int historyPercent = 0;
    private int mathPercent = 0;
    private int musicPercent = 0;
    private int geographyPercent = 0;
    private int sportsPercent = 0;
    private int tvPercent = 0;
    private int technologyPercent = 0;
    private int videoGamesPercent = 0;
    
    private ImageView imageU;
    private ImageView imageC;
    private ImageView imageM;
    private ImageView imageB;
	private Animation animScoreReverse;
	private Button next;
	private MediaPlayer backgroundMusic;
    private Dialog masteryDialog;
    private TextView generalKnowledge;
    private TextView history;
    private TextView math;
    private TextView music;
    private TextView geography;
    private ProgressBar generalKnowledgeProgress;
    private ProgressBar historyProgress;
    private ProgressBar mathProgress;
    private ProgressBar musicProgress;
    private ProgressBar geographyProgress;
    private TextView generalKnowledgePercentText;
    private TextView historyPercentText;
    private TextView mathPercentText;
    private TextView musicPercentText;
    private TextView geographyPercentText;
	private Button masterNext;
	/**
	 * Bar start value for the round's category, meaning its percentage before this round. The
	 * background task then counts this same field up to the new percentage.
	 */
	private int increase = 0;
	//If I'm transitioning to a new Activity
	private boolean newActivity = false;
	/**
	 * Stays 0 until the first press shows the game totals. Every later press leaves this screen.
	 */
	private int timesPressed = 0;
    private TextView results;
    private TextView round1;
    private TextView round2;
    private TextView round3;
    private TextView round4;
    private TextView score1;
    private TextView score2;
    private TextView score3;
    private TextView score4;
    private TextView scoreText;
    private TextView scoreC1Text;
    private TextView scoreC2Text;
    private TextView scoreC3Text;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//For full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            	 			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before any findViewById call, or every lookup below would return
		// null.
		setContentView(R.layout.results);	
		//Declaring All the Layouts
        results = (TextView) findViewById(R.id.results);
        round1 = (TextView) findViewById(R.id.round1);
        round2 = (TextView) findViewById(R.id.round2);
        round3 = (TextView) findViewById(R.id.round3);
        round4 = (TextView) findViewById(R.id.round4);
        score1 = (TextView) findViewById(R.id.score1);
        score2 = (TextView) findViewById(R.id.score2);
        score3 = (TextView) findViewById(R.id.score3);
        score4 = (TextView) findViewById(R.id.score4);
        next = (Button) findViewById(R.id.next);
    	scoreText = (TextView) findViewById(R.id.score);
    	scoreC1Text = (TextView) findViewById(R.id.scoreC1);
    	scoreC2Text = (TextView) findViewById(R.id.scoreC2);
    	scoreC3Text = (TextView) findViewById(R.id.scoreC3);
        imageC = (ImageView) findViewById(R.id.c);
        imageM = (ImageView) findViewById(R.id.m);
        imageB = (ImageView) findViewById(R.id.b);
        imageU = (ImageView) findViewById(R.id.u);
    	
        //Player pictures
      	imageU.setImageResource(R.drawable.pic1);
    	imageC.setImageResource(R.drawable.pic2);
    	imageM.setImageResource(R.drawable.pic3);
    	imageB.setImageResource(R.drawable.pic4);	
    	scoreText.setTextColor(Color.WHITE);
    	scoreC1Text.setTextColor(Color.WHITE);
    	scoreC2Text.setTextColor(Color.WHITE);
    	scoreC3Text.setTextColor(Color.WHITE);
        
    	//Fetches all the values passed to this activity
		Bundle bundleResults = getIntent().getExtras();
        // The keys must match the ones the previous screen put into the bundle. A missing int key
        // reads as 0, and a missing string or array key reads as null.
        score = bundleResults.getInt("score");
        scoreC1 = bundleResults.getInt("scoreC1");
        scoreC2 = bundleResults.getInt("scoreC2");
        scoreC3 = bundleResults.getInt("scoreC3");
        tempScore = bundleResults.getInt("tempScore");
        tempScoreC1 = bundleResults.getInt("tempScoreC1");
        tempScoreC2 = bundleResults.getInt("tempScoreC2");
        tempScoreC3 = bundleResults.getInt("tempScoreC3");
        category = bundleResults.getInt("category");
        roundNumber = bundleResults.getInt("roundNumber");
        categoriesUsed = bundleResults.getIntArray("categoriesUsed");
        questionsAsked = bundleResults.getIntArray("questionsAsked");
        numberRight = bundleResults.getInt("numberRight");
        username = bundleResults.getString("username");
        // The field's current value (false) is the fallback when the key is absent. The same
        // pattern is used for extraMode below.
        silent = bundleResults.getBoolean("sound", silent);
        onlineName = bundleResults.getString("onlineName");
        numberOfQuestionsCount = bundleResults.getInt("numberOfQuestionsCount");
        generalKnowledgePercent = bundleResults.getInt("generalKnowledgePercent");
        historyPercent = bundleResults.getInt("historyPercent");
        mathPercent = bundleResults.getInt("mathPercent");
        musicPercent = bundleResults.getInt("musicPercent");
        geographyPercent = bundleResults.getInt("geographyPercent");
        sportsPercent = bundleResults.getInt("sportsPercent");
        tvPercent = bundleResults.getInt("tvPercent");
        technologyPercent = bundleResults.getInt("technologyPercent");
        videoGamesPercent = bundleResults.getInt("videoGamesPercent");
        extraMode = bundleResults.getBoolean("extraMode", extraMode);
        // The same preferences file is used later by mastery to store the tempMania flag.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mania = settings.getBoolean("mania", false);
        gameLength = settings.getInt("gamelength", 3);
        //Set Current Scores!
    	scoreText.setText("" + username + ": " + score);
    	scoreC1Text.setText("Chumley: " + scoreC1);
    	scoreC2Text.setText("Melanie: " + scoreC2);
    	scoreC3Text.setText("Bub: " + scoreC3);
    	//Set the Decimals for score comparison. Can't compare same nums!
    	fscore = (float) (score + .003);
    	fscoreC1 = (float) (scoreC1 + .002);
    	fscoreC2 = (float) (scoreC2 + .001);
    	fscoreC3 = scoreC3;
    	ftempScore = (float) (tempScore + .003);
    	ftempScoreC1 = (float) (tempScoreC1 + .002);
    	ftempScoreC2 = (float) (tempScoreC2 + .001);
    	ftempScoreC3 = tempScoreC3;
    	//Load the animation	        	
		animScoreReverse = AnimationUtils.loadAnimation(this, 
				R.anim.reverseresults);
        Animation moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);
        //start it
        next.startAnimation(moveArrow);
        // Every row starts white, and only the user's row is later turned green so the player can
        // spot their own place.
        round1.setTextColor(getResources().getColor(R.color.white));
        score1.setTextColor(getResources().getColor(R.color.white));
        round2.setTextColor(getResources().getColor(R.color.white));
        score2.setTextColor(getResources().getColor(R.color.white));
        round3.setTextColor(getResources().getColor(R.color.white));
        score3.setTextColor(getResources().getColor(R.color.white));
        round4.setTextColor(getResources().getColor(R.color.white));
        score4.setTextColor(getResources().getColor(R.color.white));
        //increase the correct percentage scores!
        if (category == 0)
        	generalKnowledgePercent = generalKnowledgePercent + tempScore; 
        // Each code from 0 to 8 adds the round score to exactly one total, and any other code
        // changes none. For example, a history total of 40 plus a round score of 10 becomes 50
        // before mastery reads it.
        if (category == 1)
        	historyPercent = historyPercent + tempScore;
        if (category == 2)
        	mathPercent = mathPercent + tempScore;
        if (category == 3)
        	musicPercent = musicPercent + tempScore;
        if (category == 4)
        	geographyPercent = geographyPercent + tempScore;
        if (category == 5)
        	sportsPercent = sportsPercent + tempScore;
        if (category == 6)
        	tvPercent = tvPercent + tempScore;
        if (category == 7)
        	technologyPercent = technologyPercent + tempScore;
        if (category == 8)
        	videoGamesPercent = videoGamesPercent + tempScore;
        // Loading billboard font from assets folder
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
    	results.setTypeface(font1);
        //If not in mania mode, load up the mastery dialog
        if (mania != true)
        	mastery();	        
        // The music choice compares game totals with strict tests, so the win track is created
        // only when the user's offset total beats all three others. On non-final rounds this
        // player is replaced further down.
        if (fscore > fscoreC1 && fscore > fscoreC2 && fscore > fscoreC3){
        	try {backgroundMusic = MediaPlayer.create(Results.this, R.raw.win);	        	
			    } catch (Exception e) {}
        }
        else {backgroundMusic = MediaPlayer.create(Results.this, R.raw.lose);}
        //User gets 1st place
        if (ftempScore >= ftempScoreC1 && ftempScore >= ftempScoreC2 && ftempScore >= ftempScoreC3){
        	// The four first-place tests use >=, but the offsets make all four values distinct, so
        	// exactly one of these blocks runs.
        	round1.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	score1.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	round1.setText("#1 " + username);
        	score1.setText("" + tempScore);
        	// The values 1 to 3 in the blocks below mean Chumley, Melanie and Bub. winner is sent
        	// only to SelectCategory.
        	winner = 0;
        }
        //Computer 1st Places
        if (ftempScoreC1 >= ftempScore && ftempScoreC1 >= ftempScoreC2 && ftempScoreC1 >= ftempScoreC3){
        	round1.setText("#1 Chumley");
        	score1.setText("" + tempScoreC1);
        	winner = 1;
        }
        if (ftempScoreC2 >= ftempScore && ftempScoreC2 >= ftempScoreC1 && ftempScoreC2 >= ftempScoreC3){
        	round1.setText("#1 Melanie");
        	score1.setText("" + tempScoreC2);
        	winner = 2;
        }
        if (ftempScoreC3 >= ftempScoreC1 && ftempScoreC3 >= ftempScoreC2 && ftempScoreC3 >= ftempScore){
        	round1.setText("#1 Bub");
        	score1.setText("" + tempScoreC3);
        	winner = 3;
        }
        //User gets 2nd place: not above everyone, but above two others
        if ((ftempScore <= ftempScoreC1 || ftempScore <= ftempScoreC2 || ftempScore <= ftempScoreC3) &&
        (ftempScore >= ftempScoreC1 && ftempScore >= ftempScoreC2 ||
        ftempScore >= ftempScoreC1 && ftempScore >= ftempScoreC3 ||
        ftempScore >= ftempScoreC2 && ftempScore >= ftempScoreC3))
        {
        	// Second place means someone is at or above this player and the player is at or above
        	// two others. With distinct values, exactly one player matches. For round scores user
        	// 9, Chumley 4, Melanie 6 and Bub 2, only Melanie's block fires.
        	round2.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	score2.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	round2.setText("#2 " + username);
        	score2.setText("" + tempScore);            	
        }
        //Comp1 gets 2nd place
        if ((ftempScoreC1 <= ftempScore || ftempScoreC1 <= ftempScoreC2 || ftempScoreC1 <= ftempScoreC3) &&
        (ftempScoreC1 >= ftempScore && ftempScoreC1 >= ftempScoreC2 ||
        ftempScoreC1 >= ftempScore && ftempScoreC1 >= ftempScoreC3 ||
        ftempScoreC1 >= ftempScoreC2 && ftempScoreC1 >= ftempScoreC3))
        {
        	round2.setText("#2 Chumley");
        	score2.setText("" + tempScoreC1);        
        }
        //Comp2 gets 2nd Place
        if ((ftempScoreC2 <= ftempScoreC1 || ftempScoreC2 <= ftempScore || ftempScoreC2 <= ftempScoreC3) &&
        (ftempScoreC2 >= ftempScoreC1 && ftempScoreC2 >= ftempScore ||
        ftempScoreC2 >= ftempScoreC1 && ftempScoreC2 >= ftempScoreC3 ||
        ftempScoreC2 >= ftempScore && ftempScoreC2 >= ftempScoreC3))
        {
        	round2.setText("#2 Melanie");
        	score2.setText("" + tempScoreC2);        
        }
        //Comp3 gets 2nd Place
        if ((ftempScoreC3 <= ftempScoreC1 || ftempScoreC3 <= ftempScoreC2 || ftempScoreC3 <= ftempScore) &&
        (ftempScoreC3 >= ftempScoreC1 && ftempScoreC3 >= ftempScoreC2 ||
        ftempScoreC3 >= ftempScoreC1 && ftempScoreC3 >= ftempScore ||
        ftempScoreC3 >= ftempScoreC2 && ftempScoreC3 >= ftempScore))
        {
        	round2.setText("#2 Bub");
        	score2.setText("" + tempScoreC3);        
        }
        //User gets 3rd place
        if ((ftempScore >= ftempScoreC1 || ftempScore >= ftempScoreC2 || ftempScore >= ftempScoreC3) &&
        (ftempScore <= ftempScoreC1 && ftempScore <= ftempScoreC2 ||
        ftempScore <= ftempScoreC2 && ftempScore <= ftempScoreC3 ||
        ftempScore <= ftempScoreC1 && ftempScore <= ftempScoreC3))
        {
        	// Third place mirrors second: someone is at or below this player and the player is at
        	// or below two others. In the 9, 4, 6, 2 example that is Chumley.
        	round3.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	score3.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	round3.setText("#3 " + username);
        	score3.setText("" + tempScore);            	
        }
        //Comp1 gets 3rd place
        if ((ftempScoreC1 >= ftempScore || ftempScoreC1 >= ftempScoreC2 || ftempScoreC1 >= ftempScoreC3) &&
        (ftempScoreC1 <= ftempScore && ftempScoreC1 <= ftempScoreC2 ||
        ftempScoreC1 <= ftempScoreC2 && ftempScoreC1 <= ftempScoreC3 ||
        ftempScoreC1 <= ftempScore && ftempScoreC1 <= ftempScoreC3))
        {
        	round3.setText("#3 Chumley");
        	score3.setText("" + tempScoreC1);        
        }
        //Comp2 gets 3rd Place
        if ((ftempScoreC2 >= ftempScoreC1 || ftempScoreC2 >= ftempScore || ftempScoreC2 >= ftempScoreC3) &&
        (ftempScoreC2 <= ftempScoreC1 && ftempScoreC2 <= ftempScore ||
        ftempScoreC2 <= ftempScore && ftempScoreC2 <= ftempScoreC3 ||
        ftempScoreC2 <= ftempScoreC1 && ftempScoreC2 <= ftempScoreC3))
        {
        	round3.setText("#3 Melanie");
        	score3.setText("" + tempScoreC2);        
        }
        //Comp3 gets 3rd Place
        if ((ftempScoreC3 >= ftempScoreC1 || ftempScoreC3 >= ftempScoreC2 || ftempScoreC3 >= ftempScore) &&
        (ftempScoreC3 <= ftempScoreC1 && ftempScoreC3 <= ftempScoreC2 ||
        ftempScoreC3 <= ftempScoreC2 && ftempScoreC3 <= ftempScore ||
        ftempScoreC3 <= ftempScoreC1 && ftempScoreC3 <= ftempScore))
        {
        	round3.setText("#3 Bub");
        	score3.setText("" + tempScoreC3);        
        }
        //User gets 4th place
        if (ftempScore <= ftempScoreC1 && ftempScore <= ftempScoreC2 && ftempScore <= ftempScoreC3){
        	// Fourth place needs the player to be at or below all three others. In the 9, 4, 6, 2
        	// example that is Bub.
        	round4.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	score4.setTextColor(getResources().getColor(R.color.AndroidGreen));
        	round4.setText("#4 " + username);
        	score4.setText("" + tempScore);
        }
        //COMP 1 GETS 4th
        if (ftempScoreC1 <= ftempScore && ftempScoreC1 <= ftempScoreC2 && ftempScoreC1 <= ftempScoreC3){
        	round4.setText("#4 Chumley");
        	score4.setText("" + tempScoreC1);
        }
        //COMP 2 GETS 4th
        if (ftempScoreC2 <= ftempScoreC1 && ftempScoreC2 <= ftempScore && ftempScoreC2 <= ftempScoreC3){
        	round4.setText("#4 Melanie");
        	score4.setText("" + tempScoreC2);
        }
       	//Comp 3 gets 4th
        if (ftempScoreC3 <= ftempScoreC1 && ftempScoreC3 <= ftempScoreC2 && ftempScoreC3 <= ftempScore){
        	round4.setText("#4 Bub");
        	score4.setText("" + tempScoreC3);
        }   	 	        
        // The listener reads the fields at click time, so it sees youWin and timesPressed as they
        // were changed by earlier presses.
        next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//First click shows the overall standings
				if (timesPressed == 0){        	
		        	// All rows are reset to white first, because the round ranking may have
		        	// coloured a different row green than the totals will.
		        	round1.setTextColor(getResources().getColor(R.color.white));
		        	score1.setTextColor(getResources().getColor(R.color.white));
		        	round2.setTextColor(getResources().getColor(R.color.white));
		        	score2.setTextColor(getResources().getColor(R.color.white));
		        	round3.setTextColor(getResources().getColor(R.color.white));
		        	score3.setTextColor(getResources().getColor(R.color.white));
		        	round4.setTextColor(getResources().getColor(R.color.white));
		        	score4.setTextColor(getResources().getColor(R.color.white));
		        	//User gets 1st place
		            if (fscore > fscoreC1 && fscore > fscoreC2 && fscore > fscoreC3){
		            	// The totals use strict comparisons, but since the offsets keep all values
		            	// distinct, this ranks the same way as the >= tests used for the round.
		            	round1.setTextColor(getResources().getColor(R.color.AndroidGreen));
		            	score1.setTextColor(getResources().getColor(R.color.AndroidGreen));
		            	round1.setText("#1 " + username);
		            	score1.setText("" + score);
		            	// This is the only place youWin is set, so the first press must run before
		            	// the second press can pick FinalCategory.
		            	youWin = true;
		            }
		            //Comp 1 gets 1st place
		            if (fscoreC1 > fscore && fscoreC1 > fscoreC2 && fscoreC1 > fscoreC3){
		            	round1.setText("#1 Chumley");
		            	score1.setText("" + scoreC1);	        	
		            }
		            //Comp 2 gets 1st place
		            if (fscoreC2 > fscore && fscoreC2 > fscoreC1 && fscoreC2 > fscoreC3){
		            	round1.setText("#1 Melanie");
		            	score1.setText("" + scoreC2);        	
		            }
		            //Comp 3 gets 1st place
		            if (fscoreC3 > fscoreC1 && fscoreC3 > fscoreC2 && fscoreC3 > fscore){
		            	round1.setText("#1 Bub");
		            	score1.setText("" + scoreC3);	        	
		            }
		          //User gets 2nd place: not above everyone, but above two others
		                if ((fscore < fscoreC1 || fscore < fscoreC2 || fscore < fscoreC3) &&
		                (fscore > fscoreC1 && fscore > fscoreC2 ||
		                fscore > fscoreC1 && fscore > fscoreC3 ||
		                fscore > fscoreC2 && fscore > fscoreC3))
		                {
		                	round2.setTextColor(getResources().getColor(R.color.AndroidGreen));
		                	score2.setTextColor(getResources().getColor(R.color.AndroidGreen));
		                	round2.setText("#2 " + username);
		                	score2.setText("" + score);            	
		                }
		                //Comp1 gets 2nd place
		                if ((fscoreC1 < fscore || fscoreC1 < fscoreC2 || fscoreC1 < fscoreC3) &&
		                (fscoreC1 > fscore && fscoreC1 > fscoreC2 ||
		                fscoreC1 > fscore && fscoreC1 > fscoreC3 ||
		                fscoreC1 > fscoreC2 && fscoreC1 > fscoreC3))
		                {
		                	round2.setText("#2 Chumley");
		                	score2.setText("" + scoreC1);        
		                }
		                //Comp2 gets 2nd Place
		                if ((fscoreC2 < fscoreC1 || fscoreC2 < fscore || fscoreC2 < fscoreC3) &&
		                (fscoreC2 > fscoreC1 && fscoreC2 > fscore ||
		                fscoreC2 > fscoreC1 && fscoreC2 > fscoreC3 ||
		                fscoreC2 > fscore && fscoreC2 > fscoreC3))
		                {
		                	round2.setText("#2 Melanie");
		                	score2.setText("" + scoreC2);        
		                }
		                //Comp3 gets 2nd Place
		                if ((fscoreC3 < fscoreC1 || fscoreC3 < fscoreC2 || fscoreC3 < fscore) &&
		                (fscoreC3 > fscoreC1 && fscoreC3 > fscoreC2 ||
		                fscoreC3 > fscoreC1 && fscoreC3 > fscore ||
		                fscoreC3 > fscoreC2 && fscoreC3 > fscore))
		                {
		                	round2.setText("#2 Bub");
		                	score2.setText("" + scoreC3);        
		                }
		                //User gets 3rd place
		                if ((fscore > fscoreC1 || fscore > fscoreC2 || fscore > fscoreC3) &&
		                (fscore < fscoreC1 && fscore < fscoreC2 ||
		                fscore < fscoreC2 && fscore < fscoreC3 ||
		                fscore < fscoreC1 && fscore < fscoreC3))
		                {
		                	round3.setTextColor(getResources().getColor(R.color.AndroidGreen));
		                	score3.setTextColor(getResources().getColor(R.color.AndroidGreen));
		                	round3.setText("#3 " + username);
		                	score3.setText("" + score);            	
		                }
		                //Comp1 gets 3rd place
		                if ((fscoreC1 > fscore || fscoreC1 > fscoreC2 || fscoreC1 > fscoreC3) &&
		                (fscoreC1 < fscore && fscoreC1 < fscoreC2 ||
		                fscoreC1 < fscoreC2 && fscoreC1 < fscoreC3 ||
		                fscoreC1 < fscore && fscoreC1 < fscoreC3))
		                {
		                	round3.setText("#3 Chumley");
		                	score3.setText("" + scoreC1);        
		                }
		                //Comp2 gets 3rd Place
		                if ((fscoreC2 > fscoreC1 || fscoreC2 > fscore || fscoreC2 > fscoreC3) &&
		                (fscoreC2 < fscoreC1 && fscoreC2 < fscore ||
		                fscoreC2 < fscore && fscoreC2 < fscoreC3 ||
		                fscoreC2 < fscoreC1 && fscoreC2 < fscoreC3))
		                {
		                	round3.setText("#3 Melanie");
		                	score3.setText("" + scoreC2);        
		                }
		                //Comp3 gets 3rd Place
		                if ((fscoreC3 > fscoreC1 || fscoreC3 > fscoreC2 || fscoreC3 > fscore) &&
		                (fscoreC3 < fscoreC1 && fscoreC3 < fscoreC2 ||
		                fscoreC3 < fscoreC2 && fscoreC3 < fscore ||
		                fscoreC3 < fscoreC1 && fscoreC3 < fscore))
		                {
		                	round3.setText("#3 Bub");
		                	score3.setText("" + scoreC3);        
		                }
		                //User gets 4th place
		            	if (fscore < fscoreC1 && fscore < fscoreC2 && fscore < fscoreC3){
				        	round4.setTextColor(getResources().getColor(R.color.AndroidGreen));
				        	score4.setTextColor(getResources().getColor(R.color.AndroidGreen));
				        	round4.setText("#4 " + username);
				        	score4.setText("" + score);
				        }
				        //COMP 1 GETS 4th
				        if (fscoreC1 < fscore && fscoreC1 < fscoreC2 && fscoreC1 < fscoreC3){
				        	round4.setText("#4 Chumley");
				        	score4.setText("" + scoreC1);
				        }
				        //COMP 2 GETS 4th
				        if (fscoreC2 < fscoreC1 && fscoreC2 < fscore && fscoreC2 < fscoreC3){
				        	round4.setText("#4 Melanie");
				        	score4.setText("" + scoreC2);
				        }
				       	//Comp 3 gets 4th
				        if (fscoreC3 < fscoreC1 && fscoreC3 < fscoreC2 && fscoreC3 < fscore){
				        	round4.setText("#4 Bub");
				        	score4.setText("" + scoreC3);
				        }              				        	        	
				        // Example: with gameLength 3, roundNumber 2 shows Final Results, while 0
				        // and 1 show Game Results.
				        if (roundNumber != gameLength - 1)
				        	results.setText("Game Results");
				        else
				        	results.setText("Final Results");
				        //All of the animation reversals
			            round1.startAnimation(animScoreReverse);
			        	// setFillAfter keeps each view at the animation's end state. One Animation
			        	// object is shared by all eight views.
			        	animScoreReverse.setFillAfter(true);
			            score1.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            round2.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            score2.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            round3.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            score3.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            round4.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
			            score4.startAnimation(animScoreReverse);
			        	animScoreReverse.setFillAfter(true);
				        // After this increment, every further press takes the navigation branch.
				        timesPressed++;
				}
				else {            
			        // After the last round the next screen depends on youWin; any earlier round
			        // goes to SelectCategory for another category pick.
			        if (roundNumber == gameLength - 1){
		        		if (youWin){
		        			// This is set before leaving so that onPause does not call pause on
		        			// the player that is stopped and released just below.
		        			newActivity = true;			        			
		        			try{
			        			System.gc();
		        				backgroundMusic.stop();
								backgroundMusic.release();
		        			} catch (Exception e) {}
							// FinalCategory receives the user's total, identity, question history
							// and category percentages, but no computer scores and no round data.
							Intent myIntent = new Intent(Results.this, FinalCategory.class);
							Bundle bundle = new Bundle();
							bundle.putInt("score", score);
					        bundle.putString("username", username);
					        bundle.putBoolean("sound", silent);		
					        bundle.putInt("numberRight", numberRight);
					        bundle.putString("onlineName", onlineName);
					        bundle.putIntArray("questionsAsked", questionsAsked);
					        bundle.putInt("numberOfQuestionsCount", numberOfQuestionsCount);
					        bundle.putInt("generalKnowledgePercent", generalKnowledgePercent);
							bundle.putInt("historyPercent", historyPercent);
							bundle.putInt("mathPercent", mathPercent);
							bundle.putInt("musicPercent", musicPercent);
							bundle.putInt("geographyPercent", geographyPercent);
							bundle.putInt("sportsPercent", sportsPercent);
							bundle.putInt("tvPercent", tvPercent);
							bundle.putInt("technologyPercent", technologyPercent);
							bundle.putInt("videoGamesPercent", videoGamesPercent);
					        bundle.putBoolean("extraMode", extraMode);
					        myIntent.putExtras(bundle);
				            startActivity(myIntent);
	  			            finish();							    
		        		}
		        		else{
				        	newActivity = true;
		        			try{
			        			System.gc();
		        				backgroundMusic.stop();
								backgroundMusic.release();
		        			} catch (Exception e) {}
				        	Intent myIntent = new Intent(Results.this, GameStats.class);
							Bundle bundle = new Bundle();
							bundle.putInt("score", score);
					        bundle.putString("username", username);
					        bundle.putBoolean("sound", silent);		
					        bundle.putInt("numberRight", numberRight);
					        // GameStats receives the same fields as FinalCategory, plus bonusRound
					        // set to false.
					        bundle.putBoolean("bonusRound", false);
					        bundle.putString("onlineName", onlineName);
					        bundle.putIntArray("questionsAsked", questionsAsked);
					        bundle.putInt("numberOfQuestionsCount", numberOfQuestionsCount);
					        bundle.putInt("generalKnowledgePercent", generalKnowledgePercent);
							bundle.putInt("historyPercent", historyPercent);
							bundle.putInt("mathPercent", mathPercent);
							bundle.putInt("musicPercent", musicPercent);
							bundle.putInt("geographyPercent", geographyPercent);
							bundle.putInt("sportsPercent", sportsPercent);
							bundle.putInt("tvPercent", tvPercent);
							bundle.putInt("technologyPercent", technologyPercent);
							bundle.putInt("videoGamesPercent", videoGamesPercent);
					        bundle.putBoolean("extraMode", extraMode);
				            myIntent.putExtras(bundle);
				            startActivity(myIntent);
	  			            finish();
		        		}
			        }
		        	//if it's not the end of the game yet, go to the select category page
			        else{
			        	// The music is stopped and released in the same order as in the two
			        	// end-of-game branches.
			        	newActivity = true;
	        			try{
		        			System.gc();
	        				backgroundMusic.stop();
							backgroundMusic.release();
	        			} catch (Exception e) {}
			        	// SelectCategory receives the full state needed for another round: all
			        	// four totals, categoriesUsed, the unchanged roundNumber, and this round's
			        	// winner.
			        	Intent myIntent = new Intent(Results.this, SelectCategory.class);
						Bundle bundle = new Bundle();
						bundle.putInt("score", score);
						bundle.putInt("scoreC1", scoreC1);
						bundle.putInt("scoreC2", scoreC2);
						bundle.putInt("scoreC3", scoreC3);
						bundle.putInt("category", category);
						bundle.putIntArray("questionsAsked", questionsAsked);
				        bundle.putIntArray("categoriesUsed", categoriesUsed);
				        bundle.putInt("numberRight", numberRight);
				        bundle.putString("username", username);
				        bundle.putString("onlineName", onlineName);
				        bundle.putInt("roundNumber", roundNumber);
				        bundle.putInt("winner", winner);
				        bundle.putBoolean("sound", silent);
				        bundle.putInt("numberOfQuestionsCount", numberOfQuestionsCount);
				        bundle.putInt("generalKnowledgePercent", generalKnowledgePercent);
						bundle.putInt("historyPercent", historyPercent);
						bundle.putInt("mathPercent", mathPercent);
						bundle.putInt("musicPercent", musicPercent);
						bundle.putInt("geographyPercent", geographyPercent);
						bundle.putInt("sportsPercent", sportsPercent);
						bundle.putInt("tvPercent", tvPercent);
						bundle.putInt("technologyPercent", technologyPercent);
						bundle.putInt("videoGamesPercent", videoGamesPercent);
				        bundle.putBoolean("extraMode", extraMode);
			            myIntent.putExtras(bundle);
			            startActivity(myIntent);
  			            finish();
			        }
				} 		
			}
		});
		//If it's not the end, free the win/lose player and play this music. Otherwise keep the win/lose music.
		if (roundNumber != gameLength - 1) {
			try {backgroundMusic.release();
			} catch (Exception e) {}
			backgroundMusic = MediaPlayer.create(Results.this, R.raw.roundresults);
		}
        // Whichever track was kept or created above loops until it is paused in onPause or stopped
        // when leaving.
        backgroundMusic.setLooping(true);
        // With the silent flag set, the player is created but never prepared or started.
        if (silent != true){
    		try {
    			backgroundMusic.prepare();
    		} catch (IllegalStateException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		try {backgroundMusic.start();
    		} catch (Exception e) {}
        }
	}	
	
	/**
	 * Ignores the back button on this activity.
	 */
    @Override
    public void onBackPressed() {
    }		
    
	/**
	 * Will handle ending and resuming background music when this appears and disappears.
	 */
    @Override
    protected void onPause() {
    	super.onPause();
    	System.gc();
    	isPaused = true;
        // The newActivity check matters because the navigation code has already stopped and
        // released the player by the time onPause runs.
        if (silent != true && newActivity != true)
        	backgroundMusic.pause();        	
    } 
	/**
	 * It is the opposite of onPause, as it restarts the music
	 */
	 @Override
	  protected void onResume() {
		super.onResume();
	    // Playback restarts only when an earlier onPause has set isPaused and sound is on.
	    if (isPaused == true && silent != true)
	    	backgroundMusic.start();
	  }
	 
	 /**
	  * Builds and shows a five-row mastery dialog, highlights the round's category, fills in the
	  * labels and bars, starts the counting task, and may store tempMania. onCreate calls it only
	  * after the percentages already include this round, which is why increase subtracts
	  * tempScore.
	  */
	 public void mastery() {
			masteryDialog = new Dialog(this);
			masteryDialog.setContentView(R.layout.mastery);
			masteryDialog.setTitle("Master Status");
			masteryDialog.setCancelable(true);
			// The second call wins, so the back key cannot close the dialog; a touch outside is
			// also ignored, which leaves masterNext as the only way to close it.
			masteryDialog.setCancelable(false);
			masteryDialog.setCanceledOnTouchOutside(false);
		    generalKnowledge = (TextView) masteryDialog.findViewById(R.id.generalknowledge);
		    history = (TextView) masteryDialog.findViewById(R.id.history);
		    math = (TextView) masteryDialog.findViewById(R.id.math);
		    music = (TextView) masteryDialog.findViewById(R.id.music);
		    geography = (TextView) masteryDialog.findViewById(R.id.geography);
		    generalKnowledgeProgress = (ProgressBar) masteryDialog.findViewById(R.id.generalknowledgeprogress);
		    historyProgress = (ProgressBar) masteryDialog.findViewById(R.id.historyprogress);
		    mathProgress = (ProgressBar) masteryDialog.findViewById(R.id.mathprogress);
		    musicProgress = (ProgressBar) masteryDialog.findViewById(R.id.musicprogress);
		    geographyProgress = (ProgressBar) masteryDialog.findViewById(R.id.geographyprogress);
		    generalKnowledgePercentText = (TextView) masteryDialog.findViewById(R.id.generalknowledgepercent);
		    historyPercentText = (TextView) masteryDialog.findViewById(R.id.historypercent);
		    mathPercentText = (TextView) masteryDialog.findViewById(R.id.mathpercent);
		    musicPercentText = (TextView) masteryDialog.findViewById(R.id.musicpercent);
		    geographyPercentText = (TextView) masteryDialog.findViewById(R.id.geographypercent);		    
			masterNext = (Button) masteryDialog.findViewById(R.id.next);			
			masteryDialog.show();
			// The dialog must be shown before its arrow animation starts, and masterNext was
			// looked up from the dialog's own layout rather than the activity's.
			Animation moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);
			masterNext.startAnimation(moveArrow);	
			if (category == 0){
				generalKnowledgePercentText.setTextColor(getResources().getColor(R.color.AndroidGreen));
				generalKnowledge.setTextColor(getResources().getColor(R.color.AndroidGreen));
				// Subtracting tempScore recovers the value from before this round. For example, 50
				// after a 10-point round gives 40 as the bar's starting point.
				increase = generalKnowledgePercent - tempScore;				
			}
			if (category == 1){
				historyPercentText.setTextColor(getResources().getColor(R.color.AndroidGreen));
				history.setTextColor(getResources().getColor(R.color.AndroidGreen));	
				increase = historyPercent - tempScore;				
			}
			if (category == 2){
				mathPercentText.setTextColor(getResources().getColor(R.color.AndroidGreen));
				math.setTextColor(getResources().getColor(R.color.AndroidGreen));
				increase = mathPercent - tempScore;				
			}
			if (category == 3){
				musicPercentText.setTextColor(getResources().getColor(R.color.AndroidGreen));
				music.setTextColor(getResources().getColor(R.color.AndroidGreen));	
				increase = musicPercent - tempScore;				
			}
			if (category == 4){
				geographyPercentText.setTextColor(getResources().getColor(R.color.AndroidGreen));
				geography.setTextColor(getResources().getColor(R.color.AndroidGreen));	
				increase = geographyPercent - tempScore;				
			}
			// The labels show the final values at once, clamped at 100: for example, 115 displays
			// as 100%.
			if (generalKnowledgePercent >= 100)
				generalKnowledgePercentText.setText("100%");
			else
				generalKnowledgePercentText.setText(generalKnowledgePercent + "%");
			if (historyPercent >= 100)
				historyPercentText.setText("100%");
			else
				historyPercentText.setText(historyPercent + "%");
			if (mathPercent >= 100)
				mathPercentText.setText("100%");
			else
				mathPercentText.setText(mathPercent + "%");
			if (musicPercent >= 100)
				musicPercentText.setText("100%");
			else
				musicPercentText.setText(musicPercent + "%");
			if (geographyPercent >= 100)
				geographyPercentText.setText("100%");
			else
				geographyPercentText.setText(geographyPercent + "%");				
			//Animates the current category's bar from its old value to the new one
			new updateProgress().execute();
			// The task sleeps 500 ms before it touches any bar, so these values show first: the
			// round's category starts at increase, and the other bars show their final totals.
			if (category == 0){		        
				generalKnowledgeProgress.setProgress(increase);
			}	        
			else{		        
				generalKnowledgeProgress.setProgress(generalKnowledgePercent);
			}
			if (category == 1){	        
				historyProgress.setProgress(increase);
			}
			else{		        
				historyProgress.setProgress(historyPercent);
			}
			if (category == 2){		       
				mathProgress.setProgress(increase);
			}		        
			else{		        
				mathProgress.setProgress(mathPercent);
			}
			if (category == 3){
				musicProgress.setProgress(increase);
			}
			else{		        
				musicProgress.setProgress(musicPercent);
			}
			if (category == 4){		        
				geographyProgress.setProgress(increase);
			}
			else{		        
				geographyProgress.setProgress(geographyPercent);
			}	        
			// All nine totals must reach 100 before tempMania is stored, including the four
			// categories that have no row in this dialog. The mania field itself is not changed
			// here.
			if (generalKnowledgePercent >= 100 && historyPercent >= 100 && mathPercent >= 100
					&& musicPercent >= 100 && geographyPercent >= 100 && sportsPercent >= 100
					&& tvPercent >= 100 && technologyPercent >= 100 && videoGamesPercent >= 100){
						settings.edit().putBoolean("tempMania", true).commit();
				}
			// Pressing this button is the only way to close the dialog, and the results screen
			// underneath stays as it is.
			masterNext.setOnClickListener(new View.OnClickListener() {
		            public void onClick(View v) {
		            	masteryDialog.dismiss();
		            }
		    });	
	 }
	 	    
	 @Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}	
		
	 /**
	  * After a 500 ms delay, counts the highlighted bar up by one every 75 ms, from increase up to
	  * and including the category's percentage. Example: increase 40 and historyPercent 50 give 11
	  * updates over about 825 ms. Codes 5 to 8 run no loop.
	  */
	 private class updateProgress extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {		 		 
			@Override
			protected void onPreExecute() {					
			}
			@Override
			protected Void doInBackground(Void... result) {
				try{Thread.sleep(500);
			    } catch (InterruptedException e) {}
				if (category == 0){
					// The loop advances the shared field increase itself, so when it finishes,
					// increase holds the percentage plus one.
					while (increase <= generalKnowledgePercent){
						generalKnowledgeProgress.setProgress(increase);	
						try{
				        	Thread.sleep(75);
					    } catch (InterruptedException e) {}
						increase++;	
					}
				}	
				if (category == 1){
					while (increase <= historyPercent){
						historyProgress.setProgress(increase);	
						try{
				        	Thread.sleep(75);
					    } catch (InterruptedException e) {}
						increase++;	
					}
				}
				if (category == 2){
					while (increase <= mathPercent){
						mathProgress.setProgress(increase);	
						try{
				        	Thread.sleep(75);
					    } catch (InterruptedException e) {}
						increase++;	
					}
				}		        
				if (category == 3){
					while (increase <= musicPercent){
						musicProgress.setProgress(increase);	
						try{
				        	Thread.sleep(75);
					    } catch (InterruptedException e) {}
						increase++;	
					}
				}
				if (category == 4){	
					while (increase <= geographyPercent){
						geographyProgress.setProgress(increase);	
						try{
				        	Thread.sleep(75);
					    } catch (InterruptedException e) {}
						increase++;	
					}
				}			
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {				
			}
			@Override
			public void onCancel(DialogInterface dialog)	{
				// cancel(true) lets the task's thread be interrupted, then the dialog passed in is
				// dismissed.
				cancel(true);
				dialog.dismiss();			
			}			
		}
}
