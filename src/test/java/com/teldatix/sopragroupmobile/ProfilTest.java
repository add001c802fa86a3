/*
 * Drives the profile screen under Robolectric and checks what it reads from and writes to the
 * default shared preferences. Each test passes through HomeTest.home before starting
 * ProfilActivity on the shared AppHost. Edit mode is toggled by sending the same menu item twice,
 * and the second send is what saves the fields. Small helpers read view text, collect the chips of
 * the skill and language lists, and drive the date dialogs. The LinkedIn test keeps HTTPS off the
 * network through proxy system properties, then feeds a JSON answer straight into the activity.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.profil.profilconnections.ClickableWebview;
import com.teldatix.sopragroupmobile.profil.profilconnections.LinkedInWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.LinkedInApi;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfilTest {

    /**
     * The preferences below come from this same application context, so values committed here are
     * the ones the started activity sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost(false);

    /**
     * HomeTest.home must run first; the profile screen is then started on the same host and
     * returned for lookups.
     */
    private ProfilActivity profile() {
        HomeTest.home(host, false);
        return host.start(ProfilActivity.class);
    }

    /**
     * The cast also covers EditText fields, since EditText extends TextView. An id that is not a
     * TextView throws ClassCastException.
     */
    private static String text(ProfilActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** The chips of a list, their remove mark aside */
    private static List<String> chips(ProfilActivity profile, int listId) {
        // Example: a list with one line holding two chips and a second line holding one chip
        // yields three strings, in reading order.
        List<String> chips = new ArrayList<String>();
        ViewGroup list = (ViewGroup) profile.findViewById(listId);
        // Child 0 of the list is skipped, and every later child is read as a line of chips; the
        // tests below also treat child 1 as the first line.
        for (int row = 1; row < list.getChildCount(); row++) {
            ViewGroup line = (ViewGroup) list.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                // Every child of a line is cast to TextView, so a line must hold nothing but chip
                // text views.
                chips.add(((TextView) line.getChildAt(i)).getText().toString());
            }
        }
        return chips;
    }

    /**
     * Types into the skill field and then presses add, so the button picks up whatever the field
     * holds at click time.
     */
    private void addSkill(ProfilActivity profile, String skill) {
        ((EditText) profile.findViewById(R.id.skill_autocomplete)).setText(skill);
        profile.findViewById(R.id.skill_add_button).performClick();
    }

    @Test
    public void viewModeShowsTheSavedProfileAndEditModeSavesItsFields() {
        // commit writes synchronously, so the values are stored before the activity starts and
        // reads them.
        prefs.edit().putString("firstname", "Marie").putString("lastname", "Curie").commit();
        ProfilActivity profile = profile();
        assertEquals("Marie", text(profile, R.id.profil_firstname));
        // In view mode the fields cannot take focus; entering edit mode makes them focusable.
        assertFalse(profile.findViewById(R.id.profil_firstname).isFocusable());
        host.menu(R.id.menu_edit_profil);
        assertTrue(profile.isEditionMode());
        assertTrue(profile.findViewById(R.id.profil_firstname).isFocusable());
        ((EditText) profile.findViewById(R.id.profil_firstname)).setText("Irène");
        ((EditText) profile.findViewById(R.id.profil_email)).setText("irene@example.org");
        ((EditText) profile.findViewById(R.id.profil_school_name)).setText("Sorbonne");
        // The second send of the same menu item leaves edit mode and saves. The untouched last
        // name is checked below to show that unedited fields keep their saved value.
        host.menu(R.id.menu_edit_profil);
        assertFalse(profile.isEditionMode());
        assertEquals("Irène", prefs.getString("firstname", ""));
        assertEquals("Curie", prefs.getString("lastname", ""));
        assertEquals("irene@example.org", prefs.getString("email", ""));
        assertEquals("Sorbonne", prefs.getString("schoolName", ""));
        assertEquals("Irène", text(profile, R.id.profil_firstname));
    }

    /**
     * Opens the date dialog of a field, sets the year and month with the day fixed at 1, confirms,
     * and settles.
     */
    private void pick(ProfilActivity profile, int field, int year, int month) {
        profile.findViewById(field).performClick();
        // Relies on the click having just shown a DatePickerDialog; any other latest dialog fails
        // the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is March: picking 2014 and 2 shows "03/2014",
        // while a school date shows only the year, "2009".
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work so the chosen date is on screen before the test reads it.
        host.settle();
    }

    @Test
    public void experienceDatesArePickedAsYearsAndMonths() {
        ProfilActivity profile = profile();
        // The dates are picked in edit mode and only reach the preferences once edit mode is left
        // below.
        host.menu(R.id.menu_edit_profil);
        pick(profile, R.id.profil_school_start, 2009, 8);
        pick(profile, R.id.profil_job_start, 2014, 2);
        assertEquals("2009", text(profile, R.id.profil_school_start));
        assertEquals("03/2014", text(profile, R.id.profil_job_start));
        host.menu(R.id.menu_edit_profil);
        assertEquals("2009", prefs.getString("schoolStart", ""));
        assertEquals("03/2014", prefs.getString("jobStart", ""));
    }

    @Test
    public void skillsAreAddedAsChipsRemovedAndSavedOnce() {
        ProfilActivity profile = profile();
        host.menu(R.id.menu_edit_profil);
        addSkill(profile, "Java");
        // A skill of spaces only adds no chip, so the count below stays at two, Java and SQL.
        addSkill(profile, "   ");
        addSkill(profile, "SQL");
        ((EditText) profile.findViewById(R.id.language_autocomplete)).setText("Anglais");
        // The language goes to its own list and is not counted among the skill chips.
        profile.findViewById(R.id.language_add_button).performClick();
        assertEquals(2, chips(profile, R.id.skill_list).size());
        // Child 1 of the skill list is its first line of chips; clicking its first chip removes
        // "Java" and leaves "SQL".
        ViewGroup firstLine = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.skill_list)).getChildAt(1);
        firstLine.getChildAt(0).performClick();
        assertEquals(1, chips(profile, R.id.skill_list).size());
        // A language added and removed leaves the skills as they are
        ((EditText) profile.findViewById(R.id.language_autocomplete)).setText("Espagnol");
        profile.findViewById(R.id.language_add_button).performClick();
        ((ViewGroup) ((ViewGroup) profile.findViewById(R.id.language_list)).getChildAt(1)).getChildAt(1).performClick();
        host.menu(R.id.menu_edit_profil);
        // Saving stores a count plus indexed keys, skill0 and language0, for each list.
        assertEquals(1, prefs.getInt("nbSkill", 0));
        assertEquals(1, prefs.getInt("nbLanguage", 0));
        assertEquals("SQL", prefs.getString("skill0", ""));
        assertEquals("Anglais", prefs.getString("language0", ""));

        // View mode shows them, and a second round of editing keeps them once
        assertEquals(java.util.Arrays.asList("SQL"), chips(profile, R.id.skill_list));
        // Entering and leaving edit mode again saves a second time; both counts staying at 1 shows
        // the lists are not stored twice.
        host.menu(R.id.menu_edit_profil);
        host.menu(R.id.menu_edit_profil);
        assertEquals(1, prefs.getInt("nbSkill", 0));
        assertEquals(1, prefs.getInt("nbLanguage", 0));

        // Every skill removed while a language stays: a resume shows them so
        host.menu(R.id.menu_edit_profil);
        ((ViewGroup) ((ViewGroup) profile.findViewById(R.id.skill_list)).getChildAt(1)).getChildAt(0).performClick();
        // Pause and resume go through the instrumentation while edit mode is still on, and settle
        // runs posted work before the lists are read.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        host.settle();
        assertEquals(0, chips(profile, R.id.skill_list).size());
        assertEquals(1, chips(profile, R.id.language_list).size());
    }

    @Test
    public void linkedInCannotBeReachedAndItsAnswerFillsTheProfile() throws Exception {
        ProfilActivity profile = profile();
        // No request leaves the machine: HTTPS goes to a closed local port
        System.setProperty("https.proxyHost", "localhost");
        // Both properties are cleared in finally, so later tests reach the network normally even
        // if the menu call throws.
        System.setProperty("https.proxyPort", "9");
        try {
            host.menu(R.id.menu_import_linkedin);
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // The connection error is toasted and the latest dialog has been dismissed.
        assertEquals(app.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A denied sign-in comes back with no verifier: the error shows again
        int toasts = ShadowToast.shownToastCount();
        // The OAuth service is built with placeholder key, secret and token; only the callback URL
        // taken from resources matters for this call.
        OAuthService service = new ServiceBuilder().provider(LinkedInApi.class).apiKey("key").apiSecret("secret")
                .callback(app.getString(R.string.linkedIn_callback)).build();
        // The callback URL carries oauth_problem and no verifier. The WebView argument is null,
        // and the client is expected to show the error toast again.
        new LinkedInWebViewClient(profile, new ClickableWebview(profile, "about:blank", new WebView(profile)), service, new Token("t", "s"))
                .shouldOverrideUrlLoading(null, app.getString(R.string.linkedIn_callback) + "?oauth_problem=user_refused");
        // Polls at most 100 times, 20 ms apart, so about two seconds, settling each time, because
        // the toast can arrive after the call has returned.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            host.settle();
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        // The picture URL is a file URI to a drawable in the source tree, so the picture is read
        // from disk. The relative path needs the module root as the working directory.
        String picture = new File("src/main/res/drawable/user_default.png").toURI().toString();
        // The JSON follows the LinkedIn profile shape: lists sit under values, dates are objects
        // with a year and an optional month.
        profile.saveUserDataFromLinkedIn("{\"firstName\":\"Marie\",\"lastName\":\"Curie\",\"pictureUrl\":\"" + picture + "\","
                + "\"mainAddress\":\"11 rue Pierre et Marie Curie, Paris\",\"emailAddress\":\"marie@example.org\","
                + "\"phoneNumbers\":{\"values\":[{\"phoneNumber\":\"01 23 45 67 89\"}]},"
                + "\"educations\":{\"values\":[{\"schoolName\":\"ESPCI\",\"fieldOfStudy\":\"Physique\",\"startDate\":{\"year\":1891},\"endDate\":{\"year\":1894}}]},"
                + "\"positions\":{\"values\":[{\"title\":\"Chercheuse\",\"company\":{\"name\":\"Institut du radium\"},\"startDate\":{\"month\":3,\"year\":1909},\"endDate\":{\"year\":1934}}]},"
                + "\"skills\":{\"values\":[{\"skill\":{\"name\":\"Physique\"}},{\"skill\":{\"name\":\"Chimie\"}}]},"
                + "\"languages\":{\"values\":[{\"language\":{\"name\":\"Polonais\"}}]}}");
        host.settle();
        assertEquals("Marie", prefs.getString("firstname", ""));
        assertEquals("11 rue Pierre et Marie Curie, Paris", prefs.getString("address", ""));
        assertEquals("01 23 45 67 89", prefs.getString("phone", ""));
        assertEquals("ESPCI", prefs.getString("schoolName", ""));
        // A school date keeps the year only: startDate year 1891 is stored as "1891".
        assertEquals("1891", prefs.getString("schoolStart", ""));
        assertEquals("Institut du radium", prefs.getString("company", ""));
        // A job date is month/year with two digits: month 3 of 1909 gives "03/1909", and an end
        // date with no month, 1934, gives "01/1934".
        assertEquals("03/1909", prefs.getString("jobStart", ""));
        assertEquals("01/1934", prefs.getString("jobEnd", ""));
        assertEquals(2, prefs.getInt("nbSkill", 0));
        assertEquals("Polonais", prefs.getString("language0", ""));
        assertEquals("Marie", text(profile, R.id.profil_firstname));
        // The downloaded picture is written under the app's files directory with a non-empty
        // length.
        assertTrue(new File(app.getFilesDir(), ProfilActivity.PICTURE_FILE_NAME).length() > 0);
    }
}
