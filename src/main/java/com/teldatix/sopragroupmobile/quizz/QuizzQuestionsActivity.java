/*
 * Builds one pager page per question from QuizzDescriptor, then one empty page after them. Landing
 * on that empty page is the only thing that scores the quiz. getScore reads each question page's
 * selected answer, and the result is written to the default preferences under the quiz's entry in
 * R.array.quizz_list. QuizzResultsActivity then takes over.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.customnavigation.CustomPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays quiz number "position" (the first one without it): one page a question, where a chosen
 * answer moves on to the next page. Reaching the page after the last question scores the quiz
 * (0 to 100), stores the score under the quiz's key and shows the results.
 */
public class QuizzQuestionsActivity extends CustomNavigationActivity implements ViewPager.OnPageChangeListener {

	/**
	 * 1-based: quiz 1 uses entry 0 of R.array.quizz_list.
	 */
	private int mPosition;
	private QuizzDescriptor mQuizz;
	/**
	 * Question pages come first, in question order, then the empty page, so index i holds question
	 * i.
	 */
	private List<Fragment> mPages = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizz_questions_layout);
		mPosition = getIntent().getIntExtra("position", 1);
		mQuizz = new QuizzDescriptor(mPosition, this);
		setTitle(mQuizz.getQuizzName());
		// The page of a question is its id: a chosen answer moves to page id + 1
		for (int i = 0; i < mQuizz.getQuestions().size(); i++) {
			Bundle arguments = new Bundle();
			arguments.putSerializable("question", mQuizz.getQuestions().get(i));
			arguments.putSerializable("reponse", mQuizz.getReponses().get(i));
			mPages.add(Fragment.instantiate(this, QuizzQuestionFragment.class.getName(), arguments));
		}
		// The blank page gives the last answer somewhere to move to, which fires onPageSelected
		// with page equal to the question count.
		mPages.add(new Fragment());
		ViewPager pager = (ViewPager) findViewById(R.id.quizz_questions_central_viewpager);
		pager.setAdapter(new CustomPagerAdapter(getSupportFragmentManager(), mPages));
		pager.setOnPageChangeListener(this);
	}

	/** The score out of 100: the share of questions whose chosen answer is a correct one */
	int getScore() {
		int correct = 0;
		for (int i = 0; i < mQuizz.getQuestions().size(); i++) {
			// The first pages are the question fragments, so the cast holds. The selected answer
			// is turned into text to compare against the correctChoice list: with correctChoice
			// "0,2", a selected 2 counts and a selected 1 does not.
			String selected = String.valueOf(((QuizzQuestionFragment) mPages.get(i)).getSelectedAnswer());
			if (Arrays.asList(mQuizz.getQuestions().get(i).get("correctChoice").split(",")).contains(selected)) {
				correct++;
			}
		}
		// The float product keeps the division exact until rounding: 2 correct out of 3 gives
		// 66.67, stored as 67.
		return Math.round(100f * correct / mQuizz.getQuestions().size());
	}

	@Override
	public void onPageSelected(int page) {
		// Only the trailing blank page scores; question pages do nothing here.
		if (page == mQuizz.getQuestions().size()) {
			int score = getScore();
			String key = getResources().getStringArray(R.array.quizz_list)[mPosition - 1];
			// commit writes before the results screen starts and reads this key. finish then drops
			// the quiz from the back stack.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(key, score).commit();
			Intent results = new Intent(this, QuizzResultsActivity.class);
			results.putExtra("position", mPosition);
			startActivity(results);
			finish();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
