/*
 * Shows a quiz's name and its stored score out of 100, read under the same key
 * QuizzQuestionsActivity writes.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;

/**
 * The score of quiz number "position", as it is stored.
 */
public class QuizzResultsActivity extends CustomNavigationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizz_results_layout);
		int position = getIntent().getIntExtra("position", 1);
		// position is 1-based, as in QuizzQuestionsActivity, hence the minus one. A quiz that was
		// never scored reads the default and shows 0 / 100.
		String key = getResources().getStringArray(R.array.quizz_list)[position - 1];
		((TextView) findViewById(R.id.quizz_results_name)).setText(new QuizzDescriptor(position, this).getQuizzName());
		((TextView) findViewById(R.id.quizz_results_score)).setText(
				PreferenceManager.getDefaultSharedPreferences(this).getInt(key, 0) + " / 100");
	}

	/** Called by the button: back to the quiz list */
	public void backToQuizzList(View view) {
		// The questions screen finished itself before starting this one, so finishing returns to
		// whatever lay beneath it.
		finish();
	}
}
