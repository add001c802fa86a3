/*
 * Robolectric tests of the news screens: the chooser, the paged lists, error handling, details
 * with links and shares, agenda items and the financial section. Lists are built directly with a
 * NEWS_TYPE extra; afterwards the shared host is settled so their loading completes. The helpers
 * read the LoadMoreListView through its header adapter, and scrollToEnd fakes a finger scroll that
 * asks for the next page. Each test first calls HomeTest.home to set the mode and content. Data
 * comes either from the local web service process, stopped in a finally block, or from stub mode.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldatix.android.ui.view.loadmorelistviews.LoadMoreListView;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsDetailsActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsListActivity;
import com.teldatix.sopragroupmobile.news.models.AbstractNews;
import com.teldatix.sopragroupmobile.news.models.GeneralNews;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newsdetails.NewsDetailsActivity;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * A new host per test instance; it is settled after each direct build so posted loads run.
     */
    private final AppHost host = new AppHost(false);

    private NewsListActivity open(NewsType type) {
        Intent intent = new Intent().putExtra("NEWS_TYPE", type);
        // The financial type needs its own subclass, which still extends NewsListActivity, so the
        // cast holds for every type.
        return (NewsListActivity) hostShow(type == NewsType.FINANCIAL ? FinancialNewsListActivity.class : NewsListActivity.class, intent);
    }

    private Activity hostShow(Class<? extends Activity> activity, Intent intent) {
        // setup() takes the activity through create, start and resume; settling afterwards lets
        // the data request it posts complete before the test reads the list.
        Activity shown = Robolectric.buildActivity(activity, intent).setup().get();
        host.settle();
        return shown;
    }

    private static LoadMoreListView rows(Activity list) {
        return (LoadMoreListView) list.findViewById(R.id.news_activity_list_view);
    }

    /** The news the list shows, its footer aside */
    private static int count(Activity list) {
        // The list's adapter is a HeaderViewListAdapter because of its loading footer; the wrapped
        // count excludes that footer, so 20 news read as 20, not 21.
        return ((android.widget.HeaderViewListAdapter) rows(list).getAdapter()).getWrappedAdapter().getCount();
    }

    private static AbstractNews row(Activity list, int position) {
        // Positions are those of the full adapter, which match the news order in these tests.
        return (AbstractNews) rows(list).getAdapter().getItem(position);
    }

    /** Scrolls to the end of the list as a finger does and lets the next page come */
    private void scrollToEnd(Activity list) {
        LoadMoreListView view = rows(list);
        // The touch scroll state comes first so the following scroll event is taken as a user
        // scroll.
        view.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Reports the last five rows as visible; with 21 rows (20 news and the footer) the first
        // visible row is 16, and 16 + 5 reaches the end, which requests the next page.
        view.onScroll(view, view.getCount() - 5, 5, view.getCount());
        host.settle();
    }

    @Test
    public void chooserOffersThreeCategoriesAndOpensTheirLists() {
        HomeTest.home(host, true);
        Activity chooser = host.start(NewsChooserActivity.class);
        ListView categories = (ListView) chooser.findViewById(R.id.news_categories_list_view);
        // The chooser lists exactly three categories, in the order of the types array below.
        assertEquals(3, categories.getAdapter().getCount());
        NewsType[] types = {NewsType.GENERAL, NewsType.RECRUITMENT, NewsType.CALENDAR};
        for (int i = 0; i < 3; i++) {
            categories.performItemClick(categories.getChildAt(i), i, i);
            // Each click starts one list, so started() pops the intent of that very click.
            Intent opened = HomeTest.started(chooser);
            assertEquals(NewsListActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getSerializableExtra("NEWS_TYPE"));
        }
    }

    @Test
    public void listsPageTheServerNewsUntilTheEnd() throws Exception {
        Process server = AppHost.startWebService();
        try {
            HomeTest.home(host, false);
            Activity list = open(NewsType.GENERAL);
            // The first page holds 20 news, numbered from 1 in their titles.
            assertEquals(20, count(list));
            assertEquals("Nouveau contrat dans la banque (1)", row(list, 0).getTitle());
            scrollToEnd(list);
            // The second page adds the remaining 5, and item 20 is the 21st news.
            assertEquals(25, count(list));
            assertEquals("Nouveau contrat dans la banque (21)", row(list, 20).getTitle());
            // Past the end, the empty page leaves every item in place, in order
            scrollToEnd(list);
            assertEquals(25, count(list));
            for (int i = 0; i < 25; i++) {
                assertTrue(row(list, i).getTitle().endsWith("(" + (i + 1) + ")"));
            }

            // Each type pages on its own; recruitment titles have their own pattern.
            Activity recruitment = open(NewsType.RECRUITMENT);
            assertEquals(20, count(recruitment));
            scrollToEnd(recruitment);
            assertEquals("Campagne de recrutement 21", row(recruitment, 20).getTitle());
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void inStubModeTheListsShowTheRawData() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        Activity general = open(NewsType.GENERAL);
        // In stub mode the counts come from fixed data: 3 general news, 2 calendar entries, 2
        // financial news.
        assertEquals(3, count(general));
        assertEquals("Le groupe ouvre une agence à Toulouse", row(general, 0).getTitle());
        assertTrue(AppHost.describe(general).contains("10 décembre 2026"));
        assertEquals(2, count(open(NewsType.CALENDAR)));
        assertEquals(2, count(open(NewsType.FINANCIAL)));
    }

    @Test
    public void eachErrorShowsItsTextAndRetryReloads() throws Exception {
        HomeTest.home(host, false);
        NewsListActivity list = open(NewsType.GENERAL);
        TextView error = (TextView) list.findViewById(R.id.news_activity_error_text_view);
        // With no server, the first load fails and the error view shows the connection error text.
        assertEquals(View.VISIBLE, list.findViewById(R.id.news_activity_error_view).getVisibility());
        assertEquals(list.getString(R.string.connection_error), error.getText().toString());
        // Feeding results straight into the list shows the text chosen for each status: internal
        // error, then no news for an empty successful load.
        list.onNewElementLoaded(null, LoadDataStatus.INTERNAL_ERROR);
        assertEquals(list.getString(R.string.internal_error), error.getText().toString());
        list.onNewElementLoaded(new ArrayList<AbstractNews>(), LoadDataStatus.SUCCESS);
        assertEquals(list.getString(R.string.no_news), error.getText().toString());

        Process server = AppHost.startWebService();
        try {
            list.findViewById(R.id.retry_button).performClick();
            // Retry hides the error view right away, before the new load has finished.
            assertEquals(View.GONE, list.findViewById(R.id.news_activity_error_view).getVisibility());
            host.settle();
            assertEquals(20, count(list));
        } finally {
            AppHost.stop(server);
        }
    }

    @Test
    public void anItemOpensItsDetailsWithTheirLinksAndShares() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        Activity list = open(NewsType.GENERAL);
        // A null view is enough for the item click; the list only needs the position to open
        // details.
        rows(list).performItemClick(null, 0, 0);
        Intent details = HomeTest.started(list);
        assertEquals(NewsDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity shown = hostShow(NewsDetailsActivity.class, details);
        assertEquals("10 décembre 2026", ((TextView) shown.findViewById(R.id.news_details_title_text_view)).getText().toString());
        // The first stub news has no PDF, so its link is hidden; its body goes into the WebView as
        // data with a base URL.
        assertEquals(View.GONE, shown.findViewById(R.id.pdf_link_text_view).getVisibility());
        assertTrue(shadowOf((WebView) shown.findViewById(R.id.news_details_web_view)).getLastLoadDataWithBaseURL().data.contains("nouvelle agence"));

        rows(list).performItemClick(null, 1, 1);
        Activity withPdf = hostShow(NewsDetailsActivity.class, HomeTest.started(list));
        assertEquals(View.VISIBLE, withPdf.findViewById(R.id.pdf_link_text_view).getVisibility());
        // The PDF link starts an activity whose data is the document's address.
        withPdf.findViewById(R.id.pdf_link_text_view).performClick();
        assertEquals("http://www.company.example/docs/nantes.pdf", shadowOf(withPdf).getNextStartedActivity().getData().toString());

        ((com.actionbarsherlock.app.SherlockFragmentActivity) withPdf).onOptionsItemSelected(
                new com.actionbarsherlock.internal.view.menu.ActionMenuItem(withPdf, 0, R.id.share_by_email, 0, 0, ""));
        // Sharing by email goes through a chooser that wraps the mail intent, whose subject is the
        // news title.
        Intent chooser = shadowOf(withPdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Un nouveau centre de services à Nantes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        for (int share : new int[] {R.id.share_on_facebook, R.id.share_on_twitter}) {
            ((com.actionbarsherlock.app.SherlockFragmentActivity) withPdf).onOptionsItemSelected(
                    new com.actionbarsherlock.internal.view.menu.ActionMenuItem(withPdf, 0, share, 0, 0, ""));
            // Facebook and Twitter shares open a dialog instead of starting anything; the negative
            // button must close it.
            Dialog install = ShadowDialog.getLatestDialog();
            assertTrue(install.isShowing());
            install.findViewById(R.id.custom_dialog_negative_button).performClick();
            assertFalse(install.isShowing());
        }
    }

    @Test
    public void anAgendaItemAsksToAddItToTheCalendar() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        Activity agenda = open(NewsType.CALENDAR);
        // An agenda item asks first and starts nothing until the user confirms.
        rows(agenda).performItemClick(null, 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.custom_dialog_message)).getText().toString().contains("Forum des écoles d'ingénieurs"));
        ask.findViewById(R.id.custom_dialog_negative_button).performClick();
        assertFalse(ask.isShowing());
        // Declining leaves no start recorded on the agenda list.
        assertNull(shadowOf(agenda).getNextStartedActivity());

        rows(agenda).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive_button).performClick();
        // Confirming starts an insert intent with the calendar event type and the event's title,
        // place, description and a positive begin time.
        Intent insert = shadowOf(agenda).getNextStartedActivity();
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Forum des écoles d'ingénieurs", insert.getStringExtra("title"));
        assertEquals("Paris, Porte de Versailles", insert.getStringExtra("eventLocation"));
        assertEquals("Rencontrez nos équipes de recrutement.", insert.getStringExtra("description"));
        assertTrue(insert.getLongExtra("beginTime", 0) > 0);
    }

    @Test
    public void financialSectionLeadsToItsListAndDetails() throws Exception {
        AppHost.stubMode(true);
        HomeTest.home(host, false);
        host.start(FinancialNewsActivity.class);
        // Starting the financial section ends with the financial list on top, of type FINANCIAL.
        Activity financial = host.top();
        assertTrue(financial instanceof FinancialNewsListActivity);
        assertEquals(NewsType.FINANCIAL, ((NewsListActivity) financial).getNewsType());
        rows(financial).performItemClick(null, 0, 0);
        // Tapping the first financial news opens its details, which show the PDF link text.
        Activity details = host.settle();
        assertTrue(details instanceof FinancialNewsDetailsActivity);
        assertTrue(AppHost.describe(details).contains("Voir le document PDF"));
    }

    @Test
    public void newsDateIsShownInFrenchAndTodayWhenUnreadable() {
        GeneralNews news = new GeneralNews();
        // A year-month-day date is shown as two-digit day, full French month name and year.
        news.setDate("2026-03-05");
        assertEquals("05 mars 2026", news.getStringLocaleDate());
        news.setDate("soon");
        // An unreadable date falls back to the current date in the same format.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH).format(new Date()), news.getStringLocaleDate());
    }
}
