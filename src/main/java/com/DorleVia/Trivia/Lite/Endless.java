/*
 * Runs an endless trivia game for one category. onCreate sets up the views, sounds, music and
 * question database, then getNextQuestion and getQuestion draw a random question not yet asked,
 * setQuestion fills the buttons, and setUpTimer and startTimer run a 15-second countdown. Tapping
 * a choice records the pick and the time left; the countdown's onFinish, which the ff button can
 * also trigger early, scores the answer and updates lives and the bonus multiplier. A 2.5-second
 * follow-up timer then reveals the answer and loops back to getNextQuestion, or calls goToResults
 * once lives reach zero. quit and goToResults both release the database and audio, then finish the
 * activity, with btnNum, isCorrect, tempScore, bonus and lives carrying state between these
 * callbacks.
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

public class Endless extends Activity {

	/**
	 * Sound ids from the pool; -1 means loading failed, and every play call checks for -1, so a
	 * missing sound is simply skipped.
	 */
	int beepId = -1;
	int correctId = -1;
	int wrongId = -1;
	int bonusId = -1;
	int loseBonusId = -1;

	private Animation loseLife;
	private Animation animateBonus;
	private Animation scaleTimeAnim;
	private Animation moveArrow;
	private InterstitialAd interstitial;

	private DatabaseHelper myDbHelper;
	SoundPool sounds;
	private CountDownTimer roundCountDown;
	private TextView timer;
	private TextView timerBackground;
	private TextView numberText;
	private TextView livesTv;
	private ImageView life1;
	private ImageView life2;
	private ImageView life3;
	private TextView question;
	private TextView bonusText;
	private Button menu;
	private Button choice1;
	private Button choice2;
	private Button choice3;
	private Button choice4;
	private Button ff;
	private TextView scoreText;
	private TextView tempScoreText;
	/**
	 * Running total; each correct answer adds its seconds-left points times the current bonus.
	 */
	private int score;
	/**
	 * Milliseconds for the next countdown; each tick writes the time left back here, and it is
	 * reset to 15000 before every new question.
	 */
	private long roundTimer;
	private int ran;
	/**
	 * Set once the 3, 2 and 1 second beeps have fired, so each plays only once although ticks come
	 * every 100 ms; setUpTimer clears all three.
	 */
	private Boolean three;
	private Boolean two;
	private Boolean one;
	/**
	 * Number 1–4 of the correct button, compared on each tap; finalCorrectAns keeps the same value
	 * for the green reveal after the round.
	 */
	private int correctAnsGlobal;
	private boolean isCorrect;
	private int category;
	private int lives = 3;
	private Animation animateScore;
	/**
	 * Holds the milliseconds left at the last tap, then is turned into points in the countdown's
	 * onFinish.
	 */
	private long tempScore = 0;
	private String username;
	private int numberRight;
	/**
	 * 0 while nothing is picked for this question, else 1–4 for the picked button; onFinish treats
	 * 0 as a timeout.
	 */
	private int btnNum = 0;
	/**
	 * Replaced in onCreate by an array sized to the category's question count.
	 */
	private int[] questionsAsked = new int[500];
	private int finalCorrectAns = 0;
	private boolean silent;
	/**
	 * Correct answers in a row; every multiple of 5 raises bonus by one, and a wrong answer or
	 * timeout resets both.
	 */
	private int bonusCount;
	private int bonus;
	private MediaPlayer backgroundMusic;
	private boolean isPaused = false;
	/**
	 * Count of questions drawn so far, raised in getNextQuestion before each draw and read by
	 * asked and getQuestion.
	 */
	int questions = 0;
	private int totalQuestions;
	private StringBuilder questionsAskedString = new StringBuilder();
	/**
	 * True once the activity is leaving for another screen after releasing the music player, so
	 * onPause no longer touches it.
	 */
	private boolean newActivity = false;
	/**
	 * Set by quit so a follow-up timer that is still running neither loads a question nor opens
	 * results.
	 */
	private boolean quit = false;
	/**
	 * Set to 1 by a failed report upload, then read and cleared in the report task's
	 * onPostExecute.
	 */
	private int error = 0;
	/**
	 * Sum of points before the bonus multiplier is applied.
	 */
	private int roundScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.endless);

		// create ad
		interstitial = new InterstitialAd(this, "YOUR_AD_UNIT_ID"); // Insert
																	// your ID
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);

		question = (TextView) findViewById(R.id.question);
		numberText = (TextView) findViewById(R.id.numcorrect);
		bonusText = (TextView) findViewById(R.id.bonus);
		choice1 = (Button) findViewById(R.id.choice1);
		choice2 = (Button) findViewById(R.id.choice2);
		choice3 = (Button) findViewById(R.id.choice3);
		choice4 = (Button) findViewById(R.id.choice4);
		ff = (Button) findViewById(R.id.ff);
		scoreText = (TextView) findViewById(R.id.score);
		tempScoreText = (TextView) findViewById(R.id.tempScore);
		timerBackground = (TextView) findViewById(R.id.timerbackground);
		timer = (TextView) findViewById(R.id.timer);
		livesTv = (TextView) findViewById(R.id.lives);
		life1 = (ImageView) findViewById(R.id.life1);
		life2 = (ImageView) findViewById(R.id.life2);
		life3 = (ImageView) findViewById(R.id.life3);
		menu = (Button) findViewById(R.id.menu);

		// Extras supply the category, the username and the "sound" flag kept in silent; if "sound"
		// is absent, silent keeps its default of false.
		Bundle bundleResults = getIntent().getExtras();
		category = bundleResults.getInt("category");
		username = bundleResults.getString("username");
		silent = bundleResults.getBoolean("sound", silent);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		// Each choice button gets a sixth of the screen height, e.g. 1920 px gives 320 px.
		choice1.getLayoutParams().height = height / 6;
		choice2.getLayoutParams().height = height / 6;
		choice3.getLayoutParams().height = height / 6;
		choice4.getLayoutParams().height = height / 6;

		loseLife = AnimationUtils.loadAnimation(this, R.anim.loselife);
		moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);

		livesTv.setTextColor(Color.WHITE);

		life1.setBackgroundResource(R.drawable.pic1);
		life2.setBackgroundResource(R.drawable.pic1);
		life3.setBackgroundResource(R.drawable.pic1);

		numberText.setText("Correct: 0");
		bonusText.setText("1x");

		roundTimer = 15000;
		correctAnsGlobal = 0;
		numberRight = 0;
		bonus = 1;
		bonusCount = 0;
		tempScore = 0;
		scoreText.setText("Score : " + score);
		tempScoreText.setText("");

		backgroundMusic = MediaPlayer.create(Endless.this, R.raw.endless);
		backgroundMusic.setLooping(true);

		// load sounds
		try {
			// Pool of up to 20 streams; an exception while opening or loading any asset is
			// swallowed, leaving that id and all later ids at -1.
			sounds = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);

			AssetManager assetManager = this.getAssets();
			AssetFileDescriptor beepDescriptor = assetManager
					.openFd("beep.ogg");
			AssetFileDescriptor correctDescriptor = assetManager
					.openFd("correct.mp3");
			AssetFileDescriptor wrongDescriptor = assetManager
					.openFd("wrong.mp3");
			AssetFileDescriptor bonusDescriptor = assetManager
					.openFd("bonussound.ogg");
			AssetFileDescriptor loseBonusDescriptor = assetManager
					.openFd("losebonus.ogg");
			beepId = sounds.load(beepDescriptor, 1);
			correctId = sounds.load(correctDescriptor, 1);
			wrongId = sounds.load(wrongDescriptor, 1);
			bonusId = sounds.load(bonusDescriptor, 1);
			loseBonusId = sounds.load(loseBonusDescriptor, 1);
			beepDescriptor.close();
			correctDescriptor.close();
			wrongDescriptor.close();
			bonusDescriptor.close();
			loseBonusDescriptor.close();
		} catch (Exception e) {
		}

		animateScore = AnimationUtils.loadAnimation(this,
				R.anim.animatetempscores);
		animateBonus = AnimationUtils.loadAnimation(this, R.anim.animatebonus);

		Typeface font1 = Typeface
				.createFromAsset(getAssets(), "fonts/Billboard.ttf");

		question.setTypeface(font1);
		bonusText.setTypeface(font1);
		menu.setTypeface(font1);

		bonusText.setTextColor(Color.YELLOW);

		moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);

		// The database must be created and then opened before questions are counted or queried; a
		// failed creation aborts with an Error.
		myDbHelper = new DatabaseHelper(this);

		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();

		} catch (SQLException sqle) {
			throw sqle;

		}

		// The category size bounds the game, because getQuestion ends it once questions passes
		// this count.
		totalQuestions = myDbHelper.getNumberOfQuestionsInCategory(category);
		questionsAsked = new int[totalQuestions + 1];
		try {
			for (int i = 0; i < questionsAsked.length; i++) {
				if (questionsAsked[i] != 0) {
					questionsAskedString.append(questionsAsked[i] + ",");
					questions++;
				}
			}
		} catch (Exception e) {
			questionsAskedString.append("999999" + ",");
			Log.e("questionsAskedString", questionsAskedString.toString()
					+ " " + e.toString());
		}
		// Music is prepared and started only when sound is on; errors are printed or ignored and
		// play goes on without music.
		if (!silent) {
			try {
				backgroundMusic.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				backgroundMusic.start();
			} catch (Exception e) {
			}
		}

		// ran holds the id of the current question from result[6], which is what a report sends.
		ran = 0;

		// The menu dialog offers report, quit and back; report first checks for a connection with
		// isOnline.
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// custom dialog
				final Dialog menuDialog = new Dialog(Endless.this);
				menuDialog.setContentView(R.layout.menu);
				menuDialog.setTitle("Menu");
				menuDialog.setCancelable(true);

				// set the custom dialog buttons
				Button submit = (Button) menuDialog
						.findViewById(R.id.submit);
				Button quit = (Button) menuDialog
						.findViewById(R.id.quit);
				Button back = (Button) menuDialog
						.findViewById(R.id.back);

				submit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						if (isOnline() == true) {
							new sendReportTask().execute();
						} else {
							Toast.makeText(getApplicationContext(),
									"You must have a data connection to send report.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				quit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
						quit();
					}
				});
				
				back.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						menuDialog.dismiss();
					}
				});

				menuDialog.show();

			}
		});

		// ff stays off until a choice is picked, since ending the round with no pick would be
		// scored as a timeout.
		ff.setEnabled(false);

		// Shows the first question; everything after this runs from timer and click callbacks.
		getNextQuestion();

	}

	// get another question
	public void getNextQuestion() {

		// Clears the previous question's pick, colours and popup, because onFinish reads btnNum 0
		// and isCorrect false as "no answer yet".
		tempScoreText.setText("");
		ff.setBackgroundResource(R.drawable.transparent);
		ff.setEnabled(false);
		choice1.setBackgroundColor(Color.GRAY);
		choice2.setBackgroundColor(Color.GRAY);
		choice3.setBackgroundColor(Color.GRAY);
		choice4.setBackgroundColor(Color.GRAY);

		isCorrect = false;
		btnNum = 0;

		// Raised before getQuestion, so questions includes the draw in progress when asked and the
		// end check read it.
		questions++;
		getQuestion();
	}

	// sets the question variables
	public void setQuestion(String questionText, String choice1s, String choice2s,
			String choice3s, String choice4s, String correctAns) {

		question.setText(String.valueOf(questionText));
		choice1.setText(String.valueOf(choice1s));
		choice2.setText(String.valueOf(choice2s));
		choice3.setText(String.valueOf(choice3s));
		choice4.setText(String.valueOf(choice4s));

		choice1.setTextColor(Color.BLACK);
		choice2.setTextColor(Color.BLACK);
		choice3.setTextColor(Color.BLACK);
		choice4.setTextColor(Color.BLACK);

		// correctAns must be an integer string naming button 1–4; a non-number throws, and
		// getQuestion's catch shows an "Error" toast instead.
		correctAnsGlobal = Integer.parseInt(correctAns);
		finalCorrectAns = Integer.parseInt(correctAns);
		isCorrect = false;

		Log.d("CALLED!!", "Questions Asked = " + questionsAskedString);
	}

	// sets up a brand new countdown timer
	public void setUpTimer() {
		// Restores the countdown colours and clears the beep flags; it must run before startTimer
		// so that all three beeps can fire again.
		timerBackground.setBackgroundResource(R.color.timerBackground);
		three = false;
		two = false;
		one = false;

		scoreText.setTextColor(Color.WHITE);
		numberText.setTextColor(Color.WHITE);
		bonusText.setTextColor(Color.YELLOW);

		startTimer();
	}

	// starts countdown
	public void startTimer() {

		// The scale animation is reloaded for each countdown and replayed on each beep.
		scaleTimeAnim = AnimationUtils.loadAnimation(this, R.anim.scaletime);

		// Counts down from roundTimer with a tick every 100 ms.
		roundCountDown = new CountDownTimer(roundTimer, 100) {
			@Override
			public void onTick(long millisUntilFinished) {

				roundTimer = millisUntilFinished;

				// update timer text
				timer.setTextColor(getResources().getColor(R.color.timerColor));
				// The shown second is rounded up, e.g. 14950 ms gives 14+1 = 15, 2999 gives 3 and
				// 50 gives 1.
				timer.setText("" + (millisUntilFinished / 1000 + 1));

				roundTimer = millisUntilFinished;

				// timer turn red
				if (Math.floor(millisUntilFinished / 1000f + 1) <= 3) {
					timer.setTextColor(getResources().getColor(R.color.red));
				}

				// sounds
				if (Math.floor(millisUntilFinished / 1000f + 1) == 3 && !three) {

					if (!silent && !isPaused && beepId != -1) {
						sounds.play(beepId, 1, 1, 0, 0, 1);
					}

					scaleTimeAnim.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnim);

					three = true;

				} else if (Math.floor(millisUntilFinished / 1000f + 1) == 2
						&& !two) {

					if (!silent && !isPaused && beepId != -1) {
						sounds.play(beepId, 1, 1, 0, 0, 1);
					}

					scaleTimeAnim.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnim);
					two = true;

				} else if (Math.floor(millisUntilFinished / 1000f + 1) == 1
						&& !one) {

					if (!silent && !isPaused && beepId != -1) {
						sounds.play(beepId, 1, 1, 0, 0, 1);
					}
					scaleTimeAnim.reset();
					timer.clearAnimation();
					timer.startAnimation(scaleTimeAnim);

					one = true;

				}
				// end sounds

				if (millisUntilFinished == 0) {
					timer.setTextColor(getResources().getColor(R.color.red));
				}

				// Listeners are re-registered on every tick so each one captures that tick's
				// millisUntilFinished, e.g. a tap with 7400 ms left stores 7400 in tempScore.
				// Setting a click listener also makes the button clickable again after the last
				// onFinish turned that off.
				choice1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Only the first pick of a question enables and animates ff; later taps
						// just move the selection.
						if (btnNum == 0) {
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);

						}

						// Each new tap overwrites the stored time and correctness, so the last
						// pick before the round ends is the one scored.
						tempScore = millisUntilFinished;
						isCorrect = false;

						if (correctAnsGlobal == 1) {
							isCorrect = true;
						}
						btnNum = 1;
						choice1.setBackgroundColor(Color.BLUE);
						choice2.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);
					}
				});

				choice2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (btnNum == 0) {
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;
						isCorrect = false;
						if (correctAnsGlobal == 2) {
							isCorrect = true;

						}
						btnNum = 2;
						choice2.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);

					}
				});

				choice3.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (btnNum == 0) {
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;
						isCorrect = false;

						if (correctAnsGlobal == 3) {
							isCorrect = true;
						}
						btnNum = 3;
						choice3.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice2.setBackgroundColor(Color.GRAY);
						choice4.setBackgroundColor(Color.GRAY);
					}
				});

				choice4.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (btnNum == 0) {
							ff.setEnabled(true);
							ff.setBackgroundResource(R.drawable.ffbtn);
							ff.startAnimation(moveArrow);
						}

						tempScore = millisUntilFinished;
						isCorrect = false;

						if (correctAnsGlobal == 4) {
							isCorrect = true;
						}

						btnNum = 4;
						choice4.setBackgroundColor(Color.BLUE);
						choice1.setBackgroundColor(Color.GRAY);
						choice2.setBackgroundColor(Color.GRAY);
						choice3.setBackgroundColor(Color.GRAY);
					}
				});

				// Ends the round early by cancelling the countdown and calling onFinish directly,
				// which scores the current pick at its stored time; disabling ff first blocks a
				// second press.
				ff.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ff.setEnabled(false);
						roundCountDown.cancel();

						roundCountDown.onFinish();
					}
				});
			}

			// countdownTimer
			@Override
			public void onFinish() {

				// Locks all choices, then marks the picked button green if it was right and red if
				// it was wrong.
				timer.setText("0");
				timerBackground.setBackgroundResource(R.color.darkRed);
				ff.setEnabled(false);
				choice1.setClickable(false);
				choice2.setClickable(false);
				choice3.setClickable(false);
				choice4.setClickable(false);

				if (btnNum == 1 && isCorrect == true) {
					choice1.setBackgroundColor(Color.GREEN);
				}
				if (btnNum == 1 && isCorrect == false) {
					choice1.setBackgroundColor(Color.RED);
				}
				if (btnNum == 2 && isCorrect == true) {
					choice2.setBackgroundColor(Color.GREEN);
				}
				if (btnNum == 2 && isCorrect == false) {
					choice2.setBackgroundColor(Color.RED);
				}
				if (btnNum == 3 && isCorrect == true) {
					choice3.setBackgroundColor(Color.GREEN);

				}
				if (btnNum == 3 && isCorrect == false) {
					choice3.setBackgroundColor(Color.RED);
				}
				if (btnNum == 4 && isCorrect == true) {
					choice4.setBackgroundColor(Color.GREEN);

				}
				if (btnNum == 4 && isCorrect == false) {
					choice4.setBackgroundColor(Color.RED);

				}

				// Any wrong answer or missing answer costs one life.
				if (isCorrect == false) {
					tempScore = 0;

					lives--;
				}
				// Timeout case: all four buttons turn red, the streak and multiplier reset, and
				// the icon for the life just lost is animated away; from lives 1 down, the icon
				// lost in the round before is also blanked.
				if (btnNum == 0) {
					scoreText.setTextColor(Color.RED);

					if (!silent && !isPaused && wrongId != -1) {
						sounds.play(wrongId, 1, 1, 0, 0, 1);
					}

					bonusCount = 0;

					choice1.setBackgroundColor(Color.RED);
					choice2.setBackgroundColor(Color.RED);
					choice3.setBackgroundColor(Color.RED);
					choice4.setBackgroundColor(Color.RED);

					if (lives == 2) {
						life3.clearAnimation();
						life3.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if (lives == 1) {
						life3.setBackgroundResource(R.drawable.transparent);
						life2.clearAnimation();
						life2.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if (lives == 0) {
						life2.setBackgroundResource(R.drawable.transparent);
						life1.clearAnimation();
						life1.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					// The lose-bonus sound plays only when a multiplier above 1 is being lost.
					if (bonus > 1 && !silent && !isPaused && loseBonusId != -1) {
						sounds.play(loseBonusId, 1, 1, 0, 0, 1);

					}
					bonus = 1;
					bonusText.setText(String.valueOf(bonus) + "x");

				}

				// Wrong-pick case: the same life and bonus handling, but only the picked button is
				// red.
				if (!isCorrect && btnNum != 0) {
					scoreText.setTextColor(Color.RED);

					if (!silent && !isPaused && wrongId != -1) {
						sounds.play(wrongId, 1, 1, 0, 0, 1);
					}

					if (lives == 2) {
						life3.clearAnimation();
						life3.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if (lives == 1) {
						life3.setBackgroundResource(R.drawable.transparent);
						life2.clearAnimation();
						life2.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}
					if (lives == 0) {
						life2.setBackgroundResource(R.drawable.transparent);
						life1.clearAnimation();
						life1.startAnimation(loseLife);
						loseLife.setFillAfter(true);
					}

					if (bonus > 1 && !silent && !isPaused && loseBonusId != -1) {
						sounds.play(loseBonusId, 1, 1, 0, 0, 1);
					}
					bonus = 1;
					bonusText.setText(String.valueOf(bonus) + "x");
					bonusCount = 0;
				}
				// The streak grows, and every fifth answer in a row raises bonus before scoring,
				// so that answer already counts at the new rate, e.g. bonusCount 4→5 takes bonus
				// from 1 to 2.
				if (isCorrect && btnNum != 0) {

					scoreText.setTextColor(Color.GREEN);

					numberRight++;
					bonusCount++;
					numberText.setText("Correct: " + numberRight);

					// sounds for bonus//
					if (bonusCount % 5 == 0) {
						if (!silent && !isPaused && bonusId != -1) {
							sounds.play(bonusId, 1, 1, 0, 0, 1);
						}
						bonus++;
						bonusText.clearAnimation();
						bonusText.startAnimation(animateBonus);
						animateBonus.setFillAfter(true);
					}
					bonusText.setText(String.valueOf(bonus) + "x");

					// The plain correct sound plays only when the bonus sound did not.
					if (!silent && bonusCount % 5 != 0 && !isPaused
							&& correctId != -1) {

						sounds.play(correctId, 1, 1, 0, 0, 1);
					}
				}

				// Milliseconds become whole seconds plus one, e.g. 7400 gives 7+1 = 8 points; a
				// wrong answer would come out as 1 here, so it is zeroed again.
				tempScore = tempScore / 1000 + 1;

				if (!isCorrect) {
					tempScore = 0;
				}

				// E.g. 8 points at bonus 2 adds 16 to score but only 8 to roundScore.
				score = score + (int) tempScore * bonus;
				roundScore = roundScore + (int) tempScore;
				scoreText.setText("Score : " + score);

				// A 2.5-second pause with roughly one tick per second: the tick with 2 whole
				// seconds left shows the points gained, and the one with 1 left marks the correct
				// answer green.
				new CountDownTimer(2500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						if (millisUntilFinished / 1000 == 2 && tempScore != 0) {
							tempScoreText.setText("+" + tempScore * bonus);
							tempScoreText.clearAnimation();
							tempScoreText.startAnimation(animateScore);
							animateScore.setFillAfter(true);
						}

						if (millisUntilFinished / 1000 == 1) {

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

					@Override
					public void onFinish() {

						// Another question needs lives left and no quit; with lives at 0 the
						// results open. After quit, neither branch runs, because quit has already
						// left the screen.
						if (lives != 0 && !quit) {

							// Back to a full 15 seconds, since onTick left roundTimer at the time
							// of the answer.
							roundTimer = 15000;
							roundCountDown.cancel();
							getNextQuestion();

						} else if (!quit) {

							goToResults();
						}
					}
				}.start();
			}
		}.start();

	}

	// checks whether question has been asked
	public boolean asked(int question) {

		// Returns true if question is among the first questions entries of questionsAsked. It is
		// also written at index questions whenever a compared entry differs. The array has one
		// slot more than the category has questions.
		boolean hasBeenAsked = false;
		if (questions != 0) {
			for (int i = 0; i < questions; i++) {
				if (questionsAsked[i] == question) {
					hasBeenAsked = true;
				} else {
					questionsAsked[questions] = question;
				}

			}
		}

		// The first draw is stored at index 0 and always counts as new.
		if (questions == 0) {
			questionsAsked[0] = question;
		}

		return hasBeenAsked;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// isPaused also mutes beeps and effects while in the background, and tells onResume to
		// restart the music.
		isPaused = true;
		if (!silent && newActivity == false) {
			// Skipped after quit or results, because the player was released then and pausing a
			// released MediaPlayer throws IllegalStateException.
			backgroundMusic.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only after an onPause, so the onResume that follows onCreate does not restart
		// music that is already playing.
		if (isPaused) {
			isPaused = false;
			if (!silent) {
				backgroundMusic.start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The back key is ignored; the game is left only through quit or the results screen.
		return;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.gamemenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The options menu mirrors the in-game dialog: quit, or report the current question when a
		// connection is up.
		switch (item.getItemId()) {
		case R.id.quit:
			quit();
			break;
		case R.id.report:
			if (isOnline() == true) {
				new sendReportTask().execute();
			} else {
				Toast.makeText(getApplicationContext(),
						"You must have a data connection to send report.",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return true;
	}

	public void quit() {
		// Both flags are set first, so pending timer callbacks and onPause do nothing once the
		// resources are gone.
		newActivity = true;
		quit = true;
		// lives is set to 0 and the countdown cancelled along with releasing the resources; errors
		// such as an already-released player are ignored, so navigation still happens.
		try {
			myDbHelper.close();
			backgroundMusic.stop();
			backgroundMusic.release();
			sounds.release();
			lives = 0;
			roundCountDown.cancel();
		} catch (Exception e) {
		}
		// Returns to Title with both flags set, shows the interstitial only if it has finished
		// loading, then finishes.
		Intent myIntent = new Intent(Endless.this, Title.class);

		Bundle bundle = new Bundle();

		bundle.putBoolean("playanimations", true);
		bundle.putBoolean("update", true);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		if (interstitial.isReady()) {
			interstitial.show();
		}
		
		Endless.this.finish();
	}

	// get a random question
	public void getQuestion() {
		try {
			// questions is raised in getNextQuestion before this call. The game ends with "All
			// questions answered!" once that count passes the number of questions in the
			// category.
			if (questions <= totalQuestions) {
				if (category == 9) {
					Random r = new Random();
					int rand = r.nextInt(9);
					myDbHelper.query(rand);
				}
				// The result row holds the question at [0], the choices at [1]–[4], the correct
				// button number at [5] and the question id at [6].
				String[] result = myDbHelper.query(category);
				ran = Integer.parseInt(result[6]);

				// Draws again until an unasked question comes up. The questions <= totalQuestions
				// check above ends this recursion once the category is used up.
				if (asked(ran) == true) {
					getQuestion();
				} else {
					setQuestion(result[0], result[1], result[2], result[3],
							result[4], result[5]);
					setUpTimer();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"All questions answered!", Toast.LENGTH_SHORT).show();
				goToResults();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// checks if device is connected to the internet
	private Boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Only an active network that reports itself connected counts; having no active network
		// gives false.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	// goes to results page and displays interstitial ad
	public void goToResults() {
		// Flagged before release so onPause skips the released player; release errors are ignored.
		newActivity = true;
		try {
			myDbHelper.close();
			backgroundMusic.stop();
			backgroundMusic.release();
			sounds.release();

		} catch (Exception e) {
		}

		
		showAd();

	}

	/**
	 * Opens EndlessResults with the score, numberRight, username and category, and stores silent
	 * under "sound", the key onCreate reads. It then shows the interstitial if it is loaded and
	 * finishes this activity.
	 */
	private void showAd() {
		Intent myIntent = new Intent(Endless.this, EndlessResults.class);
		Bundle bundle = new Bundle();

		bundle.putInt("score", score);
		bundle.putInt("numberRight", numberRight);
		bundle.putString("username", username);
		bundle.putInt("category", category);
		bundle.putBoolean("sound", silent);
		myIntent.putExtras(bundle);
		startActivity(myIntent);
		
		if(interstitial.isReady()){
			interstitial.show();
		}

		Endless.this.finish();
	}

	// sends question report to the server
	private class sendReportTask extends AsyncTask<Void, Void, Void> implements
			DialogInterface.OnCancelListener {
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs the upload off the UI thread; onPostExecute then reports the result through the
		 * shared error field.
		 */
		@Override
		protected Void doInBackground(Void... v) {

			Log.d("CALLED!!", "sendExpireTask");

			// The only form field is QuestionNumber, set from ran at the moment the task runs.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("QuestionNumber", String
					.valueOf(ran)));

			try {

				// Sets only a 2-second connection timeout on the client.
				int timeoutConnection = 2000;
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				HttpPost httppost = new HttpPost(
						"http://reports.example/trivia/sendReport.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// The response is not read; any exception sets error and logs the message.
				httpclient.execute(httppost);
				httpclient.getConnectionManager().shutdown();

			} catch (Exception e) {
				error = 1;
				Log.e("log_tag", "Error in http connection " + e.toString());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// error is an activity field, so it is reset after a failure to let the next report
			// start clean.
			if (error == 0) {
				Toast.makeText(getApplicationContext(),
						"Thank you! This question has been reported!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						"There was an error sending report.",
						Toast.LENGTH_SHORT).show();
				error = 0;
			}

		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
			dialog.dismiss();

		}

	}

}
