/*
 * Shows the category choice screen between trivia rounds and hands the chosen category on to
 * Round1. onCreate reads the game state from the launching intent's extras, sizes and colours the
 * buttons, and marks each category as won or not won and as played or not played. If winner is 0
 * the user taps a category. Otherwise every button is disabled, and pickTimer waits three seconds
 * before drawing a random unplayed category. computerPick then highlights that category for one
 * second and launches the round. Every launch path writes the same bundle and finishes this
 * activity, while onPause, onResume and onDestroy keep the music and pickTimer in step with the
 * screen.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

/**
 * One instance covers a single choice: the state that arrives in the extras is changed only in
 * category, roundNumber and one slot of categoriesUsed before being sent on.
 */
public class SelectCategory extends Activity {
	/**
	 * Set by the first onPause and never cleared, so onResume acts only after the screen has been
	 * away at least once, never on the first launch.
	 */
	private boolean isPaused=false;
	private TextView choose;
	private ImageView imageU,imageC,imageM,imageB;
	private Button History,Math,Music,Geography,Sports,Tv,ComputerScience,VideoGames;
	/**
	 * The arrays created here are replaced in onCreate by the arrays read from the extras, so
	 * their sizes of 500 and 5 have no effect once onCreate has run. categoriesUsed holds category
	 * ids by round, where 1 to 8 mean History, Math, Music, Geography, Sports, Tv, ComputerScience
	 * and VideoGames, and 0 matches no button.
	 */
	private int score,scoreC1,scoreC2,scoreC3,category,roundNumber,questionsAsked[]=new int [500],categoriesUsed[]=new int [5],numberRight;
	private TextView scoreText,scoreC1Text,scoreC2Text,scoreC3Text;
	private String username;
	private MediaPlayer backgroundMusic;
	/**
	 * 0 means the user picks; 1, 2 and 3 mean Chumley, Melanie or Bub picks, matching the labels
	 * of scoreC1, scoreC2 and scoreC3.
	 */
	private int winner;
	private Random rand=new Random();
	/**
	 * The category id drawn by the computer's pick timer; computerPick reads it after the draw
	 * loop has finished, so it must not be changed in between.
	 */
	private int ran;
	/**
	 * True means no music: when it is true, onCreate never starts the player, and onPause and
	 * onResume never touch it. It is read from and sent back under the key "sound".
	 */
	private boolean silent;
	private String onlineName;
	/**
	 * Per-category values that arrive from the previous screen and are passed on unchanged;
	 * onCreate only compares each one with 100 to decide whether that category counts as won.
	 */
	private int numberOfQuestionsCount, generalKnowledgePercent,historyPercent,mathPercent,musicPercent,geographyPercent,sportsPercent,tvPercent,technologyPercent,videoGamesPercent;
	private boolean extraMode;
	//  Has this category already been played?
	private boolean clickHistory=false,clickMath=false,clickMusic=false,clickGeography=false,clickSports=false,clickTv=false,clickComputerScience=false,clickVideoGames=false;
	//  Is this category won?
	private boolean historywon=false,mathwon=false,musicwon=false,geographywon=false,sportswon=false,tvwon=false,computersciencewon=false,videogameswon=false;

	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Set to true just before a round is launched, when the player has already been stopped and
	 * released, so onPause does not pause it and onDestroy does not release it a second time.
	 */
	private boolean newActivity=false;
	// The computer's pick that is under way: the three second wait, then the second showing it.
	private CountDownTimer pickTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {   	

		super.onCreate(savedInstanceState);  
		getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.selectcategory);
		choose=(TextView)findViewById(R.id.choose);
		History=(Button)findViewById(R.id.History);
		Math=(Button)findViewById(R.id.Math);
		Music=(Button)findViewById(R.id.Music);
		Geography=(Button)findViewById(R.id.Geography);
		Sports=(Button)findViewById(R.id.Sports);
		Tv=(Button)findViewById(R.id.tv);
		ComputerScience=(Button)findViewById(R.id.computerscience);
		VideoGames=(Button)findViewById(R.id.videogames);
		scoreText=(TextView)findViewById(R.id.score);
		scoreC1Text=(TextView)findViewById(R.id.scoreC1);
		scoreC2Text=(TextView)findViewById(R.id.scoreC2);
		scoreC3Text=(TextView)findViewById(R.id.scoreC3);
		imageC=(ImageView)findViewById(R.id.c);
		imageM=(ImageView)findViewById(R.id.m);
		imageB=(ImageView)findViewById(R.id.b);
		imageU=(ImageView)findViewById(R.id.u);

