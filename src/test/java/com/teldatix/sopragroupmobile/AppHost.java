/*
 * Plays Android's part for the app by keeping its own list of activities as a back stack, where
 * each new screen is built by Robolectric, pushed and then settled. settle is the core: it waits
 * until the main looper and the AsyncTask pool are idle, running intent services the app started
 * along the way. Then it follows the activities the top screen started, oldest first. If there are
 * none and the top screen is finishing, it pops that screen and delivers its result to the one
 * below, and this repeats until nothing changes. Static helpers start and stop external server
 * processes on fixed ports, switch stub mode and list a screen's visible texts.
 */
package com.teldatix.sopragroupmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldatix.android.ui.view.ViewLibraryTest;
import com.teldatix.sopragroupmobile.dataloading.LoadDataService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Android's part around the app under Robolectric: it starts activities as the app asks,
 * hands results back, binds the app's services and runs the intent services it starts.
 */
public class AppHost {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The last element is the top screen. Only show and follow add to it, and only finish removes
     * from it.
     */
    private final List<Activity> stack = new ArrayList<Activity>();
    /**
     * When true, every shown screen's description is printed after its tasks end.
     */
    private final boolean print;

    public AppHost(boolean print) {
        this.print = print;
        // Bound before any activity starts, so an activity binding LoadDataService receives a real
        // binder.
        bindable(LoadDataService.class);
    }

