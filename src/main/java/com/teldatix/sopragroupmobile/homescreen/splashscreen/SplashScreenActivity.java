/*
 * Shows the splash screen while SplashScreenAsyncTask loads data, stores what the task produces in
 * the application object, then routes to the main screen. The task calls back into showView,
 * setTrophiesList, setGlossary and finally onLoadFinished. If an application mode is already saved
 * in the default shared preferences, that mode is applied directly. Otherwise
 * ApplicationModeChooserActivity is started for a result, and onActivityResult applies the mode it
 * returns. Either route ends in launchMainActivity, which closes this activity.
 */
package com.teldatix.sopragroupmobile.homescreen.splashscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.homescreen.ApplicationModeChooserActivity;
import com.teldatix.sopragroupmobile.homescreen.SopraSteriaWebsiteAnnouncement;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.multipletheme.MultipleThemeActivity;
import com.teldatix.sopragroupmobile.trophy.Trophy;
import com.teldatix.sopragroupmobile.utils.ModeUtils;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class SplashScreenActivity extends MultipleThemeActivity {

    /**
     * Request code for the mode chooser. LAUNCH_CORPORATE and LAUNCH_CAMPUS are the result codes
     * it is expected to return.
     */
    public static final int LAUNCH_APPLICATION_MODE_CHOOSER = 0;
    public static final int LAUNCH_CORPORATE = 1;
    public static final int LAUNCH_CAMPUS = 2;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The task is started before preferences is assigned. This works because onLoadFinished
        // runs later on the main thread, after onCreate has returned.
        SplashScreenAsyncTask loadingTask = new SplashScreenAsyncTask(SplashScreenActivity.this);
        loadingTask.execute();

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    /**
     * With false no layout is set, so nothing is drawn while cached content is used. The task
     * passes true only when it is about to download.
     */
    public void showView(Boolean show) {
        if (show) {
            setContentView(R.layout.splash_screen_layout);

            //Set the font of the text view
            TextView appNameTextView = (TextView) findViewById(R.id.app_name_text_view);
            appNameTextView.setTypeface(Utils.getTextFont(this));
        }
    }

    //Called by the splash screen loading task
    public void setTrophiesList(ArrayList<Trophy> trophiesList) {
        ((SopraGroupMobileApplication) getApplication()).setTrophiesList(trophiesList);
    }

    //Called by the splash screen loading task
    public void setGlossary(HashMap<String, String> keywords) {
        ((SopraGroupMobileApplication) getApplication()).setGlossary(keywords);
    }

    /**
     * Used to launch the main activity of the application and set the application mode
     * The application mode is set by the ApplicationModeChooser activity (which can be called
     * from this activity in case of the first launch)
     */
    public void onLoadFinished(HomeScreenDynamicContent result, LoadDataStatus status) {
        ((SopraGroupMobileApplication) getApplication()).setHomeScreenDynamicContent(result);

        String applicationModePreferencesKey = getString(R.string.application_mode_preferences_key);
        // Checks whether the key exists, not its value. ModeUtils then decides which of the two
        // stored modes applies.
        if (preferences.contains(applicationModePreferencesKey)) {
            if (ModeUtils.applicationIsInCorporateMode(this)) {
                launchCorporateMode();
            } else {
                launchCampusMode();
            }
        } else {
            Intent applicationModeChooserActivity = new Intent(this, ApplicationModeChooserActivity.class);
            startActivityForResult(applicationModeChooserActivity, LAUNCH_APPLICATION_MODE_CHOOSER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LAUNCH_APPLICATION_MODE_CHOOSER) {
            switch (resultCode) {
                case (LAUNCH_CORPORATE):
                    launchCorporateMode();
                    break;
                case (LAUNCH_CAMPUS):
                    launchCampusMode();
                    break;
                // Any other result, such as RESULT_CANCELED (0) when the chooser is dismissed or
                // RESULT_OK (-1), falls back to corporate mode.
                default:
                    launchCorporateMode();
            }
        }
    }

    private void launchCampusMode() {
        ModeUtils.setCampusMode(this);
        launchMainActivity();
    }

    private void launchCorporateMode() {
        ModeUtils.setCorporateMode(this);
        launchMainActivity();
    }

    private void launchMainActivity() {
        Intent mainActivityIntent = new Intent(this, SopraSteriaWebsiteAnnouncement.class);
        startActivity(mainActivityIntent);
        // Finishing removes the splash screen from the back stack, so pressing Back on the main
        // screen does not return here.
        SplashScreenActivity.this.finish();
    }


}
