/*
 * Binds categories to a two-line row. The base ArrayAdapter inflates or reuses the row and writes
 * toString into the title view. getView then overwrites both lines with the category's parsed
 * HTML.
 */
package com.teldatix.sopragroupmobile.group;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.ArrayList;

/**
 * The rows of the group list: each category's title (HTML) and description.
 */
public class GroupListAdapter extends ArrayAdapter<GroupCategory> {

	public GroupListAdapter(Context context) {
		// The title's view id lets super.getView fill it; getView overwrites that text right
		// after.
		super(context, R.layout.two_lines_list_item, R.id.row_title_text_view);
	}

	/** Shows these rows in place of the previous ones */
	public void setGroupsList(ArrayList<GroupCategory> groupsList) {
		// Replaces the rows and does not append; a null list throws in addAll.
		clear();
		addAll(groupsList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		GroupCategory category = getItem(position);
		((TextView) row.findViewById(R.id.row_title_text_view)).setText(Html.fromHtml(category.getTitle()));
		((TextView) row.findViewById(R.id.row_description_text_view)).setText(Html.fromHtml(category.getDescription()));
		return row;
	}
}
