/*
 * Backs the criteria dialog's list with one row per entry, a parallel list of check flags at the
 * same indexes, and the shared list of selected mnemonics kept in step with them. A box click
 * updates that row's flag and the mnemonic list, then cascades to related rows through isParentOf
 * and isChildOf, and finally syncs the dialog's select-all box. Entries whose mnemonic contains
 * "*" are drawn indented in normal weight, and the rest in bold at the parent indent.
 */
package com.teldatix.sopragroupmobile.research.criteriadialogs;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.research.criteriadialogs.webobject.CriteriaWSFactor;

import java.util.ArrayList;

public class CriteriaListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CriteriaWSFactor> criteriaList;
	/**
	 * Holds one check flag per row, at the same index as in criteriaList. Its size must match that
	 * list, which the constructor and selectAll both maintain.
	 */
	private ArrayList<Boolean> itemsChecked = new ArrayList<Boolean>();
	/**
	 * This is the dialog's mnemo list, shared by reference, and getResult returns it.
	 */
	private ArrayList<String> criterias;
	private CriteriaDialog criteriaDialog;

	public CriteriaListAdapter(CriteriaDialog criteriaDialog,
			ArrayList<CriteriaWSFactor> criteriaList, ArrayList<String> criterias) {
		this.criteriaDialog = criteriaDialog;
		this.criteriaList = criteriaList;

		this.criterias = criterias;
		this.itemsChecked = new ArrayList<Boolean>();
		inflater = LayoutInflater.from(criteriaDialog.getActivity());

		// A row starts checked only if its mnemonic was already selected.
		for (CriteriaWSFactor criteria : this.criteriaList) {
			itemsChecked.add(this.criterias.contains(criteria.getMnemo()));
		}

		// Needs the dialog's select-all box to be bound already.
		refreshSelectAllCheckBoxState();
	}

	private class ViewHolder {
		TextView tvCriteria;
		CheckBox cbCheck;
	}

	@Override
	public int getCount() {
		return criteriaList.size();
	}

	@Override
	public Object getItem(int position) {
		return criteriaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its child views cached in a ViewHolder only
		// when no old view is offered.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.research_criteria_list_item_row, null);
			holder.tvCriteria = (TextView) convertView
					.findViewById(R.id.research_criteria_list_item_text);
			holder.cbCheck = (CheckBox) convertView
					.findViewById(R.id.research_criteria_list_item_check_box);
			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		//handle a click on the row checkbox
		holder.cbCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is reattached on every bind because a recycled row may now show a
				// different position. setChecked below does not fire it, so binding never changes
				// any state.
				onCheckBoxClick(v, position);

			}
		});

		Resources resources = convertView.getContext().getResources();
		holder.tvCriteria.setText(criteriaList.get(position).getName());
		holder.cbCheck.setChecked(itemsChecked.get(position));

		// For example, a mnemonic without "*" is drawn bold at the parent indent, while one
		// containing "*" gets the child indent and normal weight.
		if (!criteriaList.get(position).getMnemo().contains("*")) {
			holder.tvCriteria
			.setPadding(
					resources
					.getDimensionPixelSize(R.dimen.parentTextViewCriteriaPaddingLeft),
					0, 0, 0);
			holder.tvCriteria.setTypeface(null, Typeface.BOLD);
		} else {
			holder.tvCriteria
			.setPadding(
					resources
					.getDimensionPixelSize(R.dimen.childTextViewCriteriaPaddingLeft),
					0, 0, 0);
			holder.tvCriteria.setTypeface(null, Typeface.NORMAL);
		}

		return convertView;
	}

	public void onCheckBoxClick(View v, int position) {

		CheckBox cb = (CheckBox) v
				.findViewById(R.id.research_criteria_list_item_check_box);

		String currentMnemo = criteriaList.get(position).getMnemo();
		// The clicked row's flag is stored before the cascade runs, so the parent check below
		// already sees this child's new state.
		itemsChecked.set(position, cb.isChecked());

		//we add every checked item
		if (cb.isChecked() && !criterias.contains(currentMnemo)) {
			criterias.add(currentMnemo);
		}
		//we remove every unchecked item
		else if (!cb.isChecked()) {
			criterias.remove(currentMnemo);
		}

		refreshCheckBoxState(criteriaList.get(position), cb.isChecked());
		refreshSelectAllCheckBoxState();
	}

	private void refreshCheckBoxState(CriteriaWSFactor criteriaWhichStateHasChanged,
			boolean checkState) {

		//for each criteria we check if there is a parent/children relation
		for (int i = 0; i < criteriaList.size(); i++) {

			String currentMnemo = criteriaList.get(i).getMnemo();
			//if the changed criteria is a parent, we select all its children if isChecked, else we unselect all its children
			if (criteriaWhichStateHasChanged.isParentOf(criteriaList.get(i))) {

				// The parent's new state is copied onto each of its children, both in the flags
				// and in the mnemonic list.
				itemsChecked.set(i, checkState);

				if (checkState && !criterias.contains(currentMnemo)) {
					criterias.add(currentMnemo);
				} else if (!checkState) {
					criterias.remove(currentMnemo);
				}
			}

			//if the changed criteria is a child, we select its parent if all the parent's children are checked, else we unselect the parent.
			else if (criteriaWhichStateHasChanged.isChildOf(criteriaList.get(i))) {

				// Example: parent P has children A and B, and B is unchecked. Checking A scans P's
				// children, finds B unchecked and leaves P as it is. Checking B afterwards finds
				// every child checked and checks P. Unchecking either child unchecks P.
				if (checkState) {
					//we check if the parent has all its children checked
					boolean checkParent = true;

					//we pass all list
					for (int j = 0; j < criteriaList.size(); j++) {
						if (criteriaList.get(i).isParentOf(criteriaList.get(j))) {
							//one unchecked child is enough to leave the parent unchecked
							if (!itemsChecked.get(j)) {
								checkParent = false;
								break;
							}
						}

					}

					//We select the parent if all its children are checked
					if (checkParent) {
						itemsChecked.set(i, checkState);

						if (!criterias.contains(currentMnemo)) {
							criterias.add(currentMnemo);
						}
					}
				} else {
					itemsChecked.set(i, checkState);
					criterias.remove(currentMnemo);
				}
			}
		}
		// A single redraw after the whole pass shows every row the cascade changed.
		this.notifyDataSetChanged();

	}

	private void refreshSelectAllCheckBoxState() {
		if (allCheckBoxAreSelected()) {
			criteriaDialog.checkSelectAllCheckBox(true);
		} else {
			criteriaDialog.checkSelectAllCheckBox(false);
		}
	}

	private boolean allCheckBoxAreSelected() {
		// This is also true for an empty list, so an empty dialog shows select-all as checked.
		return !itemsChecked.contains(false);

	}

	public void selectAll(boolean selectAll) {
		// Rebuilds both lists from scratch so their sizes stay equal. The caller must call
		// notifyDataSetChanged to redraw.
		criterias.clear();
		itemsChecked.clear();

		for (CriteriaWSFactor criteria : criteriaList) {
			if (selectAll) {
				criterias.add(criteria.getMnemo());
			}
			itemsChecked.add(selectAll);
		}
	}

	public ArrayList<String> getResult() {
		// This is the live shared list, not a copy.
		return criterias;
	}
}
