/*
 * Feeds the news chooser list: each NewsCategory fills a two-line row, with its title above its
 * description.
 */
package com.teldatix.sopragroupmobile.news.newschooser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.ArrayList;

/**
 * The rows of the news chooser: each category's title and description.
 */
public class NewsChooserListAdapter extends ArrayAdapter<NewsCategory> {

	public NewsChooserListAdapter(Context context, ArrayList<NewsCategory> categories) {
		// The title view id lets the base adapter inflate and recycle rows. It first writes
		// toString() into that view, and getView then replaces that text with the title.
		super(context, R.layout.two_lines_list_item, R.id.row_title_text_view, categories);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.row_title_text_view)).setText(getItem(position).getTitle());
		((TextView) row.findViewById(R.id.row_description_text_view)).setText(getItem(position).getDescription());
		return row;
	}
}
