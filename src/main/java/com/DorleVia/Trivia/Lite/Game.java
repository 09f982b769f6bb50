/*
 * Runs one round of a four-choice trivia game against three computer players. onCreate reads
 * scores, round number, categories and asked question ids from the intent, opens the question
 * database and starts the loop: getQuestion picks an unasked question, setQuestion shows it,
 * setUpTimer rolls each computer's answer second and skill, and startTimer runs a 15 second
 * countdown whose onFinish scores everyone. finalCountDown then reveals the answer and loops until
 * three questions (round zero) or five have been asked, when showAd passes the totals to the
 * results screen. onPause and onResume cancel and restart whichever countdown is active.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Game extends Activity {
	private TextView question;
	private TextView numberText;
	private Button ff;
	private Button choice1;
	private Button choice2;
	private Button choice3;
	private Button choice4;
	private TextView scoreText;
	private TextView scoreC1Text;
	private TextView scoreC2Text;
	private TextView scoreC3Text;
	private TextView timer;
	private TextView timerBackground;
	private TextView tempScoreText;
	private TextView tempScoreC1Text;
	private TextView tempScoreC2Text;
	private TextView tempScoreC3Text;
	private Button menu;
	private Animation scaleAnimation;
	private Animation animateScore;
	private Animation moveArrow;
	private ImageView imageU;
	private ImageView imageC;
	private ImageView imageM;
	private ImageView imageB;
	private ImageView choice1_1;
	private ImageView choice1_2;
	private ImageView choice1_3;
	private ImageView choice1_4;
	private ImageView choice2_1;
	private ImageView choice2_2;
	private ImageView choice2_3;
	private ImageView choice2_4;
	private ImageView choice3_1;
	private ImageView choice3_2;
	private ImageView choice3_3;
	private ImageView choice3_4;
	private ImageView choice4_1;
	private ImageView choice4_2;
	private ImageView choice4_3;
	private ImageView choice4_4;
	/**
	 * One-based number of the correct choice for the current question, parsed from the database
	 * row in setQuestion; each choice listener compares its own number against it to set
	 * isCorrect.
	 */
	private int correctAnsGlobal;
	private boolean fastForward;
	private CountDownTimer roundCountDown;
	private boolean isCorrect;
	/**
	 * Milliseconds left on the question countdown. Every tick copies the live value here, so a
	 * paused game restarts startTimer from where it stopped; it is set back to 15000 before each
	 * new question.
	 */
	private long roundTimer;
	/**
	 * Remaining time as the game uses it: it follows the countdown, except that while fastForward
	 * is set each tick subtracts 75 instead. Choice clicks copy it into tempScore, and the
	 * computers' answer moments are matched against its whole seconds.
	 */
	private long ffMillisUntilFinished;
	SoundPool sounds;
	/**
	 * Sound ids stay -1 unless the SoundPool loads in onCreate succeed, and every play call checks
	 * for -1 first.
	 */
	int beepId = -1;
	int correctId = -1;
	int wrongId = -1;
	/**
	 * Holds the remaining milliseconds at the player's last click until onFinish turns it into
	 * points, or 0 when the pick was wrong.
	 */
	private long tempScore = 0;
	/**
	 * 0 while the player has not picked; otherwise the number 1 to 4 of the picked choice.
	 */
	private int btnNum = 0;
	/**
	 * Replaced in onCreate by the array from the intent; entries of 0 count as empty slots.
	 */
	private int[] questionsAsked = new int[500];
	/**
	 * Category for each round, indexed by roundNumber.
	 */
	private int[] categoriesUsed = new int[3];
	private int category;
	private int finalCorrectAns = 0;
	private int score;
	private boolean isPaused = false;
	private boolean timerStopped = false;
	/**
	 * Questions started in this activity; setUpTimer increments it, and finalCountDown compares it
	 * with 3 or 5 to end the round.
	 */
	private int number = 0;
	private boolean newActivity = false;
	/**
	 * True from finalCountDown until the next setUpTimer, so onPause and onResume know the reveal
	 * countdown, not the question countdown, is active.
	 */
	private boolean scoreTimer = false;
	private boolean silent;
	/**
	 * Mark that the 3, 2 and 1 second beeps have already played for this question; with ticks
	 * every 25 ms each second spans about forty ticks, and these flags keep each beep to one.
	 */
	private Boolean one;
	private Boolean two;
	private Boolean three;
	private String onlineName;
	private int scoreC1;
	private int scoreC2;
	private int scoreC3;
	private int roundScore;
	private int roundScoreC1;
	private int roundScoreC2;
	private int roundScoreC3;
	private int roundNumber;
	private CountDownTimer scoreCountDown;
	private boolean finalCorrectAnsC1; //Correct Ans for Computer 1
	private boolean finalCorrectAnsC2; //correct ans for computer 2
	private boolean finalCorrectAnsC3; //correct ans for computer 3
	private Random randc1choice;
	private Random randc2choice;
	private Random randc3choice;
	private int ranc1choice; //Choice for Computer 1
	private int ranc2choice; //Choice for Computer 2
	private int ranc3choice; //Choice for Computer 3
	private boolean hasAnsweredC1; //if computer 1 has answered or not
	private boolean hasAnsweredC2; //if computer 2 has answered or not
	private boolean hasAnsweredC3; //if computer 3 has answered or not
	private int ranc1time; //seconds left on the timer when computer 1 answers
	private int ranc2time; //seconds left on the timer when computer 2 answers
	private int ranc3time; //seconds left on the timer when computer 3 answers
	private int diffC1; //Difficulty for Computer 1
	private int diffC2;
	private int diffC3;
	private String username;
	private int ran;
	private int numberOfQuestionsCount;
	private int generalKnowledgePercent;
	private int historyPercent;
	private int mathPercent;
	private int musicPercent;
	private int geographyPercent;
	private int sportsPercent;
	private int tvPercent;
	private int technologyPercent;
	private int videoGamesPercent;
	private MediaPlayer backgroundMusic;
	/**
	 * Count of nonzero ids from questionsAsked, raised by one per question in getNextQuestion;
	 * asked() scans that many entries and writes new ids at that index.
	 */
	int questions = 0;
	private StringBuilder questionsAskedString = new StringBuilder();
	/**
	 * Set to 1 by a failed report upload, then read and cleared by onPostExecute.
	 */
	private int error = 0;
	private int numberRight;
	private boolean extraMode;
	private InterstitialAd interstitial;
	private DatabaseHelper myDbHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.game);
        
        // The interstitial starts loading now, so quit and showAd can display it only if isReady
        // reports it loaded by then.
        interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest();
        interstitial.loadAd(adRequest);
        
        question = (TextView) findViewById(R.id.question);
        numberText = (TextView) findViewById(R.id.numberText);
        ff = (Button) findViewById(R.id.ff);
        choice1 = (Button) findViewById(R.id.choice1);
        choice2 = (Button) findViewById(R.id.choice2);
        choice3 = (Button) findViewById(R.id.choice3);
        choice4 = (Button) findViewById(R.id.choice4);
        scoreText = (TextView) findViewById(R.id.score);
        tempScoreText = (TextView) findViewById(R.id.tempScore);
        scoreC1Text = (TextView) findViewById(R.id.scoreC1);
        scoreC2Text = (TextView) findViewById(R.id.scoreC2);
        scoreC3Text = (TextView) findViewById(R.id.scoreC3);
        timer = (TextView) findViewById(R.id.timer);
        timerBackground = (TextView) findViewById(R.id.timerbackground);
        tempScoreC1Text = (TextView) findViewById(R.id.tempScoreC1);
        tempScoreC2Text = (TextView) findViewById(R.id.tempScoreC2);
        tempScoreC3Text = (TextView) findViewById(R.id.tempScoreC3);
        menu = (Button) findViewById(R.id.menu);
        choice1_1 = (ImageView) findViewById(R.id.choice1_1);
         choice1_2 = (ImageView) findViewById(R.id.choice1_2);
 		choice1_3 = (ImageView) findViewById(R.id.choice1_3);
 		choice1_4 = (ImageView) findViewById(R.id.choice1_4);
 		choice2_1 = (ImageView) findViewById(R.id.choice2_1);
 		choice2_2 = (ImageView) findViewById(R.id.choice2_2);
 		choice2_3 = (ImageView) findViewById(R.id.choice2_3);
 		choice2_4 = (ImageView) findViewById(R.id.choice2_4);
 		choice3_1 = (ImageView) findViewById(R.id.choice3_1);
 		choice3_2 = (ImageView) findViewById(R.id.choice3_2);
 		choice3_3 = (ImageView) findViewById(R.id.choice3_3);
 		choice3_4 = (ImageView) findViewById(R.id.choice3_4);
 		choice4_1 = (ImageView) findViewById(R.id.choice4_1);
 		choice4_2 = (ImageView) findViewById(R.id.choice4_2);
 		choice4_3 = (ImageView) findViewById(R.id.choice4_3);
 		choice4_4 = (ImageView) findViewById(R.id.choice4_4);
 		imageC = (ImageView) findViewById(R.id.c);
 		imageM = (ImageView) findViewById(R.id.m);
 		imageB = (ImageView) findViewById(R.id.b);
 		imageU = (ImageView) findViewById(R.id.u);
 		
		imageU.setImageResource(R.drawable.pic1);
		imageC.setImageResource(R.drawable.pic2);
		imageM.setImageResource(R.drawable.pic3);
		imageB.setImageResource(R.drawable.pic4);
        
        // This activity needs the extras bundle; the keys read here match the ones showAd writes
        // when the round ends.
        Bundle bundleResults = getIntent().getExtras();
		score = bundleResults.getInt("score");
		scoreC1 = bundleResults.getInt("scoreC1");
		scoreC2 = bundleResults.getInt("scoreC2");
		scoreC3 = bundleResults.getInt("scoreC3");
		category = bundleResults.getInt("category");
        roundNumber = bundleResults.getInt("roundNumber");
        categoriesUsed = bundleResults.getIntArray("categoriesUsed");
        questionsAsked = bundleResults.getIntArray("questionsAsked");
        numberRight = bundleResults.getInt("numberRight");
        username = bundleResults.getString("username");
        // The value under "sound" is kept in silent, and music and effects play only when it is
        // false; showAd writes it back under the same key.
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
        extraMode = bundleResults.getBoolean("extraMode");
        
        DisplayMetrics displaymetrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics); 
        int height = displaymetrics.heightPixels;
        
        // Each answer button gets a sixth of the screen height in pixels; on a 1280 pixel tall
        // display that is 213 pixels.
        choice1.getLayoutParams().height = height/6;
        choice2.getLayoutParams().height = height/6;
        choice3.getLayoutParams().height = height/6;
        choice4.getLayoutParams().height = height/6;
        
        // Round zero has three questions and later rounds five, the same limits finalCountDown
        // uses to end the round.
        if (roundNumber == 0) {
        	numberText.setText("0/3");
        }
        else {
        	numberText.setText("0/5");
        }
        // 15000 ms per question; a correctAnsGlobal of 0 matches no choice until setQuestion runs.
        roundTimer = 15000;
        correctAnsGlobal = 0;
        tempScore = 0;
        moveArrow = AnimationUtils.loadAnimation(Game.this, R.anim.animatearrow);
       
        scoreText.setText(username+": "+score);
        scoreC1Text.setText("Chumley: "+scoreC1);
        scoreC2Text.setText("Melanie: "+scoreC2);
        scoreC3Text.setText("Bub: "+scoreC3);
       	
		myDbHelper = new DatabaseHelper(this);
		
		// initialize database
		try {
			// An IOException here is rethrown as an Error, which stops the app at this point; an
			// SQLException from openDataBase is rethrown unchanged.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		
		// open database
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
       
		try {		
			// Counts the nonzero ids and lists them comma separated for the log line in
			// setUpTimer, so questions starts as the number of ids already used. If the array is
			// missing, the exception is caught, a fixed marker is logged and questions stays 0.
			for (int i = 0; i < questionsAsked.length; i++) {
				if (questionsAsked[i] != 0) {
					questionsAskedString.append(questionsAsked[i] +",");
					questions++;
				}
			}
		} catch (Exception e) {
			questionsAskedString.append("999999,");
			Log.e("questionsAskedString", questionsAskedString.toString()+" "+e.toString());
		}
		
		// The round's category comes from the list passed in, so the category extra read above is
		// overwritten here.
		category = categoriesUsed[roundNumber];
		
		try {
			// If create() fails, backgroundMusic stays null, and every later use of it is either
			// guarded by a null check or a catch, or not reached.
			backgroundMusic = MediaPlayer.create(Game.this, R.raw.game);
			backgroundMusic.setLooping(true);
		}
		catch (Exception e) {}

		// Exceptions from prepare are only logged and start is still attempted, so a failure here
		// just leaves the round without music.
		if (!silent && backgroundMusic != null) {
			try {
				backgroundMusic.prepare();
			}
			catch (IllegalStateException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				backgroundMusic.start();
			}
			catch (Exception e) {}

		}
		
    	try {
			// Up to 20 overlapping streams on the music stream. Any exception in this block leaves
			// the ids not yet loaded at -1, which the play calls check.
			sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
			AssetManager assetManager = getAssets();
			AssetFileDescriptor beepAFD = assetManager.openFd("beep.ogg");
			AssetFileDescriptor correctAFD = assetManager.openFd("correct.mp3");
			AssetFileDescriptor wrongAFD = assetManager.openFd("wrong.mp3");
			beepId = sounds.load(beepAFD, 1);
			correctId = sounds.load(correctAFD, 1);
			wrongId = sounds.load(wrongAFD, 1);
			beepAFD.close();
			correctAFD.close();
			wrongAFD.close();
    	}
    	catch (Exception e) {}
    	

        Typeface bb = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
        question.setTypeface(bb);
        menu.setTypeface(bb);
        
        animateScore = AnimationUtils.loadAnimation(Game.this, R.anim.animatetempscores);
        ran = 0;
        
    	menu.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
				final Dialog menu = new Dialog(Game.this);
				menu.setContentView(R.layout.menu);
				menu.setTitle("Menu");
				menu.setCancelable(true);
				final Button submit = (Button) menu.findViewById(R.id.submit);
				final Button quit = (Button) menu.findViewById(R.id.quit);
				final Button back = (Button) menu.findViewById(R.id.back);

				submit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						menu.dismiss();
						// Reporting needs a connection; the task posts ran, the id of the question
						// last loaded.
						if (isOnline()) {
							new sendReportTask().execute();
						}
						else {
							Toast.makeText(getApplicationContext(), "You must have a data connection to send report.",Toast.LENGTH_SHORT).show();
						}
					}
				});
				
				quit.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						menu.dismiss();
						quit();
					}
				});

				back.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						menu.dismiss();
					}
				});
				
				menu.show();
    	    }
    	});      
    	
		// Starts the first question; every later one is started from finalCountDown.
		getNextQuestion();
        
    }
    
    /**
     * Resets per-question state (result colours, computer answers, the player's pick and fast
     * forward) before loading the next question. questions grows by one here, which moves both how
     * far asked() scans and where it writes.
     */
    public void getNextQuestion() {
    	timerStopped = false;
    	tempScoreText.setText("");
    	tempScoreC1Text.setText("");
    	tempScoreC2Text.setText("");
    	tempScoreC3Text.setText("");
    	hasAnsweredC1 = false;
    	hasAnsweredC2 = false;
    	hasAnsweredC3 = false;
        choice1.setBackgroundColor(Color.GRAY);
        choice2.setBackgroundColor(Color.GRAY);
        choice3.setBackgroundColor(Color.GRAY);
        choice4.setBackgroundColor(Color.GRAY);
        isCorrect = false;
        ff.clearAnimation();
    	fastForward = false;
    	btnNum = 0;
		questions++;
        // The fast-forward button stays disabled and transparent until the player's first pick of
        // this question.
        ff.setBackgroundResource(R.drawable.transparent);
        ff.setEnabled(false);
        getQuestion();
    }

    /**
     * Shows a question row. In extraMode the question and all four choices are displayed reversed
     * character by character, so "Paris" becomes "siraP". correctAns must be a decimal number; a
     * parse failure propagates to the catch in getQuestion.
     */
    public void setQuestion(String questionText, String ca1, String ca2, String ca3, String ca4, String correctAns) {
    	if (extraMode) {
	    	int len = questionText.length(); 
	    	StringBuffer dest = new StringBuffer(len);
	
	    	for (int i = (len - 1); i >= 0; i--) {
	    	    dest.append(questionText.charAt(i));
	    	} 
	    	questionText = dest.toString();
	
	       	len = ca1.length(); 
	    	dest = new StringBuffer(len);
	
	    	for (int i = (len - 1); i >= 0; i--) {
	    	    dest.append(ca1.charAt(i));
	    	} 
	    	ca1 = dest.toString();
	    	
	       	len = ca2.length(); 
	    	dest = new StringBuffer(len);
	
	    	for (int i = (len - 1); i >= 0; i--) {
	    	    dest.append(ca2.charAt(i));
	    	} 
	    	ca2 = dest.toString();
	       	
	       	len = ca3.length(); 
	    	dest = new StringBuffer(len);
	
	    	for (int i = (len - 1); i >= 0; i--) {
	    	    dest.append(ca3.charAt(i));
	    	} 
	    	ca3 = dest.toString();
	    	
	       	len = ca4.length(); 
	    	dest = new StringBuffer(len);
	
	    	for (int i = (len - 1); i >= 0; i--) {
	    	    dest.append(ca4.charAt(i));
	    	} 
	    	ca4 = dest.toString();
    	}
        
        question.setText(String.valueOf(questionText));
        choice1.setText(String.valueOf(ca1));
        choice2.setText(String.valueOf(ca2));
        choice3.setText(String.valueOf(ca3));
        choice4.setText(String.valueOf(ca4));
        choice1.setTextColor(Color.BLACK);
        choice2.setTextColor(Color.BLACK);
        choice3.setTextColor(Color.BLACK);
        choice4.setTextColor(Color.BLACK);
        // Both fields hold the same 1 to 4 value: correctAnsGlobal is checked by the choice
        // listeners, finalCorrectAns by the computers and by the reveal.
        correctAnsGlobal = Integer.parseInt(correctAns);
        finalCorrectAns = Integer.parseInt(correctAns);
        isCorrect = false;
    }

    /**
     * Clears the per-choice marker images and score highlights, rolls each computer's answer
     * moment and skill for the current category, then counts the question and starts the
     * countdown.
     */
    public void setUpTimer() {
    	choice1_1.setImageResource(R.drawable.transparent);
		choice1_2.setImageResource(R.drawable.transparent);
		choice1_3.setImageResource(R.drawable.transparent);
		choice1_4.setImageResource(R.drawable.transparent);
		choice2_1.setImageResource(R.drawable.transparent);
		choice2_2.setImageResource(R.drawable.transparent);
		choice2_3.setImageResource(R.drawable.transparent);
		choice2_4.setImageResource(R.drawable.transparent);
		choice3_1.setImageResource(R.drawable.transparent);
		choice3_2.setImageResource(R.drawable.transparent);
		choice3_3.setImageResource(R.drawable.transparent);
		choice3_4.setImageResource(R.drawable.transparent);
		choice4_1.setImageResource(R.drawable.transparent);
		choice4_2.setImageResource(R.drawable.transparent);
		choice4_3.setImageResource(R.drawable.transparent);
		choice4_4.setImageResource(R.drawable.transparent);
        scoreText.setTextColor(Color.WHITE);
        scoreC1Text.setTextColor(Color.WHITE);
        scoreC2Text.setTextColor(Color.WHITE);
        scoreC3Text.setTextColor(Color.WHITE);
        scoreText.setBackgroundColor(Color.TRANSPARENT);
        scoreC1Text.setBackgroundColor(Color.TRANSPARENT);
        scoreC2Text.setBackgroundColor(Color.TRANSPARENT);
        scoreC3Text.setBackgroundColor(Color.TRANSPARENT);
        timerBackground.setBackgroundResource(R.color.timerBackground);

    	// Computers count as wrong until they answer, and the beep flags are cleared so the last
    	// three seconds beep again.
    	finalCorrectAnsC1 = false;
    	finalCorrectAnsC2 = false;
    	finalCorrectAnsC3 = false;
    	three = false;
    	two = false;
    	one = false;
    	
    	Random randc1time = new Random();
    	Random randc2time = new Random();
    	Random randc3time = new Random();
    	
    	// each computer's answer time and difficulty depend on the round's category
    	if (category == 0 || category == 1 || category == 5) {
    		// Answer moments are whole seconds of remaining time: nextInt(5)+5 gives 5 to 9,
    		// nextInt(7)+2 gives 2 to 8 and nextInt(4)+7 gives 7 to 10. For categories 0 to 8
    		// exactly one branch per computer matches, since each computer's three groups split
    		// all nine; any other category keeps the previous question's values.
    		ranc1time = randc1time.nextInt(5) + 5;
    		// Only 2 and 3 are assigned here, though the answer code also handles 1; a higher
    		// number gives fewer right answers (see the odds in startTimer).
    		diffC1 = 2;
    	}
    	if (category == 2 || category == 7 || category == 8) {
    		ranc1time = randc1time.nextInt(7) + 2;
    		diffC1 = 3;
    	}
    	if (category == 3 || category == 4 || category == 6) {
    		ranc1time = randc1time.nextInt(4) + 7;
			diffC1 = 3;
    	}
    	
    	// Each computer groups the categories differently, so they differ in speed and skill per
    	// category: for category 0 the first computer gets 5 to 9 seconds at skill 2, and the
    	// second and third get 2 to 8 at skill 3.
    	if (category == 1 || category == 4 || category == 6) {
    		ranc2time = randc2time.nextInt(5) + 5;
			diffC2 = 2;
    	}
    	if (category == 2 || category == 3 || category == 0) {
    		ranc2time = randc2time.nextInt(7) + 2;
			diffC2 = 3;
    	}
    	if (category == 5 || category == 7 || category == 8) {
    		ranc2time = randc2time.nextInt(4) + 7;
			diffC2 = 3;
    	}

    	if (category == 6 || category == 7 || category == 8) {
    		ranc3time = randc3time.nextInt(5) + 5;
			diffC3 = 2;
    	}
    	if (category == 0 || category == 4 || category == 5) {
    		ranc3time = randc3time.nextInt(7) + 2;
			diffC3 = 3;
    	}
    	if (category == 1 || category == 2 || category == 3) {
    		ranc3time = randc3time.nextInt(4) + 7;
			diffC3 = 3;
    	}
    	
    	scoreTimer = false;
    	Log.d("CALLED!!", "Questions Asked = "+questionsAskedString);
    		numberOfQuestionsCount++;
    		number++;
    		// number and questions both advance before the countdown starts, so the counter text
    		// and the end-of-round check see this question.
    		startTimer();

    }
    
    /**
     * Builds and starts a countdown from roundTimer with 25 ms ticks. Each tick updates the shown
     * seconds, beeps at 3, 2 and 1, sets the fast-forward and choice listeners again, and lets any
     * computer whose rolled second has come pick an answer; onFinish scores the question and
     * starts finalCountDown.
     */
    public void startTimer() {
 		scaleAnimation = AnimationUtils.loadAnimation(Game.this, R.anim.scaletime);
        roundCountDown = new CountDownTimer(roundTimer, 25) {
        	public void onTick(long millisUntilFinished) {
                // While fast forward is on, time falls 75 ms per tick instead of following the
                // timer; otherwise it mirrors millisUntilFinished. Negative values are clamped to
                // 0 below.
                if (fastForward && ffMillisUntilFinished > 0) {
                	ffMillisUntilFinished = ffMillisUntilFinished - 75;
                }
                else {
                	ffMillisUntilFinished = millisUntilFinished;
                }
            	if (ffMillisUntilFinished <= 0) {
            		ffMillisUntilFinished = 0;
            	}

        	    timer.setTextColor(getResources().getColor(R.color.timerColor));
            	// Shown seconds round up: 14,001 ms shows 15 and 2,400 ms shows 3; at 0 the text
            	// is left as it was.
            	if (ffMillisUntilFinished > 0) {
            		timer.setText(""+((ffMillisUntilFinished / 1000) + 1));
            	}
            	// Stored so onResume can restart the countdown from this point.
            	roundTimer = ffMillisUntilFinished;
            	// floor(ms/1000 + 1) is the same rounded-up second as the text, so the clock turns
            	// red from 2,999 ms down.
            	if (Math.floor((ffMillisUntilFinished / 1000.0f) + 1) <= 3) {
            	    timer.setTextColor(getResources().getColor(R.color.red));
            	}

            	// Each of 3, 2 and 1 beeps and pulses the timer once, guarded by its flag; nothing
            	// beeps while fast forwarding, and the else-if chain allows at most one per tick.
            	if (Math.floor((ffMillisUntilFinished / 1000.0f) + 1) == 3 && !three && !fastForward) {
            		if (!silent && beepId != -1) {
                		sounds.play(beepId, 1, 1, 0, 0, 1);
            		}
        			scaleAnimation.reset();
        			timer.clearAnimation();
        			timer.startAnimation(scaleAnimation);
	            	three = true;
            	}

            	else if (Math.floor((ffMillisUntilFinished / 1000.0f) + 1) == 2 && !two && !fastForward) {
            		if (!silent && beepId != -1) {
                		sounds.play(beepId, 1, 1, 0, 0, 1);
            		}
        			scaleAnimation.reset();
        			timer.clearAnimation();
        			timer.startAnimation(scaleAnimation);
        			two = true;
            	}
            	            	
            	else if (Math.floor((ffMillisUntilFinished / 1000.0f) + 1) == 1 && !one && !fastForward) {
            		if (!silent && beepId != -1) {
                		sounds.play(beepId, 1, 1, 0, 0, 1);
            		}
        			scaleAnimation.reset();
        			timer.clearAnimation();
        			timer.startAnimation(scaleAnimation);
        			one = true;
            	}
            	
              	// setOnClickListener replaces the previous listener, so setting these on every
              	// tick still leaves one listener per button.
              	ff.setOnClickListener(new View.OnClickListener() {
                	public void onClick(View v) {
                		// Fast forward: each computer that has not answered picks now, then the
                		// countdown is cancelled and onFinish is called by hand to score at once.
                		// fastForward and the disabled button keep this to a single run.
                		ff.setEnabled(false);
                		if (!fastForward) {
                			fastForward = true;

                			if (!hasAnsweredC1) {
                			// Skill roll: a first draw of 1 to 4 decides whether the pick is
                			// forced to the right answer (three values at skill 1, two at skill 2,
                			// one at skill 3); otherwise a second uniform draw picks, right one
                			// time in four. So skill 1 is right 13/16 of the time, skill 2 5/8 and
                			// skill 3 7/16.
                			randc1choice = new Random();
                			ranc1choice = randc1choice.nextInt(4) + 1;
                			
                			if (diffC1 == 1) {
                				if (ranc1choice == 1 || ranc1choice == 2 || ranc1choice == 3){
                					ranc1choice = finalCorrectAns;
                				}
                				else {
                					ranc1choice = randc1choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC1 == 2){
                				if (ranc1choice == 1 || ranc1choice == 3) {
                					ranc1choice = finalCorrectAns;
                				}
                				else {
                					ranc1choice = randc1choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC1 == 3) {
                				if (ranc1choice == 4) {
                					ranc1choice = finalCorrectAns;
                				}
                				else {
                					ranc1choice = randc1choice.nextInt(4) + 1;
                				}
                			}
                			// Marks the first computer's pick with its picture in the second
                			// column of marker images.
                			if (ranc1choice == 1) {
                				choice1_2.setImageResource(R.drawable.pic2);
                			}
                			if (ranc1choice == 2) {
                				choice2_2.setImageResource(R.drawable.pic2);
                			}
                			if (ranc1choice == 3) {
                				choice3_2.setImageResource(R.drawable.pic2);
                			}
                			if (ranc1choice == 4) {
                				choice4_2.setImageResource(R.drawable.pic2);
                			}
                			hasAnsweredC1 = true;
                			}
                			// Checked whether the computer answered now or earlier, so it always
                			// reflects the stored pick.
                			if (ranc1choice == finalCorrectAns) {
                				finalCorrectAnsC1 = true;
                			}
               			else {
                				finalCorrectAnsC1 = false;
                			}
                			
                			// Same roll for the second computer with different trigger values but
                			// the same odds; its marker goes in the third column.
                			if (!hasAnsweredC2) {
                			randc2choice = new Random();
                			ranc2choice = randc2choice.nextInt(4) + 1;
                			
                			if (diffC2 == 1) {
                				if (ranc2choice == 1 || ranc2choice == 2 || ranc2choice == 4){
                					ranc2choice = finalCorrectAns;
                				}
                				else {
                					ranc2choice = randc2choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC2 == 2){
                				if (ranc2choice == 1 || ranc2choice == 2) {
                					ranc2choice = finalCorrectAns;
                				}
                				else {
                					ranc2choice = randc2choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC2 == 3) {
                				if (ranc2choice == 1) {
                					ranc2choice = finalCorrectAns;
                				}
                				else {
                					ranc2choice = randc2choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (ranc2choice == 1) {
                				choice1_3.setImageResource(R.drawable.pic3);
                			}
                			if (ranc2choice == 2) {
                				choice2_3.setImageResource(R.drawable.pic3);
                			}
                			if (ranc2choice == 3) {
                				choice3_3.setImageResource(R.drawable.pic3);
                			}
                			if (ranc2choice == 4) {
                				choice4_3.setImageResource(R.drawable.pic3);
                			}
                			hasAnsweredC2 = true;
                			}
                			if (ranc2choice == finalCorrectAns) {
                				finalCorrectAnsC2 = true;
                			}
                			else {
                				finalCorrectAnsC2 = false;
                			}

                			// Third computer, same odds again, marked in the fourth column.
                			if (!hasAnsweredC3) {
                			randc3choice = new Random();
                			ranc3choice = randc3choice.nextInt(4) + 1;
                			
                			if (diffC3 == 1) {
                				if (ranc3choice == 2 || ranc3choice == 3 || ranc3choice == 4){
                					ranc3choice = finalCorrectAns;
                				}
                				else {
                					ranc3choice = randc3choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC3 == 2){
                				if (ranc3choice == 2 || ranc3choice == 3) {
                					ranc3choice = finalCorrectAns;
                				}
                				else {
                					ranc3choice = randc3choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (diffC3 == 3) {
                				if (ranc3choice == 2) {
                					ranc3choice = finalCorrectAns;
                				}
                				else {
                					ranc3choice = randc3choice.nextInt(4) + 1;
                				}
                			}
                			
                			if (ranc3choice == 1) {
                				choice1_4.setImageResource(R.drawable.pic4);
                			}
                			if (ranc3choice == 2) {
                				choice2_4.setImageResource(R.drawable.pic4);
                			}
                			if (ranc3choice == 3) {
                				choice3_4.setImageResource(R.drawable.pic4);
                			}
                			if (ranc3choice == 4) {
                				choice4_4.setImageResource(R.drawable.pic4);
                			}
                			hasAnsweredC3 = true;
                			}
                			if (ranc3choice == finalCorrectAns) {
                				finalCorrectAnsC3 = true;
                			}
                			else {
                				finalCorrectAnsC3 = false;
                			}
                        	// cancel stops further ticks; onFinish then scores the player with the
                        	// time left at the last click, while the computers score their rolled
                        	// second plus one as usual.
                        	roundCountDown.cancel();
                        	roundCountDown.onFinish();
                		}
                    }
        		});

 		    	// Choosing an answer: the first pick enables and animates fast forward, and every
 		    	// pick, including a change of mind, stores the current time in tempScore and
 		    	// recomputes isCorrect, so only the last pick counts. The player's marker moves to
 		    	// the chosen row.
 		    	choice1.setOnClickListener(new View.OnClickListener() {
 	        		public void onClick(View v) {
 	        			if (btnNum == 0) {
 	                		ff.setEnabled(true);
 	            	        ff.setBackgroundResource(R.drawable.ffbtn);
 	            	        ff.startAnimation(moveArrow);
 	        			}
 	        			tempScore = ffMillisUntilFinished;
 	        			isCorrect = false;
 	    		       	if (correctAnsGlobal == 1) {
 	    		       		isCorrect = true;
 	    		       	}
 	        			btnNum = 1;
 	        	        choice1.setBackgroundColor(Color.BLUE);
 	        	        choice2.setBackgroundColor(Color.GRAY);
 	        	        choice3.setBackgroundColor(Color.GRAY);
 	        	        choice4.setBackgroundColor(Color.GRAY);
 	        	        choice1_1.setImageResource(R.drawable.pic1);
 	        	        choice2_1.setImageResource(R.drawable.transparent);
 	        	        choice3_1.setImageResource(R.drawable.transparent);
 	        	        choice4_1.setImageResource(R.drawable.transparent);
 	                }
 	        	});

		    	// Same handling as the first choice, for choice 2.
		    	choice2.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			if (btnNum == 0) {
	                		ff.setEnabled(true);
	            	        ff.setBackgroundResource(R.drawable.ffbtn);
	            	        ff.startAnimation(moveArrow);
	                	}
	        			tempScore = ffMillisUntilFinished;
	        			isCorrect = false;
	    		       	if (correctAnsGlobal == 2) {
	    		       		isCorrect = true;
	    		       	}
	        			btnNum = 2;
	                    choice2.setBackgroundColor(Color.BLUE);
	                    choice1.setBackgroundColor(Color.GRAY);
	                    choice3.setBackgroundColor(Color.GRAY);
	                    choice4.setBackgroundColor(Color.GRAY);
	                    choice2_1.setImageResource(R.drawable.pic1);
	        	        choice1_1.setImageResource(R.drawable.transparent);
	        	        choice3_1.setImageResource(R.drawable.transparent);
	        	        choice4_1.setImageResource(R.drawable.transparent);
	                }
	        	});
	        	    
		    	choice3.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			if (btnNum == 0) {
	                		ff.setEnabled(true);
	            	        ff.setBackgroundResource(R.drawable.ffbtn);
	            	        ff.startAnimation(moveArrow);
	                	}
	        			tempScore = ffMillisUntilFinished;
	        			isCorrect = false;
	    		       	if (correctAnsGlobal == 3) {
	    		       		isCorrect = true;
	    		       	}
	        			btnNum = 3;
	                    choice3.setBackgroundColor(Color.BLUE);
	                    choice1.setBackgroundColor(Color.GRAY);
	                    choice2.setBackgroundColor(Color.GRAY);
	                    choice4.setBackgroundColor(Color.GRAY);
	                    choice3_1.setImageResource(R.drawable.pic1);
	        	        choice2_1.setImageResource(R.drawable.transparent);
	        	        choice1_1.setImageResource(R.drawable.transparent);
	        	        choice4_1.setImageResource(R.drawable.transparent);
	                }
	        	});
		    	
		    	choice4.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			if (btnNum == 0) {
	                		ff.setEnabled(true);
	            	        ff.setBackgroundResource(R.drawable.ffbtn);
	            	        ff.startAnimation(moveArrow);
	                	}
	        			tempScore = ffMillisUntilFinished;
	        			isCorrect = false;
	    		       	if (correctAnsGlobal == 4) {
	    		       		isCorrect = true;
	    		       	}
	        			btnNum = 4;
	                    choice4.setBackgroundColor(Color.BLUE);
	                    choice1.setBackgroundColor(Color.GRAY);
	                    choice2.setBackgroundColor(Color.GRAY);
	                    choice3.setBackgroundColor(Color.GRAY);
	                    choice4_1.setImageResource(R.drawable.pic1);
	        	        choice2_1.setImageResource(R.drawable.transparent);
	        	        choice3_1.setImageResource(R.drawable.transparent);
	        	        choice1_1.setImageResource(R.drawable.transparent);
	                }
	        	});
		    	
				
				// A computer answers on the ticks where the whole seconds left (ms / 1000, rounded
				// down) equal its rolled time, e.g. a roll of 6 fires from 6,999 to 6,000 ms while
				// the clock shows 7. hasAnsweredC1 limits it to one pick; the correctness check
				// just repeats on each of those ticks.
				if (ffMillisUntilFinished/1000 == ranc1time) {
					if (!hasAnsweredC1) {
					randc1choice = new Random();
					ranc1choice = randc1choice.nextInt(4) + 1;
					
					if (diffC1 == 1) {
						if (ranc1choice == 1 || ranc1choice == 2 || ranc1choice == 3){
							ranc1choice = finalCorrectAns;
						}
						else {
							ranc1choice = randc1choice.nextInt(4) + 1;
						}
					}
					
					if (diffC1 == 2){
						if (ranc1choice == 1 || ranc1choice == 3) {
							ranc1choice = finalCorrectAns;
						}
						else {
							ranc1choice = randc1choice.nextInt(4) + 1;
						}
					}
					
					if (diffC1 == 3) {
						if (ranc1choice == 4) {
							ranc1choice = finalCorrectAns;
						}
						else {
							ranc1choice = randc1choice.nextInt(4) + 1;
						}
					}
					if (ranc1choice == 1) {
						choice1_2.setImageResource(R.drawable.pic2);
					}
					if (ranc1choice == 2) {
						choice2_2.setImageResource(R.drawable.pic2);
					}
					if (ranc1choice == 3) {
						choice3_2.setImageResource(R.drawable.pic2);
					}
					if (ranc1choice == 4) {
						choice4_2.setImageResource(R.drawable.pic2);
					}
					
					hasAnsweredC1 = true;
					}
					if (ranc1choice == finalCorrectAns) {
						finalCorrectAnsC1 = true;
					}
					else {
						finalCorrectAnsC1 = false;
					}

				}
				// Second computer answers when its rolled second comes, with its own odds and the
				// third marker column.
				if (ffMillisUntilFinished/1000 == ranc2time) {
					if (!hasAnsweredC2) {
					randc2choice = new Random();
					ranc2choice = randc2choice.nextInt(4) + 1;
					
					if (diffC2 == 1) {
						if (ranc2choice == 1 || ranc2choice == 2 || ranc2choice == 4){
							ranc2choice = finalCorrectAns;
						}
						else {
							ranc2choice = randc2choice.nextInt(4) + 1;
						}
					}
					
					if (diffC2 == 2){
						if (ranc2choice == 1 || ranc2choice == 2) {
							ranc2choice = finalCorrectAns;
						}
						else {
							ranc2choice = randc2choice.nextInt(4) + 1;
						}
					}
					
					if (diffC2 == 3) {
						if (ranc2choice == 1) {
							ranc2choice = finalCorrectAns;
						}
						else {
							ranc2choice = randc2choice.nextInt(4) + 1;
						}
					}
					
					if (ranc2choice == 1) {
						choice1_3.setImageResource(R.drawable.pic3);
					}
					if (ranc2choice == 2) {
						choice2_3.setImageResource(R.drawable.pic3);
					}
					if (ranc2choice == 3) {
						choice3_3.setImageResource(R.drawable.pic3);
					}
					if (ranc2choice == 4) {
						choice4_3.setImageResource(R.drawable.pic3);
					}
					
					hasAnsweredC2 = true;
					}
					if (ranc2choice == finalCorrectAns) {
						finalCorrectAnsC2 = true;
					}
					else {
						finalCorrectAnsC2 = false;
					}

				}
				// Third computer answers when its rolled second comes, marked in the fourth
				// column.
				if (ffMillisUntilFinished/1000 == ranc3time) {
					if (!hasAnsweredC3) {
					randc3choice = new Random();
					ranc3choice = randc3choice.nextInt(4) + 1;
					
					if (diffC3 == 1) {
						if (ranc3choice == 2 || ranc3choice == 3 || ranc3choice == 4){
							ranc3choice = finalCorrectAns;
						}
						else {
							ranc3choice = randc3choice.nextInt(4) + 1;
						}
					}
					
					if (diffC3 == 2){
						if (ranc3choice == 2 || ranc3choice == 3) {
							ranc3choice = finalCorrectAns;
						}
						else {
							ranc3choice = randc3choice.nextInt(4) + 1;
						}
					}
					
					if (diffC3 == 3) {
						if (ranc3choice == 2) {
							ranc3choice = finalCorrectAns;
						}
						else {
							ranc3choice = randc3choice.nextInt(4) + 1;
						}
					}
					
					if (ranc3choice == 1) {
						choice1_4.setImageResource(R.drawable.pic4);
					}
					if (ranc3choice == 2) {
						choice2_4.setImageResource(R.drawable.pic4);
					}
					if (ranc3choice == 3) {
						choice3_4.setImageResource(R.drawable.pic4);
					}
					if (ranc3choice == 4) {
						choice4_4.setImageResource(R.drawable.pic4);
					}
					
					hasAnsweredC3 = true;
					}
					if (ranc3choice == finalCorrectAns) {
						finalCorrectAnsC3 = true;
					}
					else {
						finalCorrectAnsC3 = false;
					}
					
				}
                

            }

            // Ends the question: locks the choices, colours the pick green or red, plays the
            // result sound, then adds points for everyone and starts the reveal countdown.
            public void onFinish() {
            	ff.setEnabled(false);
        	    timer.setText("0");
        	    timerBackground.setBackgroundResource(R.color.darkRed);
            	timerStopped = true;
        		roundCountDown.cancel();
        		choice1.setClickable(false);
        		choice2.setClickable(false);
        		choice3.setClickable(false);
        		choice4.setClickable(false);
        		if (btnNum == 1 && isCorrect) {
        	        choice1.setBackgroundColor(Color.GREEN);
        		}
        		if (btnNum == 1 && !isCorrect) {
        	        choice1.setBackgroundColor(Color.RED);
        		}
        		if (btnNum == 2 && isCorrect) {
        	        choice2.setBackgroundColor(Color.GREEN);
        		}
        		if (btnNum == 2 && !isCorrect) {
        	        choice2.setBackgroundColor(Color.RED);
        		}
        		if (btnNum == 3 && isCorrect) {
        	        choice3.setBackgroundColor(Color.GREEN);
        		}
        		if (btnNum == 3 && !isCorrect) {
        	        choice3.setBackgroundColor(Color.RED);
        		}
        		if (btnNum == 4 && isCorrect) {
        	        choice4.setBackgroundColor(Color.GREEN);
        		}
        		if (btnNum == 4 && !isCorrect) {
        	        choice4.setBackgroundColor(Color.RED);
        		}
        		// No pick counts as wrong: the player's score turns red and all four choices turn
        		// red.
        		if (btnNum == 0) {
        			scoreText.setTextColor(Color.RED);
            		if (!silent && wrongId != -1) {
						sounds.play(wrongId, 1, 1, 0, 0, 1);
            		}
        	        choice1.setBackgroundColor(Color.RED);
        	        choice2.setBackgroundColor(Color.RED);
        	        choice3.setBackgroundColor(Color.RED);
        	        choice4.setBackgroundColor(Color.RED);
           		}

        		if (!isCorrect && btnNum != 0) {
        			scoreText.setTextColor(Color.RED);
            		if (!silent && wrongId != -1) {
						sounds.play(wrongId, 1, 1, 0, 0, 1);
            		}
        		}
        		// A right pick turns the player's score green, plays the correct sound and adds to
        		// numberRight, which goes on to the results screen.
        		if (isCorrect && btnNum != 0) {
        			scoreText.setTextColor(Color.GREEN);
            		if (!silent && correctId != -1) {
						sounds.play(correctId, 1, 1, 0, 0, 1);
            		}
            		numberRight += 1;
        		}
        		
        		// Points are the whole seconds left at the last click plus one: a click at 7,400
        		// ms gives 8 and one at 400 ms gives 1. A wrong pick or no pick gives 0.
        		tempScore = (tempScore / 1000) + 1;
        		if (!isCorrect) {
        			tempScore = 0;
        		}
        		score += tempScore;
        		// A right computer gets its rolled second plus one, e.g. a roll of 6 scores 7, the
        		// number the clock showed when it answered on time; roundScoreC1 keeps the round's
        		// share for the results screen.
        		if (finalCorrectAnsC1) {
        			scoreC1 += ranc1time + 1;
        			roundScoreC1 += ranc1time + 1;
            		scoreC1Text.setTextColor(Color.GREEN);
        		}
        		else {
            		scoreC1Text.setTextColor(Color.RED);
        		}
        		if (finalCorrectAnsC2) {
        			scoreC2 += ranc2time + 1;
        			roundScoreC2 += ranc2time + 1;
            		scoreC2Text.setTextColor(Color.GREEN);
        		}
        		else {
            		scoreC2Text.setTextColor(Color.RED);
        		}
        		if (finalCorrectAnsC3) {
        			scoreC3 += ranc3time + 1;
        			roundScoreC3 += ranc3time + 1;
            		scoreC3Text.setTextColor(Color.GREEN);
        		}
        		else {
            		scoreC3Text.setTextColor(Color.RED);
        		}
        		// roundScore tracks this round only, while score is the running game total.
        		roundScore += tempScore;
        		scoreText.setText(username+": "+score);
        		scoreC1Text.setText("Chumley: "+scoreC1);
                scoreC2Text.setText("Melanie: "+scoreC2);
                scoreC3Text.setText("Bub: "+scoreC3);
        		finalCountDown();
        	}
        }.start();
    }

    /**
     * Returns whether question appears among the first questions entries of questionsAsked. Every
     * entry in that range that differs writes question at index questions, and with questions at 0
     * it goes in slot 0. An index past the array's end throws, which the catch in getQuestion
     * turns into a toast.
     */
    public boolean asked(int question) {
    	boolean beenAsked = false;
    	
    	if (questions != 0) {
	    	for (int i = 0; i < questions; i++) {
	    		if (questionsAsked[i] == question) {
	    			beenAsked = true;
	    		}
	    		else {
	    			questionsAsked[questions] = question;
	    		}
	    	}
    	}
    	if (questions == 0) {
    		questionsAsked[0] = question;
    	}

    	return beenAsked;
    }
    
    /**
     * Runs a 2.5 second reveal after each question with 25 ms ticks: from 2,500 to 2,000 ms it
     * shows the points each player earned, from 1,999 to 1,000 ms it marks the correct choice
     * green, and at the end it either loads the next question or closes the round.
     */
    public void finalCountDown() {
    	scoreTimer = true;
        scoreCountDown = new CountDownTimer(2500, 25) {

            public void onTick(long finalMillisUntilFinished) {
            	// This holds for about the first half second, so the labels are set and their
            	// animation restarted on each tick in it; a player with tempScore 0 shows nothing.
            	if (finalMillisUntilFinished / 1000 == 2) {
            		if (tempScore != 0) {
		        		tempScoreText.setText("+"+tempScore);
		        		tempScoreText.clearAnimation();
		    	        tempScoreText.startAnimation(animateScore);
            		}
	        		if (finalCorrectAnsC1) {
		        		tempScoreC1Text.setText("+"+(ranc1time+1));
		        		tempScoreC1Text.clearAnimation();
		    	        tempScoreC1Text.startAnimation(animateScore);
	        		}
	        		if (finalCorrectAnsC2) {
		        		tempScoreC2Text.setText("+"+(ranc2time+1));
		        		tempScoreC2Text.clearAnimation();
		    	        tempScoreC2Text.startAnimation(animateScore);
	        		}
	        		if (finalCorrectAnsC3) {
		        		tempScoreC3Text.setText("+"+(ranc3time+1));
		        		tempScoreC3Text.clearAnimation();
		    	        tempScoreC3Text.startAnimation(animateScore);
	        		}
	    	        // Keeps the animated labels in their end state until getNextQuestion clears
	    	        // their text.
	    	        animateScore.setFillAfter(true);
            	}

            	if (finalMillisUntilFinished / 1000 == 1) {
                	if (finalCorrectAns == 1) {
	        	        choice1.setBackgroundColor(Color.GREEN);
                	}
                	if (finalCorrectAns == 2) {
	        	        choice2.setBackgroundColor(Color.GREEN);
                	}
                	if (finalCorrectAns == 3) {
	        	        choice3.setBackgroundColor(Color.GREEN);
                	}
                	if (finalCorrectAns == 4) {
	        	        choice4.setBackgroundColor(Color.GREEN);
                	}
            	}

            }

            public void onFinish() {
            	// && binds tighter than ||, so this reads: round 0 with fewer than 3 questions, or
            	// a later round with fewer than 5.
            	if (roundNumber == 0 && number < 3 || roundNumber != 0 && number < 5) {
	            	roundTimer = 15000;
	        		getNextQuestion();
            	}
            	else {
                	// newActivity stops onPause from pausing the player released here; media,
                	// image caches and the database are freed before showAd leaves the activity.
                	newActivity = true;
                	try{
                		System.gc();
		        		backgroundMusic.stop();
		        		backgroundMusic.release();
						sounds.release();
                	}
                	catch (Exception e) {}
					choice1_1.destroyDrawingCache();
					choice1_2.destroyDrawingCache();
					choice1_3.destroyDrawingCache();
					choice1_4.destroyDrawingCache();
					choice2_1.destroyDrawingCache();
					choice2_2.destroyDrawingCache();
					choice2_3.destroyDrawingCache();
					choice2_4.destroyDrawingCache();
					choice3_1.destroyDrawingCache();
					choice3_2.destroyDrawingCache();
					choice3_3.destroyDrawingCache();
					choice3_4.destroyDrawingCache();
					choice4_1.destroyDrawingCache();
					choice4_2.destroyDrawingCache();
					choice4_3.destroyDrawingCache();
					choice4_4.destroyDrawingCache();
	 				imageC.destroyDrawingCache();
	 				imageM.destroyDrawingCache();
	 				imageB.destroyDrawingCache();
	 				imageU.destroyDrawingCache();
                	myDbHelper.close();
                	showAd();
            	}
            }
        }.start();
    }
    
	/**
	 * Cancels whichever countdown is running; roundTimer, timerStopped and scoreTimer keep what
	 * onResume needs to restart it.
	 */
	protected void onPause(){
		super.onPause();
		isPaused = true;
		// roundCountDown stays null while the first question has not loaded.
		if (roundCountDown != null) {
			roundCountDown.cancel();
		}
		if (scoreTimer) {
			scoreCountDown.cancel();
		}
		if (!silent && !newActivity && backgroundMusic != null) {
			backgroundMusic.pause();
		}
	}
	
	
	/**
	 * After a pause, a running reveal restarts from its full 2.5 seconds and an unfinished
	 * question resumes from roundTimer with fresh listeners. Music resumes whenever sound is on,
	 * including the first resume after onCreate.
	 */
	protected void onResume() {
		super.onResume();
		System.gc();
		if (isPaused) {
			if (scoreTimer) {
				isPaused = false;
				finalCountDown();
			}
			if (!timerStopped) {
				isPaused = false;
				startTimer();
			}
		}
		if (!silent && backgroundMusic != null) {
			backgroundMusic.start();
		}
	}
	
	/**
	 * Empty override: the back key does nothing during a game, so leaving goes through quit or the
	 * end of the round.
	 */
	public void onBackPressed() {
		
	}
    
    /**
     * Shows number+1 because setUpTimer increments number later, so the first question reads 1/3
     * or 1/5. The database row holds the question and four choices in fields 0 to 4, the correct
     * choice number in 5 and the question id in 6. An already asked id makes it query again
     * recursively; any exception shows a toast and no countdown starts.
     */
    public void getQuestion() {
    	 if (roundNumber == 0) {
         	numberText.setText(""+(number+1)+"/3");
         }
         else {
         	numberText.setText(""+(number+1)+"/5");
         }
    	 
		 try {
		    	 String[] randomQuestion = myDbHelper.query(category);
		    	 ran = Integer.parseInt(randomQuestion[6]);
				 if (asked(ran)) {
					getQuestion();
				 }
				 else {
					 setQuestion(randomQuestion[0], randomQuestion[1], randomQuestion[2], randomQuestion[3], randomQuestion[4], randomQuestion[5]);
		    	     setUpTimer();
				 }
		 } catch (Exception e) {
		    	    Toast.makeText(getApplicationContext(),"Database Error",Toast.LENGTH_SHORT).show();
		    	}
    }
    
	/**
	 * Ends the question at once with zero time left by calling onFinish directly; roundCountDown
	 * must already exist, so this works only after startTimer has run.
	 */
	public void cancelTimer() {
 		fastForward = false;
 		roundTimer = 0;
 		timer.setText("0");
 	    timer.setTextColor(getResources().getColor(R.color.red));
 		roundCountDown.onFinish();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.gamemenu, menu);
	    return true;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.quit:
	        	quit();
	            return true;
	        case R.id.report:
	    		if (isOnline()) {
	    			new sendReportTask().execute();
	    		}
	    		else {
	    			Toast.makeText(getApplicationContext(), "You must have a data connection to send report.",Toast.LENGTH_SHORT).show();
	    		}
	    		return true;
	        default:
	            return true;
	    }
	}
	
	/**
	 * Releases media, image caches and the database, opens the title screen with its
	 * playanimations and update flags, and finishes. newActivity keeps onPause from touching the
	 * released player.
	 */
	public void quit() {
    	newActivity = true;
    	try{
    		System.gc();
    		backgroundMusic.stop();
    		backgroundMusic.release();
			sounds.release();
    	}
    	catch (Exception e) {}
    	choice1_1.destroyDrawingCache();
		choice1_2.destroyDrawingCache();
		choice1_3.destroyDrawingCache();
		choice1_4.destroyDrawingCache();
		choice2_1.destroyDrawingCache();
		choice2_2.destroyDrawingCache();
		choice2_3.destroyDrawingCache();
		choice2_4.destroyDrawingCache();
		choice3_1.destroyDrawingCache();
		choice3_2.destroyDrawingCache();
		choice3_3.destroyDrawingCache();
		choice3_4.destroyDrawingCache();
		choice4_1.destroyDrawingCache();
		choice4_2.destroyDrawingCache();
		choice4_3.destroyDrawingCache();
		choice4_4.destroyDrawingCache();
		imageC.destroyDrawingCache();
		imageM.destroyDrawingCache();
		imageB.destroyDrawingCache();
		imageU.destroyDrawingCache();
    	myDbHelper.close();
    	Intent myIntent = new Intent(Game.this, Title.class);
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("playanimations", true);
    	bundle.putBoolean("update", true);
    	myIntent.putExtras(bundle);
    	startActivity(myIntent);
    	// The interstitial is shown only if it finished loading; the title screen opens either
    	// way.
    	if (interstitial.isReady()) {
		interstitial.show();    		
    	}
    	finish();
	}
	
    /**
     * True only when an active network exists and reports itself connected.
     */
    private Boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    
   /**
    * Passes the running totals, the round shares (under the tempScore keys), asked ids,
    * categories, settings and category percentages to the results screen under the keys onCreate
    * reads, then shows the interstitial if loaded and finishes.
    */
   private void showAd() {
	   	Intent myIntent = new Intent(Game.this, Results.class);
	   	Bundle bundle = new Bundle();
	   	bundle.putInt("score", score);
	   	bundle.putInt("scoreC1", scoreC1);
	   	bundle.putInt("scoreC2", scoreC2);
	   	bundle.putInt("scoreC3", scoreC3);
	   	bundle.putInt("tempScore", roundScore);
	   	bundle.putInt("tempScoreC1", roundScoreC1);
	   	bundle.putInt("tempScoreC2", roundScoreC2);
	   	bundle.putInt("tempScoreC3", roundScoreC3);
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
    	if (interstitial.isReady()) {
		interstitial.show();    		
    	}
    	finish();
   }
   
	/**
	 * Posts the current question id as a form field off the UI thread and reports the outcome in a
	 * toast. The activity's error field carries a failure from doInBackground to onPostExecute.
	 */
	private class sendReportTask extends AsyncTask<Void, Void, Void>  implements DialogInterface.OnCancelListener{		
		 protected void onPreExecute() {

		    }

		 protected Void doInBackground(Void...v) {
				Log.d("CALLED!!", "sendExpireTask");
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("QuestionNumber", String.valueOf(ran)));
				try {
					//Timeout Limit
					HttpParams httpParameters = new BasicHttpParams();
					// 2000 ms is set as the connection timeout only.
					int timeoutConnection = 2000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					
					HttpClient httpclient = new DefaultHttpClient(httpParameters);
					HttpPost httppost = new HttpPost("http://reports.example/trivia/sendReport.php");
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpclient.execute(httppost);
					httpclient.getConnectionManager().shutdown();
				}
				catch(Exception e) {
					error = 1;
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
				
		        return null;
		 }
		 
		 protected void onPostExecute(Void v) {
				if (error == 0) {
					Toast.makeText(getApplicationContext(), "Thank you! This question has been reported!",Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(getApplicationContext(), "There was an error sending report.",Toast.LENGTH_SHORT).show();
					// Reset so the next report starts from success.
					error = 0;
				}
		 }

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancels the task, interrupting it if running, and closes the dialog that was
			// cancelled.
			this.cancel(true);
			dialog.dismiss();
		}
	}
}
