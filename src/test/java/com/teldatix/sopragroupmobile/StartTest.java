/*
 * Checks a first launch end to end. With no saved mode, the splash leads to the mode chooser, the
 * campus choice leads to an announcement screen, and Continue leads to a campus home screen. That
 * home screen's wheel starts on its first item, with the research fragment shown.
 */
package com.teldatix.sopragroupmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.teldatix.android.ui.view.carousel.Carousel;
import com.teldatix.sopragroupmobile.homescreen.HomeScreenActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeResearchFragment;
import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenActivity;
import com.teldatix.sopragroupmobile.utils.ModeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksTheModeThenShowsTheCampusHomeScreen() {
        AppHost host = new AppHost(false);
        host.start(SplashScreenActivity.class);
        // describe gives a screen's text starting with "== " and the screen's name, which these
        // prefix checks rely on.
        assertTrue(AppHost.describe(host.top()).startsWith("== ApplicationModeChooserActivity"));
        assertTrue(AppHost.describe(host.click(R.id.campus_mode_button)).startsWith("== SopraSteriaWebsiteAnnouncement"));
        Activity home = host.click(R.id.continue_button);

        assertTrue(home instanceof HomeScreenActivity);
        assertTrue(!ModeUtils.applicationIsInCorporateMode(home));
        // The carousel is the first child of the wheel container.
        Carousel wheel = (Carousel) ((android.view.ViewGroup) home.findViewById(R.id.home_wheel_container)).getChildAt(0);
        // Campus mode shows eight wheel items.
        assertEquals(8, wheel.getChildCount());
        assertTrue(wheel.getChildAt(0).isSelected());
        // With item 0 selected, the dynamic view holds the research fragment.
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.home_dynamic_view) instanceof HomeResearchFragment);
    }
}
