/*
 * Lists the searches stored through ResearchRepository and lets the user rerun, rename or delete
 * them. onCreate reads every stored Research once and hands that list to SavedResearchListAdapter.
 * A tap packs the search's criteria into an Intent for ResultResearchActivity. A long press opens
 * a two-row choice dialog, which leads to a rename or a delete dialog. Those dialogs write to the
 * repository, reload the full list into the adapter and notify it, and each repository use is
 * wrapped in open and close.
 */
package com.teldatix.sopragroupmobile.research.favorites;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.research.CustomDialog;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.research.database.Research;
import com.teldatix.sopragroupmobile.research.database.ResearchRepository;
import com.teldatix.sopragroupmobile.research.result.ResultResearchActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SavedResearchActivity extends
		CustomNavigationActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Boolean extra, always set to true on the Intent sent to ResultResearchActivity, which marks
	 * the search as started from this saved list.
	 */
	public static final String IS_A_FAVORITE_RESEARCH_EXTRA_NAME = "favoriteResearch";
	
	private ListView mList;
	private View mEmpty;
	private SavedResearchListAdapter mSavedResearchListAdapter;
	private ResearchRepository mRepository;
	private List<Research> mResearchList;
	private CustomDialog.Builder mChoiceAlertBuilder;
	private CustomDialog mChoiceAlertDialog;
	private CustomDialog.Builder mRenameAlertBuilder;
	private CustomDialog mRenameAlertDialog;
	private CustomDialog.Builder mDeleteAlertBuilder;
	private CustomDialog mDeleteAlertDialog;
	/**
	 * Static, so it is shared by every instance. populateList clears and refills it, so rows never
	 * pile up across long presses, and its order (rename at 0, delete at 1) is what the choice
	 * dialog's click handler relies on.
	 */
	private final static ArrayList<HashMap<String, String>> mListContent = new ArrayList<HashMap<String, String>>();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_research_layout);

		// find viewsById
		
		mList = (ListView) findViewById(R.id.saved_research_activity_list_view);
		mEmpty = findViewById(R.id.saved_research_activity_empty_view);
		mList.setDivider(null);
		mList.setDividerHeight(0);
		// When the adapter reports zero rows, the ListView hides itself and shows mEmpty instead.
		mList.setEmptyView(mEmpty);
		
		// fill listview
		
		mRepository = new ResearchRepository(this);
		// The repository is opened only for this read and closed straight after; each later write
		// opens and closes it the same way.
		mRepository.open();
		mResearchList = mRepository.getAll();
		mRepository.close();

		// The adapter keeps this list until a rename or delete replaces it through setmList.
		mSavedResearchListAdapter = new SavedResearchListAdapter(this, mResearchList);
		mList.setAdapter(mSavedResearchListAdapter);
		mList.setOnItemLongClickListener(this);
		mList.setOnItemClickListener(this);
	}

	// ACTION BAR 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.saved_research_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi")
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_saved_research_wheel) {
			// The event is still passed to the superclass, and its return value becomes the result
			// for every item.
			showWheel(this);
		}

		return super.onOptionsItemSelected(item);

	}

	// HARDWARE BUTTON MENU (instead of Action Bar)

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware menu key opens the same wheel and consumes the event; every other key gets
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) { 
			showWheel(this);
			result = true;

		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	// LIST VIEW ACTIONS

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		
		// getItem of SavedResearchListAdapter returns the Research at that index, so the cast
		// holds.
		final Research research = (Research) parent.getItemAtPosition(position);
		
		View listLayout = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.choice_alert_view_layout, null);
		// Refills the shared rows before the SimpleAdapter reads their "title" values.
		populateList();
		SimpleAdapter adapter = new SimpleAdapter(this, mListContent, R.layout.choice_alert_view_list_item, new String[]{"title"},new int[]{R.id.delete_alert_view_text_view});
		ListView list = (ListView)listLayout.findViewById(R.id.delete_alert_view_list);
		// Consuming ACTION_MOVE keeps the two-row list from scrolling or dragging. Other actions
		// return false, so taps still reach the item click listener.
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// These positions follow the order set in populateList: 0 is rename, 1 is delete.
				// Any other position does nothing.
				if(position == 0) {
					createRenameDialog(research);
				}else if(position == 1) {
					createDeleteDialog(research);
				}					
			}
		});
		
		list.setAdapter(adapter);
		mChoiceAlertBuilder = new CustomDialog.Builder(this);
		mChoiceAlertBuilder.setContentView(listLayout);
		mChoiceAlertBuilder.setTitle(R.string.modify_alert_title);
		// Each long press builds a new builder and dialog and overwrites these fields. The rename
		// and delete methods later dismiss the dialog stored here.
		mChoiceAlertDialog = mChoiceAlertBuilder.create();
		mChoiceAlertDialog.show();
		
		// Handled: the long press does not run the search as a tap would
		return true;
	}

	public void populateList() {
		mListContent.clear();
		final HashMap<String, String> renameItem = new HashMap<String, String>();
		renameItem.put("title", getResources().getString(R.string.rename_item));
		mListContent.add(renameItem);
		
		final HashMap<String, String> deleteItem = new HashMap<String, String>();
		deleteItem.put("title", getResources().getString(R.string.delete_button));
		mListContent.add(deleteItem);
	}
	
	public void createRenameDialog(final Research item) {
		final View saveLayout = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.save_alert_view_layout, null);
		mRenameAlertBuilder = new CustomDialog.Builder(this);
		mRenameAlertBuilder.setTitle(R.string.rename_item);
		mRenameAlertBuilder.setContentView(saveLayout);
		mRenameAlertBuilder.setPositiveButton(R.string.validate_button,  new DialogInterface.OnClickListener() {
			
			public void onClick(final DialogInterface dialog, int which) {
				EditText et = (EditText) saveLayout.findViewById(R.id.save_alert_view_text_edit);
				String name = et.getText().toString();
				// Copies every field of the chosen search except the name. setId then carries over
				// the original id, so the copy refers to the same stored search.
				Research renamedResearch = new Research(name, item.isJobType(), item.getSectMnemo(), 
						item.getTechnoMnemo(), item.getPosteMnemo(), item.getRegMnemo(),
						item.getKeyWords(), item.getNumber(), item.getDate());
				renamedResearch.setId(item.getId());
				
				mRepository.open();
				// An empty name or a name already stored (isInByName) only shows a toast and does
				// not call dismiss. Each branch closes the repository on its own path.
				if(name.length() == 0) {
					Toast.makeText(SavedResearchActivity.this, getString(R.string.empty_save_name), Toast.LENGTH_SHORT).show();
					mRepository.close();
				}else if(mRepository.isInByName(name)) {
					Toast.makeText(SavedResearchActivity.this, getString(R.string.ever_saved), Toast.LENGTH_SHORT).show();
					mRepository.close();
				}else {
					mRepository.update(renamedResearch);
					// getAll runs before close because it needs the open repository.
					// notifyDataSetChanged then redraws the rows from the reloaded list.
					mSavedResearchListAdapter.setmList(mRepository.getAll());
					mRepository.close();
					mSavedResearchListAdapter.notifyDataSetChanged();
					dialog.dismiss();
				}
			}
		});
		mRenameAlertBuilder.setNegativeButton(R.string.cancel_button,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mRenameAlertDialog = mRenameAlertBuilder.create();
		mRenameAlertDialog.show();
		// Closes the choice dialog once the rename dialog is up. mChoiceAlertDialog is set by
		// then, because this method is reached from that dialog's click handler.
		mChoiceAlertDialog.dismiss();
	}
	
	/**
	 * Asks for confirmation. Validate deletes the stored search by its id, then reloads the list
	 * the same way a rename does.
	 */
	public void createDeleteDialog(final Research item) {
		mDeleteAlertBuilder = new CustomDialog.Builder(this);
		mDeleteAlertBuilder.setTitle(R.string.delete_button);
		mDeleteAlertBuilder.setMessage(R.string.delete_alert_message);
		mDeleteAlertBuilder.setPositiveButton(R.string.validate_button,  new DialogInterface.OnClickListener() {
			
			public void onClick(final DialogInterface dialog, int which) {
				mRepository.open();
				mRepository.delete(item.getId());
				mSavedResearchListAdapter.setmList(mRepository.getAll());
				mRepository.close();
				mSavedResearchListAdapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		mDeleteAlertBuilder.setNegativeButton(R.string.cancel_button,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mDeleteAlertDialog = mDeleteAlertBuilder.create();
		mDeleteAlertDialog.show();
		mChoiceAlertDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		
		Research research = (Research) parent.getItemAtPosition(position);

		Intent intent = new Intent(this, ResultResearchActivity.class);
		
		ArrayList<String> sectMnemo = research.getSectMnemo();
		ArrayList<String> technoMnemo = research.getTechnoMnemo();
		ArrayList<String> positionMnemo = research.getPosteMnemo();
		ArrayList<String> regMnemo = research.getRegMnemo();
		if(sectMnemo == null) {
			sectMnemo = new ArrayList<String>();
		}
		
		if(technoMnemo == null) {
			technoMnemo = new ArrayList<String>();
		}
		
		if(positionMnemo == null) {
			positionMnemo = new ArrayList<String>();
		}
		
		if(regMnemo == null) {
			regMnemo = new ArrayList<String>();
		}
		
		// The Intent carries the job-type flag, the four mnemonic lists, the keywords and the
		// favorite flag. The stored count and date are not sent.
		intent.putExtra(ResearchActivity.IS_JOB_TYPE_EXTRA_NAME, research.isJobType());
		intent.putStringArrayListExtra(ResearchActivity.ACTIVITY_SECTORS_SELECTED_EXTRA_NAME, 
				research.getSectMnemo());
		intent.putStringArrayListExtra(ResearchActivity.TECHNOLOGIES_SELECTED_EXTRA_NAME, 
				research.getTechnoMnemo());
		intent.putStringArrayListExtra(ResearchActivity.POSITIONS_SELECTED, 
				research.getPosteMnemo());
		intent.putStringArrayListExtra(ResearchActivity.REGIONS_SELECTED_EXTRA_NAME, 
				research.getRegMnemo());
		intent.putStringArrayListExtra(ResearchActivity.KEYWORDS_EXTRA_NAME, 
				research.getKeyWords());
		intent.putExtra(IS_A_FAVORITE_RESEARCH_EXTRA_NAME, true);
		startActivity(intent);
		
	}
	
}
