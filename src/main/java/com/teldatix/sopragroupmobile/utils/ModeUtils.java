/*
 * Keeps the app mode, corporate or campus, as a string in the default shared preferences and sets
 * the resources locale to match it. Each setter commits the mode before it changes the locale.
 * applicationIsInCorporateMode reads the same key back and treats anything but the campus string
 * as corporate.
 */
package com.teldatix.sopragroupmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.teldatix.sopragroupmobile.R;

import java.util.Locale;

public abstract class ModeUtils {

    /**
     * Writes the locale into the Configuration of this context's Resources and applies it with
     * updateConfiguration. A null or empty language or country falls back to Locale.getDefault().
     */
    private static void changeLocale(Context context, String language, String country) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        if (language == null || language.length() == 0 || country == null
                || country.length() == 0) {
            conf.locale = Locale.getDefault();
        } else {
            conf.locale = new Locale(language, country);
        }
        res.updateConfiguration(conf, null);
    }

    /**
     * Update preferences with new mode
     * 
     * @param context
     */
    public static void setCorporateMode(Context context) {
        String applicationModePreferencesKey = context
                .getString(R.string.application_mode_preferences_key);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(applicationModePreferencesKey,
                context.getString(R.string.corporate_mode));
        // commit writes synchronously, so the new mode can already be read back when the locale is
        // switched.
        preferencesEditor.commit();

        // Change locale
        changeLocale(context, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
    }

    /**
     * Update preferences with new mode
     * 
     * @param context
     */
    public static void setCampusMode(Context context) {
        String applicationModePreferencesKey = context
                .getString(R.string.application_mode_preferences_key);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString(applicationModePreferencesKey,
                context.getString(R.string.campus_mode));
        preferencesEditor.commit();

        // Change locale
        if (currentLanguageIsAvailable(context)) {
            // Campus locales always use the country "CS". The language is the default one when
            // available_languages lists it, and "fr" otherwise; e.g. a default of de_DE gives
            // de_CS only if "de" is listed.
            changeLocale(context, Locale.getDefault().getLanguage(), "CS");
        } else {
            changeLocale(context, "fr", "CS");
        }
    }

    /**
     * Define if user default language is available for CAMPUS mode
     * 
     * @param context
     * @return true if current language is available in application
     */
    private static boolean currentLanguageIsAvailable(Context context) {
        boolean isAvailable = false;
        String currentLanguage = Locale.getDefault().getLanguage();
        String[] languagesAvailable = context.getResources()
                .getStringArray(R.array.available_languages);
        // Case-sensitive match of the bare language code, e.g. "en" and not "en_GB", against each
        // array entry.
        for (int i = 0; i < languagesAvailable.length; i++) {
            if (currentLanguage.equals(languagesAvailable[i])) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * @param context
     * @return true if the app is in corporate mode
     */
    public static boolean applicationIsInCorporateMode(Context context) {
        String modeSelected = context.getString(R.string.application_mode_preferences_key);
        String campusMode = context.getString(R.string.campus_mode);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String mode = prefs.getString(modeSelected, "");

        // Only an exact match with the campus string gives campus mode. A missing preference is
        // read as "".
        return !mode.equals(campusMode);
    }
}
