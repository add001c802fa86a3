package com.teldatix.sopragroupmobile.news.newslist;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.news.models.AbstractNews;
import com.teldatix.sopragroupmobile.news.models.RecruitmentNews;
import com.teldatix.sopragroupmobile.utils.ServerErrorException;
import com.teldatix.sopragroupmobile.utils.Utils;
import com.teldatix.sopragroupmobile.utils.WebServiceManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * LoadRecruitmentNewsAsyncTask is used to load recruitment news from the web
 * services
 * 
 */
public class LoadRecruitmentNewsAsyncTask extends
		AsyncTask<Integer, Void, ArrayList<RecruitmentNews>> {

	protected NewsListActivity newsListActivity;

	// This object is used to make calls to the web services
	private WebServiceManager webServiceManager;

	// This object is used to save the status of the loading action
	private LoadDataStatus status;

	/**
	 * Constructor
	 * 
	 * @param newsListActivity
	 *            the instance of news list activity
	 */
	public LoadRecruitmentNewsAsyncTask(NewsListActivity newsListActivity) {
		this.newsListActivity = newsListActivity;
		webServiceManager = new WebServiceManager();
		// Starts as CONNECTION_ERROR, so a task cancelled before parsing, or whose JSON parses to
		// null, reports a connection error.
		status = LoadDataStatus.CONNECTION_ERROR;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected ArrayList<RecruitmentNews> doInBackground(Integer... params) {
		String response = null;
		ArrayList<RecruitmentNews> recruitmentNewsList = null;

		HashMap<String, String> webServicesParam = new HashMap<String, String>();
		// Paging values are sent only when both offset and page size are present and non-null;
		// otherwise the web service is called with no parameters.
		if (params.length >= 2 && params[0] != null && params[1] != null) {
			webServicesParam.put("inf", String.valueOf(params[0]));
			webServicesParam.put("nbRecords", String.valueOf(params[1]));
		}

		try {
			response = this.webServiceManager.callWebService(
					newsListActivity.getResources().getString(
							R.string.sopra_web_service_url), newsListActivity
							.getResources().getString(
									R.string.recruitment_news_ws_name),
					webServicesParam);
			ByteArrayInputStream bais = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			response = Utils.convertStreamToString(bais);
		} catch (ConnectException e) {
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (SocketTimeoutException e) {
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (Resources.NotFoundException e) {
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (IOException e) {
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		} catch (ServerErrorException e) {
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
			status = LoadDataStatus.CONNECTION_ERROR;
		}

		// Parse the web service response
		if (response != null && !isCancelled()) {

			// Parsing runs only when a response arrived and the task was not cancelled.
			try {
				ObjectMapper mapper = new ObjectMapper();
				// Response loaded, let's parse the Json string
				// Generate the collection for the Json mapping
				CollectionType listType = mapper.getTypeFactory()
						.constructCollectionType(ArrayList.class,
								RecruitmentNews.class);
				recruitmentNewsList = mapper.readValue(response, listType);
				// Jackson returns null for a JSON "null" body. Status then keeps its earlier
				// value.
				if (recruitmentNewsList != null) {
					status = LoadDataStatus.SUCCESS;
				}
			} catch (JsonParseException e) {
				Log.v(this.getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			} catch (JsonMappingException e) {
				Log.v(this.getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			} catch (IOException e) {
				Log.v(this.getClass().getName(), Log.getStackTraceString(e));
				status = LoadDataStatus.INTERNAL_ERROR;
			}

		}
		return recruitmentNewsList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(ArrayList<RecruitmentNews> values) {
		ArrayList<AbstractNews> newsList = null;
		SopraGroupMobileApplication application = (SopraGroupMobileApplication) newsListActivity
				.getApplication();

		// In stub mode, a null or empty result is replaced by the stub data and reported as
		// STUB_LOADED, whatever error occurred. Outside stub mode, a null result is passed on as
		// null together with the error status.
		if (application.isStubMode()
				&& (values == null || values.isEmpty())) {
			// If the stub mode is active and there is no news, we get the stub
			newsList = new ArrayList<AbstractNews>();
			for (RecruitmentNews news : getStubDatas()) {
				newsList.add(news);
			}
			status = LoadDataStatus.STUB_LOADED;
		} else {
			// If no stub mode, we add all loaded news to the list
			if (values != null) {
				newsList = new ArrayList<AbstractNews>();
				for (RecruitmentNews news : values) {
					newsList.add(news);
				}
			}
		}

		this.newsListActivity.onNewElementLoaded(newsList, status);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// AsyncTask calls onCancelled instead of onPostExecute, so the activity still gets a
		// callback. The null list makes it show an error only if nothing is displayed yet.
		this.newsListActivity.onNewElementLoaded(null, status);
		super.onCancelled();
	}

	/**
	 * This method return the recruitment news stub from res/raw directory
	 * 
	 * @return an ArrayList that contains the list parsed from the stub file
	 */
	private ArrayList<RecruitmentNews> getStubDatas() {

		ArrayList<RecruitmentNews> recruitmentNewsList = new ArrayList<RecruitmentNews>();
		InputStream inputStream = newsListActivity.getResources()
				.openRawResource(R.raw.recruitment_news);
		String localRecruitmentNewsDatas = Utils
				.convertStreamToString(inputStream);
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Stub file loaded, let's parse the Json string
			mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS,
					true);
			CollectionType listType = mapper.getTypeFactory()
					.constructCollectionType(ArrayList.class,
							RecruitmentNews.class);
			recruitmentNewsList = mapper.readValue(localRecruitmentNewsDatas,
					listType);
		} catch (JsonParseException e) {
			Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
		} catch (IOException e) {
			Log.v(e.getClass().getSimpleName(), Log.getStackTraceString(e));
		}
		// If the stub fails to parse, this is still the empty list created above, so an empty stub
		// is shown.
		return recruitmentNewsList;
	}
}
