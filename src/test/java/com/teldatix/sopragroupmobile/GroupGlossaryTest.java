/*
 * Tests the group list, the group description page and the glossary under Robolectric, each test
 * with its own AppHost opened on home first. Group data comes from the local web service (started
 * and stopped around the test), from stub mode, or from a cache file written before the screen
 * opens, and one test checks which source wins as the refreshing and expiry delays change. The
 * glossary tests check letter headers, child definitions, single expansion and section indexing of
 * GlossaryAlphabeticalAdapter, both through the screen and on a hand-built word map.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryAlphabeticalAdapter;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.group.GroupCategory;
import com.teldatix.sopragroupmobile.group.GroupDescriptionActivity;
import com.teldatix.sopragroupmobile.utils.cache.CacheUtils;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupGlossaryTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static ListView rows(Activity group) {
        return (ListView) group.findViewById(R.id.group_categories_list_view);
    }

    private static String title(Activity group, int position) {
        // Rows are GroupCategory items, and the title is read from the item rather than from its
        // view.
        return ((GroupCategory) rows(group).getAdapter().getItem(position)).getTitle();
    }

    @Test
    public void groupListShowsTheServerGroupsWithATextAndInCampusTheAgencies() throws Exception {
        Process server = AppHost.startWebService();
        try {
            AppHost host = new AppHost(false);
            HomeTest.home(host, true);
            Activity group = host.start(GroupActivity.class);
            // In campus mode the list has five rows, the last one being the agencies entry.
            assertEquals(5, rows(group).getAdapter().getCount());
            // The group without text is left out; the one with an empty text shows its abstract
            assertEquals("Nos métiers", title(group, 1));
            rows(group).performItemClick(null, 1, 1);
            assertEquals("<p>Conseil, intégration de systèmes, édition de logiciels et externalisation.</p>",
                    HomeTest.started(group).getStringExtra("groupContent"));
            assertEquals(app.getString(R.string.agencies), title(group, 4));
            rows(group).performItemClick(null, 4, 4);
            assertEquals(AgenciesActivity.class.getName(), HomeTest.started(group).getComponent().getClassName());
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void groupListShowsItsErrorAndRetryLoads() throws Exception {
        AppHost host = new AppHost(false);
        HomeTest.home(host, false);
        Activity group = host.start(GroupActivity.class);
        // No server is running yet, so the load fails and the error view is shown instead of the
        // list.
        assertEquals(View.VISIBLE, group.findViewById(R.id.group_activity_error_view).getVisibility());
        assertEquals(app.getString(R.string.connection_error),
                ((TextView) group.findViewById(R.id.group_activity_error_text_view)).getText().toString());
        Process server = AppHost.startWebService();
        try {
            group.findViewById(R.id.retry_button).performClick();
            host.settle();
            // Outside campus mode there is no agencies row, so the server's groups give four rows,
            // not five.
            assertEquals(4, rows(group).getAdapter().getCount());
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void groupDescriptionShowsItsPageAndWinsItsTrophyOnce() throws Exception {
        AppHost.stubMode(true);
        AppHost host = new AppHost(false);
        HomeTest.home(host, true);
        Activity group = host.start(GroupActivity.class);
        rows(group).performItemClick(null, 0, 0);
        Intent description = shadowOf(group).getNextStartedActivity();
        // Built outside the host, straight from the intent the row click started.
        Activity page = Robolectric.buildActivity(GroupDescriptionActivity.class, description).setup().get();
        assertEquals("Le groupe", ((TextView) page.findViewById(R.id.group_info_title_text_view)).getText().toString());
        String html = shadowOf((WebView) page.findViewById(R.id.one_group_info_activity_web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<b>Qui sommes-nous ?</b><br/>"));
        assertTrue(html.contains("présent en Europe"));
        // Opening the page the first time shows the "group consulted" toast.
        assertEquals(app.getString(R.string.custom_toast_group_consulted), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text)).getText().toString());
        // Opening the same page a second time shows no new toast, so the count stays at one.
        Robolectric.buildActivity(GroupDescriptionActivity.class, description).setup();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Writes the group cache with these refreshing and expiry delays in seconds */
    private void cache(int refreshing, int expiry) {
        JsonCacheFile cache = new JsonCacheFile();
        // Only the last argument is non-zero. A negative value makes the delay already passed when
        // the screen opens.
        cache.setRefreshingDelay(0, 0, 0, 0, refreshing);
        cache.setExpirationDelay(0, 0, 0, 0, expiry);
        // A single group titled "Caché" with text, and no agencies, written under the name the
        // group screen reads.
        cache.setContent(app, "{\"groups\":[{\"title\":\"Caché\",\"subtitle\":\"\",\"text\":\"t\",\"abstract\":\"a\"}],\"agencies\":[]}");
        CacheUtils.saveJsonFile(app, cache, "group_infos.json");
    }

    @Test
    public void groupDataComesFromAFreshOrStaleCacheAndFromTheRawDataOnceExpired() throws Exception {
        AppHost.stubMode(true);
        // Three cases: fresh (refresh and expiry both ahead), stale (refresh passed, expiry ahead)
        // and expired (both passed).
        for (int[] delays : new int[][] {{60, 120}, {-1, 120}, {-2, -1}}) {
            cache(delays[0], delays[1]);
            AppHost host = new AppHost(false);
            HomeTest.home(host, false);
            Activity group = host.start(GroupActivity.class);
            // A cache that has not expired, fresh or stale, supplies the first title. Once
            // expired, the stub data's first title is shown instead.
            assertEquals(delays[1] > 0 ? "Caché" : "<b>Le groupe</b>", title(group, 0));
        }
    }

    @Test
    public void glossaryListsTheWordsUnderTheirLettersAndShowsOneDefinition() {
        AppHost host = new AppHost(false);
        HomeTest.home(host, true);
        Activity glossary = host.start(GlossaryActivity.class);
        ExpandableListView list = (ExpandableListView) glossary.findViewById(R.id.thelist);
        GlossaryAlphabeticalAdapter adapter = (GlossaryAlphabeticalAdapter) list.getExpandableListAdapter();
        // Eighteen groups in all, counting the letter headers.
        assertEquals(18, adapter.getGroupCount());
        assertEquals("A", adapter.getGroup(0));
        assertEquals("Agile", adapter.getGroup(1));
        // A letter header has no children, and a word has its definition as its single child.
        assertEquals(0, adapter.getChildrenCount(0));
        assertEquals("Méthode de gestion de projet par itérations courtes, avec le client associé à chaque étape.", adapter.getChild(1, 0));
        list.expandGroup(1);
        list.expandGroup(3);
        // Expanding group 3 collapsed group 1, so only one group stays expanded at a time.
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(3));
    }

    @Test
    public void glossaryLetterSectionsLeadToTheirHeaders() {
        ExpandableListView list = new ExpandableListView(app);
        java.util.HashMap<String, String> words = new java.util.HashMap<String, String>();
        // Mixed case checks that words sort and group regardless of case.
        for (String word : new String[] {"beta", "Alpha", "bravo", "Charlie", "alto"}) {
            words.put(word, "definition of " + word);
        }
        GlossaryAlphabeticalAdapter adapter = new GlossaryAlphabeticalAdapter(app, list, words);
        assertArrayEquals(new Object[] {"A", "B", "C"}, adapter.getSections());
        // Words are sorted ignoring case, with an uppercase letter header before each group.
        assertEquals(Arrays.asList("A", "Alpha", "alto", "B", "beta", "bravo", "C", "Charlie"),
                Arrays.asList(adapter.getGroup(0), adapter.getGroup(1), adapter.getGroup(2), adapter.getGroup(3), adapter.getGroup(4),
                        adapter.getGroup(5), adapter.getGroup(6), adapter.getGroup(7)));
        // Section 1 is B, and its header is at position 3. Position 5 (bravo) maps back to section
        // 1.
        assertEquals(3, adapter.getPositionForSection(1));
        assertEquals(1, adapter.getSectionForPosition(5));
    }

    @Test
    public void homeCardOpensTheGlossaryOnTheKeywordOfTheDay() {
        AppHost host = new AppHost(false);
        HomeTest.home(host, true);
        // The keywordOfDay extra names the word to open.
        Activity glossary = host.show(GlossaryActivity.class, new Intent().putExtra("keywordOfDay", "Java"));
        ExpandableListView list = (ExpandableListView) glossary.findViewById(R.id.thelist);
        GlossaryAlphabeticalAdapter adapter = (GlossaryAlphabeticalAdapter) list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Only the group equal to the keyword is expanded; every other group stays collapsed.
            assertEquals("Java".equals(adapter.getGroup(i)), list.isGroupExpanded(i));
        }
    }
}
