package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.trophy.Trophy;
import com.teldatix.sopragroupmobile.trophy.TrophyActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;

/**
 * The Class HomeTrophiesFragment. It contains the UI view of the total percentage of won trophies.
 */
public class HomeTrophiesFragment extends Fragment implements HomeFragment {
	
	/** Number of gold trophies */
	private int goldTrophiesNumber;
	
	/** Number of silver trophies */
	private int silverTrophiesNumber;
	
	/** Number of bronze trophies */
	private int bronzeTrophiesNumber;
	
	/** Number of won gold trophies */
	private int goldTrophiesWinNumber;
	
	/** Number of won silver trophies */
	private int silverTrophiesWinNumber;
	
	/** Number of won bronze trophies */
	private int bronzeTrophiesWinNumber;

	/** The string that display the percentage of won trophies */
	private String percentageOfTrophyText;
	
	/** The list of trophies */
	private ArrayList<Trophy> trophiesList;
	
	/** The shared preferences that contains data of the user trophies */
	private SharedPreferences preferences;
	
	/** The <code>Button</code> for the link to the trophy page */
	private Button mButton1;
	
	/** The <code>TextView</code> that will display the percentage of won trophies */
	private TextView mTextView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// trophiesList comes from the application. The percentage text is built once here, before
		// any view exists.
		SopraGroupMobileApplication application = (SopraGroupMobileApplication) getActivity().getApplicationContext();
		trophiesList = application.getTrophiesList();
		
		// preferences must be assigned before getPercentageOfTrophiesWin runs, because the won
		// flags are read from it.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		percentageOfTrophyText = getString(R.string.percentage_trophy_part1) + getPercentageOfTrophiesWin() + getString(R.string.percentage_trophy_part2);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.home_trophies_fragment, container, false);
		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		mTextView1 = (TextView) getView().findViewById(R.id.trophies_fragment_textview1);
		mTextView1.setText(percentageOfTrophyText);
		mTextView1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));

		mButton1 = (Button) getView().findViewById(R.id.trophies_fragment_button1);
		mButton1.setText(R.string.go_to_trophy_page);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intentTrophyActivity = new Intent(getActivity().getApplicationContext(), TrophyActivity.class);
				startActivity(intentTrophyActivity);
			}
		});

		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Gets the percentage of won trophies summing bronze, silver and gold trophies.
	 *
	 * @return the percentage of won trophies
	 */
	private String getPercentageOfTrophiesWin() {
		
		// Both counters reset their fields first, so repeated calls give the same totals.
		computeTrophiesNumber();
		computeTrophiesWinNumber();
		
		int trophiesNumber = goldTrophiesNumber + silverTrophiesNumber + bronzeTrophiesNumber;
		int trophiesWin = goldTrophiesWinNumber + silverTrophiesWinNumber + bronzeTrophiesWinNumber;
		
		// The cast makes the division floating point; integer division would give 0 for any
		// partial win. For example, 3 won out of 8 gives 37.5, which rounds to 38. With an empty
		// list, 0/0 is NaN and Math.round returns 0, so the text reads "0%".
		double percentageOfTrophiesWin = (double) trophiesWin/trophiesNumber*100;
		
		return Math.round(percentageOfTrophiesWin) + "%";
	}
	
	/**
	 * Compute trophies' number from the list of trophies.
	 */
	private void computeTrophiesNumber() {
		goldTrophiesNumber = 0;
		silverTrophiesNumber = 0;
		bronzeTrophiesNumber = 0;
		
		// Types other than bronze, silver and gold fall to default and are counted in no total.
		// They are also left out of the percentage.
		for(Trophy trophy: trophiesList) {
			
			switch (trophy.getType()) {
			case bronze:
				bronzeTrophiesNumber ++;
				break;
			case silver:
				silverTrophiesNumber ++;
				break;
			case gold:
				goldTrophiesNumber ++;
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Compute number of won trophies counting the bronze, silver and gold trophies won.
	 */
	private void computeTrophiesWinNumber() {
		goldTrophiesWinNumber = 0;
		silverTrophiesWinNumber = 0;
		bronzeTrophiesWinNumber = 0;
		
		for(Trophy trophy: trophiesList) {
			
			// A trophy is won when the boolean stored under the win prefix followed by its id is
			// true. A missing key counts as not won.
			boolean trophyWon = preferences.getBoolean(TrophyActivity.PREFIX_OF_TROPHY_WIN_PREF_NAME + trophy.getId(), false);
			
			if (trophyWon) {
				
				switch (trophy.getType()) {
				case bronze:
					bronzeTrophiesWinNumber ++;
					break;
				case silver:
					silverTrophiesWinNumber ++;
					break;
				case gold:
					goldTrophiesWinNumber ++;
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Left empty. The percentage is computed once in onCreate, so newly won trophies show only
	 * when the fragment is created again.
	 */
	@Override
	public void onDataLoading() {
		
	}
	
	@Override
	public void onDataLoaded() {
		
	}
}