    /** Lets bindService reach a real instance of this service */
    public void bindable(Class<? extends Service> serviceClass) {
        // One service instance is created here, and its onBind(null) binder is returned for every
        // bindService call with this intent.
        Service service = Robolectric.buildService(serviceClass).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass), new ComponentName(app, serviceClass), service.onBind(null));
    }

    public <T extends Activity> T start(Class<T> activityClass) {
        // Starts the activity with a plain explicit intent that has no extras.
        return show(Robolectric.buildActivity(activityClass, new Intent(app, activityClass)));
    }

    /** Starts the activity with this intent, as another screen of the app would */
    public <T extends Activity> T show(Class<T> activityClass, Intent intent) {
        return show(Robolectric.buildActivity(activityClass, intent.setClass(app, activityClass)));
    }

    private <T extends Activity> T show(ActivityController<T> controller) {
        // setup drives the activity through its lifecycle until it is visible.
        T activity = controller.setup().get();
        // Pushed before waiting and settling, so top() is this activity when settle follows what
        // it started.
        stack.add(activity);
        waitForTasks();
        if (print) {
            System.out.println(describe(activity));
        }
        // Settling may start or finish further screens, so the returned activity is not always the
        // top one afterwards.
        settle();
        return activity;
    }

    private void waitForTasks() {
        // Up to 100 rounds, each with a 20 ms sleep in allTasksDone, run the services started
        // meanwhile. The last run catches services started during the final round.
        for (int round = 0; round < 100 && !allTasksDone(); round++) {
            runStartedServices();
        }
        runStartedServices();
    }

    /** Lets background tasks end and the main thread catch up, then follows what the app started */
    public Activity settle() {
        waitForTasks();
        Activity top = top();
        if (top != null) {
            // Robolectric hands back the latest first; Android starts them in order
            List<Intent> started = new ArrayList<Intent>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                // Intents with no component, such as dial or mail, are dropped here and never
                // followed.
                if (next.intent.getComponent() != null) {
                    // Inserting each intent at the front turns Robolectric's newest-first order
                    // back into start order.
                    started.add(0, next.intent);
                }
            }
            for (Intent intent : started) {
                follow(intent);
            }
            // A finishing screen is popped only when it started nothing, so screens it started
            // still come up first.
            if (started.isEmpty() && top.isFinishing()) {
                finish(top);
            }
        }
        return top();
    }

    /** Gives the background threads a moment, then tells whether the main thread has work left */
    private static boolean allTasksDone() {
        try {
            // The real sleep gives AsyncTask threads time to run, since only the main looper is
            // paused under Robolectric.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ViewLibraryTest.settle();
        java.util.concurrent.ThreadPoolExecutor background = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Done only when the main looper is idle and the AsyncTask pool has no active or queued
        // task.
        return shadowOf(Looper.getMainLooper()).isIdle() && background.getActiveCount() == 0 && background.getQueue().isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent) {
        try {
            Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // With REORDER_TO_FRONT, the first running instance of that class moves to the top
            // instead of a new one being built; without the flag, a new instance is always
            // started.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                for (Activity running : stack) {
                    if (running.getClass() == next) {
                        // Brought to the front, not started again
                        stack.remove(running);
                        stack.add(running);
                        return;
                    }
                }
            }
            // The intent is reused as is, so the new activity keeps its extras.
            show(Robolectric.buildActivity(next, intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes a finished activity and hands its result to the one below */
    private void finish(Activity finished) {
        // Removed before top() is called, so below is the screen that now becomes the top.
        stack.remove(finished);
        Activity below = top();
        ShadowActivity shadow = shadowOf(finished);
        if (below != null) {
            try {
                // Cancelled children report too, as Android does for what was started for a result
                shadowOf(below).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            } catch (RuntimeException notStartedForAResult) {
                // started with a plain startActivity: nothing comes back
            }
        }
        // Settles again so that anything started while the result is handled is followed too.
        settle();
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        Intent intent;
        // Drains every started service. Only IntentService subclasses run, synchronously on this
        // thread through handleIntent; other services are taken off the queue and ignored.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> service = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(service)) {
                    Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent();
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the web service replacement of stubs/ on the app's port and waits until it answers */
    public static Process startWebService() throws Exception {
        // Runs the single Java source with the current JVM's java launcher. It listens on port
        // 18080 and logs to the given file.
        return startServer(18080, "target/webservice.log", System.getProperty("java.home") + "/bin/java", "stubs/webservice/WebService.java");
    }

    /** Starts the IRC server of the chat, Debian's ngIRCd with the configuration of stubs/ */
    public static Process startIrcServer() throws Exception {
        return startServer(6667, "target/ngircd.log", "/usr/sbin/ngircd", "-n", "-f", "stubs/ircd/ngircd.conf");
    }

    /** Stops a server and waits until it is gone, so that the next test finds its port closed */
    public static void stop(Process server) throws InterruptedException {
        server.destroy();
        // waitFor blocks until the process has exited.
        server.waitFor();
    }

    private static Process startServer(int port, String log, String... command) throws Exception {
        // Standard error is merged into standard output, and both go to the log file, which is
        // overwritten on every start.
        Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new java.io.File(log)).start();
        // Tries to connect every 200 ms, up to 100 times, about 20 seconds in all. The first
        // connection that succeeds is closed and returns the process; if none succeeds, the
        // process is destroyed and the error names the log.
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket socket = new java.net.Socket("localhost", port)) {
                return server;
            } catch (java.io.IOException notYet) {
                Thread.sleep(200);
            }
        }
        server.destroy();
        throw new IllegalStateException(command[0] + " did not start: see " + log);
    }

    /** Taps an item of the top screen's action bar and follows what it starts */
    public Activity menu(int itemId) {
        ((com.actionbarsherlock.app.SherlockFragmentActivity) top()).onOptionsItemSelected(
                new com.actionbarsherlock.internal.view.menu.ActionMenuItem(top(), 0, itemId, 0, 0, ""));
        return settle();
    }

    /** Turns the app's stub mode on or off, as its setting would */
    public static void stubMode(boolean on) throws Exception {
        // Sets the private stubMode field of the current application object directly, bypassing
        // any setting screen.
        java.lang.reflect.Field stubMode = SopraGroupMobileApplication.class.getDeclaredField("stubMode");
        stubMode.setAccessible(true);
        stubMode.set(RuntimeEnvironment.getApplication(), on);
    }

    /** Presses Back on the top screen and follows what the app does */
    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    public Activity top() {
        // Returns null when the stack is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Clicks a view of the top screen and follows what it starts */
    public Activity click(int viewId) {
        top().findViewById(viewId).performClick();
        return settle();
    }

    /** The activity's name and the texts a person sees on it */
    public static String describe(Activity activity) {
        StringBuilder screen = new StringBuilder("== " + activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), screen);
        return screen.toString();
    }

    private static void collect(View view, StringBuilder screen) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Each other text goes on its own indented line, in depth-first
        // view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
