/*
 * Runs the search screen where the user picks job or internship offers, chooses criteria and
 * starts a search. The job/internship radio group drives setJobSelected. That method enables or
 * disables the position and technologies buttons and refreshes the offer-count banner from the
 * application's home-screen content. Each criteria button opens a CriteriaDialog with the list
 * currently held for that criterion. The dialog reports back through onFinishCriteriaDialog, which
 * replaces the list. launchResearch splits the keyword text into tokens and sends them with the
 * four lists and the job flag as Intent extras to ResultResearchActivity.
 */
package com.teldatix.sopragroupmobile.research;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.OffersNumberDynamicContent;
import com.teldatix.sopragroupmobile.research.criteriadialogs.CriteriaDialog;
import com.teldatix.sopragroupmobile.research.criteriadialogs.CriteriaDialog.DialogType;
import com.teldatix.sopragroupmobile.research.favorites.SavedResearchActivity;
import com.teldatix.sopragroupmobile.research.result.ResultResearchActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyToast;
import com.teldatix.sopragroupmobile.utils.WordParser;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Search screen where the user picks criteria and launches a research for job
 * or internship offers
 */
public class ResearchActivity extends RootActivity implements CriteriaDialog.CriteriaDialogListener {

    private EditText mEditText;
    private TextView mInfoTextView;
    private TextView mNumbersTextView;
    /**
     * Enabled only while the job type is selected; setJobSelected toggles it together with the
     * position button.
     */
    private Button mTechnologiesCriteriaButton;
    private Button mPositionCriteriaButton;

    /**
     * Extra keys written by launchResearch for the result screen; IS_JOB_TYPE_EXTRA_NAME is also
     * read in onCreate from the incoming intent to pick the initial radio button.
     */
    public static final String IS_JOB_TYPE_EXTRA_NAME = "isJobType";
    public static final String ACTIVITY_SECTORS_SELECTED_EXTRA_NAME = "sectMnemo";
    public static final String TECHNOLOGIES_SELECTED_EXTRA_NAME = "technoMnemo";
    public static final String POSITIONS_SELECTED = "positionMnemo";
    public static final String REGIONS_SELECTED_EXTRA_NAME = "regMnemo";
    public static final String KEYWORDS_EXTRA_NAME = "keyWords";

    // Lists to be pass as extras to the result activity
    private ArrayList<String> sectMnemo;
    private ArrayList<String> technoMnemo;
    private ArrayList<String> positionMnemo;
    private ArrayList<String> regMnemo;

