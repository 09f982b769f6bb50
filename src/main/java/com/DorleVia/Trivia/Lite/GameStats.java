/*
 * Shows end-of-game statistics, adds this game's results to running totals kept in the private
 * preferences file, and offers a link to a store page. onCreate reads the score, right-answer
 * count, bonus flag, asked-question ids and nine category percentages from the intent extras. It
 * styles the views and derives how many questions were asked from the bonus flag and the stored
 * game length. It rebuilds the asked ids as a comma-separated string trimmed to recent entries.
 * Outside reverse mode it adds the score, right answers and questions asked to the stored totals
 * and commits them. Back presses do nothing, and next opens the title screen and shows an offer
 * wall.
 */
package com.DorleVia.Trivia.Lite;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbrain.AppBrain;

public class GameStats extends Activity
{
	private int score;
	private TextView pointsTv;
	private TextView numberRightTv;
	private TextView percentTv;
	private TextView pointsText;
	private TextView numberRightText;
	private TextView percentText;
	private TextView buyMessage;
	private Button buy;
	private Button next;
	private ImageView star;
	private int numberRight;
	private double percentage;
	private int gameLength;
	private int asked;
	/**
	 * Holds getBoolean's result, which is false when the extra is absent; when true, the screen is
	 * labelled as reverse mode and the totals block is skipped.
	 */
	private Boolean extraMode;
	private int numberOfCategoriesUnlocked;
	private int totalScore;
	private int totalNumberRight;
	private int totalNumberOfQuestionsAsked;
	private int generalKnowledgePercent;
	private int historyPercent;
	private int mathPercent;
	private int musicPercent;
	private int geographyPercent;
	private int sportsPercent;
	private int tvPercent;
	private int technologyPercent;
	private int videoGamesPercent;
	private TextView gameStats;
	/**
	 * Starts from the stored tempMania flag and is forced true when every category percentage
	 * reaches 100; it is written back under the mania key.
	 */
	private boolean mania;
	/**
	 * Replaced by the array from the extras; zero entries are treated as empty slots and skipped.
	 */
	private int[] questionsAsked = new int[500];
	private boolean bonusRound;
	/**
	 * Comma-terminated list of the nonzero question ids, saved under questionsArray.
	 */
	private StringBuilder questionsAskedString = new StringBuilder();
	public static final String PREFS_NAME = "MyPrefsFile";
	 
	//disables the back button
	@Override
	public void onBackPressed() {
	    return;
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN , LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.gamestats);
	    
	    // Initialises the ad library that next later uses to show the offer wall.
	    AppBrain.init(this);

		pointsTv = (TextView)findViewById(R.id.points);
		numberRightTv = (TextView)findViewById(R.id.numberright);
		percentTv = (TextView)findViewById(R.id.percent);
		pointsText = (TextView)findViewById(R.id.pointstext);
		numberRightText = (TextView)findViewById(R.id.numberrighttext);
		percentText = (TextView)findViewById(R.id.percenttext);
	    next = (Button)findViewById(R.id.next);
	    star = (ImageView)findViewById(R.id.star);
	    gameStats = (TextView)findViewById(R.id.gamestats);
	    buyMessage = (TextView)findViewById(R.id.buymessage);
	    buy = (Button)findViewById(R.id.buybutton);
	   

	  
		Bundle bundleResults = getIntent().getExtras();
		score = bundleResults.getInt("score");
		numberRight = bundleResults.getInt("numberRight");
		bonusRound = bundleResults.getBoolean("bonusRound");
		questionsAsked = bundleResults.getIntArray("questionsAsked");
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
		
		//setup the font and colors
		Typeface font1 = Typeface.createFromAsset(getAssets(), "fonts/Billboard.ttf");
		gameStats.setTypeface(font1);
		gameStats.setTextColor(Color.WHITE);
		pointsTv.setTextColor(Color.WHITE);
		numberRightTv.setTextColor(Color.WHITE);
		percentTv.setTextColor(Color.WHITE);
		pointsText.setTextColor(Color.WHITE);
		numberRightText.setTextColor(Color.WHITE);
		percentText.setTextColor(Color.WHITE);
		buyMessage.setTextColor(Color.WHITE);
		buyMessage.setText("Want more categories and hundreds of more questions, or want to see how you rank against other players from around the world?");
		buy.setText("Get the full version of Trivia now!");
		
		if(extraMode)
			gameStats.setText("Reverse Mode Stats");
			
		//move the transition button
		Animation moveArrow = AnimationUtils.loadAnimation(this, R.anim.animatearrow);
        next.startAnimation(moveArrow);
        star.setVisibility(View.GONE);
        
        //get preferences from phone
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        mania = settings.getBoolean("tempMania", false);    
        // Defaults to 3 when the preference has never been written.
        gameLength = settings.getInt("gamelength", 3);
        
        //make temp var to keep the number asked accurate
        if(bonusRound == true)
        	asked = 14;
        else
        	asked = 13;
        
        if(gameLength == 5)
        	asked = asked + 10;
  
        //calculate percentage correct
        percentage = (((double) numberRight/asked)*100);
             
