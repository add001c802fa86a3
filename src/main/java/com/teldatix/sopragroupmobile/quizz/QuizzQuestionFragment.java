/*
 * Shows one quiz question and its answer list, both read from the fragment arguments "question"
 * and "reponse" in the map shapes QuizzDescriptor builds. onCreateView restores or creates the
 * selection state and reads the arguments, and onActivityCreated then fills the views, so
 * setContent relies on both having run. Tapping an unselected answer makes it the only one
 * selected and, after 100 ms, moves the activity's ViewPager to the page after the question id.
 * getSelectedAnswer and getQuestionId let the host read the result, and the selection survives
 * recreation through the saved instance state.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizzQuestionFragment extends Fragment {

	private final String CHILD_SELECTED_INSTANCE_STATE_NAME = "childSelected";
	private final String CHOICES_INSTANCE_STATE_NAME = "choices";

	/**
	 * One flag per answer, indexed like the answer map; clicks keep at most one flag set.
	 */
	private boolean[] choices;
	/**
	 * Index of the last answer selected, or -1 before any; unselecting by a second tap leaves it
	 * unchanged.
	 */
	private int childSelected;

	private HashMap<String, String> mQuestion;
	private HashMap<Integer, String> mReponse;
	private TextView mQuestionText;
	private ListView mReponseList;

	public boolean[] getChoices() {
		return choices;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(savedInstanceState == null) {
			choices = new boolean[((HashMap<Integer, String>) getArguments().getSerializable("reponse")).size()];
			for(int i = 0; i < choices.length; i++) {
				choices[i] = false;
			}
			childSelected = -1;
		} else {
			// On recreation the saved flags are used instead of a fresh array, so a selection made
			// before rotation is kept.
			choices = savedInstanceState.getBooleanArray(CHOICES_INSTANCE_STATE_NAME);
			childSelected = savedInstanceState.getInt(CHILD_SELECTED_INSTANCE_STATE_NAME);
		}
		View view = inflater.inflate(R.layout.quizz_fragment_layout, container, false);

		mQuestionText = (TextView) view.findViewById(R.id.quizz_fragment_question_textview);
		mReponseList = (ListView) view.findViewById(R.id.quizz_fragment_reponses_list);

		mQuestionText.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		/* Retrieving the question */
		if(getArguments().getSerializable("question") != null) {
			mQuestion = (HashMap<String, String>) getArguments().getSerializable("question");
		}
		/* Retrieving the response for the question */
		if(getArguments().getSerializable("reponse") != null) {
			mReponse = (HashMap<Integer, String>) getArguments().getSerializable("reponse");
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Setting the content of the fragment from the question and answers retrieved from the arguments
	 */
	public void setContent() {
		mQuestionText.setText(mQuestion.get("text"));

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		for(int i = 0; i < mReponse.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String letter = String.valueOf((char) (i + 'A')) + " - ";
			map.put("letter", letter);
			map.put("text", mReponse.get(i));
			listItem.add(map);
		}

		QuizzReponseListAdapter reponseAdapter = new QuizzReponseListAdapter(getActivity().getApplicationContext(), mReponse,
				QuizzQuestionFragment.this);
		mReponseList.setAdapter(reponseAdapter);
		mReponseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

				ImageView checkmark = (ImageView) v.findViewById(R.id.quizz_reponse_item_checkmark);

				// A second tap on the selected answer clears it and hides its checkmark.
				if(choices[position]) {
					choices[position] = false;
					checkmark.setVisibility(View.INVISIBLE);

				} else {
					// A previous row that is not currently a child of the list is skipped. Its
					// choices entry is still cleared. Children count from the first visible row.
					if(childSelected != -1) {
						// For example, with childSelected 5 and the first visible row at position
						// 3, the old row is child 2.
						if((mReponseList.getChildAt(childSelected - mReponseList.getFirstVisiblePosition())) != null)
							mReponseList.getChildAt(childSelected - mReponseList.getFirstVisiblePosition()).findViewWithTag("100").setVisibility(View.INVISIBLE);

						choices[childSelected] = false;
					}
					childSelected = position;
					choices[position] = true;

					checkmark.setVisibility(View.VISIBLE);

					// The delay lets the checkmark show before the page turns; the handler is
					// created here, on the thread running the click.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.quizz_questions_central_viewpager);
							// The target page is the id plus one, so for a question with id 2 the
							// pager moves to page 3.
							viewPager.setCurrentItem(Integer.valueOf(mQuestion.get("id")) + 1, true);
						}
					}, 100);

				}
			}
		});
	}

	/**
	 * Clears only the flags; childSelected and any visible checkmark are left as they are.
	 */
	public void unselectChoices() {
		for(int position = 0; position < choices.length; position++)
			choices[position] = false;

	}

	/**
	 * Take into account the rotation of the phone
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putBooleanArray(CHOICES_INSTANCE_STATE_NAME, choices);
		outState.putInt(CHILD_SELECTED_INSTANCE_STATE_NAME, childSelected);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Get the ID of the selected answer
	 * 
	 * @return the ID of the selected answer
	 */
	public int getSelectedAnswer() {

		// Returns the lowest index that is set, so flags {false, true, false} give 1; -1 means
		// none is selected.
		for(int i = 0; i < choices.length; i++)
			if(choices[i])
				return i;
		return -1;
	}

	public int getQuestionId() {
		// Integer.valueOf throws NumberFormatException if the stored id is not a decimal number.
		return Integer.valueOf(mQuestion.get("id"));
	}

}
