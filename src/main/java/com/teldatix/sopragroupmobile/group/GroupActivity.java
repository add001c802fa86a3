/*
 * Lists the group information sections delivered by LoadDataService, plus an agencies entry when
 * the app is not in corporate mode. onCreate binds the service, and onServiceConnected either uses
 * data the service already holds or registers as a listener and asks for a load.
 * onGroupInfosLoaded then fills the groups and groupCategories lists in the same order and gives
 * the categories to the adapter. On failure it swaps the list's empty view to an error view whose
 * retry button calls retry. A click on a row opens GroupDescriptionActivity with title, subtitle
 * and content extras, or opens AgenciesActivity.
 */
package com.teldatix.sopragroupmobile.group;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.dataloading.GroupInfos;
import com.teldatix.sopragroupmobile.dataloading.GroupInfosLoadedServiceListener;
import com.teldatix.sopragroupmobile.dataloading.LoadDataService;
import com.teldatix.sopragroupmobile.dataloading.LoadDataServiceBinder;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.utils.ModeUtils;

import java.util.ArrayList;

public class GroupActivity extends RootActivity implements AdapterView.OnItemClickListener,
        GroupInfosLoadedServiceListener, ServiceConnection {

    /** Intent extra name to group info title */
    public static final String TITLE_EXTRA_NAME = "groupTitle";

    /** Intent extra name to group info subtitle */
    public static final String SUBTITLE_EXTRA_NAME = "groupSubtitle";

    /** Intent extra name to group info content */
    public static final String CONTENT_EXTRA_NAME = "groupContent";

    private ListView groupList;

    /** The groups data */
    private ArrayList<GroupWSResult> groups;

    /**
     * Description categories are added in the same order as groups, and the optional agencies
     * entry is added last. A description row's position therefore indexes groups directly.
     */
    private ArrayList<GroupCategory> groupCategories;

    private GroupListAdapter groupListAdapter;

    /**
     * Stays null until onServiceConnected runs.
     */
    private LoadDataService loadDataService;

    private View loadingView;

    private View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_main_layout);

        this.groupList = (ListView) findViewById(R.id.group_categories_list_view);
        this.loadingView = this.findViewById(R.id.group_activity_empty_view);
        this.errorView = this.findViewById(R.id.group_activity_error_view);

        this.groupList.setDivider(null);
        this.groupList.setDividerHeight(0);
        // The loading view stands in for the list while the adapter is empty. onGroupInfosLoaded
        // and retry swap it with the error view.
        this.groupList.setEmptyView(loadingView);
        this.groupList.setOnItemClickListener(this);

        this.groupListAdapter = new GroupListAdapter(this);
        groupList.setAdapter(groupListAdapter);

        groups = new ArrayList<GroupWSResult>();
        groupCategories = new ArrayList<GroupCategory>();

        Intent loadDataServiceIntent = new Intent(this, LoadDataService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives asynchronously in
        // onServiceConnected, so no data is available at the end of onCreate.
        bindService(loadDataServiceIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // A failed load leaves this screen among the service's listeners
        if (loadDataService != null) {
            // The null check covers a screen destroyed before the service ever connected.
            loadDataService.removeGroupInfosLoadedServiceListener(this);
        }
        // Pairs with the bindService call in onCreate.
        unbindService(this);
        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (groupListAdapter.getItem(position) != null) {
            GroupCategory currentCategory = groupListAdapter.getItem(position);

            if (currentCategory.getType().equals(GroupInfosType.GROUP_DESCRIPTION)) {

                // This relies on the ordering from generateGroupCategoriesWithGroupInfos. For
                // example, a click at position 2 on a description row reads groups.get(2).
                GroupWSResult currentSectionContent = groups.get(position);

                Intent groupInfoIntent = new Intent(this, GroupDescriptionActivity.class);

                // The title and subtitle are reduced from HTML to plain text. The content stays
                // HTML because GroupDescriptionActivity renders it in a WebView.
                groupInfoIntent.putExtra(TITLE_EXTRA_NAME, Html.fromHtml(currentSectionContent.getTitle()).toString());
                groupInfoIntent
                        .putExtra(SUBTITLE_EXTRA_NAME, Html.fromHtml(currentSectionContent.getSubtitle()).toString());
                // getText cannot be null here, because onGroupInfosLoaded keeps only groups with
                // non-null text. An empty text falls back to the abstract.
                if (currentSectionContent.getText().equals("")) {
                    groupInfoIntent.putExtra(CONTENT_EXTRA_NAME, currentSectionContent.getAbstract());
                } else {
                    groupInfoIntent.putExtra(CONTENT_EXTRA_NAME, currentSectionContent.getText());
                }

                startActivity(groupInfoIntent);

            } else if (currentCategory.getType().equals(GroupInfosType.AGENCIES)) {
                Intent agenciesIntent = new Intent(GroupActivity.this, AgenciesActivity.class);
                startActivity(agenciesIntent);
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        loadDataService = ((LoadDataServiceBinder) service).getService();

        // if the data has already been loaded
        if (loadDataService.getGroupInfos() != null) {
            // Already-loaded data is fed straight into the same callback, so both paths fill the
            // list the same way.
            onGroupInfosLoaded(loadDataService.getGroupInfos(), LoadDataStatus.SUCCESS);
        } else {
            // if not, register for its loading
            loadDataService.addGroupInfosLoadedServiceListener(this);
            // The outcome arrives later through onGroupInfosLoaded on this registered listener.
            loadDataService.retryLoadGroupDataIfNecessary();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Nothing to do
    }

    @Override
    public void onGroupInfosLoaded(GroupInfos groupInfos, LoadDataStatus status) {
        // Stub data is accepted like real data. A success status with null groupInfos falls into
        // the error branch.
        if ((status == LoadDataStatus.STUB_LOADED || status == LoadDataStatus.SUCCESS) && groupInfos != null) {

            for (GroupWSResult group : groupInfos.getGroups()) {
                // Dropping groups whose text is null keeps the getText().equals call in
                // onItemClick from failing.
                if (group.getText() != null) {
                    groups.add(group);
                }
            }

            generateGroupCategoriesWithGroupInfos(groups);

            groupListAdapter.setGroupsList(groupCategories);

            // Unregistering after a success stops further load callbacks, which would otherwise
            // append the same groups and categories again.
            loadDataService.removeGroupInfosLoadedServiceListener(this);

        } else {

            // We update the TextView in the ErrorView with right string to display
            // (Internal_Error or Connection_Error)
            TextView errorTextView = (TextView) errorView.findViewById(R.id.group_activity_error_text_view);
            String reloadText;
            // Only INTERNAL_ERROR gets the internal-error message. Any other failure, including
            // SUCCESS with null groupInfos, shows the connection-error text.
            if (status == LoadDataStatus.INTERNAL_ERROR) {
                reloadText = getString(R.string.internal_error);
            } else {
                reloadText = getString(R.string.connection_error);
            }
            errorTextView.setText(reloadText);
            // The list is still empty, so making the error view its empty view displays it.
            groupList.setEmptyView(errorView);

            // The loading view is no longer the empty view, so it has to be hidden explicitly.
            loadingView.setVisibility(View.GONE);
        }

    }

    private void generateGroupCategoriesWithGroupInfos(ArrayList<GroupWSResult> groups) {
        for (GroupWSResult group : groups) {
            GroupCategory groupDescriptionCategory = new GroupCategory(group.getTitle(), group.getSubtitle(),
                    GroupInfosType.GROUP_DESCRIPTION);
            groupCategories.add(groupDescriptionCategory);
        }

        // The agencies entry is appended after every description, so it never shifts a
        // description's index.
        if (!ModeUtils.applicationIsInCorporateMode(this)) {
            GroupCategory agenciesGroupCategory = new GroupCategory(getString(R.string.agencies),
                    getString(R.string.agencies_description), GroupInfosType.AGENCIES);
            groupCategories.add(agenciesGroupCategory);
        }
    }

    /*************************************************************************
     * 
     * EVENTS
     * 
     *************************************************************************/

    /**
     * Click on Retry button when loading is over but an error occurs
     * 
     * @param v
     *            the View clicked, not used here but needed for onClick attribute in the Layout.xml
     *            file
     */
    public void retry(View v) {

        // We change view for loading
        groupList.setEmptyView(loadingView);
        // retry restores the loading view as the empty view, hides the error view, and asks the
        // service to load again.
        errorView.setVisibility(View.GONE);

        // The result returns through onGroupInfosLoaded only while this screen is still
        // registered, which is the case after a failed load.
        loadDataService.retryLoadGroupDataIfNecessary();
    }

    /*************************************************************************************************
     * 
     * Actionbar and menu management
     * 
     *************************************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_show_wheel:
            showWheel(GroupActivity.this);
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // The menu key opens the wheel and is reported as handled. Other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showWheel(this);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
