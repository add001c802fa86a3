/*
 * Static helpers for asset fonts, for mapping an activity class to a menu category number in each
 * app mode, for recursive walks over view trees, for reading a stream into text, and for push
 * registration. registerDevice looks at the stored GCM id and the stored UUID. From these it
 * decides whether to ask GCM for an id or to send an existing id to the application web service
 * through serverAction. On a SUCCESS reply, serverAction stores the UUID it sent in the default
 * preferences, so a stored UUID marks the device as registered on the application server. The
 * static failure counter is shared by every serverAction call.
 */
package com.teldatix.sopragroupmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesActivity;
import com.teldatix.sopragroupmobile.agencies.AgenciesRootActivity;
import com.teldatix.sopragroupmobile.agencies.agencysearch.SearchAgencyActivity;
import com.teldatix.sopragroupmobile.agencies.augmentedreality.ARActivity;
import com.teldatix.sopragroupmobile.agencies.contact.ContactActivity;
import com.teldatix.sopragroupmobile.coachingarea.CoachingAreaActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsDetailsActivity;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsListActivity;
import com.teldatix.sopragroupmobile.glossary.GlossaryActivity;
import com.teldatix.sopragroupmobile.group.GroupActivity;
import com.teldatix.sopragroupmobile.group.GroupDescriptionActivity;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newsdetails.NewsDetailsActivity;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;
import com.teldatix.sopragroupmobile.profil.ProfilActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzQuestionsActivity;
import com.teldatix.sopragroupmobile.quizz.QuizzResultsActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.UUID;

public final class Utils {

    /**
     * Count of non-SUCCESS replies in the current serverAction retry chain. It is static, so
     * register and unregister calls share it.
     */
    private static int failure = 0;

    private static final String ERROR_TAG = "error on Utils class";
    /**
     * Default-preferences key for the UUID the server last accepted. An empty value means the
     * device is not registered on the application server.
     */
    public static final String UUID_PREF_NAME = "UUID";
    /**
     * Action codes for serverAction; only the fact that they differ matters.
     */
    private static final int REGISTER = 10;
    private static final int UNREGISTER = 20;

    /**
     * @param context
     *            : to use getAssets()
     * @return the asset font
     */
    public static Typeface getTextFont(Context context) {
        // Builds a new Typeface from the asset on every call. "Futura.otf" must be present in
        // assets.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "Futura.otf");
        return myTypeface;
    }

