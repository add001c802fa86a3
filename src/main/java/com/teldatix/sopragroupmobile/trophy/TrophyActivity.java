/*
 * Shows the trophy summary screen for the trophy list held by the application object. onCreate
 * counts the trophies of each tier (gold, silver, bronze) and, using boolean flags in default
 * shared preferences, how many of each tier are won. It then fills one large overall percentage
 * and three "won / total" labels. The same list goes to TrophyListAdapter, which reads the same
 * preference keys to draw each row's icon. The options menu item and the hardware menu key both
 * open the wheel.
 */
package com.teldatix.sopragroupmobile.trophy;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;

/**
 * Counters are instance fields filled once in onCreate, so a trophy won while this screen is open
 * shows up only when the activity is created again.
 */
public class TrophyActivity extends RootActivity {
	
	/**
	 * Key prefix for each trophy's won flag in default shared preferences. For example, id 5 gives
	 * "WIN_TROPHY_ID5".
	 */
	public static final String PREFIX_OF_TROPHY_WIN_PREF_NAME = "WIN_TROPHY_ID";
	private ArrayList<Trophy> trophiesList;
	private int goldTrophiesNumber;
	private int silverTrophiesNumber;
	private int bronzeTrophiesNumber;
	private int goldTrophiesWinNumber;
	private int silverTrophiesWinNumber;
	private int bronzeTrophiesWinNumber;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trophy_main_layout);
        
        // The list is shared with the application object and is passed on to the adapter.
        trophiesList = ((SopraGroupMobileApplication)getApplication()).getTrophiesList();
        
        // The counters are reset before counting, since both compute methods only increment them.
        goldTrophiesNumber = 0;
        silverTrophiesNumber = 0;
        bronzeTrophiesNumber = 0;
  
        goldTrophiesWinNumber = 0;
        silverTrophiesWinNumber = 0;
        bronzeTrophiesWinNumber = 0;
        
        // Both counts must run before the initialize methods, which only read the counter fields.
        computeTrophiesNumber();
        computeTrophiesWinNumber();
        
        initializeGlobalPercentageTextView();
        initializeGoldPercentageTextView();
        initializeSilverPercentageTextView();
        initializeBronzePercentageTextView();

        final ExpandableListView list = (ExpandableListView) findViewById(R.id.thelist);
        final TrophyListAdapter adapter = new TrophyListAdapter(this, list,trophiesList);
        list.setAdapter(adapter);
        list.setOnGroupExpandListener(adapter);
    }
    
    private void computeTrophiesNumber() {
    	for(Trophy trophy : trophiesList) {
    		switch(trophy.getType()) {
	    		case bronze :
	    			bronzeTrophiesNumber++;
	    			break;
	    		case silver :
	    			silverTrophiesNumber++;
	    			break;
	    		case gold :
	    			goldTrophiesNumber++;
	    			break;
				// Types other than bronze, silver and gold are left out of every total, so they
				// also don't count in the overall percentage.
				default : 
					break;
    		}
    	}
    }
    
    private void computeTrophiesWinNumber() {
    	for(Trophy trophy : trophiesList) {
    		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    		// A trophy with no stored flag reads as not won, because the default is false.
    		boolean trophyWon = prefs.getBoolean(PREFIX_OF_TROPHY_WIN_PREF_NAME+trophy.getId(), false);
    		if(trophyWon) {
        		switch(trophy.getType()) {
        		case bronze :
        			bronzeTrophiesWinNumber++;
        			break;
        		case silver :
        			silverTrophiesWinNumber++;
        			break;
        		case gold :
        			goldTrophiesWinNumber++;
        			break;
    			default : 
    				break;
        		}
    		}
    	}
    }
    
    private void initializeGlobalPercentageTextView() {
    	TextView percentageCompletedTextView = (TextView) findViewById(R.id.percentage_completed_text_view);
    	percentageCompletedTextView.setTypeface(Utils.getTextFont(this));
    	
    	// percentage computation
    	int trophiesNumber = goldTrophiesNumber + silverTrophiesNumber + bronzeTrophiesNumber;
    	int trophiesWin = goldTrophiesWinNumber + silverTrophiesWinNumber + bronzeTrophiesWinNumber;
    	
        // For example, 3 won out of 8 gives 37.5. When there are no trophies, 0.0 / 0.0 is NaN and
        // Math.round(NaN) is 0, so the label shows "0%".
        final double percentageOfTrophiesWin = (double)trophiesWin / (double)trophiesNumber * 100;
        
        // percentage text
        String percentageCompleted = Math.round(percentageOfTrophiesWin)  + "%";
        final Spannable spanScore = new SpannableString(percentageCompleted);
        // The span covers the whole string, digits and "%", and draws it at three times the view's
        // text size.
        spanScore.setSpan(new RelativeSizeSpan(3f), 0, percentageCompleted.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        percentageCompletedTextView.setText(spanScore);
        
    }
    
    private void initializeGoldPercentageTextView() {
    	TextView goldCompletedTextView = (TextView) findViewById(R.id.gold_completed_text_view);
    	
    	// won / total text
        goldCompletedTextView.setText(goldTrophiesWinNumber + " / " + goldTrophiesNumber);
        
    } 
    
    private void initializeSilverPercentageTextView() {
    	TextView silverCompletedTextView = (TextView) findViewById(R.id.silver_completed_text_view);
    	
    	// won / total text
        silverCompletedTextView.setText(silverTrophiesWinNumber + " / " + silverTrophiesNumber);
        
    }   
    
    private void initializeBronzePercentageTextView() {
    	TextView bronzeCompletedTextView = (TextView) findViewById(R.id.bronze_completed_text_view);
    	
    	// won / total text
    	bronzeCompletedTextView.setText(bronzeTrophiesWinNumber + " / " + bronzeTrophiesNumber);
    } 
    
    @Override 
    public void onAttachedToWindow() {
          super.onAttachedToWindow();
          Window window = getWindow();
          // Sets the window's pixel format to 32-bit RGBA.
          window.setFormat(PixelFormat.RGBA_8888);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the menu key, so the default menu handling does not run after
		// the wheel opens.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
