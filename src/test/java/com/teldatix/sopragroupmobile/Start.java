package com.teldatix.sopragroupmobile;

import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does and prints each screen it reaches, choosing the mode given
 * by -Dmode (corporate or campus) on the first launch. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        AppHost host = new AppHost(true);
        host.start(SplashScreenActivity.class);
        host.click("campus".equals(System.getProperty("mode")) ? R.id.campus_mode_button : R.id.corporate_mode_button);
        host.click(R.id.continue_button);
    }
}