    /**
     * 
     * @param context
     *            : to use getAssets()
     * @return the asset font condensed medium
     */
    public static Typeface getTextFontCondensedMedium(Context context) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "FuturaSCB.otf");
        return myTypeface;
    }

    /**
     * Matches the exact runtime class, so a subclass of a listed activity does not match and gets
     * 0, like any unlisted activity. Example: NewsListActivity gives 3 and FinancialNewsActivity
     * gives 4.
     */
    public static int getIdOfCorporateCategory(Activity sourceActivity) {

        int idOfCategory = 0;

        Class<?> sourceClass = sourceActivity.getClass();

        // Profile category
        if (sourceClass.equals(ProfilActivity.class)) {
            idOfCategory = 1;
        }
        // Glossary category
        else if (sourceClass.equals(GlossaryActivity.class)) {
            idOfCategory = 2;
        }
        // News category
        else if (sourceClass.equals(NewsChooserActivity.class)
                || sourceClass.equals(NewsListActivity.class)
                || sourceClass.equals(NewsDetailsActivity.class)) {
            idOfCategory = 3;
        }
        // Financial category
        else if (sourceClass.equals(FinancialNewsActivity.class)
                || sourceClass.equals(FinancialNewsListActivity.class)
                || sourceClass.equals(FinancialNewsDetailsActivity.class)) {
            idOfCategory = 4;
        }
        // Group category
        else if (sourceClass.equals(GroupActivity.class)
                || sourceClass.equals(GroupDescriptionActivity.class)) {
            idOfCategory = 5;
        }
        // Agencies category
        else if (sourceClass.equals(AgenciesRootActivity.class)
                || sourceClass.equals(AgenciesActivity.class)
                || sourceClass.equals(SearchAgencyActivity.class)
                || sourceClass.equals(ARActivity.class) || sourceClass.equals(ContactActivity.class)) {
            idOfCategory = 6;
        }

        return idOfCategory;
    }

    /**
     * Campus numbering differs from corporate numbering. Here AgenciesActivity and the search, AR
     * and contact screens share 1 with the group screens. AgenciesRootActivity and the financial
     * news screens are not listed and give 0.
     */
    public static int getIdOfCampusCategory(Activity sourceActivity) {

        int idOfCategory = 0;

        Class<?> sourceClass = sourceActivity.getClass();

        // Group category
        if (sourceClass.equals(GroupActivity.class)
                || sourceClass.equals(GroupDescriptionActivity.class)
                || sourceClass.equals(AgenciesActivity.class)
                || sourceClass.equals(SearchAgencyActivity.class)
                || sourceClass.equals(ARActivity.class) || sourceClass.equals(ContactActivity.class)) {
            idOfCategory = 1;
        }
        // Coaching category
        else if (sourceClass.equals(CoachingAreaActivity.class)) {
            idOfCategory = 2;
        }
        // Profile category
        else if (sourceClass.equals(ProfilActivity.class)) {
            idOfCategory = 3;
        }
        // Trophee category
        else if (sourceClass.equals(TrophyActivity.class)) {
            idOfCategory = 4;
        }
        // Quizz category
        else if (sourceClass.equals(QuizzActivity.class)
                || sourceClass.equals(QuizzQuestionsActivity.class)
                || sourceClass.equals(QuizzResultsActivity.class)) {
            idOfCategory = 5;
        }
        // Glossary category
        else if (sourceClass.equals(GlossaryActivity.class)) {
            idOfCategory = 6;
        }
        // News category
        else if (sourceClass.equals(NewsChooserActivity.class)
                || sourceClass.equals(NewsListActivity.class)
                || sourceClass.equals(NewsDetailsActivity.class)) {
            idOfCategory = 7;
        }

        return idOfCategory;
    }

    /**
     * 
     * @param v
     *            : must be an included page or part of an included page not of
     *            a specific page
     * @return the view of the parent page
     */
    public static ViewGroup getParentPage(View v) {
        ViewGroup vg = null;
        if (v != null) {
            // Goes two levels up the hierarchy. v must have a parent, and that parent's parent
            // must be a ViewGroup for the cast to succeed.
            vg = (ViewGroup) v.getParent().getParent();
        }
        return vg;
    }

    public static ViewGroup getActivityView(View v) {
        ViewGroup vg = null;
        if (v != null) {
            // Root of v's view hierarchy; the cast assumes that root is a ViewGroup.
            vg = ((ViewGroup) v.getRootView());
        }
        return vg;
    }

    /**
     * Depth-first walk: each nested ViewGroup is descended into rather than styled itself. Each
     * leaf that is a TextView, including any subclass, gets f, and other leaves are left alone. A
     * null v does nothing.
     */
    public static void applyTypeface(ViewGroup v, Typeface f) {
        if (v != null) {
            int vgCount = v.getChildCount();
            for (int i = 0; i < vgCount; i++) {
                if (v.getChildAt(i) != null) {
                    if (v.getChildAt(i) instanceof ViewGroup) {
                        applyTypeface((ViewGroup) v.getChildAt(i), f);
                    } else {
                        View view = v.getChildAt(i);
                        if (view instanceof TextView) {
                            ((TextView) view).setTypeface(f);
                        } else if (view instanceof EditText) {
                            ((EditText) view).setTypeface(f);
                        } else if (view instanceof Button) {
                            ((Button) view).setTypeface(f);
                        }

                    }
                }
            }
        }
    }

    /**
     * Only EditText leaves change. Clickable, cursor and both focus flags are turned off, so the
     * fields cannot take focus. enableClickAll sets the same four flags back to true.
     */
    public static void disableClickAll(ViewGroup v) {
        if (v != null) {
            int vgCount = v.getChildCount();
            for (int i = 0; i < vgCount; i++) {
                if (v.getChildAt(i) != null) {
                    if (v.getChildAt(i) instanceof ViewGroup) {
                        disableClickAll((ViewGroup) v.getChildAt(i));
                    } else {
                        View view = v.getChildAt(i);
                        if (view instanceof EditText) {
                            ((EditText) view).setClickable(false);
                            ((EditText) view).setCursorVisible(false);
                            ((EditText) view).setFocusable(false);
                            ((EditText) view).setFocusableInTouchMode(false);
                        }

                    }
                }
            }
        }
    }

    public static void enableClickAll(ViewGroup v) {
        if (v != null) {
            int vgCount = v.getChildCount();
            for (int i = 0; i < vgCount; i++) {
                if (v.getChildAt(i) != null) {
                    if (v.getChildAt(i) instanceof ViewGroup) {
                        enableClickAll((ViewGroup) v.getChildAt(i));
                    } else {
                        View view = v.getChildAt(i);
                        if (view instanceof EditText) {
                            ((EditText) view).setClickable(true);
                            ((EditText) view).setCursorVisible(true);
                            ((EditText) view).setFocusable(true);
                            ((EditText) view).setFocusableInTouchMode(true);
                        }

                    }
                }
            }
        }
    }
    /**
     *
     * @param is
     *
     * @return string of data
     */

    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the reader is always created
            // here.
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {

        }
        StringBuilder sb = new StringBuilder();
        String line = null;
        // A read error stops the loop, and the text read so far is returned.
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets "\n" appended, the last one included, while readLine strips
                // "\r\n" or "\r" endings; e.g. "a\r\nb" becomes "a\nb\n", and an empty stream
                // gives "".
                sb.append(line + "\n");
            }
        } catch (IOException e) {

        } finally {

            try {
                // The stream is closed in finally, so it is released even when reading fails; a
                // failure on close is ignored.
                is.close();
            } catch (IOException e) {

            }
        }
        return sb.toString();
    }
    
    /**
     * register device id to google cloud server
     */
    public static void registerDevice(final Context ctx) {
        
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(ctx);
        GCMRegistrar.checkManifest(ctx);

        String regId = GCMRegistrar.getRegistrationId(ctx);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Empty when no UUID has been stored, which is the value the branches below test for.
        String uuidString = pref.getString(UUID_PREF_NAME, "");
        
        //registration on Google Cloud Server, not on the application server 
        if (regId.equals("") && uuidString.equals("")) {
            Log.i("UTILS", "register on GCM");
            
            // project_id_cloud is the sender id passed to GCM.
            GCMRegistrar.register(ctx, ctx.getResources().getString(R.string.project_id_cloud));
        }
        //registration on the application server only
        else if (!regId.equals("") && uuidString.equals("")){
            Log.i("UTILS", "register on server");
            registerDeviceOnServer(ctx, regId);
        }
        //registration on GCM Server with an unregistration
        else if (regId.equals("") && !uuidString.equals("")){
            // The stored UUID is cleared first. Once getRegistrationId returns an id, a later
            // registerDevice call takes the second branch and registers on the application server.
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(UUID_PREF_NAME, "");
            editor.commit();
            Log.i("UTILS", "register on GCM with erase");
            GCMRegistrar.register(ctx, ctx.getResources().getString(R.string.project_id_cloud));
        }
        else {
            // Both values are present, so nothing is sent and the state is only logged.
            Log.i("UTILS", "regid = " + regId + " uuid = " + uuidString);
        }
    }

    /**
     * unregister device id from Google Cloud server
     */
    public static void unregisterDevice(final Context ctx) {
        
        // Make sure the device has the proper dependencies.
        GCMRegistrar.checkDevice(ctx);
        // Make sure the manifest was properly set.
        GCMRegistrar.checkManifest(ctx);

        final String regId = GCMRegistrar.getRegistrationId(ctx);
        // GCM is asked to unregister only when an id exists. The stored UUID and the application
        // server are left as they are.
        if (!regId.equals("")) {
            GCMRegistrar.unregister(ctx);
        }
    }

    public static void registerDeviceOnServer (final Context ctx, final String regId) {
        try {
            // NameNotFoundException can only come from the package lookup in the REGISTER branch.
            // It is logged, and the call returns without retrying.
            serverAction(ctx, REGISTER, regId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        }
    }

    public static void unregisterDeviceOnServer(final Context ctx, final String regId) {
        try {
            serverAction(ctx, UNREGISTER, regId);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        }
    }

    private static void serverAction (final Context ctx, int action, final String regId) throws PackageManager.NameNotFoundException {
        
        HashMap<String,String> params = new HashMap<String, String>();
        // A new random UUID is made on every call, retries included, so the value stored on
        // success is the one sent in the attempt that succeeded.
        String uuidString = UUID.randomUUID().toString();

        switch (action) {
        
        case REGISTER:
            params.put("task", "register");
            params.put("deviceos", "android");
            params.put("appname", ctx.getResources().getString(R.string.app_name));
            // Looks up the app's own package; a NameNotFoundException from it propagates to the
            // caller.
            params.put("appversion", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
            params.put("uuid", uuidString);
            params.put("regid_token", regId);
            params.put("devicename", android.os.Build.PRODUCT);
            params.put("devicemodel", android.os.Build.MODEL);
            params.put("deviceversion", android.os.Build.VERSION.RELEASE);
            params.put("pushbadge", "enabled");
            params.put("pushalert", "enabled");
            params.put("pushsound", "enabled");
            break;
    
        case UNREGISTER:
            // Unregistering sends only the task and the GCM id, with no UUID.
            params.put("task", "unregister");
            params.put("regid_token", regId);
            break;
        
        default:
            // Any other action code sends an empty parameter map.
            break;
        }

        WebServiceManager wsm = new WebServiceManager();

        String response;
        try {
            // The base URL and the notifications path both come from string resources. A missing
            // one raises Resources.NotFoundException, which is caught below.
            response = wsm.callWebService(
                    ctx.getResources().getString(R.string.sopra_web_service_url),
                    ctx.getResources().getString(R.string.notifications_register),
                    params);
            
            Log.d("WS_RESPONSE", response);
            
            // The response is compared case-insensitively to "SUCCESS". Anything else retries by
            // recursion until the shared failure count reaches 100, then returns without storing
            // anything; the count starts again at 0 after a success or a give-up.
            if (response.equalsIgnoreCase("SUCCESS")) {
                failure = 0;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(UUID_PREF_NAME, uuidString);
                editor.commit();
            } else {
                // Trace: with failure at 0, the first failed reply raises it to 1 and recurses.
                // The 101st failed reply sees 100 and stops, so one call makes at most 101
                // requests, each one a stack frame deeper.
                if (failure >= 100) {
                    failure = 0;
                    return;
                }
                failure++;
                serverAction(ctx, action, regId);
            }
        } catch (ConnectException e) {
            // Any exception ends the chain after logging and leaves failure at its current value,
            // so the next serverAction call counts on from there. ConnectException and
            // SocketTimeoutException extend IOException, so they must be caught before it.
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        } catch (SocketTimeoutException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        } catch (Resources.NotFoundException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        } catch (ServerErrorException e) {
            Log.v(ERROR_TAG, Log.getStackTraceString(e));
        }
    }
}
