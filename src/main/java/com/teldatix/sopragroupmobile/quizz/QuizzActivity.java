/*
 * Lists the available quizzes through QuizzListAdapter and opens the wheel from either the action
 * bar item or the hardware Menu key.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;

public class QuizzActivity extends RootActivity {

	private ListView mListOfQuizz;
	private QuizzListAdapter mListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizz_layout);

		/* Matching Objects with views */
		mListOfQuizz = (ListView) findViewById(R.id.quizz_activity_activity_list_view);
		mListAdapter = new QuizzListAdapter(this);
		mListOfQuizz.setAdapter(mListAdapter);

	}

	@Override
	protected void onResume() {
		// Forces the rows to be rebuilt, so scores saved while a quiz was open are read again when
		// the user comes back.
		mListAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Launch the quizz questions screen
	 * 
	 * @param v
	 *            : the clicked view
	 */
	public void launchQuizz(View v) {
		// Starts the questions screen without the "position" extra that the list rows add.
		Intent launchQuizz = new Intent(getApplicationContext(), QuizzQuestionsActivity.class);
		startActivity(launchQuizz);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		/* If user pressed Menu key */
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

}
