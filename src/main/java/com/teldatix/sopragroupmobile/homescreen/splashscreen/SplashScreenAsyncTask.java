/*
 * Loads what the splash screen needs off the main thread: the trophy list and glossary from raw
 * XML resources, then the home screen content from a cache file or the network, then a keyword of
 * the day drawn from the glossary. Trophies and glossary go to the activity as soon as they are
 * parsed. The home content goes back through onPostExecute to onLoadFinished. onProgressUpdate
 * tells the activity whether to show its layout, which happens only on paths that download. The
 * keyword step needs both the parsed glossary and the content object, so the order in
 * doInBackground matters.
 */
package com.teldatix.sopragroupmobile.homescreen.splashscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.DynamicContentLoader;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.trophy.Trophy;
import com.teldatix.sopragroupmobile.utils.cache.JsonCacheFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SplashScreenAsyncTask extends AsyncTask<Void, Boolean, HomeScreenDynamicContent> {

    public static final int TASK_SUCCESSFULLY_COMPLETED = 0;
    public static final int SERVER_ERROR = 1;
    public static final int CONNECTION_ERROR = 2;
    public static final int INTERNAL_ERROR = 3;
    private static final String TROPHY_ID_NODE_NAME = "id";
    private static final String TROPHY_NAME_NODE_NAME = "Name";
    private static final String TROPHY_DESCRIPTION_NODE_NAME = "Description";
    private static final String TROPHY_TYPE_NODE_NAME = "Type";
    /**
     * Preference keys for the day of year on which the keyword was chosen and for the chosen
     * keyword. Together they keep one keyword for a whole day.
     */
    private final String DAY_OF_YEAR_PREF_NAME = "dayOfYear";
    private final String KEYWORD_OF_DAY_PREF_NAME = "keywordOfDay";
    private SplashScreenActivity splashScreenActivity;
    private ArrayList<Trophy> trophiesList;
    private HashMap<String, String> keywords;
    private HomeScreenDynamicContent homeScreenDynamicContent;
    /**
     * Set only on the download paths of getHomeScreenDynamicContent. When fresh cached content is
     * used it stays null and is passed as null to onLoadFinished.
     */
    private LoadDataStatus status;
    private SharedPreferences preferences;

    public SplashScreenAsyncTask(SplashScreenActivity splashScreenActivity) {
        this.splashScreenActivity = splashScreenActivity;
        preferences = PreferenceManager.getDefaultSharedPreferences(splashScreenActivity);
    }

    /**
     * @param params The first parameter is a Boolean that indicates if the view should be shown or not
     */
    @Override
    protected void onProgressUpdate(Boolean... params) {
        // Runs on the main thread, so the activity can set its content view here. params[0] is the
        // flag passed to publishProgress.
        splashScreenActivity.showView(params[0]);
        super.onProgressUpdate(params);
    }

    @Override
    protected HomeScreenDynamicContent doInBackground(Void... params) {
        // Trophies and glossary are parsed first and handed to the activity, which stores them in
        // the application object. computeGlossaryDynamicContent later relies on keywords.
        trophiesList = getTrophiesArrayList(splashScreenActivity);
        keywords = getKeywordsHashMap(splashScreenActivity);
        splashScreenActivity.setTrophiesList(trophiesList);
        splashScreenActivity.setGlossary(keywords);
        // The download path can yield null. In that case an empty object is used instead, so the
        // keyword can still be set and the activity never receives null.
        homeScreenDynamicContent = getHomeScreenDynamicContent();
        if (homeScreenDynamicContent == null)
            homeScreenDynamicContent = new HomeScreenDynamicContent();
        computeGlossaryDynamicContent();
        return homeScreenDynamicContent;
    }

    private HomeScreenDynamicContent getHomeScreenDynamicContent() {
        //Getting the cache file
        DynamicContentLoader dynamicContentLoader = new DynamicContentLoader();
        JsonCacheFile homeScreenDynamicContentCache = dynamicContentLoader.getCacheFile(splashScreenActivity);
        HomeScreenDynamicContent homeScreenDynamicContent;
        // There are three cases. A valid cache that is not too old is parsed without showing the
        // view. A valid cache that is too old triggers a download and falls back to the cached
        // JSON if the download returns null. A missing or expired cache triggers a download with
        // no fallback, so this method can return null.
        if (homeScreenDynamicContentCache != null && !homeScreenDynamicContentCache.isExpired(splashScreenActivity)) {
            if (homeScreenDynamicContentCache.isTooOld(splashScreenActivity)) {
                publishProgress(true);
                homeScreenDynamicContent =
                        dynamicContentLoader.downloadHomeScreenDynamicContent(splashScreenActivity);
                status = dynamicContentLoader.getStatus();
                if (homeScreenDynamicContent == null)
                    homeScreenDynamicContent = dynamicContentLoader.parseJsonString(homeScreenDynamicContentCache.getContent());
            } else {
                publishProgress(false);
                homeScreenDynamicContent = dynamicContentLoader.parseJsonString(homeScreenDynamicContentCache.getContent());
            }
        } else { //The cache doesn't exists or is expired
            publishProgress(true);
            homeScreenDynamicContent = dynamicContentLoader.downloadHomeScreenDynamicContent(splashScreenActivity);
            status = dynamicContentLoader.getStatus();
        }
        return homeScreenDynamicContent;
    }

    private void computeGlossaryDynamicContent() {
        // -1 never matches a real day of year (1 to 366), so the first run always stores a new
        // keyword.
        int lastDayLoaded = preferences.getInt(DAY_OF_YEAR_PREF_NAME, -1);
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Random generator = new Random();
        // A random keyword is drawn on every call, even when the stored one is reused: with 5
        // keywords, nextInt returns 0 to 4. keywords must not be empty, since nextInt(0) throws
        // IllegalArgumentException.
        int randomWordPosition = generator.nextInt(keywords.size());
        ArrayList<String> words = new ArrayList<>(keywords.keySet());
        String keywordOfDay = words.get(randomWordPosition);
        if (lastDayLoaded == currentDay) { //Has a keyword be already been stored in the prefs?
            // The freshly drawn word is only the default here, used if no keyword is stored under
            // the key.
            keywordOfDay = preferences.getString(KEYWORD_OF_DAY_PREF_NAME, keywordOfDay);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(KEYWORD_OF_DAY_PREF_NAME, keywordOfDay);
            editor.putInt(DAY_OF_YEAR_PREF_NAME, currentDay);
            // commit writes synchronously and returns only once the values are saved; this method
            // runs on the background thread.
            editor.commit();
        }

        homeScreenDynamicContent.setKeywordOfDay(keywordOfDay);
    }

    private static ArrayList<Trophy> getTrophiesArrayListFromRawRessourceFile(Context context, int rawRessourceId) {
        ArrayList<Trophy> trophiesList = new ArrayList<Trophy>();
        InputStream stream = context.getResources().openRawResource(rawRessourceId);
        InputSource inputSrc = new InputSource(stream);

        XPath xpath = XPathFactory.newInstance().newXPath();
        try {
            // Selects every Trophy element directly under the Trophies root. The id comes from an
            // attribute; name, description and type come from child elements.
            String expression = "/Trophies/Trophy";
            NodeList trophiesNodeList = (NodeList) xpath.evaluate(expression, inputSrc, XPathConstants.NODESET);
            int trophiesListLength = trophiesNodeList.getLength();
            if (trophiesNodeList != null && trophiesListLength > 0) {
                for (int i = 0; i < trophiesListLength; i++) {
                    NamedNodeMap namedNodeMap = trophiesNodeList.item(i).getAttributes();
                    String stringId = namedNodeMap.getNamedItem(TROPHY_ID_NODE_NAME).getTextContent();
                    NodeList nameNode = ((Element) trophiesNodeList.item(i)).getElementsByTagName(TROPHY_NAME_NODE_NAME);
                    NodeList descriptionNode = ((Element) trophiesNodeList.item(i)).getElementsByTagName(TROPHY_DESCRIPTION_NODE_NAME);
                    NodeList typeNode = ((Element) trophiesNodeList.item(i)).getElementsByTagName(TROPHY_TYPE_NODE_NAME);
                    // A trophy missing any of the three child elements is skipped, and only the
                    // first of each is read.
                    if (nameNode.getLength() >= 1 && typeNode.getLength() >= 1 && descriptionNode.getLength() >= 1) {
                        int id;
                        try {
                            id = Integer.parseInt(stringId);
                        } catch (NumberFormatException e) {
                            Log.e(context.getClass().getName(), Log.getStackTraceString(e));
                            return trophiesList;
                        }

                        Trophy.Type type;
                        String typeString = typeNode.item(0).getTextContent();
                        // Matching is case-insensitive. Any other text, including empty text, maps
                        // to bronze.
                        if (typeString.equalsIgnoreCase("gold"))
                            type = Trophy.Type.gold;
                        else if (typeString.equalsIgnoreCase("silver"))
                            type = Trophy.Type.silver;
                        else
                            type = Trophy.Type.bronze;

                        String name = nameNode.item(0).getTextContent();
                        String description = descriptionNode.item(0).getTextContent();

                        Trophy trophy = new Trophy(id, name, description, type);

                        trophiesList.add(trophy);
                    }
                }
                return trophiesList;
            }
        } catch (XPathExpressionException e) {
            // An XPath failure happens before any trophy is added, so the method then returns the
            // empty list.
            Log.e(context.getClass().getName(), Log.getStackTraceString(e));
        } finally {
            // Runs on every exit path, including the early returns inside the loop.
            close(context, stream);
        }

        return trophiesList;
    }

    /**
     * Parses the XML file (resource) passed with rawResourceId and get its words into an HashMap
     * Sample rawRessourceId (in this case, it is the file in which the glossary is located): R.raw.keywords
     */
    private static HashMap<String, String> getKeywordsHashMapFromRawRessourceFile(Context context, int rawRessourceId) {
        HashMap<String, String> keywordsHashMap = new HashMap<>();
        InputStream stream = context.getResources().openRawResource(rawRessourceId);
        InputSource inputSrc = new InputSource(stream);

        XPath xpath = XPathFactory.newInstance().newXPath();
        String expression = "/keywords/keyword";
        try {
            // Each keyword element supplies its word and definition as attributes.
            NodeList keywordsNodeList = (NodeList) xpath.evaluate(expression, inputSrc, XPathConstants.NODESET);
            int keywordsListLength = keywordsNodeList.getLength();
            if (keywordsNodeList != null && keywordsListLength > 0) {
                for (int i = 0; i < keywordsListLength; i++) {
                    NamedNodeMap namedNodeMap = keywordsNodeList.item(i).getAttributes();
                    String keyword = namedNodeMap.getNamedItem("word").getTextContent();
                    String description = namedNodeMap.getNamedItem("definition").getTextContent();
                    // A word that appears twice keeps the later definition, since put replaces the
                    // earlier value.
                    keywordsHashMap.put(keyword, description);
                }
                return keywordsHashMap;
            }
        } catch (XPathExpressionException e) {
            Log.e(context.getClass().getName(), Log.getStackTraceString(e));
        } finally {
            close(context, stream);
        }

        return keywordsHashMap;
    }

    /**
     * Logs instead of throwing, so a close failure inside a finally block cannot replace the
     * method's normal return value.
     */
    private static void close(Context context, InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Log.e(context.getClass().getName(), Log.getStackTraceString(e));
        }
    }

    /**
     * Static and taking any Context. The task calls it with the activity during doInBackground.
     */
    public static HashMap<String, String> getKeywordsHashMap(Context context) {
        return getKeywordsHashMapFromRawRessourceFile(context, R.raw.keywords);
    }

    /**
     * Parses the XML file (resource) that contains the trophies list of the application
     * and get its trophies into an ArrayList
     */
    public static ArrayList<Trophy> getTrophiesArrayList(Context context) {
        return getTrophiesArrayListFromRawRessourceFile(context, R.raw.trophy);
    }

    @Override
    protected void onPostExecute(HomeScreenDynamicContent homeScreenDynamicContent) {
        // Runs on the main thread once doInBackground returns. status may be null, as noted on the
        // field.
        splashScreenActivity.onLoadFinished(homeScreenDynamicContent, status);
    }

}
