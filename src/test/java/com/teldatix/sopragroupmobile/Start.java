/*
 * Asserts nothing: it is a scripted walk through the app against a real web-service process,
 * driven by system properties. The finally block stops that process even when a step throws, so no
 * server is left running after the run.
 */
package com.teldatix.sopragroupmobile;

import com.teldatix.sopragroupmobile.homescreen.splashscreen.SplashScreenActivity;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the web service replacement and the app as its launcher does, and prints each screen it
 * reaches, choosing the mode given by -Dmode (corporate or campus) on the first launch. With
 * -Dvisit=2,0 it then opens those items of the home wheel in turn, as a tap on an item and a tap
 * on it once selected do, and comes back with Back. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Process server = AppHost.startWebService();
        try {
            AppHost host = new AppHost(true);
            host.start(SplashScreenActivity.class);
            // Any mode value other than campus, including no value at all, picks the corporate
            // button.
            host.click("campus".equals(System.getProperty("mode")) ? R.id.campus_mode_button : R.id.corporate_mode_button);
            host.click(R.id.continue_button);
            // With no -Dvisit, the default splits into one empty item, which the check below
            // skips. -Dvisit=2,0 gives the items "2" then "0".
            for (String item : System.getProperty("visit", "").split(",")) {
                if (!item.isEmpty()) {
                    // The wheel is looked up again on every pass from the current top activity, so
                    // the loop acts on whatever screen Back left on top.
                    ViewGroup wheel = (ViewGroup) ((ViewGroup) host.top().findViewById(R.id.home_wheel_container)).getChildAt(0);
                    View wheelItem = wheel.getChildAt(Integer.parseInt(item));
                    wheelItem.performClick();
                    // settle lets the work queued by the tap run before the same item is tapped
                    // again.
                    host.settle();
                    wheelItem.performClick();
                    host.settle();
                    host.back();
                }
            }
        } finally {
            AppHost.stop(server);
        }
    }
}

