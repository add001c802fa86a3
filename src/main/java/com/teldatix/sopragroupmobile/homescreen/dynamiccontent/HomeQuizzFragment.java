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
import com.teldatix.sopragroupmobile.quizz.QuizzActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

/**
 * The Class HomeQuizzFragment. It contains the UI view of the user quizzes, including its current number of points.
 */
public class HomeQuizzFragment extends Fragment implements HomeFragment {

	/** Amount of user quiz points */
	private int totalScore;
	
	/** Number of non finished quizzes */
	private int nonFinishedQuizz;
	
	/** The <code>Button</code> for the link to the quiz page */
	private Button mButton1;
	
	/** The <code>TextView</code> that will display the current number of non finished quizzes */
	private TextView mTextView1;
	
	/**
	 * Each entry of R.array.quizz_list is a preferences key holding that quiz's points. A missing
	 * key counts as 0 points.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String[] quizzArray = getResources().getStringArray(R.array.quizz_list);
		
		totalScore = 0;
		nonFinishedQuizz = 0;
		
		// Looping through the different quizzes, and summing the quiz points
		for (int i = 0; i < quizzArray.length; i++) {
			
			// Increment non finished quizzes, if the quiz points obtained for a quiz is different than 100 (which means for a quiz's topic that the user has not finished it)
			if (preferences.getInt(quizzArray[i], 0) != 100) {
				nonFinishedQuizz ++;
			}
			
			// For example, stored points of 100, 40 and none give totalScore 140 and
			// nonFinishedQuizz 2.
			totalScore += preferences.getInt(quizzArray[i], 0);
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.home_quizz_fragment, container, false);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		mTextView1 = (TextView) getView().findViewById(R.id.quizz_fragment_textview1);
		mTextView1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		
		mButton1 = (Button) getView().findViewById(R.id.quizz_fragment_button1);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));

		// Display a specific message if the user has finished all the quizzes
		String textToShowOnTextView;
		if (nonFinishedQuizz == 0) {
			textToShowOnTextView = getString(R.string.quizz_done);
		}
		// Else, display the number of non finished quizzes
		else {
			// The count is placed between two separate strings. For example, two open quizzes give
			// part1 + "2" + part2.
			textToShowOnTextView = getString(R.string.quizz_to_do_part1) + nonFinishedQuizz + getString(R.string.quizz_to_do_part2);
		}
		
		mTextView1.setText(textToShowOnTextView);

		String textToShowOnButton;
		// Only a total of zero takes the singular ending. Every other total, including 1, uses the
		// plural.
		if (totalScore == 0) {
			textToShowOnButton = getString(R.string.quizz_points_part1) + totalScore + getString(R.string.quizz_points_part2_singular);
		}
		else {
			textToShowOnButton = getString(R.string.quizz_points_part1) + totalScore + getString(R.string.quizz_points_part2_plural);
		}
		mButton1.setText(textToShowOnButton);
		mButton1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				Intent intentQuizzActivity = new Intent(getActivity().getApplicationContext(), QuizzActivity.class);
				startActivity(intentQuizzActivity);
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Left empty. Scores are summed once in onCreate, so they are not recomputed on loading
	 * events.
	 */
	@Override
	public void onDataLoading() {
		
	}

	@Override
	public void onDataLoaded() {
		
	}

}
