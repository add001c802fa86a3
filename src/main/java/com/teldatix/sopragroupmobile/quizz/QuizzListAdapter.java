package com.teldatix.sopragroupmobile.quizz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

/**
 * One row per entry of R.array.quizz_list. Row i shows quiz resource i+1.
 */
public class QuizzListAdapter extends BaseAdapter {

	private Context mContext;
	private SharedPreferences mSettings;

	public QuizzListAdapter(Context ctx) {
		this.mContext = ctx;
		this.mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	@Override
	public int getCount() {
		return mContext.getResources().getStringArray(R.array.quizz_list).length;
	}

	@Override
	public Object getItem(int position) {
		// Each call parses the XML again and returns a new descriptor.
		return new QuizzDescriptor(position + 1, mContext);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		/* Retrieve the best View that we can recycle */
		if(v == null) {
			final LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.quizz_list_item_layout, null);
		}

		/* Matching views with Objects */
		final ImageView badge = (ImageView) v.findViewById(R.id.quizz_list_item_row_badge);
		final TextView name = (TextView) v.findViewById(R.id.quizz_list_item_name);
		final TextView score = (TextView) v.findViewById(R.id.quizz_list_item_score);

		/* Retrieve the quizz descriptor */
		QuizzDescriptor quizz = new QuizzDescriptor(position + 1, mContext);

		// The score is keyed by the quiz's entry in quizz_list and defaults to 0 when nothing is
		// saved.
		int scoreValue = mSettings.getInt(mContext.getResources().getStringArray(R.array.quizz_list)[position], 0);

		/* If the score is greater than 0, we put the badge invisible */
		if(scoreValue > 0) {
			badge.setVisibility(View.INVISIBLE);
		} else {
			badge.setVisibility(View.VISIBLE);
		}

		/* If score is 0, we put the color to grey */
		if(scoreValue == 0) {
			score.setTextColor(mContext.getResources().getColor(R.color.view_pager_indicator_grey));
		} else {
			score.setTextColor(mContext.getResources().getColor(R.color.action_bar_gradient_bottom));
		}

		/* If the score is greater than 1 */
		if(scoreValue > 1) {
			score.setText(String.valueOf(scoreValue) + "pts");
		} else {
			score.setText(String.valueOf(scoreValue) + "pt");
		}

		/* Setting the number part of the string bigger than the unit */
		Spannable spanTotalScore = new SpannableString(score.getText());
		// The span covers everything before the first 'p', so in "12pts" only "12" is drawn at
		// twice the size.
		spanTotalScore.setSpan(new RelativeSizeSpan(2.0f), 0, score.getText().toString().indexOf('p'), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		/* Finally we set the new text computed */
		score.setText(spanTotalScore);

		/* Finally we set the name of the quizz */
		name.setText(quizz.getQuizzName());

		// The listener is replaced on every bind, so a recycled row opens the quiz of its current
		// position. The position+1 here matches the numbering of QuizzDescriptor.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Creation of the intent for launching the quizz */
				Intent startQuizz = new Intent(mContext, QuizzQuestionsActivity.class);
				startQuizz.putExtra("position", position + 1);
				mContext.startActivity(startQuizz);
			}
		});

		return v;
	}
}
