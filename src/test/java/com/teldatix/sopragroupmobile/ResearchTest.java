/*
 * Covers the job search flow: the criteria form and its dialogs, the results list, saving and
 * replaying searches, one offer page, and the parsers that build keyword and region lists.
 * AppHost.stubMode decides whether results come from fixed stub offers or from a network fetch.
 * AppHost.startWebService starts a local server process that each test stops in a finally block.
 * The search helper builds the intent extras the results screen reads, and the other helpers reach
 * list rows and criteria dialogs directly, without a layout pass.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.teldatix.android.ui.view.loadmorelistviews.LoadMoreListView;
import com.teldatix.android.ui.view.textviewwithkeywords.SpannableKeyword;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.research.criteriadialogs.CriteriaDialog;
import com.teldatix.sopragroupmobile.research.database.Research;
import com.teldatix.sopragroupmobile.research.database.ResearchRepository;
import com.teldatix.sopragroupmobile.research.favorites.SavedResearchActivity;
import com.teldatix.sopragroupmobile.research.oneoffer.OneOfferActivity;
import com.teldatix.sopragroupmobile.research.result.ResultResearchActivity;
import com.teldatix.sopragroupmobile.research.result.webobject.TrainingOffersWSResult;
import com.teldatix.sopragroupmobile.utils.RequestParser;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;
import com.teldatix.sopragroupmobile.utils.WordParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppHost host = new AppHost(false);

    /**
     * Returns a mutable ArrayList because putStringArrayListExtra takes ArrayList, not List.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<String>(Arrays.asList(values));
    }

    /**
     * Fills all five criteria lists, with sector, technology and position always empty here;
     * isJobType picks jobs over internships.
     */
    private Intent search(boolean job, ArrayList<String> regions, ArrayList<String> keywords) {
        return new Intent().putExtra("isJobType", job).putStringArrayListExtra("regMnemo", regions).putStringArrayListExtra("sectMnemo", list())
                .putStringArrayListExtra("technoMnemo", list()).putStringArrayListExtra("positionMnemo", list()).putStringArrayListExtra("keyWords", keywords);
    }

    private static LoadMoreListView offers(Activity results) {
        return (LoadMoreListView) results.findViewById(R.id.result_research_activity_list_view);
    }

    private static int count(Activity results) {
        // Unwraps the HeaderViewListAdapter so the count leaves out the rows the list adds around
        // its data.
        return ((HeaderViewListAdapter) offers(results).getAdapter()).getWrappedAdapter().getCount();
    }

    private static TrainingOffersWSResult offer(Activity results, int position) {
        return (TrainingOffersWSResult) offers(results).getAdapter().getItem(position);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The criteria dialog the form shows, with its rows laid out */
    private CriteriaDialog dialog(Activity form, int button) {
        // Settling lets the fragment transaction run, so the dialog can be found by its
        // "fragment_edit_name" tag.
        form.findViewById(button).performClick();
        host.settle();
        return (CriteriaDialog) ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    /**
     * Calls the dialog's onItemClick directly with a freshly built row, so no laid-out list is
     * needed.
     */
    private static void tap(CriteriaDialog dialog, int position) {
        ListView rows = (ListView) dialog.getView().findViewById(R.id.research_criteria_list_view);
        dialog.onItemClick(rows, row(rows, position), position, position);
    }

    /**
     * The checkbox is read from a newly built row, so it reflects the adapter's current state.
     */
    private static boolean checked(CriteriaDialog dialog, int position) {
        ListView rows = (ListView) dialog.getView().findViewById(R.id.research_criteria_list_view);
        return ((android.widget.CheckBox) row(rows, position).findViewById(R.id.research_criteria_list_item_check_box)).isChecked();
    }

    @Test
    public void searchFormTakesItsCriteriaAndLaunchesTheSearch() throws Exception {
        // Stub mode is static and is set before any screen starts.
        AppHost.stubMode(true);
        HomeTest.home(host, true);
        Activity form = host.start(ResearchActivity.class);
        // The form reports the number of offers for the chosen type: 3 jobs here and 2 internships
        // after the switch.
        assertTrue(AppHost.describe(form).contains("3 offres d'emploi à pourvoir"));
        form.findViewById(R.id.internship_radio_button).performClick();
        // Choosing internships disables the position and technology criteria.
        assertFalse(form.findViewById(R.id.position_criteria_button).isEnabled());
        assertFalse(form.findViewById(R.id.technologies_criteria_button).isEnabled());
        assertTrue(AppHost.describe(form).contains("2 offres de stage à pourvoir"));
        form.findViewById(R.id.job_radio_button).performClick();

        // Cities: Île-de-France, then Nord with Lille, Strasbourg and Metz, ...
        CriteriaDialog cities = dialog(form, R.id.region_criteria_button);
        // Tapping a region row checks its cities on the rows below it; unchecking one city
        // unchecks the region, and checking it again checks the region back.
        tap(cities, 1);
        assertTrue(checked(cities, 2) && checked(cities, 3) && checked(cities, 4));
        tap(cities, 3);
        assertFalse(checked(cities, 1));
        tap(cities, 3);
        assertTrue(checked(cities, 1));
        // Cancel drops the taps, so the reopened dialog shows the region unchecked.
        cities.getView().findViewById(R.id.research_criteria_cancel_button).performClick();
        cities = dialog(form, R.id.region_criteria_button);
        assertFalse(checked(cities, 1));
        tap(cities, 5);
        // Validating row 5 sends the region and its cities, as region*city mnemonics, as the
        // asserted regMnemo below shows.
        cities.getView().findViewById(R.id.research_criteria_validate_button).performClick();
        CriteriaDialog sectors = dialog(form, R.id.activity_sector_criteria_button);
        // The header checkbox checks every sector row, and all six are sent.
        sectors.getView().findViewById(R.id.research_criteria_list_header_check_box).performClick();
        assertTrue(checked(sectors, 0) && checked(sectors, 5));
        sectors.getView().findViewById(R.id.research_criteria_validate_button).performClick();

        ((EditText) form.findViewById(R.id.research_activity_edit_text)).setText("Java, Android");
        form.findViewById(R.id.launch_research_button).performClick();
        // HomeTest.started returns the intent the form started.
        Intent results = HomeTest.started(form);
        assertEquals(ResultResearchActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(list("ouest", "ouest*nantes", "ouest*rennes", "ouest*niort"), results.getStringArrayListExtra("regMnemo"));
        assertEquals(6, results.getStringArrayListExtra("sectMnemo").size());
        assertEquals(list("java", "android"), results.getStringArrayListExtra("keyWords"));
        // Launching a search sets the first trophy flag in the preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID1", false));
    }

    @Test
    public void aCriteriaDialogComesBackWithItsChoicesAfterARotation() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, true);
        // Built with an ActivityController so it can be recreated; the dialog is then looked up
        // again by tag after settling.
        ActivityController<ResearchActivity> form = Robolectric.buildActivity(ResearchActivity.class).setup();
        tap(dialog(form.get(), R.id.region_criteria_button), 5);
        form.recreate();
        host.settle();
        CriteriaDialog cities = (CriteriaDialog) form.get().getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
        assertEquals(app.getString(R.string.region), ((TextView) cities.getView().findViewById(R.id.dialog_title)).getText().toString());
        // The dialog after recreation keeps both its title and its checked row.
        assertTrue(checked(cities, 5));
    }

    @Test
    public void resultsAreTheServerOffersForTheCriteriaPagedWithANewBadge() throws Exception {
        // Starts the local web service as a separate process; it is stopped in finally even if an
        // assertion fails.
        Process server = AppHost.startWebService();
        try {
            HomeTest.home(host, false);
            Activity narrowed = host.show(ResultResearchActivity.class, search(true, list("sud"), list("java")));
            assertEquals(2, count(narrowed));
            for (int i = 0; i < count(narrowed); i++) {
                assertEquals("Ingénieur d'études Java", offer(narrowed, i).getTitle());
            }
            // The server logs the requests it gets; the first page asks for 20 records from index
            // 0 with the criteria as query parameters.
            String query = new String(Files.readAllBytes(Paths.get("target/webservice.log")), "UTF-8");
            assertTrue(query.contains("/jobs.php?") && query.contains("reg_mnemo=sud") && query.contains("keyWords=java")
                    && query.contains("start_index=0") && query.contains("records_number=20"));

            Activity all = host.show(ResultResearchActivity.class, search(true, list(), list()));
            assertEquals(20, count(all));
            LoadMoreListView view = offers(all);
            // A touch scroll followed by an onScroll whose visible rows end at the last row
            // triggers loading more; 20 then 26 means the second page brought six offers.
            view.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            view.onScroll(view, view.getCount() - 5, 5, view.getCount());
            host.settle();
            assertEquals(26, count(all));

            // A new offer shows its badge; opening it starts OneOfferActivity, and a rebuilt row
            // then hides the badge.
            View first = row(view, 0);
            assertEquals(View.VISIBLE, first.findViewById(R.id.result_research_list_item_row_badge).getVisibility());
            first.performClick();
            assertEquals(OneOfferActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
            assertEquals(View.INVISIBLE, row(view, 0).findViewById(R.id.result_research_list_item_row_badge).getVisibility());

            // A value with a space or an ampersand stays one value
            java.util.HashMap<String, ArrayList<String>> params = new java.util.HashMap<String, ArrayList<String>>();
            params.put("keyWords", list("r&d", "web mobile"));
            // Worked example: "r&d" is encoded as r%26d, the space in "web mobile" becomes +,
            // values are joined by commas, and ".php?" is appended to the base address.
            assertEquals("http://localhost/jobs.php?keyWords=r%26d,web+mobile", new WebServiceManager().constructWebServiceAddressToCall("http://localhost/jobs", params));

            Activity none = host.show(ResultResearchActivity.class, search(false, list("idf"), list("cobol")));
            assertEquals(0, count(none));
            // No matching offers leaves the list empty and shows the no_offers text.
            assertEquals(app.getString(R.string.no_offers), ((TextView) none.findViewById(R.id.result_research_activity_text_view)).getText().toString());
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void resultsFallBackToTheRawOffersOrShowTheErrorWithRetry() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        // The stub returns two internship offers, the first one titled "Stage développeur
        // Android".
        Activity stub = host.show(ResultResearchActivity.class, search(false, list(), list()));
        assertEquals(2, count(stub));
        assertEquals("Stage développeur Android", offer(stub, 0).getTitle());

        AppHost.stubMode(false);
        // With stub mode off and no server running, the screen shows its error view with the
        // connection error.
        Activity down = host.show(ResultResearchActivity.class, search(true, list(), list()));
        assertEquals(View.VISIBLE, down.findViewById(R.id.result_research_activity_error_view).getVisibility());
        assertEquals(app.getString(R.string.connection_error), ((TextView) down.findViewById(R.id.result_research_activity_error_text_view)).getText().toString());
        Process server = AppHost.startWebService();
        try {
            // The retry button reloads in the same activity once the server is up, giving a first
            // page of 20.
            down.findViewById(R.id.result_research_activity_error_button).performClick();
            host.settle();
            assertEquals(20, count(down));
        } finally {
            AppHost.stop(server);
        }
    }

    /**
     * Fills the name field of the latest dialog and presses its positive button.
     */
    private void saveAs(String name) {
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.save_alert_view_text_edit)).setText(name);
        save.findViewById(R.id.custom_dialog_positive_button).performClick();
    }

    @Test
    public void aSearchIsSavedUnderANewNameWithItsCountAndDate() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        Activity results = host.show(ResultResearchActivity.class, search(true, list("sud"), list()));
        host.menu(R.id.menu_result_favourite);
        // An empty name is refused with a toast, and the dialog stays open.
        saveAs("");
        assertEquals(app.getString(R.string.empty_save_name), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        saveAs("Sud");
        // A new name closes the dialog and opens the saved searches screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Activity saved = host.settle();
        assertTrue(saved instanceof SavedResearchActivity);

        // The repository must be opened before reads and closed after them.
        ResearchRepository repository = new ResearchRepository(app);
        repository.open();
        Research stored = repository.getAll().get(0);
        repository.close();
        assertEquals("Sud", stored.getName());
        // The search is stored with a count of 3 and the regions it was run with.
        assertEquals(3, stored.getNumber());
        assertEquals(list("sud"), stored.getRegMnemo());
        assertFalse(stored.getDate().isEmpty());

        host.show(ResultResearchActivity.class, search(true, list(), list()));
        host.menu(R.id.menu_result_favourite);
        // Reusing a stored name is refused with the ever_saved toast, and the dialog stays open.
        saveAs("Sud");
        assertEquals(app.getString(R.string.ever_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private Research store(String name) {
        ResearchRepository repository = new ResearchRepository(app);
        repository.open();
        // Both stored searches use these same criteria, a count of 12, and a date string shown as
        // is.
        Research research = new Research(name, true, list("finance"), list("java"), list(), list("sud", "sud*lyon"), list("java"), 12, "05 décembre 2026");
        repository.save(research);
        repository.close();
        return research;
    }

    @Test
    public void savedSearchesRunAgainAndAreRenamedOrDeleted() {
        store("Lyon");
        store("Banque");
        HomeTest.home(host, false);
        Activity saved = host.start(SavedResearchActivity.class);
        ListView list = (ListView) saved.findViewById(R.id.saved_research_activity_list_view);
        assertEquals(2, list.getAdapter().getCount());
        String shown = AppHost.describe(saved);
        assertTrue(shown.contains("Lyon") && shown.contains("12") && shown.contains("05 décembre 2026"));

        // Both saved rows hold the same regions, so replaying row 0 gives sud and sud*lyon
        // whichever one sorts first.
        list.performItemClick(row(list, 0), 0, 0);
        Intent rerun = HomeTest.started(saved);
        assertEquals(ResultResearchActivity.class.getName(), rerun.getComponent().getClassName());
        assertEquals(list("sud", "sud*lyon"), rerun.getStringArrayListExtra("regMnemo"));

        // The long click returns true, and choice 0 of its dialog opens the name dialog for
        // renaming.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0));
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) choice.findViewById(R.id.delete_alert_view_list);
        choices.performItemClick(row(choices, 0), 0, 0);
        // Renaming to a name already stored is refused; a new name replaces the old one in place.
        saveAs("Banque");
        assertEquals(app.getString(R.string.ever_saved), ShadowToast.getTextOfLatestToast());
        saveAs("Lyon et Sud");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Research) list.getAdapter().getItem(i)).getName());
        }
        assertTrue(names.contains("Lyon et Sud") && !names.contains("Lyon"));

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_alert_view_list);
        // Choice 1 deletes, once the confirmation dialog's positive button is pressed.
        choices.performItemClick(row(choices, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive_button).performClick();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void savedSearchRepositoryKeepsNamesAndLists() {
        store("Lyon");
        ResearchRepository repository = new ResearchRepository(app);
        repository.open();
        assertTrue(repository.isInByName("Lyon"));
        assertFalse(repository.isInByName("Paris"));
        Research read = repository.getAll().get(0);
        assertEquals(list("sud", "sud*lyon"), read.getRegMnemo());
        assertEquals(list("finance"), read.getSectMnemo());
        assertEquals(list("java"), read.getKeyWords());
        // A stored empty list reads back as an empty list.
        assertTrue(read.getPosteMnemo().isEmpty());
        // Deleting by id removes the only search, so the list is then empty.
        repository.delete(read.getId());
        assertTrue(repository.getAll().isEmpty());
        repository.close();
    }

    private Activity offerPage(boolean internship) {
        HomeTest.home(host, true);
        // A job offer is given a null internship duration.
        Intent intent = new Intent().putExtra("title", "Stage développeur Android").putExtra("stage", internship ? "Stage" : "Emploi")
                .putExtra("reference", "STG-001").putExtra("region", "Lyon").putExtra("mission", "<p>Une application de mobilité en Java.</p>")
                .putExtra("profil", "<p>Vous connaissez les méthodes Agile.</p>").putExtra("dureeStage", internship ? "4 à 6 mois" : null);
        return host.show(OneOfferActivity.class, intent);
    }

    @Test
    public void anOfferShowsItsThreePagesWithItsMapAndGlossaryWords() {
        Activity offer = offerPage(true);
        assertEquals(3, ((ViewPager) offer.findViewById(R.id.one_offer_activity_central_viewpager)).getAdapter().getCount());
        String shown = AppHost.describe(offer);
        // The duration "4 à 6 mois" shows both bounds with their unit.
        assertTrue(shown.contains("Stage développeur Android") && shown.contains("STG-001") && shown.contains("4 mois") && shown.contains("6 mois"));
        MapView map = (MapView) offer.findViewById(R.id.job_localisation_map_view);
        // The map is centred on a fixed latitude and carries one overlay.
        assertEquals(45764000, map.getMapCenter().getLatitudeE6());
        assertEquals(1, map.getOverlays().size());
        ((ViewPager) offer.findViewById(R.id.one_offer_activity_central_viewpager)).setCurrentItem(2);
        host.settle();
        Spanned profile = (Spanned) ((TextView) offer.findViewById(R.id.one_offer_profil_text_view)).getText();
        // Glossary words are marked with SpannableKeyword spans: one in the profile text and two
        // in the mission text.
        assertEquals(1, profile.getSpans(0, profile.length(), SpannableKeyword.class).length);
        Spanned mission = (Spanned) ((TextView) offer.findViewById(R.id.one_offer_mission_text_view)).getText();
        assertEquals(2, mission.getSpans(0, mission.length(), SpannableKeyword.class).length);
    }

    @Test
    public void applyingMailsTheRecruitersOrAsksToCompleteTheProfile() {
        Activity offer = offerPage(false);
        offer.findViewById(R.id.apply_for_button).performClick();
        Dialog incomplete = ShadowDialog.getLatestDialog();
        // With an incomplete profile, applying asks first, and its positive button opens the
        // profile screen.
        incomplete.findViewById(R.id.custom_dialog_positive_button).performClick();
        assertEquals(ProfilActivity.class.getName(), HomeTest.started(offer).getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firstname", "Marie").putString("lastname", "Curie")
                .putString("address", "Paris").putString("email", "marie@example.org").putInt("nbSkill", 1).putString("skill0", "Java")
                .putInt("nbLanguage", 1).putString("language0", "Anglais").putString("schoolName", "ENS").putString("schoolStart", "2010")
                .putString("schoolEnd", "2013").putString("studies", "Physique").commit();
        // With no mail app, the offer stays and no trophy is won
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        offer.findViewById(R.id.apply_for_button).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID3", false));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.findViewById(R.id.apply_for_button).performClick();
        // With checking off, applying starts a message/rfc822 mail to the recruiters whose text
        // holds the applicant's name.
        Intent mail = shadowOf(offer).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertEquals("recrutement@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Marie Curie"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID3", false));

        host.menu(R.id.share_by_email);
        // Sharing by email goes through a chooser, while sharing on Facebook shows a dialog.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(offer).getNextStartedActivity().getAction());
        host.menu(R.id.share_on_facebook);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void keywordsAreLowerCaseWordsAndStoredListsReadBack() throws Exception {
        // Words are split on punctuation and spaces, lower-cased, and one-letter words are
        // dropped: "Java, Android; a SQL!" gives java, android and sql.
        assertEquals(list("java", "android", "sql"), new WordParser("Java, Android; a SQL!").processLineByLine());
        // RequestParser reads a bracketed, comma-separated list back into a list, and "[]" gives
        // an empty list.
        assertEquals(list("sud", "sud*lyon"), new RequestParser("[sud, sud*lyon]").processLineByLine());
        assertEquals(list(), new RequestParser("[]").processLineByLine());
    }
}