		// Set the pictures and the text colors
		imageU.setImageResource(R.drawable.pic1);
		imageC.setImageResource(R.drawable.pic2);
		imageM.setImageResource(R.drawable.pic3);
		imageB.setImageResource(R.drawable.pic4);
		scoreText.setTextColor(Color.WHITE);
		scoreC1Text.setTextColor(Color.WHITE);
		scoreC2Text.setTextColor(Color.WHITE);
		scoreC3Text.setTextColor(Color.WHITE);
		choose.setTextColor(Color.WHITE);
		History.setTextColor(Color.WHITE);
		Math.setTextColor(Color.WHITE);
		Music.setTextColor(Color.WHITE);
		Geography.setTextColor(Color.WHITE);
		Sports.setTextColor(Color.WHITE);
		Tv.setTextColor(Color.WHITE);
		ComputerScience.setTextColor(Color.WHITE);
		VideoGames.setTextColor(Color.WHITE);

		// These four buttons are hidden and their listeners only show a toast, so the lite screen
		// offers only History, Math, Music and Geography.
		Sports.setVisibility(View.GONE);
		Tv.setVisibility(View.GONE);
		ComputerScience.setVisibility(View.GONE);
		VideoGames.setVisibility(View.GONE);
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
		choose.setTypeface(font1);

		// Bundle.getInt returns 0 for a missing key and getIntArray returns null, so a launch
		// without some extras falls back to winner 0, round 0 and so on, while a missing
		// categoriesUsed would fail in the loop below.
		Bundle bundleResults=getIntent().getExtras();  // received results from previous round.
		score=bundleResults.getInt("score");
		scoreC1=bundleResults.getInt("scoreC1");
		scoreC2=bundleResults.getInt("scoreC2");
		scoreC3=bundleResults.getInt("scoreC3");
		category=bundleResults.getInt("category");
		roundNumber=bundleResults.getInt("roundNumber");
		categoriesUsed=bundleResults.getIntArray("categoriesUsed");
		questionsAsked=bundleResults.getIntArray("questionsAsked");
		numberRight=bundleResults.getInt("numberRight");  // Get the number of questions correct
		username=bundleResults.getString("username");
		winner=bundleResults.getInt("winner");
		// The fallback is the field's current value, which is still false at this point, so a
		// missing "sound" key means music plays.
		silent=bundleResults.getBoolean("sound",silent);
		onlineName=bundleResults.getString("onlineName");
		numberOfQuestionsCount=bundleResults.getInt("numberOfQuestionsCount");  
		generalKnowledgePercent=bundleResults.getInt("generalKnowledgePercent");  
		historyPercent=bundleResults.getInt("historyPercent");  
		mathPercent=bundleResults.getInt("mathPercent");
		musicPercent=bundleResults.getInt("musicPercent");  
		geographyPercent=bundleResults.getInt("geographyPercent");  
		sportsPercent=bundleResults.getInt("sportsPercent");  
		tvPercent=bundleResults.getInt("tvPercent");  
		technologyPercent=bundleResults.getInt("technologyPercent");  
		videoGamesPercent=bundleResults.getInt("videoGamesPercent");  
		extraMode=bundleResults.getBoolean("extraMode");

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Each category button gets an eighth of the screen height and a third of its width; on a
		// 1080 by 1920 portrait screen that is 240 pixels high and 360 wide, with integer division
		// dropping any remainder.
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		History.getLayoutParams().height=height/8;
		History.getLayoutParams().width=width/3;
		Math.getLayoutParams().height=height/8;
		Math.getLayoutParams().width=width/3;
		Music.getLayoutParams().height=height/8;
		Music.getLayoutParams().width=width/3;
		Geography.getLayoutParams().height=height/8;
		Geography.getLayoutParams().width=width/3;
		Sports.getLayoutParams().height=height/8;
		Sports.getLayoutParams().width=width/3;
		Tv.getLayoutParams().height=height/8;
		Tv.getLayoutParams().width=width/3;
		ComputerScience.getLayoutParams().height=height/8;
		ComputerScience.getLayoutParams().width=width/3;
		VideoGames.getLayoutParams().height=height/8;
		VideoGames.getLayoutParams().width=width/3;

