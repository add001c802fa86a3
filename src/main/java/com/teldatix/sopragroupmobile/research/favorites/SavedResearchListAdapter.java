/*
 * Turns each Research into a row showing its name, an offer count capped at 20, and an offer label
 * followed by its date. Recycled rows get their child views back from a ViewHolder stored as the
 * view's tag, so the lookups run only when a row is first inflated. setmList swaps in the backing
 * list, and the caller must then call notifyDataSetChanged.
 */
package com.teldatix.sopragroupmobile.research.favorites;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.research.database.Research;

import java.util.List;

public class SavedResearchListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	private List<Research> mList;
	
	public SavedResearchListAdapter(Context context, List<Research> mList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id; the stored Research id is not used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.saved_research_item_list_layout, null);
			holder.tvTopText = (TextView) convertView.findViewById(R.id.saved_research_list_item_row_top_text);
			// Non-focusable children leave touches to the ListView, so its item click and long
			// click listeners fire.
			holder.tvTopText.setFocusable(false);
			holder.tvNumberText = (TextView) convertView.findViewById(R.id.saved_research_list_item_row_number_text);
			holder.tvNumberText.setFocusable(false);
			holder.tvBottomText = (TextView) convertView.findViewById(R.id.saved_research_list_item_row_bottom_text);
			holder.tvBottomText.setFocusable(false);
			holder.ivBadge = (ImageView) convertView.findViewById(R.id.saved_research_list_item_row_badge);
			holder.ivBadge.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		// The name is parsed as HTML, so any markup in it is rendered and entities are decoded.
		holder.tvTopText.setText(Html.fromHtml(mList.get(position).getName()));
		// The count is capped for display. For example, 35 gives min 20, which matches the branch
		// below and shows "20+ ". A count of 7 shows "7 ". A stored count of exactly 20 also shows
		// "20+ ".
		final int offersNumberValue = Math.min(20, mList.get(position).getNumber());
		
		if(offersNumberValue == 20) {
			holder.tvNumberText.setText(new StringBuilder(String.valueOf(offersNumberValue)).append("+ ").toString());
		} else {
			holder.tvNumberText.setText(new StringBuilder(String.valueOf(offersNumberValue)).append(" ").toString());
		}
		
		String offersNumberText;
		
		if(mList.get(position).isJobType()) {
			// The singular label is used only when the uncapped count is exactly 1; 0 and every
			// larger count take the plural. The date is appended directly after the label.
			if(mList.get(position).getNumber() == 1) {
				offersNumberText = new StringBuilder(String.valueOf(context.getString(R.string.save_research_list_bottom_text_one_job_offer)))
				.append(mList.get(position).getDate()).toString();
			} else {
				offersNumberText = new StringBuilder(String.valueOf(context.getString(R.string.save_research_list_bottom_text_several_job_offers)))
				.append(mList.get(position).getDate()).toString();
			}
		} else {
			if(mList.get(position).getNumber() == 1) {
				offersNumberText = new StringBuilder(String.valueOf(context.getString(R.string.save_research_list_bottom_text_one_internship_offer)))
				.append(mList.get(position).getDate()).toString();
			} else {
				offersNumberText = new StringBuilder(String.valueOf(context.getString(R.string.save_research_list_bottom_text_several_internship_offers)))
				.append(mList.get(position).getDate()).toString();
			}
		}
		
		holder.tvBottomText.setText(offersNumberText);
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView tvTopText;
		TextView tvNumberText;
		TextView tvBottomText;
		ImageView ivBadge;
	}

	public List<Research> getmList() {
		return mList;
	}

	/**
	 * Only replaces the reference; the rows change after the caller calls notifyDataSetChanged.
	 */
	public void setmList(List<Research> mList) {
		this.mList = mList;
	}

}
