/*
 * Fills a news list with two-line rows: the top line shows the item's locale date and the lower
 * line its title, read as HTML. The adapter starts empty, and items come and go through the
 * ArrayAdapter methods.
 */
package com.teldatix.sopragroupmobile.news.newslist;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.news.models.AbstractNews;

/**
 * The rows of a news list: each item's date and title.
 */
public class NewsListAdapter extends ArrayAdapter<AbstractNews> {

	public NewsListAdapter(Context context) {
		super(context, R.layout.two_lines_list_item, R.id.row_title_text_view);
	}

	public void removeAll() {
		clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// The row's news item supplies both lines. A null title becomes an empty string before
		// Html.fromHtml parses it.
		AbstractNews news = getItem(position);
		((TextView) row.findViewById(R.id.row_title_text_view)).setText(news.getStringLocaleDate());
		((TextView) row.findViewById(R.id.row_description_text_view)).setText(Html.fromHtml(news.getTitle() == null ? "" : news.getTitle()));
		return row;
	}
}
