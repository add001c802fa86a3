/*
 * Robolectric tests that drive the home screen and the screens it leads to through a shared
 * AppHost. Each test picks a mode and seeds the application's dynamic content, then starts
 * activities through the host. It clicks wheel items, buttons or keys and lets the host settle
 * before checking fragments, texts and started intents. NewsTest reuses the static helpers home,
 * wheel and started. State passes between steps mostly through the default shared preferences:
 * keyword of the day, names, won trophies, quiz scores and the device UUID. Tests that start the
 * local web service always stop its process in a finally block.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.sopragroupmobile.coachingarea.CoachingAreaActivity;
import com.teldatix.sopragroupmobile.customnavigation.CampusWheelActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeAgenciesFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeCoachingAreaFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeFinancialNewsFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGlossaryFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGroupFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeNewsFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeProfileFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeQuizzFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeResearchFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeTrophiesFragment;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenActivity;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesRootActivity;
import com.teldatix.sopragroupmobile.research.ResearchActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyToast;
import com.teldatix.sopragroupmobile.utils.ModeUtils;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Application context used for preferences and resources, and cast to
     * SopraGroupMobileApplication to read or replace its glossary and home content.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per test, so each test gets its own host; tests that need a
     * second launch build another AppHost over the same application.
     */
    private final AppHost host = new AppHost(false);

    /** The home screen of a mode, as the splash screen leaves the app */
    static HomeScreenActivity home(AppHost host, boolean campus) {
        Context app = RuntimeEnvironment.getApplication();
        // The mode is stored before the home activity is created, so the wheel it builds already
        // has that mode's items: 8 in campus mode, 7 in corporate mode.
        if (campus) {
            ModeUtils.setCampusMode(app);
        } else {
            ModeUtils.setCorporateMode(app);
        }
        ((SopraGroupMobileApplication) app).setHomeScreenDynamicContent(new HomeScreenDynamicContent());
        // Starting through the host lets later settle() and top() calls follow this activity and
        // whatever it opens.
        return host.start(HomeScreenActivity.class);
    }

    static Carousel wheel(Activity home) {
        // The carousel must be the first child of the wheel container; anything else there makes
        // this cast throw.
        return (Carousel) ((ViewGroup) home.findViewById(R.id.home_wheel_container)).getChildAt(0);
    }

    /** The next screen the activity started, as the host takes it */
    static Intent started(Activity activity) {
        // Each call takes the next recorded start and no longer returns it, so a check must follow
        // exactly one start, and a call with no start left fails on the null result.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private static String text(Activity activity, int id) {
        // getText may return styled text, so toString is needed for equality with plain strings.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void splashAsksTheModeOnceAndKeepsTheKeywordOfTheDay() {
        // On a first launch no mode is stored, so the splash hands over to the mode chooser;
        // choosing corporate stores the mode and a keyword that must be a glossary key.
        host.start(SplashScreenActivity.class);
        assertTrue(AppHost.describe(host.top()).startsWith("== ApplicationModeChooserActivity"));
        host.click(R.id.corporate_mode_button);
        String keyword = PreferenceManager.getDefaultSharedPreferences(app).getString("keywordOfDay", null);
        assertTrue(((SopraGroupMobileApplication) app).getGlossary().containsKey(keyword));

        // A second host over the same application acts as a relaunch: the stored mode skips the
        // chooser, and the keyword read back from preferences must still be the same one.
        AppHost later = new AppHost(false);
        later.start(SplashScreenActivity.class);
        assertTrue(AppHost.describe(later.top()).startsWith("== SopraSteriaWebsiteAnnouncement"));
        assertTrue(ModeUtils.applicationIsInCorporateMode(app));
        assertEquals(keyword, ((SopraGroupMobileApplication) app).getHomeScreenDynamicContent().getKeywordOfDay());
    }

    /** Selects each item of the wheel: its card and tutorial, then a tap on it opens its screen */
    private void checkWheel(boolean campus, Class<?>[] cards, Class<?>[] screens) {
        // Uses the shared host, so each checkWheel call builds one home screen per test.
        HomeScreenActivity home = home(host, campus);
        // The tutorial titles follow wheel order, so titles[i] belongs to wheel item i.
        String[] titles = app.getResources().getStringArray(campus ? R.array.home_campus_tutorial_titles : R.array.home_corporate_tutorial_titles);
        Carousel wheel = wheel(home);
        // The array lengths fix the expected wheel size; a wheel item added in the layout or code
        // fails here before any click.
        assertEquals(cards.length, wheel.getChildCount());
        for (int i = 0; i < cards.length; i++) {
            // The first tap only selects the item; settle lets the fragment transaction run so the
            // card can be read.
            wheel.getChildAt(i).performClick();
            host.settle();
            assertEquals(cards[i], home.getSupportFragmentManager().findFragmentById(R.id.home_dynamic_view).getClass());
            assertEquals(titles[i], text(home, R.id.home_tutorial_title));
            // A second tap on the already selected item opens its section; for example, campus
            // item 7 shows HomeNewsFragment and then starts NewsChooserActivity.
            wheel.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    @Test
    public void campusWheelShowsEachCardAndOpensEachSection() {
        checkWheel(true, new Class<?>[] {HomeResearchFragment.class, HomeGroupFragment.class, HomeCoachingAreaFragment.class, HomeProfileFragment.class,
                HomeTrophiesFragment.class, HomeQuizzFragment.class, HomeGlossaryFragment.class, HomeNewsFragment.class},
                new Class<?>[] {ResearchActivity.class, GroupActivity.class, CoachingAreaActivity.class, ProfilActivity.class,
                TrophyActivity.class, QuizzActivity.class, GlossaryActivity.class, NewsChooserActivity.class});
    }

    @Test
    public void corporateWheelShowsEachCardAndOpensEachSection() {
        checkWheel(false, new Class<?>[] {HomeResearchFragment.class, HomeProfileFragment.class, HomeGlossaryFragment.class, HomeNewsFragment.class,
                HomeFinancialNewsFragment.class, HomeGroupFragment.class, HomeAgenciesFragment.class},
                new Class<?>[] {ResearchActivity.class, ProfilActivity.class, GlossaryActivity.class, NewsChooserActivity.class,
                FinancialNewsActivity.class, GroupActivity.class, AgenciesRootActivity.class});
    }

    @Test
    public void cardsShowTheirDataAndTheirButtonsOpenTheirScreens() throws Exception {
        // Stub mode is switched on before the home screen starts, and preferences are committed
        // (not applied) so the cards read them at once.
        AppHost.stubMode(true);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firstname", "Marie").putString("lastname", "Curie")
                .putBoolean("WIN_TROPHY_ID2", true).putInt("quizz_score_1", 100).putInt("quizz_score_2", 40).commit();
        HomeScreenActivity home = home(host, false);
        Carousel wheel = wheel(home);
        // Expected texts follow corporate wheel order; an empty row (index 2) only checks that the
        // card can be selected without error.
        String[][] expected = {{"3 offres d'emploi", "2 offres de stage"}, {"Marie", "Curie"}, {}, {"10 décembre 2026", "Le groupe ouvre une agence à Toulouse"},
                {"cours de l'action : 62,35"}, {"Découvrir le groupe"}, {"Le groupe compte 5 agences"}};
        for (int i = 0; i < expected.length; i++) {
            wheel.getChildAt(i).performClick();
            host.settle();
            for (String shown : expected[i]) {
                // The message carries the whole description so a failure shows what the screen did
                // contain.
                assertTrue(shown + " in " + AppHost.describe(home), AppHost.describe(home).contains(shown));
            }
        }
        // Item 6 is the agencies card; its own button opens AgenciesActivity, while tapping the
        // wheel item twice opens AgenciesRootActivity.
        wheel.getChildAt(6).performClick();
        host.settle();
        home.findViewById(R.id.go_to_agencies_fragment_button).performClick();
        assertEquals(AgenciesActivity.class.getName(), started(home).getComponent().getClassName());

        // A separate host gives a second, campus home screen; the corporate one stays as it was.
        HomeScreenActivity campus = home(new AppHost(false), true);
        Carousel campusWheel = wheel(campus);
        // The first four campus cards have no expected text, and the loop starts at 4 to skip
        // them; the quiz card's 140 points match the sum of the stored scores 100 and 40.
        String[][] campusExpected = {{}, {}, {}, {}, {"20%"}, {"Il vous reste 1 quiz", "140 points"}, {PreferenceManager.getDefaultSharedPreferences(app).getString("keywordOfDay", "")}};
        for (int i = 4; i < campusExpected.length; i++) {
            campusWheel.getChildAt(i).performClick();
            host.settle();
            for (String shown : campusExpected[i]) {
                assertTrue(shown + " in " + AppHost.describe(campus), AppHost.describe(campus).contains(shown));
            }
        }
        // The loop ends on the glossary card (index 6), so its button is on screen here.
        campus.findViewById(R.id.glossary_fragment_button1).performClick();
        Intent glossary = started(campus);
        assertEquals(GlossaryActivity.class.getName(), glossary.getComponent().getClassName());
    }

    @Test
    public void wheelOfASectionOpensOnItOpensAnotherGoesHomeOrCloses() {
        home(host, true);
        // Group opened over a campus home screen, so it is the second wheel item (index 1) that
        // should light up.
        Activity group = host.start(GroupActivity.class);
        ((GroupActivity) group).onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu key opens the section wheel, which settle returns as the newest activity.
        Activity wheelScreen = host.settle();
        assertTrue(wheelScreen instanceof CampusWheelActivity);
        Carousel carousel = (Carousel) wheelScreen.findViewById(R.id.wheel_activity_wheel);
        assertTrue(carousel.getChildAt(1).isSelected());
        assertEquals("Groupe", text(wheelScreen, R.id.wheel_activity_text_view));

        // Same double tap as on home: select item 4, then open it, which also finishes the wheel
        // screen.
        carousel.getChildAt(4).performClick();
        host.settle();
        carousel.getChildAt(4).performClick();
        assertTrue(wheelScreen.isFinishing());
        assertEquals(TrophyActivity.class.getName(), started(wheelScreen).getComponent().getClassName());

        // A wheel built directly with CategoryId 1 must select item 1 on its own, without coming
        // from a section.
        Activity second = Robolectric.buildActivity(CampusWheelActivity.class, new Intent().putExtra("CategoryId", 1)).setup().get();
        assertTrue(((Carousel) second.findViewById(R.id.wheel_activity_wheel)).getChildAt(1).isSelected());
        second.findViewById(R.id.wheel_activity_view).performClick();
        // Advancing the clock before idling lets posted work delayed by up to 800 ms run, so a
        // delayed close has taken place when the check runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(second.isFinishing());

        Activity third = Robolectric.buildActivity(CampusWheelActivity.class, new Intent().putExtra("CategoryId", 1)).setup().get();
        // Back on the wheel must close it the same delayed way as a tap on its background.
        third.onBackPressed();
        ShadowSystemClock.advanceBy(Duration.ofMillis(800));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(third.isFinishing());
    }

    @Test
    public void backInASectionRootReturnsHomeOnItsItem() {
        home(host, false);
        Activity group = host.start(GroupActivity.class);
        // Back in a section root does not just finish; it starts the home screen again.
        group.onBackPressed();
        Intent home = started(group);
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // CategoryId 5 is the group's place in the corporate wheel order, as checked in
        // wheelCategoryOfEachScreenInBothModes.
        assertEquals(5, home.getIntExtra("CategoryId", -1));
        // Building home from that intent shows that it selects item 5 and shows the group card
        // without any click.
        Activity again = Robolectric.buildActivity(HomeScreenActivity.class, home).setup().get();
        assertTrue(wheel(again).getChildAt(5).isSelected());
        assertEquals(HomeGroupFragment.class, ((FragmentActivity) again).getSupportFragmentManager().findFragmentById(R.id.home_dynamic_view).getClass());
    }

    @Test
    public void homeContentReloadsFromTheServerAndKeepsItWhenTheServerIsDown() throws Exception {
        // With no server running, home must hide its progress bar and show no stub data.
        HomeScreenActivity down = home(host, false);
        ProgressBar bar = down.getProgressBar();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(AppHost.describe(down).contains("3 offres d'emploi"));

        Process server = AppHost.startWebService();
        try {
            AppHost online = new AppHost(false);
            // A new host with the service running loads the server's content, which shows 26 job
            // offers.
            HomeScreenActivity home = home(online, false);
            assertEquals(View.GONE, home.getProgressBar().getVisibility());
            assertTrue(AppHost.describe(home).contains("26 offres d'emploi"));
        } finally {
            AppHost.stop(server);
        }
        AppHost again = new AppHost(false);
        // Started directly, without home(), so the content from the online run is not replaced by
        // empty content; the 26 offers must still show after the server is gone.
        HomeScreenActivity stale = again.start(HomeScreenActivity.class);
        assertTrue(AppHost.describe(stale).contains("26 offres d'emploi"));
    }

    @Test
    public void trophiesShowWhatIsWonAndTheHiddenSequenceWinsOne() {
        // Trophy 4 is won beforehand so the trophy screen counts two won trophies.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("WIN_TROPHY_ID4", true).commit();
        HomeScreenActivity home = home(host, true);
        Carousel wheel = wheel(home);
        // Selecting wheel items in this order, each followed by a settle, is what makes the first
        // dialog appear.
        for (int index : new int[] {1, 3, 2, 7, 0, 4}) {
            wheel.getChildAt(index).performClick();
            host.settle();
        }
        AlertDialog forceClose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button of the first dialog is pressed, then the positive button of the
        // dialog that follows, before trophy 0 is stored as won.
        forceClose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID0", false));

        Activity trophies = host.start(TrophyActivity.class);
        // Five trophies in all (1/2 gold, 1/1 silver, 0/2 bronze) with two won gives 2 / 5 = 40
        // percent; only the start is checked so the format after the number is free.
        assertEquals("1 / 2", text(trophies, R.id.gold_completed_text_view));
        assertEquals("1 / 1", text(trophies, R.id.silver_completed_text_view));
        assertEquals("0 / 2", text(trophies, R.id.bronze_completed_text_view));
        assertTrue(text(trophies, R.id.percentage_completed_text_view).startsWith("40"));
    }

    @Test
    public void trophyToastShowsOnceAndOnlyInCampusMode() {
        ModeUtils.setCorporateMode(app);
        // In corporate mode the toast neither records the trophy nor counts as shown.
        TrophyToast.makeTextForTrophyId(app, "corporate", 1).show();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID1", false));
        ModeUtils.setCampusMode(app);
        TrophyToast.makeTextForTrophyId(app, "won", 1).show();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("WIN_TROPHY_ID1", false));
        assertEquals(1, ShadowToast.shownToastCount());
        // Once trophy 1 is stored, a new toast for it is not shown, so the count stays at 1.
        TrophyToast.makeTextForTrophyId(app, "again", 1).show();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void coachingAreaShowsItsPage() {
        home(host, true);
        Activity coaching = host.start(CoachingAreaActivity.class);
        // The coaching page is a bundled asset loaded into the WebView, so no server is needed.
        assertEquals("file:///android_asset/coaching/coaching.html", shadowOf((WebView) coaching.findViewById(R.id.coaching_area_web_view)).getLastLoadedUrl());
    }

    @Test
    public void pushRegistersTheDeviceAndAMessageOpensTheNotificationsList() throws Exception {
        Process server = AppHost.startWebService();
        try {
            // Registration only runs while the service is up, and it leaves a non-empty UUID in
            // preferences.
            home(host, false);
        } finally {
            AppHost.stop(server);
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getString("UUID", "").isEmpty());

        // The broadcast is limited to the app's own package so only its receiver gets the push
        // message; title and detail are the extras it reads.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "Nouvelle offre").putExtra("detail", "Une offre vous attend"));
        host.settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is checked, as the test sends a single message.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Nouvelle offre", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NewsListActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the news list in NOTIFICATION mode, and building that list shows
        // a toast whose text is pinned below.
        assertEquals(NewsType.NOTIFICATION, open.getSerializableExtra("NEWS_TYPE"));
        Robolectric.buildActivity(NewsListActivity.class, open).setup();
        assertEquals("Not yet implemented...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wheelCategoryOfEachScreenInBothModes() {
        Class<?>[] corporate = {ResearchActivity.class, ProfilActivity.class, GlossaryActivity.class, NewsListActivity.class, FinancialNewsActivity.class, GroupActivity.class, AgenciesActivity.class};
        Class<?>[] campus = {ResearchActivity.class, AgenciesActivity.class, CoachingAreaActivity.class, ProfilActivity.class, TrophyActivity.class, QuizzActivity.class, GlossaryActivity.class, NewsChooserActivity.class};
        for (int i = 0; i < corporate.length; i++) {
            // The position in each array is the category id the helper must return for that
            // screen; activities are only created, not set up, as the helper just needs the
            // instance.
            assertEquals(i, Utils.getIdOfCorporateCategory((Activity) Robolectric.buildActivity((Class<Activity>) corporate[i]).get()));
        }
        for (int i = 0; i < campus.length; i++) {
            assertEquals(i, Utils.getIdOfCampusCategory((Activity) Robolectric.buildActivity((Class<Activity>) campus[i]).get()));
        }
    }

    /** A cache written now, with these refreshing and expiry delays in seconds */
    private JsonCacheFile cache(int refreshing, int expiry) {
        // The five delay arguments end in seconds, so only the last one is set here.
        JsonCacheFile cache = new JsonCacheFile();
        cache.setRefreshingDelay(0, 0, 0, 0, refreshing);
        cache.setExpirationDelay(0, 0, 0, 0, expiry);
        // Writing content stamps the cache with the current time, from which both delays count.
        cache.setContent(app, "{}");
        return cache;
    }

    @Test
    public void cacheIsFreshThenTooOldThenExpired() {
        // Refresh 30 s and expiry 120 s ahead: neither limit is reached right after writing.
        JsonCacheFile fresh = cache(30, 120);
        assertFalse(fresh.isTooOld(app));
        assertFalse(fresh.isExpired(app));
        // A refresh delay of -1 s puts the refresh limit in the past while expiry is still 120 s
        // away, so the cache is too old but not expired.
        JsonCacheFile tooOld = cache(-1, 120);
        assertTrue(tooOld.isTooOld(app));
        assertFalse(tooOld.isExpired(app));
        // Both delays negative put expiry in the past too.
        assertTrue(cache(-2, -1).isExpired(app));
    }
}
