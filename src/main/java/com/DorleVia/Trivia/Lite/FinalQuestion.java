/*
 * Runs a single timed two-choice bonus question at the end of a trivia game, then hands the
 * updated score and stats to GameStats. onCreate reads the game state from the launching intent,
 * loads sounds and music, and calls getNextQuestion. That method draws an unasked question from
 * the database through getQuestion and asked, then starts a 15-second countdown. While the
 * countdown runs, each choice button records the pick in btnNum and isCorrect; when it ends, the
 * pick is colored and scored, the right answer is revealed, and a dialog's next button starts
 * GameStats. roundTimer is shared by the countdown and the pause and resume handlers, so a paused
 * round resumes with its remaining time.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class FinalQuestion extends Activity {
	/**
	 * Milliseconds left in the round; starts at 15000, is updated on every tick, and is set to 0
	 * at the end so onResume can tell whether to restart.
	 */
	private long roundTimer;
	private CountDownTimer roundCountDown;
	private TextView question;
	private TextView timer, timerBackground;
	private Button choice1, choice2;
	private boolean isCorrect;
	private int correctAnsGlobal;
	/**
	 * The three, two and one flags each mark that the beep for that second has already played.
	 */
	private Boolean three;
	private Animation scaleAnimation;
	private Boolean two;
	private Boolean one;
	SoundPool sounds;
	/**
	 * Sound ids stay -1 if loading fails, and every play call checks for -1 first.
	 */
	int beepId = -1;
	int correctId = -1;
	int wrongId = -1;
	private MediaPlayer backgroundMusic;
	/**
	 * btnNum is 0 while no choice is made, otherwise 1 or 2 for the chosen button.
	 */
	private int score, ran, btnNum = 0;
	private int finalCorrectAns = 0;
	private String username;
	private int numberRight;
	private boolean silent, isPaused = false, newActivity;
	private String reasonData;
	/**
	 * Ids of questions already asked this game, replaced by the array from the intent; a 0 entry
	 * counts as empty.
	 */
	private int[] questionsAsked = new int[500];
	/**
	 * Count of nonzero ids found in onCreate; asked only scans this many slots from the front, so
	 * it relies on the ids sitting there.
	 */
	private int questions = 0;
	private String onlineName;
	private StringBuilder questionsAskedString = new StringBuilder();
	public static final String PREFS_NAME = "MyPrefsFile";
	private int numberOfQuestionsCount, generalKnowledgePercent, historyPercent, mathPercent, musicPercent,
	geographyPercent, sportsPercent, tvPercent, technologyPercent, videoGamesPercent;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Run in fullscreen
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.finalquestion);
		question = (TextView) findViewById(R.id.question);
		choice1 = (Button) findViewById(R.id.choice1);
		choice2 = (Button) findViewById(R.id.choice2);
		timer = (TextView) findViewById(R.id.timer);
		timerBackground = (TextView) findViewById(R.id.timerbackground);
			Bundle bundleResults = getIntent().getExtras();
			score = bundleResults.getInt("score");
			username = bundleResults.getString("username");
			numberRight = bundleResults.getInt("numberRight");	
			// The "sound" extra is stored as silent; music and beeps play only when it is false,
			// and it is passed on under the same key.
			silent = bundleResults.getBoolean("sound", silent);
			questionsAsked = bundleResults.getIntArray("questionsAsked");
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
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int height = displaymetrics.heightPixels;
			int width = displaymetrics.widthPixels;
			
			// Each answer button gets a fifth of the screen height, e.g. 384 px on a 1920 px
			// display.
			choice1.getLayoutParams().height = height/5;
			choice2.getLayoutParams().height = height/5;
			Typeface font = Typeface.createFromAsset(getAssets(),"fonts/Billboard.ttf");
			question.setTypeface(font);
			
			// Builds a comma list of nonzero ids and counts them, e.g. [12, 0, 7] gives "12,7,"
			// and questions = 2. If the extra is missing, getIntArray returns null, the loop
			// throws, and the marker 999999 is appended instead.
			try{
				for(int i = 0; i < questionsAsked.length; i++){
					if(questionsAsked[i] != 0){
						questionsAskedString.append(questionsAsked[i] + ",");
						questions++;
						}
					}
			}catch(Exception e){
				questionsAskedString.append("999999" + ",");
				Log.e("questionsAskedString", questionsAskedString.toString() + " " + e.toString());
			}
		// If any asset fails to load, the empty catch leaves the remaining sound ids at -1, which
		// the play calls skip.
		try{
			backgroundMusic = MediaPlayer.create(this, R.raw.bonusround);
			backgroundMusic.setLooping(false);
		    sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0); 
		    AssetManager am = this.getAssets();
		    AssetFileDescriptor beep1Desc = am.openFd("beep.ogg");
		    AssetFileDescriptor correctDesc = am.openFd("correct.mp3");
		    AssetFileDescriptor wrongDesc = am.openFd("wrong.mp3");
		    beepId = sounds.load(beep1Desc, 1);
		    correctId = sounds.load(correctDesc, 1);
		    wrongId = sounds.load(wrongDesc, 1);
		    beep1Desc.close();
		    correctDesc.close();
		    wrongDesc.close();
			}catch (Exception e) {}
		roundTimer = 15000;
		correctAnsGlobal = 0;
		if(!silent){
			try {
			backgroundMusic.prepare();
			} catch (IllegalStateException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
			backgroundMusic.start();
		}else{
			backgroundMusic.stop();
		}
		ran = 0;
		getNextQuestion();
	}
	
	/**
	 * Resets button colors and the pick before loading, so no state from an earlier question leaks
	 * into the new one.
	 */
	public void getNextQuestion(){
		choice1.setBackgroundColor(Color.GRAY);
		choice2.setBackgroundColor(Color.GRAY);
		choice1.setTextColor(Color.BLACK);
		choice2.setTextColor(Color.BLACK);
		isCorrect = false;
		btnNum = 0;
		getQuestion();
	}
	
	/**
	 * correctAns is the number of the right choice, 1 or 2; correctAnsGlobal is checked by the
	 * click listeners and finalCorrectAns drives the reveal.
	 */
	public void setQuestion(String questionText, String correctAns){
		question.setText(String.valueOf(questionText));
		correctAnsGlobal = Integer.parseInt(correctAns);
		finalCorrectAns = Integer.parseInt(correctAns);
		isCorrect = false;
	}
	
	/**
	 * Resets the beep flags; it runs only for a fresh question, so a timer restarted by onResume
	 * does not replay beeps for seconds already passed.
	 */
	public void setUpTimer(){
		timerBackground.setBackgroundResource(R.color.timerBackground);
		three = false;
		two = false;
		one = false;
		startTimer();
	}
	
	public void startTimer(){
		//setUpAnimation
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaletime);
		// Ticks every 25 ms from whatever roundTimer holds, so after a pause the new timer
		// continues from the remaining time.
		roundCountDown = new CountDownTimer(roundTimer, 25) {
			
			public void onTick(long millisUntilFinished){
				roundTimer = millisUntilFinished;
				timer.setTextColor(getResources().getColor(R.color.timerColor));
				// Shows whole seconds rounded up: 14999 ms shows 15, and 2500 ms shows 3 in red.
				timer.setText(millisUntilFinished / 1000 + 1 + "");
				if(Math.floor(millisUntilFinished/1000.0f + 1) <= 3){
					timer.setTextColor(getResources().getColor(R.color.red));
				}
				// Beep and pulse the timer once for each of the last three seconds
				if(Math.floor(millisUntilFinished / 1000.0f + 1) == 3 && !three){
					if(!silent){
						if(beepId != -1){
							sounds.play(beepId, 1, 1, 0, 0, 1);
						}
					}
					// Resetting and clearing first lets the pulse restart even if the previous one
					// has not finished.
					scaleAnimation.reset();
					timer.clearAnimation();
		    		timer.startAnimation(scaleAnimation);
		    		three = true;
				}else if(Math.floor(millisUntilFinished / 1000.0f + 1) == 2 && !two){
					if(!silent){
						if(beepId != -1){
							sounds.play(beepId, 1, 1, 0, 0, 1);
						}
					}
					scaleAnimation.reset();
					timer.clearAnimation();
		    		timer.startAnimation(scaleAnimation);
		    		two = true;
				}else if(Math.floor(millisUntilFinished / 1000.0f + 1) == 1 && !one){
					if(!silent){
						if(beepId != -1){
							sounds.play(beepId, 1, 1, 0, 0, 1);
						}
					}
					scaleAnimation.reset();
					timer.clearAnimation();
		    		timer.startAnimation(scaleAnimation);
		    		one = true;
				}
				
				if(millisUntilFinished == 0){
					timer.setTextColor(getResources().getColor(R.color.red));
				}
				
				// The listeners are attached on every tick, so choices only respond once the
				// countdown has begun; a later click replaces the earlier pick.
				choice1.setOnClickListener(new OnClickListener() {
				 	 public void onClick(View v) {
				 		 isCorrect = false;	 		 
				 		 if(correctAnsGlobal == 1){
				 			isCorrect = true;
				 		 }
				 		 btnNum = 1;
				 		 choice1.setBackgroundColor(Color.BLUE);
				 		 choice2.setBackgroundColor(Color.GRAY);   	
				 	 }	 
				});
 	 
				choice2.setOnClickListener(new OnClickListener() {
				 	 public void onClick(View v) {
				 		isCorrect = false;
				 		 if(correctAnsGlobal == 2){
				 			isCorrect = true;
				 		 }
				 		 btnNum = 2;
				 		 choice2.setBackgroundColor(Color.BLUE);
				 		 choice1.setBackgroundColor(Color.GRAY);
				 		
				 	 }	 
				});	
			}
 	 
			public void onFinish(){
				// No time is left, so a later onResume does not run the round again.
				roundTimer = 0;
				timer.setText("0");
				timerBackground.setBackgroundResource(R.color.darkRed);
				// Disabling both buttons freezes the last pick before it is scored.
				choice1.setClickable(false);
	 			choice2.setClickable(false);
				if(btnNum == 1 && isCorrect){
					choice1.setBackgroundColor(Color.GREEN);
				}
				
				if(btnNum == 1 && !isCorrect){
					choice1.setBackgroundColor(Color.RED);
				}
				
				if(btnNum == 2 && isCorrect){
					choice2.setBackgroundColor(Color.GREEN);
				}
				
				if(btnNum == 2 && !isCorrect){
					choice2.setBackgroundColor(Color.RED);
				}
				
				// No answer or a wrong answer sets score to 0 and plays the wrong sound; a right
				// answer doubles it, e.g. 400 becomes 800, and adds one to numberRight.
				if(btnNum == 0){
					if(!silent){
						if(wrongId != -1){
							sounds.play(wrongId, 1, 1, 0, 0, 1);
						}
					}
					choice1.setBackgroundColor(Color.RED);
					choice2.setBackgroundColor(Color.RED);
					score = 0;
				}
				
				if(!isCorrect){
					if(btnNum != 0){
						if(!silent){
							if(wrongId != -1){
								sounds.play(wrongId, 1, 1, 0, 0, 1);
							}
						}
						score = 0;
					}
				}
				
				if(isCorrect){
					if(btnNum != 0){
						if(!silent){
							if(correctId != -1){
								sounds.play(correctId, 1, 1, 0, 0, 1);
							}
						}
						score = score * 2;
						numberRight++;
					}
				}
				
				// A three-second pause: on the tick with about one second left the right choice
				// turns green, then onFinish shows the explanation.
				new CountDownTimer(3000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						if(millisUntilFinished / 1000 == 1){
							if(finalCorrectAns == 1){
								choice1.setBackgroundColor(Color.GREEN);
							}
							if(finalCorrectAns == 2){
								choice2.setBackgroundColor(Color.GREEN);
							}
						}
						
					}

					@Override
					public void onFinish() {
						// The dialog cannot be cancelled and back is ignored, so next is the only
						// way out.
						final Dialog reason = new Dialog(FinalQuestion.this);
						reason.setContentView(R.layout.reason);
						if(isCorrect){
							reason.setTitle("Correct!");
						}else{
							reason.setTitle("Wrong!");
						}
						reason.setCancelable(false);
						Button next = (Button) reason.findViewById(R.id.next);
						final TextView reasonDesc = (TextView) reason.findViewById(R.id.reason);
						reasonDesc.setText(reasonData);
						next.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Set before release so onPause does not touch the released player
								// as this activity leaves.
								newActivity = true;
							   	try{
									System.gc();
										backgroundMusic.stop();
										backgroundMusic.release();
										sounds.release();
									}catch(Exception e){}
								// Passes the game state on with bonusRound set to true, using the
								// same keys read in onCreate.
								Intent myIntent = new Intent(FinalQuestion.this, GameStats.class);
								Bundle bundle = new Bundle();
								bundle.putInt("score", score);
								bundle.putString("username", username);
								bundle.putString("onlineName", onlineName);
								bundle.putBoolean("sound", silent);
								bundle.putInt("numberRight", numberRight);
								bundle.putIntArray("questionsAsked", questionsAsked);
								bundle.putBoolean("bonusRound", true);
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
								myIntent.putExtras(bundle);
								startActivity(myIntent);
								finish();								
							}
						});
						reason.show();
					}
					
				}.start();
			}
		}.start(); 
	}


	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		// Cancelling leaves roundTimer at its last tick value, which onResume uses to start a
		// fresh timer.
		roundCountDown.cancel();
		if(!silent && !newActivity){
			backgroundMusic.pause();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Only restarts after a pause, since onCreate already started the first timer, and only
		// while time is left.
		if(isPaused){
			if(roundTimer > 0){
				startTimer();
			}
			if(!silent){
				backgroundMusic.start();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Opens a new helper on each call. query(90) returns a row read as [0] text, [1] explanation,
	 * [5] correct choice and [6] id. If the id was already asked, the method calls itself to draw
	 * another, and this helper is closed after the nested call returns.
	 */
	public void getQuestion(){
		DatabaseHelper mDbHelper = new DatabaseHelper(this);
		try {
		mDbHelper.createDataBase();
 	} catch (IOException ioe) {
 		// Failure to create the database is rethrown as an Error, which nothing here catches.
 		throw new Error("Unable to create database");
 	}
 	try {
 		mDbHelper.openDataBase();
 	}catch(SQLException sqle){
 		throw sqle;
 	}
 	String [] randomQuestion = mDbHelper.query(90);
 	ran = Integer.parseInt(randomQuestion[6]);
 	reasonData = randomQuestion[1];
 	if(asked(ran)){
 		getQuestion();
 	}else{
 		setQuestion(randomQuestion[0], randomQuestion[5]);
 		setUpTimer();
 	}
 	mDbHelper.close();
	}
	
	/**
	 * Returns true if the id is among the first questions entries. Each mismatch writes the id to
	 * the slot at index questions, which is never incremented, so that slot holds the latest id
	 * drawn. Example: [12, 7, 0] with questions = 2; asked(5) gives [12, 7, 5] and false, while
	 * asked(7) writes 7 to slot 2 at i = 0 and then returns true.
	 */
	public boolean asked(int question){
 		boolean beenAsked = false;
 		if(questions != 0){
 			for(int i = 0; i < questions; i++){
 				if(questionsAsked[i] == question){
 					beenAsked = true;
 				}else{
 					questionsAsked[questions] = question;
 				}
 			}
 		}
 		// With no earlier ids, the id goes to slot 0 and the result is always false.
 		if(questions == 0){
 			questionsAsked[0] = question;
 		}
 		
 		return beenAsked;
 	}
}
