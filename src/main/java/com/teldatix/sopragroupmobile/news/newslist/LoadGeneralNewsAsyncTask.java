/*
 * Loads general news in the background and delivers them to the NewsListActivity on the UI thread.
 * doInBackground calls the general news web service, maps the reply to a GeneralNewsContainer,
 * takes its result list and records the outcome in the status field. onPostExecute, or onCancelled
 * after a cancel, then passes a list and that status to onNewElementLoaded. In stub mode an empty
 * or missing result is replaced by news read from a raw resource in the same container shape.
 */
package com.teldatix.sopragroupmobile.news.newslist;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.news.models.AbstractNews;
import com.teldatix.sopragroupmobile.news.models.GeneralNews;
import com.teldatix.sopragroupmobile.news.models.GeneralNewsContainer;
import com.teldatix.sopragroupmobile.utils.ServerErrorException;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class LoadGeneralNewsAsyncTask extends AsyncTask<Integer, Void, ArrayList<GeneralNews>> {

    protected NewsListActivity newsListActivity;

    private WebServiceManager webServiceManager;
    /**
     * Outcome reported to the activity. It starts as CONNECTION_ERROR, so a run that never gets a
     * container reports a connection failure unless a parse error sets INTERNAL_ERROR.
     */
    private LoadDataStatus status;

    public LoadGeneralNewsAsyncTask(NewsListActivity newsListActivity) {
        this.newsListActivity = newsListActivity;
        webServiceManager = new WebServiceManager();
        status = LoadDataStatus.CONNECTION_ERROR;
    }

    /*
     *    Calls the general news web service and parses its JSON response
     */
    @Override
    protected ArrayList<GeneralNews> doInBackground(Integer... params) {
        String response = null;

        GeneralNewsContainer generalNewsContainer = null;
        ArrayList<GeneralNews> generalNews = null;

        HashMap<String, String> wsParams = new HashMap<String, String>();

        // Both values are needed: execute(0, 20) sends inf=0 and nbRecords=20. Fewer than two
        // values, or a null one, leaves the map empty, and the service is called without
        // parameters.
        if (params.length >= 2 && params[0] != null && params[1] != null) {
            // List of parameters
            wsParams.put("inf", String.valueOf(params[0]));
            wsParams.put("nbRecords", String.valueOf(params[1]));
        }

        try {
            // Get the response from the webservice
            response = webServiceManager.callWebService(
                    newsListActivity.getResources().getString(R.string.sopra_web_service_url),
                    newsListActivity.getResources().getString(R.string.general_news_ws_name),
                    wsParams);

            // Passes the reply text through a UTF-8 byte stream and Utils.convertStreamToString
            // before it is parsed.
            response = Utils.convertStreamToString(new ByteArrayInputStream(response.getBytes("UTF-8")));
        } catch (ConnectException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            status = LoadDataStatus.CONNECTION_ERROR;
        } catch (SocketTimeoutException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            status = LoadDataStatus.CONNECTION_ERROR;
        } catch (Resources.NotFoundException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            status = LoadDataStatus.CONNECTION_ERROR;
        } catch (IOException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            status = LoadDataStatus.CONNECTION_ERROR;
        } catch (ServerErrorException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            status = LoadDataStatus.CONNECTION_ERROR;
        }

        // Once the task is cancelled, parsing is skipped and AsyncTask calls onCancelled instead
        // of onPostExecute.
        if (response != null && !isCancelled()) {
            try {
                // A default factory is used, so raw control characters inside strings of the reply
                // fail with INTERNAL_ERROR, unlike the stub file.
                JsonFactory f = new JsonFactory();
                JsonParser jp = f.createJsonParser(response); // may throw JsonParseException

                ObjectMapper mapper = new ObjectMapper();
                // The reply must be a JSON object matching the container; a JSON null literal
                // yields a null container.
                generalNewsContainer = mapper.readValue(jp, GeneralNewsContainer.class);
            } catch (JsonParseException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                status = LoadDataStatus.INTERNAL_ERROR;
            } catch (JsonMappingException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                status = LoadDataStatus.INTERNAL_ERROR;
            } catch (IOException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                status = LoadDataStatus.INTERNAL_ERROR;
            }
        }

        // SUCCESS depends only on the container, so a container whose result is null still reports
        // SUCCESS with a null list.
        if (generalNewsContainer != null) {
            generalNews = generalNewsContainer.getResult();
            status = LoadDataStatus.SUCCESS;
        }

        return generalNews;
    }

    /**
     * Runs on the UI thread. The copy into an AbstractNews list is needed because Java generics do
     * not treat ArrayList<GeneralNews> as an ArrayList<AbstractNews>.
     */
    @Override
    protected void onPostExecute(ArrayList<GeneralNews> values) {
        ArrayList<AbstractNews> newsList = null;
        SopraGroupMobileApplication app = ((SopraGroupMobileApplication) newsListActivity.getApplication());

        // For example, an empty result is swapped for the stub news with STUB_LOADED in stub mode,
        // but is delivered as an empty list with SUCCESS otherwise.
        if (app.isStubMode() && (values == null || values.isEmpty())) {
            // Stay in stub mode if no data have been loaded from webservice
            newsList = new ArrayList<AbstractNews>();
            for (AbstractNews abstractNews : getStubDatas()) {
                newsList.add(abstractNews);
            }
            status = LoadDataStatus.STUB_LOADED;
        } else if (values != null) {
            // Otherwise the loaded news are delivered; outside stub mode a null result reaches
            // the activity as null.
            // Create an array of AbstractNews to store values downloaded from the web service
            newsList = new ArrayList<AbstractNews>();
            for (AbstractNews news : values) {
                newsList.add(news);
            }
        }

        newsListActivity.onNewElementLoaded(newsList, status);
    }


    @Override
    protected void onCancelled() {
        // The activity gets a null list with the status doInBackground left, which is
        // CONNECTION_ERROR if it never changed it.
        newsListActivity.onNewElementLoaded(null, status);
        super.onCancelled();
    }

    /**
     * Method that retrieves the stub data
     *
     * @return The stub data
     */
    private ArrayList<GeneralNews> getStubDatas() {
        // Returned empty if the raw resource cannot be parsed, so a broken stub file shows no
        // news.
        ArrayList<GeneralNews> stubDatas = new ArrayList<GeneralNews>();

        String localGeneralNewsDatas = Utils.convertStreamToString(newsListActivity.getResources().openRawResource(R.raw.general_news));
        GeneralNewsContainer stubDataContainer = null;

        JsonFactory jsonFactory = new JsonFactory();
        // The feature is set on this factory and the parser is created from it, so raw control
        // characters inside strings are accepted for the local file only.
        jsonFactory.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, Boolean.TRUE);
        try {
            ObjectMapper mapper = new ObjectMapper();
            stubDataContainer = mapper.readValue(jsonFactory.createJsonParser(localGeneralNewsDatas), GeneralNewsContainer.class);

            // A container without a result keeps the empty list, so callers never get null from
            // here.
            if (stubDataContainer != null && stubDataContainer.getResult() != null) {
                stubDatas = stubDataContainer.getResult();
            }
        } catch (JsonParseException e) {
            // JsonMappingException subclasses IOException, so mapping errors are logged by the
            // next handler.
            Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
        }

        return stubDatas;
    }
}