    /**
     * The views must be looked up before initJobAndInternshipRadioGroup runs, because it calls
     * setJobSelected, which uses the two criteria buttons and the offer-count text view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.research_layout);
        mEditText = (EditText) findViewById(R.id.research_activity_edit_text);
        mInfoTextView = (TextView) findViewById(R.id.research_activity_central_info_text);
        mNumbersTextView = (TextView) findViewById(R.id.research_activity_number_offers_text);
        mPositionCriteriaButton = (Button) findViewById(R.id.position_criteria_button);
        mTechnologiesCriteriaButton = (Button) findViewById(R.id.technologies_criteria_button);

		/*
		 * Dealing with text that is to be containing several text views styles
		 * programmatically
		 */
        Spannable spanInfo = new SpannableString(mInfoTextView.getText());
        int endText = mInfoTextView.getText().length();
        // Styles the trailing characters of the info text, as many as the app name has; e.g. an
        // info text of length 40 and an app name of length 10 gives the range 30 to 40.
        int startText = endText - getString(R.string.app_name).length();
        spanInfo.setSpan(new RelativeSizeSpan(1.2f), startText, endText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ribbon)), startText, endText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanInfo.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startText, endText, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mInfoTextView.setText(spanInfo);

        // Indicate the stage of radio button
        boolean isJobType = true;
        // Without the extra the screen opens in job mode.
        if (getIntent().hasExtra(IS_JOB_TYPE_EXTRA_NAME))
            isJobType = getIntent().getExtras().getBoolean(IS_JOB_TYPE_EXTRA_NAME);

        // initialise the group button behaviour
        initJobAndInternshipRadioGroup(isJobType);

        // Keep the keyboard hidden when the activity is shown
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Initialising the criteria arrays lists
        sectMnemo = new ArrayList<String>();
        // The lists are created empty, so a search launched without opening any dialog sends four
        // empty lists.
        technoMnemo = new ArrayList<String>();
        positionMnemo = new ArrayList<String>();
        regMnemo = new ArrayList<String>();
    }

    /**
     * Hides the count banner when the application has no home-screen content, no offer-count
     * content, or that content is not well loaded. Otherwise it shows the job or internship count
     * followed by the matching suffix string.
     */
    private void initDynamicContent(boolean jobOffer) {
        HomeScreenDynamicContent homeScreenDynamicContent = ((SopraGroupMobileApplication) getApplication()).getHomeScreenDynamicContent();

        if (homeScreenDynamicContent == null || homeScreenDynamicContent.getOffersNumber() == null || !homeScreenDynamicContent.getOffersNumber().isWellLoaded())
            mNumbersTextView.setVisibility(View.GONE);
        else {
            OffersNumberDynamicContent offersNumber = homeScreenDynamicContent.getOffersNumber();
            String offersNumberText;
            if (jobOffer)
                offersNumberText = offersNumber.getJobOffersNumber() + getString(R.string.research_number_job_offers_text);
            else
                offersNumberText = offersNumber.getInternshipOffersNumber() + getString(R.string.research_number_internship_offers_text);
            Spannable spanNumbers = new SpannableString(offersNumberText);
            // The highlighted span runs from the start up to the first 'o' in the built text; e.g.
            // count 125 followed by a suffix whose first 'o' is at index 4 styles "125 ".
            spanNumbers.setSpan(new RelativeSizeSpan(1.5f), 0, offersNumberText.indexOf('o'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanNumbers.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_ribbon)), 0, offersNumberText.indexOf('o'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanNumbers.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, offersNumberText.indexOf('o'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNumbersTextView.setText(spanNumbers);
        }
    }

    /**
     * @param isJobType true if the job button is to be checked initially
     */
    private void initJobAndInternshipRadioGroup(boolean isJobType) {
        // The initial checks are applied before the listener is attached, so setJobSelected is
        // called explicitly once here to bring the buttons and banner in line with the starting
        // state.
        RadioButton jobRadioButton = (RadioButton) findViewById(R.id.job_radio_button);
        RadioButton internshipRadioButton = (RadioButton) findViewById(R.id.internship_radio_button);
        jobRadioButton.setChecked(isJobType);
        internshipRadioButton.setChecked(!isJobType);
        setJobSelected(isJobType);
        RadioGroup jobAndInternshipRadioGroup = (RadioGroup) findViewById(R.id.job_and_internship_radiogroup);
        jobAndInternshipRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id, such as the -1 a cleared group reports, leaves the state
                // unchanged.
                switch (checkedId) {
                    case R.id.job_radio_button:
                        setJobSelected(true);
                        break;
                    case R.id.internship_radio_button:
                        setJobSelected(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Defines all the behaviour related to the click of the job button or the
     * internship button
     *
     * @param jobType true if a job type is selected
     */
    private void setJobSelected(boolean jobType) {
        // For internships the two buttons are disabled, but their lists keep earlier selections
        // and launchResearch still sends them.
        mPositionCriteriaButton.setEnabled(jobType);
        mTechnologiesCriteriaButton.setEnabled(jobType);
        initDynamicContent(jobType);
    }

    /**
     * Method is defined as the handler called when clicking on the research
     * button
     *
     * @param v the view clicked
     */
    public void launchResearch(View v) {

        // If processLineByLine throws either checked exception, it is only logged and tokens stays
        // null, so the keywords extra is sent as null.
        WordParser parser = new WordParser(mEditText.getText().toString());
        ArrayList<String> tokens = null;
        try {
            tokens = parser.processLineByLine();
        } catch (FileNotFoundException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
        } catch (UnsupportedEncodingException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
        }

        // The extra keys here are the same constants onCreate reads, so the result screen can send
        // the job flag back under IS_JOB_TYPE_EXTRA_NAME.
        Intent intentResultActivity = new Intent(this, ResultResearchActivity.class);

        // Setting extras
        RadioButton jobRadioButton = (RadioButton) findViewById(R.id.job_radio_button);
        // The job flag is read from the radio button at click time rather than from stored state.
        intentResultActivity.putExtra(IS_JOB_TYPE_EXTRA_NAME, jobRadioButton.isChecked());
        intentResultActivity.putStringArrayListExtra(ACTIVITY_SECTORS_SELECTED_EXTRA_NAME, sectMnemo);
        intentResultActivity.putStringArrayListExtra(TECHNOLOGIES_SELECTED_EXTRA_NAME, technoMnemo);
        intentResultActivity.putStringArrayListExtra(POSITIONS_SELECTED, positionMnemo);
        intentResultActivity.putStringArrayListExtra(REGIONS_SELECTED_EXTRA_NAME, regMnemo);
        intentResultActivity.putStringArrayListExtra(KEYWORDS_EXTRA_NAME, tokens);
        startActivity(intentResultActivity);
        // Shows the trophy toast for the research
        TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_research, 1).show();
    }

    /**
     * Called when clicking on one of the four buttons leading to choice dialog
     *
     * @param v the clicked criteria button
     */
    public void onCriteriaClick(View v) {
        // Routes each of the four criteria buttons to its dialog; an unknown id does nothing.
        switch (v.getId()) {
            case R.id.activity_sector_criteria_button:
                showActivitySectorCriteriaDialog();
                break;
            case R.id.region_criteria_button:
                showCitiesCriteriaDialog();
                break;
            case R.id.technologies_criteria_button:
                showTechnologiesCriteriaDialog();
                break;
            case R.id.position_criteria_button:
                showPositionCriteriaDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new criteria dialog for the activity sectors
     */
    private void showActivitySectorCriteriaDialog() {
        // Create an instance of the dialog fragment and show it
        CriteriaDialog activitySectorsCriteriaDialog = new CriteriaDialog(DialogType.activitySectors, sectMnemo);
        // All four dialogs are shown under the same fragment tag.
        activitySectorsCriteriaDialog.show(getSupportFragmentManager(), "fragment_edit_name");
    }

    private void showCitiesCriteriaDialog() {
        // The region button opens the dialog of type cities, whose result is stored in regMnemo.
        CriteriaDialog citiesCriteriaDialog = new CriteriaDialog(DialogType.cities, regMnemo);
        citiesCriteriaDialog.show(getSupportFragmentManager(), "fragment_edit_name");
    }

    private void showPositionCriteriaDialog() {
        CriteriaDialog positionCriteriaDialog = new CriteriaDialog(DialogType.positions, positionMnemo);
        positionCriteriaDialog.show(getSupportFragmentManager(), "fragment_edit_name");
    }

    private void showTechnologiesCriteriaDialog() {
        CriteriaDialog technologiesCriteriaDialog = new CriteriaDialog(DialogType.technologies, technoMnemo);
        technologiesCriteriaDialog.show(getSupportFragmentManager(), "fragment_edit_name");
    }

    @Override
    public void onFinishCriteriaDialog(ArrayList<String> input, DialogType type) {
        // Stores the dialog's list reference in place of the old list without copying it. The next
        // dialog for the same criterion receives this new list, and launchResearch sends it.
        switch (type) {
            case activitySectors:
                sectMnemo = input;
                break;
            case technologies:
                technoMnemo = input;
                break;
            case positions:
                positionMnemo = input;
                break;
            case cities:
                regMnemo = input;
                break;
            default:
                break;
        }
    }

    // Customize menu navigation and activate navigation wheel, overriding method of RootActivity
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the research menu items before the RootActivity handling runs.
        getSherlock().getMenuInflater().inflate(R.menu.research_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The wheel item opens the navigation wheel and the favourite item opens
        // SavedResearchActivity. Both still pass through to the superclass, whose result is
        // returned.
        if (item.getItemId() == R.id.menu_research_wheel)
            showWheel(this);
        else if (item.getItemId() == R.id.menu_research_favourite) {
            Intent intent = new Intent(this, SavedResearchActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isWheelLaunched;
        // The hardware menu key opens the wheel and consumes the event by returning true; any
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showWheel(this);
            isWheelLaunched = true;
        } else
            isWheelLaunched = super.onKeyDown(keyCode, event);
        return isWheelLaunched;
    }
}
