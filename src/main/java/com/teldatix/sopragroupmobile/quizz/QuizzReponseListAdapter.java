/*
 * Lists a question's answers as lettered rows. On every redraw it reads the fragment's choices and
 * shows a checkmark on each row marked as chosen.
 */
package com.teldatix.sopragroupmobile.quizz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.HashMap;

/**
 * The answers of a question: "A - answer", with a checkmark on the one chosen.
 */
public class QuizzReponseListAdapter extends ArrayAdapter<String> {

	private QuizzQuestionFragment mFragment;

	public QuizzReponseListAdapter(Context context, HashMap<Integer, String> reponses, QuizzQuestionFragment fragment) {
		super(context, R.layout.quizz_reponse_item_layout, R.id.quizz_reponse_item_text);
		for (int i = 0; i < reponses.size(); i++) {
			// Keys must run from 0 to size minus 1: key 0 becomes "A - ..." and key 2 becomes "C -
			// ...".
			add(String.valueOf((char) (i + 'A')) + " - " + reponses.get(i));
		}
		mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// choices is indexed by row position. INVISIBLE keeps the checkmark's space, so the row
		// layout does not shift.
		row.findViewById(R.id.quizz_reponse_item_checkmark).setVisibility(mFragment.getChoices()[position] ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
