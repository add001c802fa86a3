/*
 * Runs one request for a page of job or training offers off the UI thread and hands the outcome to
 * ResultResearchActivity. doInBackground adds optional paging values to the parameter map, calls
 * the web service chosen by mIsJobType, and maps the JSON reply into a
 * TrainingOffersWSResultContainer. When a step fails it records an error key in errorMessage
 * instead. onPostExecute then does one of three things: shows the no-offers message, appends the
 * offers, or, on a null result, either loads a bundled stub in stub mode or shows an error view.
 * Both onPostExecute and onCancelled end the list's load-more state.
 */
package com.teldatix.sopragroupmobile.research.result;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.research.result.webobject.TrainingOffersWSResult;
import com.teldatix.sopragroupmobile.research.result.webobject.TrainingOffersWSResultContainer;
import com.teldatix.sopragroupmobile.utils.ServerErrorException;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This AsyncTask retrieve an array of element to display in the result list activity
 */
public class ResultActivityAsyncTask extends AsyncTask<Integer, Void, TrainingOffersWSResultContainer> {

    /**The ResultResearchActivity calling this AsyncTask*/
    private ResultResearchActivity mActivity;

    /**The result elements from an url get*/
    private TrainingOffersWSResultContainer result = null;

    /**The Json factory*/
    private JsonFactory mJsonFactory = null;

    /**The json parser*/
    private JsonParser jp = null;

    /**The manager to call web services*/
    private WebServiceManager mWebServiceManager;

    /**The object mapper*/
    private ObjectMapper mMapper = new ObjectMapper();

    /**The error message depending on the error when calling the web service*/
    private String errorMessage;

    /**A list of parameters used to call a web service*/
    private HashMap<String, ArrayList<String>> mWSParams;

    /**Flag indicating if it is a job or a training*/
    private boolean mIsJobType;

    /**Error key for an internal error*/
    private static final String INTERNAL_ERROR = "internal_error";

    /**Error key for a connection error*/
    private static final String CONNECTION_ERROR = "connection_error";

    /**Error key for a server error*/
    private static final String SERVER_ERROR = "server_error";

    /**
     * Constructor
     * @param activity
     * @param wsParams
     * @param isJobType
     */
    public ResultActivityAsyncTask(ResultResearchActivity activity, HashMap<String, ArrayList<String>> wsParams, boolean isJobType) {
        // Stores the caller's map itself, not a copy, so the paging entries added in
        // doInBackground also land in the activity's map.
        mActivity = activity;
        mWebServiceManager = new WebServiceManager();
        mJsonFactory = new JsonFactory();
        mWSParams = wsParams;
        mIsJobType = isJobType;
    }

    @Override
    protected TrainingOffersWSResultContainer doInBackground(Integer... params) {

        String jsonString = null;

        // If pagination's parameters provided, add them
        if (params.length >= 2 && params[0] != null && params[1] != null) {
            // Paging is applied only when at least two non-null values are passed. The first
            // becomes start_index and the second records_number, each as a one-element list.
            // Example: execute(20, 10) sends start_index 20 and records_number 10. Each put
            // replaces any value left from an earlier page.
            ArrayList<String> startIndexParam = new ArrayList<String>();
            ArrayList<String> recordsNumberParam = new ArrayList<String>();

            startIndexParam.add(String.valueOf(params[0]));
            recordsNumberParam.add(String.valueOf(params[1]));

            mWSParams.put("start_index", startIndexParam);
            mWSParams.put("records_number", recordsNumberParam);
        }

        // Request
        String wsName;

        // The same flag also picks the stub file in loadAndShowStub, so the live and stub paths
        // serve the same offer type.
        if (mIsJobType) {
            wsName = mActivity.getResources().getString(R.string.jobs_base_ws_name);
        } else {
            wsName = mActivity.getResources().getString(R.string.trainings_base_ws_name);
        }

        // The URL is the base web service URL resource followed by the service name.
        // ConnectException and SocketTimeoutException are caught before IOException because they
        // are its subclasses, and Java rejects a subclass catch placed after its superclass. A
        // refused connection or a timeout records CONNECTION_ERROR. A missing resource, any other
        // I/O failure or a ServerErrorException records SERVER_ERROR. In each of these cases
        // jsonString stays null and parsing is skipped.
        try {
            // Call the web service; errorMessage is set if the call fails
        	jsonString = mWebServiceManager.callWebService(mActivity.getResources().getString(R.string.sopra_web_service_url) + wsName,
                                                           mWSParams);
        }
        catch(ConnectException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            errorMessage = CONNECTION_ERROR;
        }
        catch(SocketTimeoutException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            errorMessage = CONNECTION_ERROR;
        } catch (Resources.NotFoundException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            errorMessage = SERVER_ERROR;
        } catch (IOException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            errorMessage = SERVER_ERROR;
        } catch (ServerErrorException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
            errorMessage = SERVER_ERROR;
        }

        // Parsing runs only when the call returned text. JsonParseException and
        // JsonMappingException are Jackson subclasses of IOException, so they are caught before
        // it. Syntax and other read errors record INTERNAL_ERROR, a mapping error records
        // CONNECTION_ERROR, and result stays null in each case.
        if (jsonString != null) {
        // Json parsing
            try {
                jp = mJsonFactory.createJsonParser(jsonString);
                result = mMapper.readValue(jp, TrainingOffersWSResultContainer.class);
            } catch (JsonParseException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                errorMessage = INTERNAL_ERROR;
            } catch (JsonMappingException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                errorMessage = CONNECTION_ERROR;
            } catch (IOException e) {
                Log.v(getClass().getName(), Log.getStackTraceString(e));
                errorMessage = INTERNAL_ERROR;
            }
        }

        // Returns the field, so a null here sends onPostExecute to its error branch.
        return result;
    }


