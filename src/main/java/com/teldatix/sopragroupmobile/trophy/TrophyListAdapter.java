/*
 * Backs the trophy ExpandableListView. Each trophy is a group row showing its name, and it has one
 * child row showing its description. A group row's icon is its tier image when the trophy's won
 * flag in default shared preferences is set, or a no-trophy image otherwise. As the list's
 * group-expand listener, it keeps at most one group open at a time.
 */
package com.teldatix.sopragroupmobile.trophy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;

import java.util.ArrayList;

public class TrophyListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupExpandListener {

    private LayoutInflater inflater;
    /**
     * Holds the position of the last group expanded through onGroupExpand, or -1 before any
     * expansion.
     */
    private int lastGroupExpanded;
    private ExpandableListView listView;
    private ArrayList<Trophy> trophiesList;
    
    private Drawable goldTrophy;
    private Drawable silverTrophy;
    private Drawable bronzeTrophy;
    private Drawable noTrophy;

    public TrophyListAdapter(final Context context, final ExpandableListView listView,ArrayList<Trophy> trophiesList) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lastGroupExpanded = -1;
        this.listView = listView;
        this.trophiesList = trophiesList;
        
        Resources res = context.getResources();
        // The four icons are loaded once here and reused for every row.
        goldTrophy = res.getDrawable(R.drawable.gold_trophy_medium);
        silverTrophy = res.getDrawable(R.drawable.silver_trophy_medium);
        bronzeTrophy = res.getDrawable(R.drawable.bronze_trophy_medium);
        noTrophy = res.getDrawable(R.drawable.no_trophy_medium);
    }

    @Override
    public String getGroup(final int groupPosition) {
        return trophiesList.get(groupPosition).getName();
    }

    @Override
    public String getChild(final int groupPosition, final int childPosition) {
        return trophiesList.get(groupPosition).getDescription();
    }

    @Override
    public int getGroupCount() {
        return trophiesList.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Each trophy has exactly one child, its description, so childPosition is always 0.
        return 1;
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        // A recycled view is reused only if it contains the group row's text view. Otherwise a new
        // group row is inflated.
        if (convertView == null || convertView.findViewById(R.id.trophy_name) == null) {
            convertView = this.inflater.inflate(R.layout.trophy_group_row, null);
        }

        final TextView rowText = (TextView) convertView.findViewById(R.id.trophy_name);
        
        Trophy currentTrophy = trophiesList.get(groupPosition);
        
        // The won flag is read again on every bind, so a row shows the current preference value
        // each time it is redrawn. The key is built the same way as in TrophyActivity.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(listView.getContext());
        boolean trophyWon = prefs.getBoolean(TrophyActivity.PREFIX_OF_TROPHY_WIN_PREF_NAME+currentTrophy.getId(), false);
        
        if(trophyWon) {
	        switch(currentTrophy.getType()) {
	        case bronze:
	        	rowText.setCompoundDrawablesWithIntrinsicBounds(bronzeTrophy, null, null, null);
	            break;
	        case silver:
	        	rowText.setCompoundDrawablesWithIntrinsicBounds(silverTrophy, null, null, null);
	            break;
	        case gold:
	        	rowText.setCompoundDrawablesWithIntrinsicBounds(goldTrophy, null, null, null);
	            break;
	        }
        } else {
        	rowText.setCompoundDrawablesWithIntrinsicBounds(noTrophy, null, null, null);
        }
        
        rowText.setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
        // A recycled view without the description text view is replaced by a newly inflated child
        // row.
        if (convertView == null || convertView.findViewById(R.id.trophy_description) == null) {
            convertView = this.inflater.inflate(R.layout.trophy_child_row, null);
        }

        final TextView rowText = (TextView) convertView.findViewById(R.id.trophy_description);
        rowText.setText(getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return false;
    }

    @Override
    public void onGroupExpand(final int groupPosition) {
        // Expanding a different group collapses the previous one. For example, expanding 2 and
        // then 5 collapses 2 and records 5. Expanding the recorded group again collapses nothing.
        if (this.lastGroupExpanded != -1 && this.lastGroupExpanded != groupPosition) {
            this.listView.collapseGroup(this.lastGroupExpanded);
        }
        this.lastGroupExpanded = groupPosition;
        // Scrolls the list so the newly expanded group is the selected item.
        this.listView.setSelection(groupPosition);
    }
}