		//  Show the users scores
		scoreText.setText(username+": "+score);
		// The three computer players have fixed names here; only the user's label comes from the
		// extras.
		scoreC1Text.setText("Chumley: "+scoreC1);
		scoreC2Text.setText("Melanie: "+scoreC2);
		scoreC3Text.setText("Bub: "+scoreC3);

		//      music setup
		try
		{
			// MediaPlayer.create can return null or throw; any exception is swallowed here, so
			// backgroundMusic may stay null and the later calls are each wrapped in their own try
			// blocks.
			backgroundMusic = MediaPlayer.create(this, R.raw.category);
			backgroundMusic.setLooping(true); 
		}
		catch(Exception e) {

		}
		if (silent==false)   // check to see if the user wants sound on, if so turn it on.
		{
			try {
				// A failure to prepare is only printed to the log, and the start below is still
				// attempted.
				backgroundMusic.prepare();  // Start the background music here
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try 
			{
				// Looping was set above, so once started the track repeats until it is paused,
				// stopped or released.
				backgroundMusic.start();
			}
			catch(Exception e)
			{

			}
		}  //end of music

		//  check to see if they won the standings or not
		if (historyPercent>=100)
		{
			// A value of 100 or more marks the category as won; anything lower, including the
			// default 0 for a missing key, leaves it not won.
			historywon=true;
		}
		if (mathPercent>=100)
		{
			mathwon=true;
		}
		if (musicPercent>=100)
		{
			musicwon=true;
		}
		if (geographyPercent>=100)
		{
			geographywon=true;
		}
		if (sportsPercent>=100)
		{
			sportswon=true;
		}
		if (tvPercent>=100)
		{
			tvwon=true;
		}
		if (technologyPercent>=100)
		{
			// The ComputerScience button's won flag comes from technologyPercent, the only
			// category whose flag and percent use different words.
			computersciencewon=true;
		}
		if (videoGamesPercent>=100)
		{
			videogameswon=true;
		}
		// Button backgrounds depend on whether the category is won
		if (historywon)
		{
			// The won or not-won background is set first for every button, and the played loop
			// below replaces it with the played version for categories already used.
			History.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			History.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (mathwon)
		{
			Math.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			Math.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (musicwon)
		{
			Music.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			Music.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (geographywon)
		{
			Geography.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			Geography.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (sportswon)
		{
			Sports.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			Sports.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (tvwon)
		{
			Tv.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			Tv.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (computersciencewon)
		{
			ComputerScience.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			ComputerScience.setBackgroundResource(R.drawable.notwonbtn);
		}
		if (videogameswon)
		{
			VideoGames.setBackgroundResource(R.drawable.wonbtn);
		}
		else
		{
			VideoGames.setBackgroundResource(R.drawable.notwonbtn);
		}

		// disable the categories already played
		for (int i=0;i<categoriesUsed.length;i++)
		{
			// Every slot is tested against all eight ids, so the order of the array doesn't matter
			// and a 0 slot changes nothing; for example {0,2,0,4,0} disables Math and Geography
			// and leaves History and Music open.
			if (categoriesUsed[i]==1) 
			{
				// A played category gets both setClickable(false) and setEnabled(false), and its
				// background keeps showing whether it was won.
				History.setClickable(false);  // disable this category
				if (historywon) {
					History.setBackgroundResource(R.drawable.won_played);
				} else {
					History.setBackgroundResource(R.drawable.not_won_played);
				}
				History.setEnabled(false);
				// The computer's draw loop skips every category whose click flag is true, so this
				// is what stops it picking History twice.
				clickHistory=true;
			}
			if (categoriesUsed[i]==2) 
			{
				Math.setClickable(false);  // disable this category
				if (mathwon) {
					Math.setBackgroundResource(R.drawable.won_played);
				} else {
					Math.setBackgroundResource(R.drawable.not_won_played);
				}
				Math.setEnabled(false);
				clickMath=true;
			}
			if (categoriesUsed[i]==3) 
			{
				Music.setClickable(false);  // disable this category
				if (musicwon) {
					Music.setBackgroundResource(R.drawable.won_played);
				} else {
					Music.setBackgroundResource(R.drawable.not_won_played);
				}
				Music.setEnabled(false);
				clickMusic=true;
			}
			if (categoriesUsed[i]==4) 
			{
				Geography.setClickable(false);  // disable this category
				if (geographywon) {
					Geography.setBackgroundResource(R.drawable.won_played);
				} else {
					Geography.setBackgroundResource(R.drawable.not_won_played);
				}
				Geography.setEnabled(false);
				clickGeography=true;
			}
			if (categoriesUsed[i]==5) 
			{
				Sports.setClickable(false);  // disable this category
				if (sportswon) {
					Sports.setBackgroundResource(R.drawable.won_played);
				} else {
					Sports.setBackgroundResource(R.drawable.not_won_played);
				}
				Sports.setEnabled(false);
				clickSports=true;
			}
			if (categoriesUsed[i]==6) 
			{
				Tv.setClickable(false);  // disable this category
				if (tvwon) {
					Tv.setBackgroundResource(R.drawable.won_played);
				} else {
					Tv.setBackgroundResource(R.drawable.not_won_played);
				}
				Tv.setEnabled(false);
				clickTv=true;
			}
			if (categoriesUsed[i]==7) 
			{
				ComputerScience.setClickable(false);  // disable this category
				if (computersciencewon) {
					ComputerScience.setBackgroundResource(R.drawable.won_played);
				} else {
					ComputerScience.setBackgroundResource(R.drawable.not_won_played);
				}
				ComputerScience.setEnabled(false);
				clickComputerScience=true;
			}
			if (categoriesUsed[i]==8) 
			{
				VideoGames.setClickable(false);  // disable this category
				if (videogameswon) {
					VideoGames.setBackgroundResource(R.drawable.won_played);
				} else {
					VideoGames.setBackgroundResource(R.drawable.not_won_played);
				}
				VideoGames.setEnabled(false);
				clickVideoGames=true;
			}
		}

		// The user's turn: the buttons not disabled by the played loop stay enabled and their
		// listeners below start the round.
		if (winner==0){
			choose.setText(username+", choose a category.");}
		else{
			if (winner==1){choose.setText("Chumley, choose a category.");}
			if (winner==2){choose.setText("Melanie, choose a category.");}
			if (winner==3){choose.setText("Bub, choose a category.");}
			// During the computer's turn all eight buttons are disabled so the user cannot pick,
			// including the ones the played loop left open.
			History.setEnabled(false); Math.setEnabled(false); Music.setEnabled(false); Sports.setEnabled(false); 
			Geography.setEnabled(false); Tv.setEnabled(false); ComputerScience.setEnabled(false); VideoGames.setEnabled(false);
			// A 3000 ms timer with a 1000 ms interval; onTick does nothing, so it serves only as a
			// three second delay before the draw. It is kept in pickTimer so onPause can cancel
			// it.
			pickTimer = new CountDownTimer(3000,1000)
			{
				public void onTick(long millisUntilFinished)
				{

				}
				public void onFinish()
				{
					boolean beenPicked=false;
					while (beenPicked==false){
						// nextInt(4) gives 0 to 3, so ran is 1 to 4 and only History, Math, Music
						// or Geography can come up. The loop keeps drawing until it hits one whose
						// click flag is false; with Math played, a draw of 2 is rejected and drawn
						// again.
						ran=rand.nextInt(4)+1; 
						if (ran==1 && clickHistory==false) {beenPicked=true;}	
						if (ran==2 && clickMath==false) {beenPicked=true;}
						if (ran==3 && clickMusic==false) {beenPicked=true;}
						if (ran==4 && clickGeography==false) {beenPicked=true;}
						if (ran==5 && clickSports==false) {beenPicked=true;}
						if (ran==6 && clickTv==false) {beenPicked=true;}
						if (ran==7 && clickComputerScience==false) {beenPicked=true;}
						if (ran==8 && clickVideoGames==false) {beenPicked=true;}
					}  // make sure the category they are picking has not already been played before	
					// computerPick uses the ran left by the loop to choose which button to
					// highlight and which round to launch.
					computerPick();
				}
			}.start();
		}  
		// Incremented before any listener or timer runs, so every path writes its category into
		// the next slot; a roundNumber of 0 in the extras becomes 1, and a History pick then sets
		// categoriesUsed[1] to 1 and sends roundNumber 1.
		roundNumber++;

		// when user selects category set that category for that round and switch activities		
		History.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				//  update categories used and followed path
				categoriesUsed[roundNumber]=1;
				// Round1 receives the id of the chosen category: 1 for History here, matching the
				// id stored in categoriesUsed.
				category=1;
				// Set before the player is released so that the onPause and onDestroy that follow
				// this launch leave the released player alone.
				newActivity=true;
				try
				{
					System.gc();
					// Stop and release sit in one try block, so when the player is null or in a
					// bad state the exception is swallowed and the launch goes on.
					backgroundMusic.stop();
					backgroundMusic.release();
				}
				catch (Exception e){}
				// Cached drawing bitmaps of all eight buttons are dropped before the screen is
				// replaced.
				History.destroyDrawingCache();
				Math.destroyDrawingCache();
				Music.destroyDrawingCache();
				Sports.destroyDrawingCache();
				Geography.destroyDrawingCache();
				Tv.destroyDrawingCache();
				ComputerScience.destroyDrawingCache();
				VideoGames.destroyDrawingCache();
				// Switch screens here
				Intent myIntent = new Intent(SelectCategory.this, Round1.class);
				// send the updated information to the next activity
				Bundle bundle = new Bundle();
				// The same keys are written on all eight launch paths; every key read in onCreate
				// is sent on except winner, with score and the percents unchanged.
				bundle.putInt("score", score);
				bundle.putInt("scoreC1", scoreC1);
				bundle.putInt("scoreC2", scoreC2);
				bundle.putInt("scoreC3", scoreC3);
				bundle.putInt("category", category);
				bundle.putIntArray("questionsAsked", questionsAsked);
				bundle.putIntArray("categoriesUsed", categoriesUsed);
				bundle.putInt("numberRight", numberRight);
				bundle.putInt("roundNumber", roundNumber);
				bundle.putString("username", username);
				bundle.putString("onlineName", onlineName);
				// The key is "sound" but the value is the silent flag, matching how onCreate reads
				// it, so true still means no music in the next activity.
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
				// finish removes this screen from the back stack, so Back from the round does not
				// return to the category choice.
				finish();
			}});
		// if user selects Math as category
		Math.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				//  update categories used and followed path
				categoriesUsed[roundNumber]=2;
				// Same steps as the History listener, with id 2 for Math.
				category=2;
				newActivity=true;
				try
				{
					System.gc();
					backgroundMusic.stop();
					backgroundMusic.release();
				}
				catch (Exception e){}
				History.destroyDrawingCache();
				Math.destroyDrawingCache();
				Music.destroyDrawingCache();
				Sports.destroyDrawingCache();
				Geography.destroyDrawingCache();
				Tv.destroyDrawingCache();
				ComputerScience.destroyDrawingCache();
				VideoGames.destroyDrawingCache();
				// Switch screens here
				Intent myIntent = new Intent(SelectCategory.this, Round1.class);
				// send the updated information to the next activity
				Bundle bundle = new Bundle();
				bundle.putInt("score", score);
				bundle.putInt("scoreC1", scoreC1);
				bundle.putInt("scoreC2", scoreC2);
				bundle.putInt("scoreC3", scoreC3);
				bundle.putInt("category", category);
				bundle.putIntArray("questionsAsked", questionsAsked);
				bundle.putIntArray("categoriesUsed", categoriesUsed);
				bundle.putInt("numberRight", numberRight);
				bundle.putInt("roundNumber", roundNumber);
				bundle.putString("username", username);
				bundle.putString("onlineName", onlineName);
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
			}});
		// if user selects music as category
		Music.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//  update categories used and followed path
				categoriesUsed[roundNumber]=3;
				// Same steps as the History listener, with id 3 for Music.
				category=3;
				newActivity=true;
				try
				{
					System.gc();
					backgroundMusic.stop();
					backgroundMusic.release();
				}
				catch (Exception e){}
				History.destroyDrawingCache();
				Math.destroyDrawingCache();
				Music.destroyDrawingCache();
				Sports.destroyDrawingCache();
				Geography.destroyDrawingCache();
				Tv.destroyDrawingCache();
				ComputerScience.destroyDrawingCache();
				VideoGames.destroyDrawingCache();
				// Switch screens here
				Intent myIntent = new Intent(SelectCategory.this, Round1.class);
				// send the updated information to the next activity
				Bundle bundle = new Bundle();
				bundle.putInt("score", score);
				bundle.putInt("scoreC1", scoreC1);
				bundle.putInt("scoreC2", scoreC2);
				bundle.putInt("scoreC3", scoreC3);
				bundle.putInt("category", category);
				bundle.putIntArray("questionsAsked", questionsAsked);
				bundle.putIntArray("categoriesUsed", categoriesUsed);
				bundle.putInt("numberRight", numberRight);
				bundle.putInt("roundNumber", roundNumber);
				bundle.putString("username", username);
				bundle.putString("onlineName", onlineName);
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
			}});
		// if user selects geography as category
		Geography.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//  update categories used and followed path
				categoriesUsed[roundNumber]=4;
				// Same steps as the History listener, with id 4 for Geography.
				category=4;
				newActivity=true;
				try
				{
					System.gc();
					backgroundMusic.stop();
					backgroundMusic.release();
				}
				catch (Exception e){}
				History.destroyDrawingCache();
				Math.destroyDrawingCache();
				Music.destroyDrawingCache();
				Sports.destroyDrawingCache();
				Geography.destroyDrawingCache();
				Tv.destroyDrawingCache();
				ComputerScience.destroyDrawingCache();
				VideoGames.destroyDrawingCache();
				// Switch screens here
				Intent myIntent = new Intent(SelectCategory.this, Round1.class);
				// send the updated information to the next activity
				Bundle bundle = new Bundle();
				bundle.putInt("score", score);
				bundle.putInt("scoreC1", scoreC1);
				bundle.putInt("scoreC2", scoreC2);
				bundle.putInt("scoreC3", scoreC3);
				bundle.putInt("category", category);
				bundle.putIntArray("questionsAsked", questionsAsked);
				bundle.putIntArray("categoriesUsed", categoriesUsed);
				bundle.putInt("numberRight", numberRight);
				bundle.putInt("roundNumber", roundNumber);
				bundle.putString("username", username);
				bundle.putString("onlineName", onlineName);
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
			}});
		// if user selects sports as category
		Sports.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only a short toast is shown, with no change to the game state and no launch.
				Toast.makeText(getApplicationContext(), "Sorry, not available in lite version.", Toast.LENGTH_SHORT).show();
			}});

		// if user selects Tv as category
		Tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Sorry, not available in lite version.", Toast.LENGTH_SHORT).show();
			}});

		// if user selects Computer as category
		ComputerScience.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Sorry, not available in lite version.", Toast.LENGTH_SHORT).show();
			}});

		// if user selects Video Games as category
		VideoGames.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "Sorry, not available in lite version.", Toast.LENGTH_SHORT).show();
			}	});	
	}

	// choose the category for the computer to pick.
	public void computerPick(){
		// A placeholder that each ran case from 1 to 4 below overwrites; any other value of ran
		// leaves the text as History without starting a timer.
		choose.setText("History"); 	
		if (ran==1) {       
			choose.setText("History");
			if (historywon) {
				// The pressed background shows which category the computer chose, keeping the won
				// or not-won look, and it replaces the disabled look for the one second before the
				// round starts.
				History.setBackgroundResource(R.drawable.won_pressed);
			} else {
				History.setBackgroundResource(R.drawable.not_won_pressed);
			}
			// Replacing pickTimer with this one second timer means that if the screen is paused
			// now, onPause cancels the highlight timer rather than the finished three second one.
			pickTimer = new CountDownTimer(1000,1000)
			{
				public void onTick(long millisUntilFinished)
				{

				}
				public void onFinish()
				{
					// Same steps as a user tap on History: record the id in the new round's slot,
					// mark the launch, release the music and start Round1 with the full bundle.
					categoriesUsed[roundNumber]=1;
					category=1;
					newActivity=true;
					try
					{
						System.gc();
						backgroundMusic.stop();
						backgroundMusic.release();
					}
					catch (Exception e){}
					History.destroyDrawingCache();
					Math.destroyDrawingCache();
					Music.destroyDrawingCache();
					Sports.destroyDrawingCache();
					Geography.destroyDrawingCache();
					Tv.destroyDrawingCache();
					ComputerScience.destroyDrawingCache();
					VideoGames.destroyDrawingCache();
					Intent myIntent = new Intent(SelectCategory.this, Round1.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putInt("scoreC1", scoreC1);
					bundle.putInt("scoreC2", scoreC2);
					bundle.putInt("scoreC3", scoreC3);
					bundle.putInt("category", category);
					bundle.putIntArray("questionsAsked", questionsAsked);
					bundle.putIntArray("categoriesUsed", categoriesUsed);
					bundle.putInt("numberRight", numberRight);
					bundle.putInt("roundNumber", roundNumber);
					bundle.putString("username", username);
					bundle.putString("onlineName", onlineName);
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
					// Finishing right after the launch means this screen is never seen again for
					// this round.
					finish();  
				}
			}.start();	

		}	
		if (ran==2) 
		{   
			// Same as the History case, with the Math button and id 2.
			choose.setText("Math");
			if (mathwon) {
				Math.setBackgroundResource(R.drawable.won_pressed);
			} else {
				Math.setBackgroundResource(R.drawable.not_won_pressed);
			}
			pickTimer = new CountDownTimer(1000,1000)
			{
				public void onTick(long millisUntilFinished)
				{

				}
				public void onFinish()
				{
					categoriesUsed[roundNumber]=2;
					category=2;
					newActivity=true;
					try
					{
						System.gc();
						backgroundMusic.stop();
						backgroundMusic.release();
					}
					catch (Exception e){}
					History.destroyDrawingCache();
					Math.destroyDrawingCache();
					Music.destroyDrawingCache();
					Sports.destroyDrawingCache();
					Geography.destroyDrawingCache();
					Tv.destroyDrawingCache();
					ComputerScience.destroyDrawingCache();
					VideoGames.destroyDrawingCache();
					Intent myIntent = new Intent(SelectCategory.this, Round1.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putInt("scoreC1", scoreC1);
					bundle.putInt("scoreC2", scoreC2);
					bundle.putInt("scoreC3", scoreC3);
					bundle.putInt("category", category);
					bundle.putIntArray("questionsAsked", questionsAsked);
					bundle.putIntArray("categoriesUsed", categoriesUsed);
					bundle.putInt("numberRight", numberRight);
					bundle.putInt("roundNumber", roundNumber);
					bundle.putString("username", username);
					bundle.putString("onlineName", onlineName);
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
			}.start();			
		}
		if (ran==3){
			// Same as the History case, with the Music button and id 3.
			choose.setText("Music");
			if (musicwon) {
				Music.setBackgroundResource(R.drawable.won_pressed);
			} else {
				Music.setBackgroundResource(R.drawable.not_won_pressed);
			}
			pickTimer = new CountDownTimer(1000,1000)
			{
				public void onTick(long millisUntilFinished)
				{

				}
				public void onFinish()
				{
					categoriesUsed[roundNumber]=3;
					category=3;
					newActivity=true;
					try
					{
						System.gc();
						backgroundMusic.stop();
						backgroundMusic.release();
					}
					catch (Exception e){}
					History.destroyDrawingCache();
					Math.destroyDrawingCache();
					Music.destroyDrawingCache();
					Sports.destroyDrawingCache();
					Geography.destroyDrawingCache();
					Tv.destroyDrawingCache();
					ComputerScience.destroyDrawingCache();
					VideoGames.destroyDrawingCache();
					Intent myIntent = new Intent(SelectCategory.this, Round1.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putInt("scoreC1", scoreC1);
					bundle.putInt("scoreC2", scoreC2);
					bundle.putInt("scoreC3", scoreC3);
					bundle.putInt("category", category);
					bundle.putIntArray("questionsAsked", questionsAsked);
					bundle.putIntArray("categoriesUsed", categoriesUsed);
					bundle.putInt("numberRight", numberRight);
					bundle.putInt("roundNumber", roundNumber);
					bundle.putString("username", username);
					bundle.putString("onlineName", onlineName);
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
			}.start();
		}
		if (ran==4) {
			// Same as the History case, with the Geography button and id 4.
			choose.setText("Geography");
			if (geographywon) {
				Geography.setBackgroundResource(R.drawable.won_pressed);
			} else {
				Geography.setBackgroundResource(R.drawable.not_won_pressed);
			}
			pickTimer = new CountDownTimer(1000,1000)
			{
				public void onTick(long millisUntilFinished)
				{

				}
				public void onFinish()
				{
					categoriesUsed[roundNumber]=4;
					category=4;
					newActivity=true;
					try
					{
						System.gc();
						backgroundMusic.stop();
						backgroundMusic.release();
					}
					catch (Exception e){}
					History.destroyDrawingCache();
					Math.destroyDrawingCache();
					Music.destroyDrawingCache();
					Sports.destroyDrawingCache();
					Geography.destroyDrawingCache();
					Tv.destroyDrawingCache();
					ComputerScience.destroyDrawingCache();
					VideoGames.destroyDrawingCache();
					Intent myIntent = new Intent(SelectCategory.this, Round1.class);
					Bundle bundle = new Bundle();
					bundle.putInt("score", score);
					bundle.putInt("scoreC1", scoreC1);
					bundle.putInt("scoreC2", scoreC2);
					bundle.putInt("scoreC3", scoreC3);
					bundle.putInt("category", category);
					bundle.putIntArray("questionsAsked", questionsAsked);
					bundle.putIntArray("categoriesUsed", categoriesUsed);
					bundle.putInt("numberRight", numberRight);
					bundle.putInt("roundNumber", roundNumber);
					bundle.putString("username", username);
					bundle.putString("onlineName", onlineName);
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
			}.start();			
		}
	} 


	@Override
	protected void onPause() {
	    	// isPaused is set here so that onResume restarts music and the pick only after a real
	    	// pause.
	    	super.onPause();
	    	System.gc();
	    	isPaused=true;
	    	if (silent==false && newActivity==false)
	    	{
	    		// Skipped once a round is launching, because the player has already been released
	    		// by then.
	    		backgroundMusic.pause();
	    	}
	    	// A computer's pick waits while the screen is away, so it never opens a round after
	    	// the user has left.
	    	if (pickTimer != null)
	    	{
	    		// Without this the timer would keep running while the screen is away and could
	    		// start Round1 in the background.
	    		pickTimer.cancel();
	    	}
	    }
	    
	@Override
	protected void onResume() {
	    	super.onResume();
	    	// Restarts the player that onPause paused; on the first launch isPaused is still
	    	// false, so the start done in onCreate is not repeated.
	    	if (isPaused==true && silent==false)
	    	{
	    		backgroundMusic.start();
	    	}
	    	// The pick that onPause stopped starts again.
	    	if (isPaused==true && pickTimer != null)
	    	{
	    		// CountDownTimer.start runs the full duration again, so a pause during the three
	    		// second wait or the one second highlight restarts that whole phase rather than
	    		// its remainder.
	    		pickTimer.start();
	    	}
	    }

	@Override
	protected void onDestroy() {
	    	super.onDestroy();
	    	// A chosen category has released the player already; leaving by Back frees it here.
	    	if (newActivity==false && backgroundMusic != null)
	    	{
	    		// When the activity ends without a category, for example by Back, this is the only
	    		// place the player is released; after a launch the listener or pick timer has
	    		// released it already.
	    		backgroundMusic.release();
	    	}
	    }

	
}