    @Override
    protected void onPostExecute(TrainingOffersWSResultContainer result) {

        // A container whose list is null or empty hides the spinner inside the list's empty view
        // and shows the no-offers text there. A container with offers goes to the next branch, and
        // a null container to the error branch.
        if (result != null && (result.getResult() == null || result.getResult().isEmpty())) {

            // Hide the progress bar and show the "no offers" text in the empty view
            View viewEmpty = mActivity.getmList().getEmptyView();

            ProgressBar progressBar = (ProgressBar) viewEmpty.findViewById(R.id.loading_offers_progress_bar);
            progressBar.setVisibility(View.GONE);

            TextView emptyText = (TextView) viewEmpty.findViewById(R.id.result_research_activity_text_view);
            emptyText.setText(mActivity.getResources().getString(R.string.no_offers));

            // Passes the same (true, true) flags that a short page passes below.
            mActivity.onBottomElementLoaded(true, true);

        } else if (result != null) {

            // Fill the list with the offers retrieved
            ArrayList<TrainingOffersWSResult> resultToAdd = result.getResult();

            // The whole page goes to the adapter in a single add call, then the list is refreshed.
            mActivity.getListAdapter().add(resultToAdd);
            mActivity.getListAdapter().notifyDataSetChanged();

            // Activate favorite button
            mActivity.setFavoriteButtonVisible(true);

            // A page with fewer offers than getNumberOfElementsToLoad passes (true, true); a full
            // page passes (true, false). Example: with 20 requested, 12 offers give (true, true)
            // and 20 give (true, false).
            if (resultToAdd != null && resultToAdd.size() < mActivity.getNumberOfElementsToLoad()) {
                mActivity.onBottomElementLoaded(true, true);

            } else {
                mActivity.onBottomElementLoaded(true, false);
            }

        } else { // Error case

            // Check if stub mode
            SopraGroupMobileApplication sopraGroupApplication = (SopraGroupMobileApplication) mActivity.getApplication();

            // In stub mode the failed request is replaced by the bundled JSON for the same offer
            // type, and loading is reported with (true, true).
            if (sopraGroupApplication.isStubMode()) {
                // Load and show stub
                loadAndShowStub();
                mActivity.onBottomElementLoaded(true, true);

            } else {
                // Set error text and button text if needed
                View viewError = mActivity.findViewById(R.id.result_research_activity_error_view);
                mActivity.getmList().setEmptyView(viewError);
                mActivity.getEmpty().setVisibility(View.GONE);

                TextView error = (TextView) viewError.findViewById(R.id.result_research_activity_error_text_view);
                Button button = (Button) viewError.findViewById(R.id.result_research_activity_error_button);


                // Relies on errorMessage having been set by one of the catch blocks in
                // doInBackground. Connection and server errors share one message and keep the
                // error button; any other key shows the internal error text and hides the button.
                if (errorMessage.equals(CONNECTION_ERROR) || errorMessage.equals(SERVER_ERROR)) {
                    error.setText(R.string.connection_error);
                } else {
                    error.setText(R.string.internal_error);
                    button.setVisibility(View.GONE);
                }

                mActivity.onBottomElementLoaded(false, false);
            }

        }
        // Runs after every branch, so the list always leaves its load-more state.
        mActivity.getmList().onLoadMoreComplete();
    }

    /**
     * Load the json stub file and set in the adapter
     */
    private void loadAndShowStub(){

        // Uses a fresh mapper and factory, opens the raw stub that matches mIsJobType, and reads
        // it into a string. It parses that string into the shared result field, which the adapter
        // then receives the way a live page would.
        InputStream stubStream;

        mMapper = new ObjectMapper();
        mJsonFactory = new JsonFactory();

        if (mIsJobType) {
            stubStream = mActivity.getResources().openRawResource(R.raw.job_offers);
        } else {
            stubStream = mActivity.getResources().openRawResource(R.raw.internship_offers);
        }


        String stub = Utils.convertStreamToString(stubStream);
        // The factory applies this parser feature to parsers it creates afterwards, so it must be
        // configured before createJsonParser is called.
        mJsonFactory.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);

        try {
            jp = mJsonFactory.createJsonParser(stub);
            result = mMapper.readValue(jp, TrainingOffersWSResultContainer.class);

        } catch (JsonParseException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
        } catch (IOException e) {
            Log.v(getClass().getName(), Log.getStackTraceString(e));
        }
	        // Mirrors the success branch of onPostExecute by adding the offers and showing the
	        // favorite button, but without comparing against the page size.
	        mActivity.getListAdapter().add(result.getResult());
	        mActivity.getListAdapter().notifyDataSetChanged();

            mActivity.setFavoriteButtonVisible(true);
    }

    /**
     * AsyncTask skips onPostExecute for a cancelled task, so the list's load-more state is ended
     * here instead.
     */
    @Override
    protected void onCancelled() {
        mActivity.getmList().onLoadMoreComplete();
        super.onCancelled();
    }
}
