/*
 * Shows the screen between trivia rounds. onCreate reads the game state from the launching
 * Intent's extras, shows the scores, the round number and the category, and starts looping music
 * unless silent is set. It then slides the side bar, the round label and the category label in on
 * staggered timers. Tapping begin slides them out, and after 1000 ms the same state is passed on
 * unchanged to Game and this screen finishes. The newActivity flag is shared between the begin
 * handler and onPause, so the music is not paused once it is being stopped and released for the
 * switch to Game.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the values received in the extras only so they can be handed on to Game in the same bundle
 * keys.
 */
public class Round1 extends Activity {
	private TextView scoreText;
	private TextView scoreC1Text;
	private TextView scoreC2Text;
	private TextView scoreC3Text;
	private TextView round;
	private TextView categoryTv;
	private TextView reverse;
	private Button begin;
	private int score;
	private int scoreC1;
	private int scoreC2;
	private int scoreC3;
	private int roundNumber;
	private int category;
	private int numberRight;
	private String username;
	/**
	 * onCreate overwrites both arrays with the ones from the extras, so these initial sizes never
	 * reach Game; a missing key leaves null here instead.
	 */
	private int[] questionsAsked=new int[500];
	private int[] categoriesUsed=new int[5];
	private ImageView sideBar;
	private ImageView imageU;
	private ImageView imageC;
	private ImageView imageM;
	private ImageView imageB;
    private MediaPlayer backgroundMusic;
    /**
     * Read from and written back under the "sound" key. When true, the music is never started,
     * paused or resumed.
     */
    private boolean silent;
    /**
     * Becomes true only in the final begin callback, just before the player is stopped and
     * released and Game is started.
     */
    private boolean newActivity=false;
    private int numberOfQuestionsCount;
    /**
     * This percent field and the ones below are not read on this screen; they only travel from the
     * extras to Game.
     */
    private int generalKnowledgePercent;
    private int historyPercent;
    private int mathPercent;
    private int musicPercent;
    private int geographyPercent;
    private int sportsPercent;
    private int tvPercent;
    private int technologyPercent;
    private int videoGamesPercent;
    private CheckBox extra;
    private boolean extraMode;
    private String onlineName;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.round1);	 
		round = (TextView) findViewById(R.id.round);
		categoryTv=  (TextView) findViewById(R.id.category);
		begin = (Button) findViewById(R.id.begin);
		sideBar = (ImageView) findViewById(R.id.sidebar);
		extra = (CheckBox) findViewById(R.id.extra);
		reverse = (TextView) findViewById(R.id.reverse);
		

		scoreText = (TextView) findViewById(R.id.score); 
		scoreC1Text= (TextView) findViewById(R.id.scoreC1); 
		scoreC2Text = (TextView) findViewById(R.id.scoreC2); 
		scoreC3Text = (TextView) findViewById(R.id.scoreC3); 

		imageC = (ImageView) findViewById(R.id.c);
		imageM = (ImageView) findViewById(R.id.m);
		imageB = (ImageView) findViewById(R.id.b);
		imageU = (ImageView) findViewById(R.id.u);
		
		imageU.setImageResource(R.drawable.pic1);  
		imageC.setImageResource(R.drawable.pic2);  
		imageM.setImageResource(R.drawable.pic3);  
		imageB.setImageResource(R.drawable.pic4);  

		scoreText.setTextColor(Color.WHITE);
		scoreC1Text.setTextColor(Color.WHITE);
		scoreC2Text.setTextColor(Color.WHITE);
		scoreC3Text.setTextColor(Color.WHITE);
		
		
		// The extra checkbox and the reverse label take no part in this screen.
		extra.setVisibility(View.GONE);
		reverse.setVisibility(View.GONE);
	
		// setLayerType exists only from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			round.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
			
		}
	    Animation moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);
		begin.startAnimation(moveArrow);
		
		round.setTextColor(Color.WHITE);
		categoryTv.setTextColor(Color.WHITE);
	
		// Assumes extras are present. Missing int keys read as 0, and missing arrays and strings
		// read as null.
		Bundle bundleResults = getIntent().getExtras();	 
		score = bundleResults.getInt("score");  
		scoreC1 = bundleResults.getInt("scoreC1");  
		scoreC2 = bundleResults.getInt("scoreC2");  
		scoreC3 = bundleResults.getInt("scoreC3");  
		category = bundleResults.getInt("category");  
		roundNumber = bundleResults.getInt("roundNumber");  
		categoriesUsed=bundleResults.getIntArray("categoriesUsed");	
		questionsAsked=bundleResults.getIntArray("questionsAsked"); 	
		numberRight=bundleResults.getInt("numberRight");	
		username = bundleResults.getString("username");
		// The default is the field's current value, false, so a missing key means the music plays.
		silent=	bundleResults.getBoolean("sound", silent);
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
		
		// Any failure while creating the player is swallowed, so the screen still opens, just
		// without music.
		try {
			System.gc();	
			backgroundMusic= MediaPlayer.create(this, R.raw.round);
			backgroundMusic.setLooping(true);	
		} catch (Exception e) {}
		
		if(!silent){
			try {
				backgroundMusic.prepare();
				backgroundMusic.start();
			} catch (Exception e) {}
		}
		
		scoreText.setText(username+": "+score);
		scoreC1Text.setText("Chumley: "+scoreC1);
		scoreC2Text.setText("Melanie: "+scoreC2);
		scoreC3Text.setText("Bub: "+scoreC3);
		// roundNumber is zero-based, so 0 is shown as "Round 1".
		round.setText("Round "+(roundNumber+1));
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
		categoryTv.setTypeface(font1);
		
		// Only values 0 to 8 have a name. Any other value leaves the label's text as set by the
		// layout.
		if(category==0) categoryTv.setText("General Knowledge");
		if(category==1) categoryTv.setText("History");
		if(category==2) categoryTv.setText("Math");
		if(category==3) categoryTv.setText("Music");
		if(category==4) categoryTv.setText("Geography");
		if(category==5) categoryTv.setText("Sports");
		if(category==6) categoryTv.setText("TV/Movies");
		if(category==7) categoryTv.setText("Computers and Technology");
		if(category==8) categoryTv.setText("Video Games");
		
		// Overrides the category name in the first round of extra mode: category 3 with
		// roundNumber 0 shows "Reverse Mode", not "Music".
		if(extraMode&&roundNumber==0) categoryTv.setText("Reverse Mode");

		// Hidden until their delayed slide-ins start, so they don't appear at their final spots
		// before animating.
		sideBar.setVisibility(View.GONE);	
		round.setVisibility(View.GONE);
		categoryTv.setVisibility(View.GONE);		

		// Moves from 600 px left of the view's place back to it. fillAfter keeps the view at the
		// end position once the animation stops.
		TranslateAnimation moveRoundRight = new TranslateAnimation(-600,0,0,0);
		moveRoundRight.setDuration(500);
		moveRoundRight.setFillAfter(true);

		TranslateAnimation moveSideBarRight = new TranslateAnimation(-600,0,0,0);
		moveSideBarRight.setDuration(500);
		moveSideBarRight.setFillAfter(true);
		
		// The category label enters from 1000 px to the right.
		TranslateAnimation moveCategoryLeft = new TranslateAnimation(1000,0,0,0);
		moveCategoryLeft.setDuration(500);
		moveCategoryLeft.setFillAfter(true);

		// Entrances start at 100, 600 and 1100 ms and each lasts 500 ms, so each one begins as the
		// one before it ends.
		final Handler handler = new Handler();

		final Runnable runnable = new Runnable() {
			public void run() {
				sideBar.setVisibility(View.VISIBLE);				
				sideBar.startAnimation(moveSideBarRight);
			}			
		};		
		handler.postDelayed(runnable, 100);		

		final Handler handler2 = new Handler();

		final Runnable runnable2 = new Runnable() {
			public void run() {
				round.setVisibility(View.VISIBLE);	
				round.startAnimation(moveRoundRight);
			}					
		};		
		handler2.postDelayed(runnable2, 600);

		final Handler handler3 = new Handler();

		final Runnable runnable3 = new Runnable() {
			public void run() {
				categoryTv.setVisibility(View.VISIBLE);	
				categoryTv.startAnimation(moveCategoryLeft);
			}					
		};		
		handler3.postDelayed(runnable3, 1100);		
		
		// On a tap, begin leaves at once, the category label at 100 ms, the round label at 400 ms
		// and the side bar at 800 ms. Game is started at 1000 ms.
		begin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// One tap starts the exits; a second one would start Game twice.
				begin.setEnabled(false);
				TranslateAnimation moveBeginRight = new TranslateAnimation(0,600,0,0);
				moveBeginRight.setDuration(500);
				moveBeginRight.setFillAfter(true);
				begin.startAnimation(moveBeginRight);

				TranslateAnimation moveRoundLeft = new TranslateAnimation(0,-600,0,0);
				moveRoundLeft.setDuration(500);
				moveRoundLeft.setFillAfter(true);

				TranslateAnimation moveSideBarLeft = new TranslateAnimation(0,-600,0,0);
				moveSideBarLeft.setDuration(500);
				moveSideBarLeft.setFillAfter(true);

				TranslateAnimation moveCategoryRight = new TranslateAnimation(0,1000,0,0);
				moveCategoryRight.setDuration(500);
				moveCategoryRight.setFillAfter(true);
	
				// Each exit gets its own Handler and Runnable so the final callback can remove
				// each of them by name.
				final Handler handler5 = new Handler();
				final Runnable runnable5 = new Runnable() {
					public void run() {
						sideBar.startAnimation( moveSideBarLeft );
					}			
				};		
				handler5.postDelayed(runnable5, 800);

				final Handler handler6= new Handler();
				final Runnable runnable6 = new Runnable() {
					public void run() {
						round.startAnimation(moveRoundLeft);
					}			
				};		
				handler6.postDelayed(runnable6, 400);

				final Handler handler7 = new Handler();
				final Runnable runnable7 = new Runnable() {
					public void run() {
						categoryTv.startAnimation(moveCategoryRight);
					}			
				};		
				handler7.postDelayed(runnable7, 100);



				final Handler handler8 = new Handler();
				final Runnable runnable8 = new Runnable() {
					public void run() {
						// Set before the player is stopped and released. The onPause that follows
						// finish then skips pause(), which on a released player would throw.
						newActivity=true;
						sideBar.destroyDrawingCache();
						begin.destroyDrawingCache();
						imageC.destroyDrawingCache();
						imageM.destroyDrawingCache();
						imageB.destroyDrawingCache();
						imageU.destroyDrawingCache();
				
						// Removes any of these callbacks still waiting in the queue, so none
						// touches a view after finish; for those that already ran this does
						// nothing.
						handler.removeCallbacks(runnable);			
						handler2.removeCallbacks(runnable2);
						handler3.removeCallbacks(runnable3);
						handler5.removeCallbacks(runnable5);
						handler6.removeCallbacks(runnable6);
						handler7.removeCallbacks(runnable7);

						try {
							System.gc();
			
							backgroundMusic.stop();
							backgroundMusic.release();	
						} catch (Exception e) {}
						
						// Every value read in onCreate is put back under the same key, and
						// roundNumber is not changed here.
						Intent myIntent = new Intent(Round1.this, Game.class);			    
						Bundle bundle = new Bundle();
						bundle.putInt("score", score); 
						bundle.putInt("scoreC1", scoreC1); 
						bundle.putInt("scoreC2", scoreC2); 
						bundle.putInt("scoreC3", scoreC3); 
						bundle.putInt("category", category); 
						bundle.putInt("roundNumber", roundNumber); 
						bundle.putIntArray("questionsAsked", questionsAsked);
						bundle.putIntArray("categoriesUsed", categoriesUsed); 
						bundle.putInt("numberRight", numberRight); 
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
						// Stops the system transition from running on top of the slide-outs this
						// screen has just played.
						myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						myIntent.putExtras(bundle);			    	
						startActivity(myIntent);
						// Removes this screen from the back stack, so leaving Game never returns
						// to it.
						finish();	
					}			
				};		
				handler8.postDelayed(runnable8, 1000);		
			}});	
	}

	/**
	 * Left empty so Back does nothing here; the only way forward is the begin button.
	 */
	@Override
	public void onBackPressed() {	
	}
	
  @Override
    protected void onPause() {
        super.onPause();
      
        System.gc();
		// Pauses only when music is in use and the switch to Game has not begun.
		if(!silent&&!newActivity) backgroundMusic.pause();		
    }
  
  @Override
  protected void onResume() {
      super.onResume();   
          
      // onResume also runs right after onCreate, when the player has already been started; calling
      // start again there keeps it playing.
      if(!silent) backgroundMusic.start();	
  }
}
