/*
 * Title screen activity for the trivia game. It loads saved player settings and stats from shared
 * preferences, sizes and animates the menu views relative to the screen, and plays looping title
 * music unless silent mode is saved. Tapping the start graphic slides in the menu. When the stored
 * day of month differs from today's or no database version is stored, and a network is connected,
 * it also runs an AsyncTask that downloads the newest question database from a server listing and
 * records its version. Menu buttons either show dialogs, open outside pages, or pass the saved
 * stats and asked-question list in a Bundle to the next game activity and finish this one. One
 * static MediaPlayer is shared by the lifecycle methods and the static music helpers, and the
 * newActivity flag tells onPause that the player has already been released.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * Keeps view references and a copy of the saved stats in fields, so the click handlers can pass
 * them on without reading preferences again.
 */
public class Title extends Activity {

	/**
	 * Name of the private shared-preferences file read in onCreate and written by the username
	 * dialog, the sound toggle, the game buttons and the update path; every key used in this class
	 * lives in this one file.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Static, so changeMusic and getMyPlayer can replace it without an instance; it outlives this
	 * activity object, which is why each hand-off and the back press stop and release it first.
	 */
	private static MediaPlayer backgroundMusic;
	private int checkDay;
	private int databaseVersion;
	private Dialog descriptionDialog;
	private ProgressDialog dialog;
	private Button endlessBtn;
	private TextView dorlevia2011;
	private TextView fairwareid;
	private ImageView fairwareidlogo;
	private int gameVersion;
	private int generalKnowledgePercent;
	private int geographyPercent;
	private Dialog helpDialog;
	private int historyPercent;
	private EditText inputUserName;
	private Animation left;
	private ImageView logo;
	private Button maniaBtn;
	private int mathPercent;
	private Dialog messageDialog;
	private int musicPercent;
	private int numOfNewQuestions;
	private int numberOfQuestionsCount;
	private Button online;
	private String onlineName;
	private boolean playAnimations;
	private TextView questionVersion;
	private Button rate;
	private int roundNumber;
	private CheckBox sound;
	private int sportsPercent;
	private Button startBtn;
	private Button startTrivia;
	private int technologyPercent;
	private ImageView triviaLogo;
	private int triviaVersion;
	private int tvPercent;
	private Button twitter;
	private String username;
	private int version;
	private int videoGamesPercent;
	private int day;
	private int versionOfGame = 1;
	/**
	 * Ids of questions already asked, restored from the comma-separated preference string; there
	 * are 500 slots, so a stored list longer than that sends the parse in onCreate into its catch.
	 */
	private int[] questionsAsked = new int[500];
	/**
	 * Five category slots handed to the round screen; only slot 0 is set in this class.
	 */
	private int[] categoriesUsed = new int[5];
	/**
	 * Set by onPause so onResume restarts music only after a real pause, not on the first resume
	 * after creation.
	 */
	private boolean isPaused = false;
	private boolean silent = false;
	private String databaseName = null;
	private Button achievements;
	private DatabaseHelper myDbHelper;
	/**
	 * Never changed in this class; the round screen always receives false.
	 */
	private boolean extraMode = false;
	/**
	 * Filled once from the questionsArray preference; empty when nothing was saved.
	 */
	private StringBuilder questionsAskedString = new StringBuilder();
	/**
	 * Set when this screen hands off to another activity or handles back, around the stop and
	 * release of the player, so onPause leaves the released player alone.
	 */
	private boolean newActivity = false;
	/**
	 * Written on the background thread by checkForUpdate and read in onPostExecute; once true,
	 * nothing in this class sets it back to false.
	 */
	private boolean serverError = false;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.title);
		startBtn = (Button) findViewById(R.id.start);
		achievements = (Button) findViewById(R.id.achievements);
		maniaBtn = (Button) findViewById(R.id.mania);
		endlessBtn = (Button) findViewById(R.id.endless);
		sound = (CheckBox) findViewById(R.id.sound);
		logo = (ImageView) findViewById(R.id.image);
		triviaLogo = (ImageView) findViewById(R.id.title);
		startTrivia = (Button) findViewById(R.id.triviastart);
		questionVersion = (TextView) findViewById(R.id.questionversion);
		online = (Button) findViewById(R.id.online);
		fairwareidlogo = (ImageView) findViewById(R.id.fairwareidlogo);
		fairwareid = (TextView) findViewById(R.id.fairwareid);
		dorlevia2011 = (TextView) findViewById(R.id.dorlevia2011);
		twitter = (Button) findViewById(R.id.twitter);
		rate = (Button) findViewById(R.id.rate);
		// Requires the launching intent to carry extras, since getExtras() returns null otherwise
		// and this line throws; false skips the intro animation further down.
		playAnimations = getIntent().getExtras().getBoolean("playanimations", false);
		fairwareid.setTextColor(Color.WHITE);
		String title = "Trivia\n2014 - AcmeApps";
		dorlevia2011.setText(title);
		// Every read below has a default, so a first run sees username null, databaseVersion 0,
		// triviaVersion 1 and all stats at 0.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		silent = settings.getBoolean("silentMode", false);
		username = settings.getString("username", null);
		day = settings.getInt("today", 0);
		databaseVersion = settings.getInt("databaseVersion", 0);
		triviaVersion = settings.getInt("triviaVersion", 1);
		questionVersion = (TextView) findViewById(R.id.questionversion);
		onlineName = settings.getString("onlineName", null);
		numberOfQuestionsCount = settings.getInt("numberOfQuestionsCount", 0);
		generalKnowledgePercent = settings.getInt("generalKnowledgePercent", 0);
		historyPercent = settings.getInt("historyPercent", 0);
		mathPercent = settings.getInt("mathPercent", 0);
		musicPercent = settings.getInt("musicPercent", 0);
		geographyPercent = settings.getInt("geographyPercent", 0);
		sportsPercent = settings.getInt("sportsPercent", 0);
		tvPercent = settings.getInt("tvPercent", 0);
		technologyPercent = settings.getInt("technologyPercent", 0);
		videoGamesPercent = settings.getInt("videoGamesPercent", 0);
		questionsAskedString.append(settings.getString("questionsArray", ""));
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // Logo side is height minus a quarter of width plus a tenth of width, e.g. 1280x720: 720 -
        // 320 + 128 = 528 px square; the other sizes are fixed fractions, e.g. menu buttons 720/8
        // = 90 px tall and 1280/3 = 426 px wide.
        logo.getLayoutParams().height = height - (width/4) + (width/10);
        logo.getLayoutParams().width = height - (width/4) + (width/10);
        startTrivia.getLayoutParams().height = height/4;
        startTrivia.getLayoutParams().width = width/3;
        triviaLogo.getLayoutParams().height = height/4;
        triviaLogo.getLayoutParams().width = width/2;
        sound.getLayoutParams().height = height/9;
        sound.getLayoutParams().width = height/9;
        fairwareidlogo.getLayoutParams().height = height/11;
        fairwareidlogo.getLayoutParams().width = height/11;
        startBtn.getLayoutParams().height = height/8;
        startBtn.getLayoutParams().width = width/3;
        achievements.getLayoutParams().height = height/8;
        achievements.getLayoutParams().width = width/3;
        online.getLayoutParams().height = height/8;
        online.getLayoutParams().width = width/3;
        endlessBtn.getLayoutParams().height = height/8;
        endlessBtn.getLayoutParams().width = width/3;
        maniaBtn.getLayoutParams().height = height/8;
        maniaBtn.getLayoutParams().width = width/3;
        Log.d("Screen Size",String.valueOf(width) + "x" + String.valueOf(height));
        Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
		rate.setTypeface(font1);
		rate.setTextColor(Color.BLACK);
		rate.setVisibility(Button.GONE);
		// A saved online name is shown beside its logo; without one the logo is hidden and the
		// text keeps its layout value.
		if(onlineName != null) {
			fairwareid.setText(" " + onlineName);
		} else {
			fairwareidlogo.setVisibility(View.GONE);
		}
		// Java's split drops trailing empty strings, and the loop stops one short of the last
		// piece, e.g. "4,9,12" fills slots 0 and 1 with 4 and 9; an empty string splits to one
		// empty piece, so nothing is parsed.
		String[] questions = questionsAskedString.toString().split(",");
		try {
			for(int i = 0; i < questions.length-1; i++) {
				questionsAsked[i] = Integer.valueOf(questions[i]);
			}
		} catch (Exception e) {
			// A non-numeric entry or an index past 499 lands here; slots filled before the failure
			// keep their values and slot 0 becomes 1.
			questionsAsked[0] = 1;
		}
		Log.d("CALLED!!","Questions Asked = " + questionsAskedString);
		achievements.setBackgroundResource(R.drawable.selectionbtn);
		startBtn.setVisibility(Button.GONE);
		online.setVisibility(Button.GONE);
		achievements.setVisibility(Button.GONE);
		maniaBtn.setVisibility(Button.GONE);
		endlessBtn.setVisibility(Button.GONE);
		questionVersion.setVisibility(TextView.VISIBLE);
		// TranslateAnimation takes from-X, to-X, from-Y, to-Y pixel offsets; each intro piece
		// starts off to one side and ends at its layout position, and setFillAfter keeps the end
		// state once the animation is over.
		TranslateAnimation moveTriviaRight = new TranslateAnimation(-1000, 0, 0, 0);
		moveTriviaRight.setDuration(1000);
		moveTriviaRight.setFillAfter(true);
		logo.startAnimation(moveTriviaRight);
		TranslateAnimation moveTriviaDown = new TranslateAnimation(0, 0, -250, 0);
		moveTriviaDown.setDuration(1000);
		moveTriviaDown.setFillAfter(true);
		triviaLogo.startAnimation(moveTriviaDown);
		// Built here but started only by the start-graphic click, which lifts the title 300 px
		// while moveStartDown drops the start graphic 400 px.
		TranslateAnimation moveTriviaUp = new TranslateAnimation(0, 0, 0, -300);
		moveTriviaUp.setDuration(1000);
		moveTriviaUp.setFillAfter(true);
		TranslateAnimation moveStartUp = new TranslateAnimation(0, 0, 400, 0);
		moveStartUp.setDuration(1250);
		moveStartUp.setFillAfter(true);
		startTrivia.startAnimation(moveStartUp);
		TranslateAnimation moveStartDown = new TranslateAnimation(0, 0, 0, 400);
		moveStartDown.setDuration(1250);
		moveStartDown.setFillAfter(true);
		TranslateAnimation moveToptoMiddle = new TranslateAnimation(0, 0, -200, 0);
		moveToptoMiddle.setDuration(1000);
		moveToptoMiddle.setFillAfter(true);
		// Menu buttons slide in from 550 px to the right; their durations differ (start 1000,
		// endless 1200, achievements 1400 ms), so they arrive one after another.
		TranslateAnimation moveStart = new TranslateAnimation(550, 0, 0, 0);
		moveStart.setDuration(1000);
		moveStart.setFillAfter(true);
		TranslateAnimation moveOnline = new TranslateAnimation(550, 0, 0, 0);
		moveOnline.setDuration(1300);
		moveOnline.setFillAfter(true);
		TranslateAnimation moveAchievements = new TranslateAnimation(550, 0, 0, 0);
		moveAchievements.setDuration(1400);
		moveAchievements.setFillAfter(true);
		TranslateAnimation moveEndless = new TranslateAnimation(550, 0, 0, 0);
		moveEndless.setDuration(1200);
		moveEndless.setFillAfter(true);
		TranslateAnimation moveMania = new TranslateAnimation(550, 0, 0, 0);
		moveMania.setDuration(1500);
		moveMania.setFillAfter(true);
		/* Initialize round number and categories used */
		roundNumber = 0;
		// Rounds are counted from 0, so this clears the first category slot the round screen
		// receives.
		categoriesUsed[roundNumber] = 0;
		/* Play background music */
		try {
			backgroundMusic = MediaPlayer.create(Title.this, R.raw.title);
			backgroundMusic.setLooping(true);
			/* The player made below takes its place, so this one is freed */
			backgroundMusic.release();
		} catch (Exception e) {
		}
		// This is the player kept for the screen: it loops, and onPause, onResume, the sound
		// toggle and the hand-offs all act on it.
		backgroundMusic = MediaPlayer.create(Title.this, R.raw.title);
		backgroundMusic.setLooping(true);
		// Silent mode leaves the player created but not started and unchecks the box; both
		// branches swap the checkbox's button drawable for the transparent one.
		if (silent) {
			sound.setChecked(false);
			sound.setButtonDrawable(R.drawable.transparent);
		} else {
			try {
				// Exceptions from prepare are only printed, so start below runs either way.
				backgroundMusic.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			backgroundMusic.start();
			sound.setButtonDrawable(R.drawable.transparent);
			sound.setChecked(true);
		}
		left = AnimationUtils.loadAnimation(this, R.anim.translate);
		achievements.setBackgroundResource(R.drawable.selectionbtn);
		final SharedPreferences.Editor editor = settings.edit();
		// A missing saved username means a first run: a dialog that cannot be cancelled asks for
		// one before it goes away.
		if(username == null) {
			final Dialog usernameDialog = new Dialog(Title.this);
			usernameDialog.setContentView(R.layout.username);
			usernameDialog.setTitle("New User");
			usernameDialog.setCancelable(false);
			inputUserName = (EditText) usernameDialog.findViewById(R.id.inputname);
			Button create = (Button) usernameDialog.findViewById(R.id.create);
			create.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					username = inputUserName.getText().toString();
					// Only names of 1 to 8 characters are accepted, e.g. "quizmaster" (10
					// characters) is refused with a toast and the dialog stays open; an accepted
					// name is committed to preferences at once.
					if(username.equals("")) {
						Toast.makeText(getApplicationContext(),"You must enter a username.", Toast.LENGTH_SHORT).show();
					} else if (username.length() > 8) {
						Toast.makeText(getApplicationContext(),"Username must be 8 characters or less.", Toast.LENGTH_SHORT).show();
					} else {
						usernameDialog.dismiss();
						editor.putString("username", username);
						editor.commit();
					}
				}
			});
			usernameDialog.show();
		}
		online.setBackgroundResource(R.drawable.gray_button);
		maniaBtn.setBackgroundResource(R.drawable.gray_button);
		endlessBtn.setBackgroundResource(R.drawable.selectionbtn);
		twitter.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both link buttons check connectivity first and show a toast instead of starting
				// the view intent when no network is connected.
				if(isOnline()) {
					Intent twitter = new Intent(Intent.ACTION_VIEW);
					twitter.setData(Uri.parse("https://twitter.com/#!/acmeapps"));
					startActivity(twitter);
				} else {
					Toast.makeText(getApplicationContext(),"Please check your data connection.", Toast.LENGTH_LONG).show();
				}
			}
		});
		rate.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(isOnline()) {
					Intent rate = new Intent(Intent.ACTION_VIEW);
					rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.DorleVia.Trivia.Lite"));
					startActivity(rate);
				} else {
					Toast.makeText(getApplicationContext(),"Please check your data connection.", Toast.LENGTH_LONG).show();
				}
			}
		});
		startTrivia.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Disabled at once, so a second tap cannot replay the exit animations or start a
				// second update task.
				startTrivia.setEnabled(false);
				logo.startAnimation(left);
				left.setFillAfter(true);
				startTrivia.startAnimation(moveStartDown);
				triviaLogo.startAnimation(moveTriviaUp);
				logo.setOnTouchListener(null);
				startBtn.setVisibility(Button.VISIBLE);
				achievements.setVisibility(Button.VISIBLE);
				endlessBtn.setVisibility(Button.VISIBLE);
				startBtn.startAnimation(moveStart);
				achievements.startAnimation(moveAchievements);
				endlessBtn.startAnimation(moveEndless);
				questionVersion.setText("Question Version: " + databaseVersion);
				Calendar cal = Calendar.getInstance();
				checkDay = cal.get(Calendar.DAY_OF_MONTH);
				// A check runs when the stored day of month differs from today's, e.g. stored 14
				// and today 15, or when no database version is recorded yet; with no connected
				// network nothing happens and the stored day stays as it was, so the next launch
				// tries again.
				if ((checkDay != day) || (databaseVersion == 0)) {
					if (isOnline()) {
						final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						final SharedPreferences.Editor editor = settings.edit();
						// Today is committed before the task starts, so a failed download is not
						// retried until the day of month changes.
						editor.putInt("today", checkDay);
						editor.commit();
						new checkForNewQuestions().execute();
					}
				}
			}
		});
		// Without intro animations the menu appears directly: the logo runs the translate
		// animation with zero duration and stays at its end, and the start graphic and title are
		// removed from layout.
		if (!playAnimations) {
			logo.setOnTouchListener(null);
			logo.setVisibility(ImageView.INVISIBLE);
			left.setDuration(0);
			questionVersion.setText("Question Version: " + databaseVersion);
			logo.startAnimation(left);
			left.setFillAfter(true);
			startTrivia.setVisibility(Button.GONE);
			triviaLogo.setVisibility(Button.GONE);
			startBtn.setVisibility(Button.VISIBLE);
			achievements.setVisibility(Button.VISIBLE);
			endlessBtn.setVisibility(Button.VISIBLE);
		}
		/*
		 * Set onclicks for the sound, online, start, achievements, mania
		 * and endless buttons
		 */
		sound.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// isChecked already holds the new state when the click arrives; each branch stores
				// silentMode, then starts or pauses the shared player.
				if (sound.isChecked()) {
					silent = false;
					editor.putBoolean("silentMode", silent);
					try {
						backgroundMusic.prepare();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					backgroundMusic.start();
					editor.commit();
				} else {
					silent = true;
					editor.putBoolean("silentMode", silent);
					// Pausing keeps the playback position, so checking the box again resumes
					// rather than restarting the track.
					backgroundMusic.pause();
					editor.commit();
				}
			}
		});
		online.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// A fresh dialog is built on every tap and kept in messageDialog so its OK button
				// can dismiss it.
				messageDialog = new Dialog(Title.this);
				messageDialog.setContentView(R.layout.litemessage);
				messageDialog.setTitle("Online Mode");
				messageDialog.setCancelable(false);
				Button ok = (Button) messageDialog.findViewById(R.id.ok);
				TextView message = (TextView) messageDialog.findViewById(R.id.message);
				String messageToDisplay = "In Online Mode, you will be able to " +
						"play against a friend or a random person in one round " +
						"of trivia! The round will consist of 6 questions from all categories. " +
						"This mode also features a unique ranking system. See how you rank " +
						"with players from around the world!  This is not available in the lite version.";
				message.setText(messageToDisplay);
				ok.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						messageDialog.dismiss();
					}
				});
				messageDialog.show();
			}
		});
		startBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Uses the same layout as the endless dialog, with a transparent window; the first
				// two buttons choose a 3 or 5 round game and the third only closes it.
				descriptionDialog = new Dialog(Title.this, R.style.CustomDialogTheme);
				descriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				descriptionDialog.setContentView(R.layout.game_description);
				descriptionDialog.setCancelable(true);
				final Button btn3 = (Button) descriptionDialog.findViewById(R.id.button1);
				final Button btn5 = (Button) descriptionDialog.findViewById(R.id.button2);
				Button back = (Button) descriptionDialog.findViewById(R.id.button3);
				ImageView picture = (ImageView) descriptionDialog.findViewById(R.id.picture);
				TextView message = (TextView) descriptionDialog.findViewById(R.id.description);
				picture.setBackgroundResource(R.drawable.game_tutorial);
				btn3.setText("3 Rounds");
				btn5.setText("5 Rounds");
				back.setText("Back");
				btn3.setTextColor(Color.BLACK);
				btn5.setTextColor(Color.BLACK);
				back.setTextColor(Color.BLACK);
				message.setText("Compete against your opponents for the highest score. " +
						"The quicker you answer correctly, the higher your score! The winner " +
						"of the round will get to select the category of the next. Win the game " +
						"and risk your points for a chance to double them with one true/false question!");
				btn3.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						descriptionDialog.dismiss();
						// Game length goes into preferences, not the bundle; the other values
						// travel to Round1 as extras.
						editor.putInt("gamelength", 3);
						editor.commit();
						// Set before stop and release so the onPause caused by finish skips
						// pausing the released player; failures while stopping are swallowed so
						// the hand-off still happens.
						newActivity = true;
						try {
							System.gc();
							backgroundMusic.stop();
							backgroundMusic.release();
						} catch (Exception e){}
						Intent myIntent = new Intent(Title.this, Round1.class);
						Bundle bundle = new Bundle();
						bundle.putInt("score", 0);
						bundle.putInt("scoreC1", 0);
						bundle.putInt("scoreC2", 0);
						bundle.putInt("scoreC3", 0);
						bundle.putInt("category", 0);
						// A new game always starts with zero scores, category 0 and round 0;
						// questionsAsked and categoriesUsed are the arrays built in onCreate.
						bundle.putInt("roundNumber", roundNumber);
						bundle.putIntArray("questionsAsked", questionsAsked);
						bundle.putIntArray("categoriesUsed", categoriesUsed);
						bundle.putInt("numberRight", 0);
						bundle.putString("username", username);
						bundle.putString("onlineName", onlineName);
						// The key is "sound" but the value is the silent flag, so true here means
						// muted.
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
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						myIntent.putExtras(bundle);
						startActivity(myIntent);
						// Finishing takes the title screen off the back stack, so leaving Round1
						// does not return here.
						finish();
					}
				});
				btn5.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						descriptionDialog.dismiss();
						editor.putInt("gamelength", 5);
						editor.commit();
						newActivity = true;
						try {
							System.gc();
							backgroundMusic.stop();
							backgroundMusic.release();
						} catch (Exception e){}
						Intent myIntent = new Intent(Title.this, Round1.class);
						Bundle bundle = new Bundle();
						bundle.putInt("score", 0);
						bundle.putInt("scoreC1", 0);
						bundle.putInt("scoreC2", 0);
						bundle.putInt("scoreC3", 0);
						bundle.putInt("category", 0);
						bundle.putInt("roundNumber", roundNumber);
						bundle.putIntArray("questionsAsked", questionsAsked);
						bundle.putIntArray("categoriesUsed", categoriesUsed);
						bundle.putInt("numberRight", 0);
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
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						myIntent.putExtras(bundle);
						startActivity(myIntent);
						finish();
					}
				});
				back.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						descriptionDialog.dismiss();
					}
				});
				descriptionDialog.show();
			}
		});
		achievements.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent storeSearch = new Intent(Intent.ACTION_VIEW);
				storeSearch.setData(Uri
						.parse("market://search?q=pub:AcmeApps"));
				startActivity(storeSearch);
			}
		});
		maniaBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				messageDialog = new Dialog(Title.this);
				messageDialog.setContentView(R.layout.litemessage);
				messageDialog.setTitle("Mania Mode");
				messageDialog.setCancelable(false);
				Button ok = (Button) messageDialog.findViewById(R.id.ok);
				TextView message = (TextView) messageDialog.findViewById(R.id.message);
				String messageToDisplay = "Mania Mode is a mode that is unlocked once you " +
						"master every category in original game mode. This is not available " +
						"in the lite version.";
				message.setText(messageToDisplay);
				ok.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						messageDialog.dismiss();
					}
				});
				messageDialog.show();
			}
		});
		endlessBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				descriptionDialog = new Dialog(Title.this, R.style.CustomDialogTheme);
				descriptionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				descriptionDialog.setContentView(R.layout.game_description);
				descriptionDialog.setCancelable(true);
				Button start = (Button) descriptionDialog.findViewById(R.id.button1);
				Button nothing = (Button) descriptionDialog.findViewById(R.id.button2);
				Button back = (Button) descriptionDialog.findViewById(R.id.button3);
				ImageView picture = (ImageView) descriptionDialog.findViewById(R.id.picture);
				TextView message = (TextView) descriptionDialog.findViewById(R.id.description);
				// The endless dialog reuses the game description layout with its second button
				// hidden, leaving Start and Back.
				nothing.setVisibility(View.GONE);
				picture.setBackgroundResource(R.drawable.endless_tutorial);
				start.setText("Start");
				back.setText("Back");
				start.setTextColor(Color.BLACK);
				back.setTextColor(Color.BLACK);
				message.setText("Answer as many questions correctly as possible. Get three wrong and it's game over. " +
						"Answer five correctly in a row and earn a multiplier. View high scores from around the " +
						"world or purchase the full version to upload your own!");
				start.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						newActivity = true;
						try {
							System.gc();
							backgroundMusic.stop();
							backgroundMusic.release();
						} catch (Exception e){}
						// Endless play receives only the name, online name, silent flag and
						// asked-question list.
						Intent myIntent = new Intent(Title.this, EndlessDescription.class);
						Bundle bundle = new Bundle();
						bundle.putString("username", username);
						bundle.putString("onlineName", onlineName);
						bundle.putBoolean("sound", silent);
						bundle.putIntArray("questionsAsked", questionsAsked);
						myIntent.putExtras(bundle);
						startActivity(myIntent);
						finish();
					}
				});
				back.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						descriptionDialog.dismiss();
					}
				});
				descriptionDialog.show();
			}
		});
	}
	/**
	 * System.gc() is only a hint; music is paused only while it should be playing and the screen
	 * is not being left, since on hand-off the player has already been released.
	 */
	protected void onPause() {
		super.onPause();
		System.gc();
		isPaused = true;
		if (!silent && !newActivity) {
			backgroundMusic.pause();
		}
	}
	protected void onResume() {
		super.onResume();
		// Music restarts only after this instance was paused, the player exists and silent mode is
		// off; the first onResume after onCreate skips it because isPaused is still false.
		if (isPaused) {
			if (backgroundMusic != null) {
				if (!silent) {
					backgroundMusic.start();
				}
			}
		}
	}
	/**
	 * Back stops and releases the player, then finishes; if stopping or releasing throws, the
	 * catch swallows it and the rest of the block, finish included, is skipped.
	 */
	public void onBackPressed() {
		try {
			System.gc();
			logo.destroyDrawingCache();
			newActivity = true;
			backgroundMusic.stop();
			backgroundMusic.release();
			finish();
		} catch (Exception e){}
	}
	/**
	 * Turns a drag on the logo into a rotation: the angle of the touch point around the view
	 * centre, in degrees, is negated and passed to updateRotation on each move event; returning
	 * true consumes every touch event, though only moves rotate.
	 */
	public View.OnTouchListener onLogoTouched = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent evt) {
			// atan2 gets the x offset first, so the angle is measured from the downward axis, e.g.
			// a touch straight right of centre gives 90 degrees and updateRotation receives -90.
			double r = Math.atan2(evt.getX() - logo.getWidth()/2, evt.getY()
					- logo.getHeight()/2);
			int rotation = (int) Math.toDegrees(r);
			if (evt.getAction() == MotionEvent.ACTION_MOVE) {
				updateRotation(-rotation);
			}
			return true;
		}
	};
	/**
	 * Rotates the logo by rendering the view into its drawing cache, copying that bitmap and
	 * setting a rotated, filtered copy as the view's image.
	 */
	private void updateRotation(double rot) 
	{
		// Offsets the requested angle by 50 degrees, e.g. -90 becomes -140.
		float newRot = (float) (rot - 50);
		DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
		// The view is measured and laid out at its unspecified natural size before the cache is
		// built, so the capture has a defined size; the cache is switched off right after the copy
		// is taken.
		logo.setDrawingCacheEnabled(true);
		logo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		logo.layout(0, 0, logo.getMeasuredWidth(), logo.getMeasuredHeight());
		// Side length is height minus a quarter of width plus a tenth of height, e.g. 1280x720
		// gives 720 - 320 + 72 = 472 px.
		logo.getLayoutParams().height = height - (width/4) + (height/10);
        logo.getLayoutParams().width = height - (width/4) + (height/10);
		logo.buildDrawingCache(true);
		// The copy is taken from what the view currently draws, so each rotation applies to the
		// image as last shown.
		Bitmap bitmap = Bitmap.createBitmap(logo.getDrawingCache());
		logo.setDrawingCacheEnabled(false);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postRotate(newRot);
		// Rotating a w by h bitmap through a matrix yields a bounding box that fits the turned
		// image, so the result can be larger than the source.
		Bitmap redrawnBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		logo.setImageBitmap(redrawnBitmap);
	}
	/**
	 * Replaces the shared player with a fresh looping one from getMyPlayer and tries to load and
	 * start the named track; failures when setting the source are swallowed and those from prepare
	 * and start are logged, so the method does not throw from these steps.
	 */
	public static void changeMusic(String music) {
		String songUri = "R.raw." + music;
		backgroundMusic = getMyPlayer();
		try {
			backgroundMusic.setDataSource(null, Uri.parse(songUri));
		} catch (Exception e) {
		}
		try {
			backgroundMusic.seekTo(0);
			backgroundMusic.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Log.e("log_tag", "Prepare " + e.toString());
		} catch (Exception e) {

		}
		try {
			backgroundMusic.start();
		} catch (Exception e) {
			Log.e("log_tag", "Starting " + e.toString());
		}
	}
	/**
	 * Returns a new looping player on every call; an existing one is stopped, reset and released
	 * first, so the static field never holds two players from this path.
	 */
	public static MediaPlayer getMyPlayer() {
		if (backgroundMusic == null) {
			backgroundMusic = new MediaPlayer();
		} else {
			backgroundMusic.stop();
			backgroundMusic.reset();
			backgroundMusic.release();
			backgroundMusic = new MediaPlayer();
		}
		backgroundMusic.setLooping(true);
		return backgroundMusic;
	}
	/**
	 * Runs on the update task's background thread: it scans the server listing for the newest
	 * database entry and, when its version differs from the stored one, downloads that file over
	 * the app's question database; any exception along the way sets serverError instead of
	 * propagating.
	 */
	public void checkForUpdate() {
		myDbHelper = new DatabaseHelper(Title.this);
		int newestVersion = 0;
		version = 0;
    	try {
	    	URL url = new URL("https://acmeapps.example/trivia/getfiles.php");
	    	URLConnection yc = url.openConnection();
	        BufferedReader in = new BufferedReader(new InputStreamReader(yc.getInputStream()));
	        String input;
	        // Only lines starting with "db" count; characters 4 to 9 are read as the version, e.g.
	        // a line whose characters 4 to 9 are "000123" gives 123, and the highest seen wins,
	        // keeping its whole line in databaseName.
	        while ((input = in.readLine()) != null){
	        	if(input.startsWith("db")) {
	        		version = Integer.valueOf(input.substring(4, 10));
	        		if(version > newestVersion) {
	        			newestVersion = version;
	        			databaseName = input;
	        		}
	        	}
	        }
	        in.close();
	        // If no line qualified, databaseName is still null, this throws and the catch marks a
	        // server error; otherwise version is parsed again from the chosen line and gameVersion
	        // from characters 2 and 3.
	        version = Integer.valueOf(databaseName.substring(4, 10));
	        gameVersion = Integer.valueOf(databaseName.substring(2, 4));
	        Log.d("Game Version", String.valueOf(gameVersion));
			/* Copy the database if necessary */
			if (version != databaseVersion) {
				// Before the download the helper is asked to create and then open the database and
				// is closed again; a failure in either step leaves through the outer catch with
				// the stored version unchanged.
				try {
					myDbHelper.createDataBase();
				} catch (IOException e) {
					throw new IOException("Unable to create database");
				}
				/* Open database */
				try {
					myDbHelper.openDataBase();
				} catch (SQLException sqle) {
					throw sqle;
				}
				myDbHelper.close();
				/* Copy database from server into the app's database file */
				InputStream myInput = new URL("https://acmeapps.example/trivia/" + databaseName).openConnection().getInputStream();
				Log.d("response", myInput.toString());
				// Path to the just created empty db
				String outFileName = "/data/data/com.DorleVia.Trivia.Lite/databases/questions";
				/* Write into a side file, which takes the db's place only once the whole file has come */
				OutputStream myOutput = new FileOutputStream(outFileName + ".part");
				/* Transfer bytes from the input to the output file */
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read reports the end of the stream.
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				/* Close the streams */
				myOutput.flush();
				myOutput.close();
				myInput.close();
				// The side file replaces the database only after a complete write; a failed rename
				// throws, so the stored version is not advanced.
				if (!new File(outFileName + ".part").renameTo(new File(outFileName))) {
					throw new IOException("Unable to replace database");
				}
				// Committed here so the new version is saved as soon as the file is in place;
				// onPostExecute writes the same values again.
				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				editor.putInt("databaseVersion", version);
				editor.putInt("triviaVersion", triviaVersion);
				editor.putInt("numOfQuestions", numOfNewQuestions);
				editor.putBoolean("beenUpdated", true);
				editor.commit();
			}
    	} catch (Exception e) {
    		// A network error, a parse error and a listing with no database entry all end here;
    		// onPostExecute then shows the error toast.
    		serverError = true;
    	}
	}
	/**
	 * Wraps checkForUpdate in a background task behind a progress dialog; onPreExecute and
	 * onPostExecute run on the UI thread, so the dialog and label changes happen there.
	 */
	private class checkForNewQuestions extends AsyncTask<Void, Void, Void>
			implements OnCancelListener {
		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable by the user; this task is passed as the cancel
			// listener.
			dialog = ProgressDialog.show(Title.this, "Updating Questions", "Checking for and downloading new questions.", true, false, this);
		}
		protected Void doInBackground(Void... v) {
			checkForUpdate();
			return null;
		}
		/**
		 * Success rewrites the version, triviaVersion and question count; either way the stored
		 * version is read back and shown, so a failed update leaves the previous number on screen.
		 */
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			if (serverError) {
				Toast.makeText(getApplicationContext(), "There was an error updating questions." +
						" Please try again later.", Toast.LENGTH_LONG).show();
			} else {
				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				editor.putInt("databaseVersion", version);
				editor.putInt("triviaVersion", triviaVersion);
				editor.putInt("numOfQuestions", numOfNewQuestions);
				editor.putBoolean("beenUpdated", true);
				editor.commit();
			}
			final SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			databaseVersion = settings.getInt("databaseVersion", 0);
			questionVersion.setText("Question Version: " + databaseVersion);
		}
		/**
		 * Requests cancellation, interrupting the background thread if it is running, and closes
		 * the dialog.
		 */
		public void onCancel(DialogInterface dialog) {
			cancel(true);
			dialog.dismiss();
		}
	}
	/**
	 * True only when an active network exists and reports connected; with no active network the
	 * info is null and the result is false.
	 */
	private Boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected() == true) {
            return true;
        } else {
            return false;
        }
    }
}
