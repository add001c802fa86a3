/*
 * Shows the paged results of a search whose filters come from the intent extras, and lets the user
 * save that search as a favourite. onCreate copies the selected sectors, regions and keywords
 * (plus technologies and positions for job-type searches) into mParams, then starts a
 * ResultActivityAsyncTask for the first 20 items. Each time the LoadMoreListView reaches its
 * bottom, another page is requested from lastElementLoaded + 1. onBottomElementLoaded then
 * advances that offset and clears the flag that allows only one bottom load at a time. The save
 * dialog stores the current filters with the adapter's row count.
 */
package com.teldatix.sopragroupmobile.research.result;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.android.ui.view.loadmorelistviews.LoadMoreListView;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.research.CustomDialog;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.research.database.Research;
import com.teldatix.sopragroupmobile.research.database.ResearchRepository;
import com.teldatix.sopragroupmobile.research.favorites.SavedResearchActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class ResultResearchActivity extends CustomNavigationActivity {

    private LoadMoreListView mList;

    private ResultResearchListAdapter adapter;

    private View mEmpty;
    private View mErrorView;
    /**
     * Index of the last item fetched; -1 means nothing is loaded yet, so every request starts at
     * lastElementLoaded + 1.
     */
    private int lastElementLoaded;
    private final int numberOfElementsToLoad = 20;
    /**
     * True while a load-more request is pending, so repeated bottom callbacks do not start
     * overlapping requests.
     */
    private boolean loadBottomIsRunning;
    /**
     * Read from the extras; it picks which menu is inflated and whether the favourite item saves
     * the search or only reports that it is already saved.
     */
    private boolean favoriteResearch;
    private boolean isJobType;
    private CustomDialog.Builder mCustomBuilder;
    private CustomDialog mCustomDialog;

    private ResultActivityAsyncTask mAsync;
	/**
	 * These filter lists are replaced by the extras in onCreate, and the same list objects are put
	 * into mParams.
	 */
	private ArrayList<String> regMnemo = new ArrayList<String>();
	private ArrayList<String> sectMnemo = new ArrayList<String>();
	private ArrayList<String> keyWords = new ArrayList<String>();
	private ArrayList<String> technoMnemo = new ArrayList<String>();
	private ArrayList<String> positionMnemo = new ArrayList<String>();
	/**
	 * Query parameters handed to every ResultActivityAsyncTask; the techno and poste keys exist
	 * only for job-type searches, and the map stays empty when the intent carries no extras.
	 */
	private HashMap<String, ArrayList<String>> mParams = new HashMap<String, ArrayList<String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_research_layout);

        mList = (LoadMoreListView) findViewById(R.id.result_research_activity_list_view);
        mEmpty = findViewById(R.id.result_research_activity_empty_view);
        mErrorView = findViewById(R.id.result_research_activity_error_view);

        mList.setDivider(null);
        mList.setDividerHeight(0);
        mList.setEmptyView(mEmpty);
        adapter = new ResultResearchListAdapter(this);

        mList.setAdapter(adapter);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no default given, getBoolean yields false when the extra is absent.
			favoriteResearch = extras.getBoolean(SavedResearchActivity.IS_A_FAVORITE_RESEARCH_EXTRA_NAME);
			isJobType = extras.getBoolean(ResearchActivity.IS_JOB_TYPE_EXTRA_NAME, false);
			if (isJobType) {
				// Only job-type searches read technologies and positions; other searches keep the
				// empty lists created with the fields.
				technoMnemo = extras.getStringArrayList(ResearchActivity.TECHNOLOGIES_SELECTED_EXTRA_NAME);
				positionMnemo = extras.getStringArrayList(ResearchActivity.POSITIONS_SELECTED);
				mParams.put("techno_mnemo", technoMnemo);
				mParams.put("poste_mnemo", positionMnemo);
			}
			sectMnemo = extras.getStringArrayList(ResearchActivity.ACTIVITY_SECTORS_SELECTED_EXTRA_NAME);
			regMnemo = extras.getStringArrayList(ResearchActivity.REGIONS_SELECTED_EXTRA_NAME);
			keyWords = extras.getStringArrayList(ResearchActivity.KEYWORDS_EXTRA_NAME);
			// Keywords may be missing from the extras, so an empty list is stored instead and the
			// keyWords entry in mParams is never null.
			if (keyWords == null)
				keyWords = new ArrayList<String>();
			mParams.put("reg_mnemo", regMnemo);
			mParams.put("sect_mnemo", sectMnemo);
			mParams.put("keyWords", keyWords);
		}

		// The dialog is built once here, so the date it saves is the day this screen was created.
		createDialog();

		// Call load for first time
		lastElementLoaded = -1;
		mAsync = new ResultActivityAsyncTask(this, mParams, isJobType);
		mAsync.execute(new Integer[] { lastElementLoaded + 1, numberOfElementsToLoad });

        loadBottomIsRunning = false;
        mList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            // bottom elements callback
            @Override
            public void onLoadMore() {

                // Example: once the first page succeeds, lastElementLoaded is 19, so this request
                // asks for 20 items starting at offset 20.
                if (!loadBottomIsRunning) {
                    loadBottomIsRunning = true;

					new ResultActivityAsyncTask(ResultResearchActivity.this, mParams, isJobType).execute(new Integer[] {

                            // start the next load we skip the elements already loaded
                            lastElementLoaded + 1,

                            // number of elements to load
                            numberOfElementsToLoad });
                }
            }
        });
    }

    public int getNumberOfElementsToLoad() {
        return numberOfElementsToLoad;
    }

	/**
	 * Builds the save-search dialog once; its positive button checks the typed name against the
	 * repository before storing the current filters.
	 */
	public void createDialog() {
		final ResearchRepository repository = new ResearchRepository(this);
		// Formats as a two-digit day, the full French month name and a four-digit year.
		SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH);

		final String date = sdf_ddMMyyyy.format(Calendar.getInstance().getTime());

		mCustomBuilder = new CustomDialog.Builder(this);

		mCustomBuilder.setTitle(R.string.save_research_title);

		LayoutInflater inflater = getLayoutInflater();

		final View dialoglayout = inflater.inflate(R.layout.save_alert_view_layout, (ViewGroup) getCurrentFocus());

		mCustomBuilder.setContentView(dialoglayout);
		mCustomBuilder.setPositiveButton(R.string.save_research_button_text,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						EditText et = (EditText) dialoglayout.findViewById(R.id.save_alert_view_text_edit);
						final String name = et.getText().toString();
						// Stores the number of offers the list holds at click time, not a total
						// from the server.
						final Research research = new Research(name, isJobType, sectMnemo, technoMnemo, positionMnemo, regMnemo, keyWords, adapter.getCount(), date);
						// The repository is opened before the checks, so each branch below closes
						// it itself.
						repository.open();
						// An empty or already-saved name only shows a toast; the dialog is
						// dismissed explicitly only after a successful save, which then opens the
						// saved-searches screen.
						if (name.length() == 0) {
							Toast.makeText(ResultResearchActivity.this, getString(R.string.empty_save_name),
									Toast.LENGTH_SHORT).show();
							repository.close();
						} else if (repository.isInByName(name)) {
							Toast.makeText(ResultResearchActivity.this, getString(R.string.ever_saved),
									Toast.LENGTH_SHORT).show();
							repository.close();
						} else {
							repository.save(research);
							repository.close();
							dialog.dismiss();
							Intent myIntent = new Intent(ResultResearchActivity.this, SavedResearchActivity.class);
							startActivity(myIntent);
						}
					}
				});

		mCustomDialog = mCustomBuilder.create();
	}

    /**
     * Reloads from offset 0, but only once the task held in mAsync has finished; load-more tasks
     * are never stored in mAsync, so they are not checked here. It also restores the empty view
     * and hides the error view.
     */
    public void retry(View v) {
		if(mAsync.getStatus() == AsyncTask.Status.FINISHED) {
			mAsync = new ResultActivityAsyncTask(this, mParams, isJobType);
			lastElementLoaded = -1;
			mAsync.execute(new Integer[] { lastElementLoaded + 1, numberOfElementsToLoad });
			mList.setEmptyView(mEmpty);
			mErrorView.setVisibility(View.GONE);
		}
    }

    /**
     * Completion hook for a page load. The offset moves by the page size only on success, so after
     * a failure the next bottom event asks for the same offset again. The running flag is cleared
     * either way. When endOfLoading is true the listener is removed and no further pages are
     * requested.
     */
    public void onBottomElementLoaded(boolean success, boolean endOfLoading) {

        if (success) {
            lastElementLoaded += numberOfElementsToLoad;
        }

        loadBottomIsRunning = false;

        if (endOfLoading) {
            mList.setOnLoadMoreListener(null);
        }
    }

    public LoadMoreListView getmList() {
        return mList;
    }

    public ResultResearchListAdapter getListAdapter() {
        return adapter;
    }

    public View getEmpty() {
        return mEmpty;
    }

    public void setEmpty(View empty) {
        mEmpty = empty;
    }

	/**
	 * Kept so setFavoriteButtonVisible can reach the items later; it stays null until
	 * onCreateOptionsMenu runs.
	 */
	Menu mMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getSherlock().getMenuInflater();
		// Searches opened from favourites get research_menu; new results get result_menu.
		if (favoriteResearch) {
			inflater.inflate(R.menu.research_menu, menu);
		} else {
			inflater.inflate(R.menu.result_menu, menu);
		}

		mMenu = menu;
		// Both favourite items start hidden and appear only after setFavoriteButtonVisible(true).
		setFavoriteButtonVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

    @SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_result_wheel || item.getItemId() == R.id.menu_research_wheel) {
            showWheel(this);
		} else if (item.getItemId() == R.id.menu_result_favourite) {
			mCustomDialog.show();
        } else if (item.getItemId() == R.id.menu_research_favourite) {
			Toast.makeText(this, R.string.research_already_in_favorites, Toast.LENGTH_LONG).show();
        }

        return super.onOptionsItemSelected(item);
    }

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the wheel instead of the options menu and consumes the
		// event.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only one of the two favourite ids may exist in the inflated menu; findItem returns null for
	 * the other, hence each check.
	 */
	public void setFavoriteButtonVisible(boolean visible) {
		if (mMenu != null) {
			MenuItem item = mMenu.findItem(R.id.menu_result_favourite);
			if (item != null) {
				item.setVisible(visible);
			}
			item = mMenu.findItem(R.id.menu_research_favourite);
			if (item != null) {
				item.setVisible(visible);
			}
		}
	}
}