        //puts the info in the text boxes
        pointsTv.setText(String.valueOf(score));
        numberRightTv.setText(String.valueOf(numberRight) + "/" + String.valueOf(asked));
        percentTv.setText(String.valueOf((int) percentage) + "%");
        
        // Collects every nonzero id in array order and counts them so the trim below knows the
        // total.
        int questions = 0;
        for(int i = 0; i < questionsAsked.length; i++)
        {
        	if(questionsAsked[i] != 0)
        	{
        		questionsAskedString.append(String.valueOf(questionsAsked[i]) + ",");
        		questions++;
        	}
        }
        
        // With more than 100 ids, the first 100 ids of the list are removed.
        if(questions > 100)
        {
        	// Each pass moves cut just past the next comma, so after 100 passes it points at the
        	// start of the 101st id; with 105 ids, only the last 5 remain.
        	int cut = 0;
        	for(int i = 0; i < 100; i++)
        		cut = questionsAskedString.indexOf(",", cut) + 1;
        	questionsAskedString.delete(0, cut);
        }
        
        Log.e("CALLED!!", "Questions Asked = " + questionsAskedString);
        // Put into the editor here, but the only commit is inside the non-reverse branch below.
        editor.putString("questionsArray", questionsAskedString.toString());
        
        // All nine category percentages must be at least 100 for mania to be set.
        if(generalKnowledgePercent >= 100 && historyPercent >= 100 && mathPercent >= 100 && musicPercent >= 100 && geographyPercent >= 100 && sportsPercent >= 100 && tvPercent >= 100 && technologyPercent >= 100 && videoGamesPercent >= 100)
        {
        	mania = true;
        	editor.putBoolean("mania", true);
        }
        
        numberOfCategoriesUnlocked = settings.getInt("numberOfCategoriesUnlocked", numberOfCategoriesUnlocked);
        
        if(!extraMode)
        {
        try
        {
        	  
          
         // Totals start at zero, so when nothing is stored yet the first game stores only its own
         // figures. Example: a stored score of 500 plus this game's 120 saves 620.
         totalScore = 0;
         totalNumberRight = 0;
         totalNumberOfQuestionsAsked = 0;
         
          totalScore = settings.getInt("score", totalScore);
          totalScore = totalScore+score;	
           
          totalNumberRight = settings.getInt("totalNumberRight", totalNumberRight);
          totalNumberRight = totalNumberRight+numberRight;
          
          totalNumberOfQuestionsAsked = settings.getInt("totalNumberOfQuestionsAsked", totalNumberOfQuestionsAsked);
          totalNumberOfQuestionsAsked = totalNumberOfQuestionsAsked+asked; 
                  
          if(generalKnowledgePercent >= 100 && historyPercent >= 100 && mathPercent >= 100 && musicPercent >= 100 && geographyPercent >= 100 && sportsPercent >= 100 && tvPercent >= 100 && technologyPercent >= 100 && videoGamesPercent >= 100)
          {
        	  
          	editor.putBoolean("mania", true);
          }
          
          editor.putInt("generalKnowledgePercent", generalKnowledgePercent);
          editor.putInt("historyPercent", historyPercent);
          editor.putInt("mathPercent", mathPercent);
          editor.putInt("musicPercent", musicPercent);
          editor.putInt("geographyPercent", geographyPercent);
          editor.putInt("sportsPercent", sportsPercent);
          editor.putInt("tvPercent", tvPercent);
          editor.putInt("technologyPercent", technologyPercent);
          editor.putInt("videoGamesPercent", videoGamesPercent);
          // Replaces the earlier put under the same key; because the check above already set the
          // field, both writes agree.
          editor.putBoolean("mania", mania);

          // The running total score is stored under the plain score key, not a separate total key.
          editor.putInt("score", totalScore);
          editor.putInt("totalNumberRight", totalNumberRight);
          editor.putInt("totalNumberOfQuestionsAsked", totalNumberOfQuestionsAsked);
          editor.putString("questionsArray", questionsAskedString.toString());
          
 
          

          // commit writes synchronously; any exception thrown in this block skips it and shows a
          // short error toast instead.
          editor.commit();
         
        }
        
        
        catch(Exception e1)
        {
        	Toast.makeText(getApplicationContext(), "Error while saving.", Toast.LENGTH_SHORT).show();
        }
        }
        
        // Opens the store listing through an ACTION_VIEW intent handled by whichever app claims
        // the link.
        buy.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View v) 
        	{
        		System.gc();
        		Intent go = new Intent(Intent.ACTION_VIEW);
        		go.setData(Uri.parse("https://market.android.com/details?id=com.DorleVia.Trivia"));
        		startActivity(go);
        	}
        });
	}
	
	
	/**
	 * Returns to the title screen with playanimations set to true, shows the ad offer wall and
	 * closes this screen; since back presses are ignored, this is how the player leaves the stats.
	 */
	public void next(View view)
	{
		System.gc();
		Intent myIntent = new Intent(GameStats.this, Title.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("playanimations", true);
		myIntent.putExtras(bundle);
		startActivity(myIntent);	
		AppBrain.getAds().showOfferWall(this);
		finish();
	}
	
}
