package com.teldatix.sopragroupmobile.news.newslist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.android.ui.view.loadmorelistviews.LoadMoreListView;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.dataloading.LoadDataStatus;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsDetailsActivity;
import com.teldatix.sopragroupmobile.news.models.AbstractNews;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.news.newsdetails.NewsDetailsActivity;
import com.teldatix.sopragroupmobile.research.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This activity permits to show different kind of news Activity behaviour is
 * based on NewsType
 * 
 */
public class NewsListActivity extends CustomNavigationActivity implements
		AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

	/**
	 * Constant value to use to store PDF file name when sharing data with
	 * details activity.
	 */
	public static final String PDF_EXTRA_NAME = "pdf";
	/**
	 * Constant value to use to store news title when sharing data with details
	 * activity.
	 */
	public static final String TITLE_EXTRA_NAME = "title";
	/**
	 * Constant value to use to store news detailed text when sharing data with
	 * details activity.
	 */
	public static final String TEXT_EXTRA_NAME = "text";

	/**
	 * Constant value to use to store news date when sharing data with details
	 * activity.
	 */
	public static final String DATE_EXTRA_NAME = "date";

	// This object represents the list view that contains and display the set of
	// news.
	private LoadMoreListView newsList;
	// This object represents the view when the data are loading.
	private View loadingView;
	// This object represents the view when an error occurs
	private View errorView;
	// This object represents the textview inside the errorview.
	private TextView errorTextView;
	// This object is the adapter of the news list view
	private NewsListAdapter adapter;

	// This object is used to make the AsyncTask to load data from Webservice
	private AsyncTask<Integer, Void, ?> loadNewsTask;

	// This value permits to load id the first element of the next page to load
	private int nextElementToLoad;
	// Constant value that permits to know that 20 elements must be loaded at
	// each web service calling
	private final int NUMBER_OF_ELEMENT_TO_LOAD = 20;

	// This attribute indicates which news type was picked so which kind of news
	// must be displayed
	private NewsType newsType;

	/**
	 * This method is called when creating the activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_layout);

		// Create object that represents loadmore listview
		newsList = (LoadMoreListView) findViewById(R.id.news_activity_list_view);
		// Create object that represents view when loading data
		loadingView = findViewById(R.id.news_activity_empty_view);
		// Create object that represents view when an error occurs
		errorView = findViewById(R.id.news_activity_error_view);
		errorTextView = (TextView) errorView
				.findViewById(R.id.news_activity_error_text_view);

		// Start loading from the first element
		nextElementToLoad = 0;

		// Remove the list view dividers
		newsList.setDivider(null);
		newsList.setDividerHeight(0);

		// Set the emptyList view
		newsList.setEmptyView(loadingView);

		// Add adapter to listView
		adapter = new NewsListAdapter(this);
		newsList.setAdapter(adapter);

		// To know wich news type was picked in previous view and so which one
		// must be displayed
		newsType = (NewsType) getIntent().getExtras().getSerializable(
				NewsChooserActivity.NEWS_TYPE_EXTRA_NAME);

		// Load the first element list
		launchLoadingTask();

		// Set load more listener to display next page
		newsList.setOnLoadMoreListener(this);
		// On click item listener to display details of a news
		newsList.setOnItemClickListener(this);

	}

	/**
	 * This callback method must be called by the loading AsyncTask once data
	 * loaded and the call is the view to display it.
	 * 
	 * @param generalNewsList
	 *            the list containing the elements to display
	 * @param status
	 *            the loading datas status
	 */
	public void onNewElementLoaded(ArrayList<AbstractNews> generalNewsList,
			LoadDataStatus status) {
		// Stub data replaces the whole list, and paging stops because the stub has no further
		// pages.
		if (status == LoadDataStatus.STUB_LOADED) {
			adapter.removeAll();
			adapter.addAll(generalNewsList);
			// If Stub file loaded then remove the listener to prevent from
			// loading on bottom reach
			newsList.setOnLoadMoreListener(null);
		} else if (generalNewsList == null) {
			// News list is null so an Error appears. Display the error view
			// but only if the news list content is empty.
			if (adapter.getCount() == 0) {
				// A failed load while rows are already shown is dropped silently. The list keeps
				// its content, and onLoadMoreComplete still runs so scrolling can trigger another
				// attempt.
				if (status.equals(LoadDataStatus.CONNECTION_ERROR)) {
					showErrorView(R.string.connection_error);
				} else {
					showErrorView(R.string.internal_error);
				}
			}
		} else if (generalNewsList.isEmpty()) {
			// Otherwise, only two cases must be try: either we have reached the
			// end of the web service database or there is just no news.
			// Or we have reached the end of the web service database we the
			// listener to prevent from loading on bottom reach (infinite loop)
			newsList.setOnLoadMoreListener(null);
			// An empty page means the end of the data. The listener is removed so that reaching
			// the bottom does not call the web service again and again.
			if (adapter.getCount() == 0) {
				// The webservice database is empty otherwise the list would
				// have some elements. So we display the error view with the
				// no_news message.
				showErrorView(R.string.no_news);
			}
		} else {
			// The list is not null, so we can increment the next element to
			// load.
			nextElementToLoad += generalNewsList.size();
			// Offset arithmetic, e.g. starting at 0 with a page of 20 rows, the next request asks
			// for offset 20.
			adapter.addAll(generalNewsList);
		}
		// Always called, on every branch, so the list view leaves its loading state.
		newsList.onLoadMoreComplete();
	}

	/**
	 * This callback is called when the user reach the bottom of the list view.
	 * It will then start a new AsyncTask to load more elements to the list
	 */
	@Override
	public void onLoadMore() {
		// A new page is requested only after the previous task has finished. nextElementToLoad
		// changes only in onNewElementLoaded, so overlapping tasks would ask for the same offset.
		if (loadNewsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			// If the asynctask has finished properly we launch a new one
			launchLoadingTask();
		}
	}

	/**
	 * This method is called when an error occurs. It then permits to display
	 * the appropriate error message to the user by showing the error view.
	 * 
	 * @param textResourceId
	 *            this value is the id of the string we want to display
	 *            coulld be the string connection_error or internal_error
	 */
	private void showErrorView(int textResourceId) {

		errorTextView.setText(textResourceId);

		// Permit to display the errorTextView instead of the loadingView for
		// all states
		newsList.setEmptyView(errorView);
		// From now on the error view is the empty view, and it stays so until retry restores
		// loadingView.
		loadingView.setVisibility(View.GONE);

	}

	/**
	 * This callback is called by the retry button that is add to the error
	 * view. User can click on this button in order to retry to load the
	 * elements.
	 * 
	 * @param v
	 *            this value is the button retry
	 */
	public void retry(View v) {
		// Clicks are ignored while a load is still running.
		if (loadNewsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			// If the asynctask has finished properly we launch a new one
			// to retry to load the elements
			launchLoadingTask();

			// Set the list view as empty to not display the first elements of
			// news list for user comfort.
			newsList.setEmptyView(loadingView);
			// Hide the errorView bcause no longer used
			errorView.setVisibility(View.GONE);
		}
	}

	/**
	 * Launch the AsyncTask that loads the next page of news for the current
	 * news type
	 */
	private void launchLoadingTask() {
		// NOTIFICATION has no loading task. It only shows a toast, and loadNewsTask keeps its
		// previous value.
		switch (newsType) {
		case GENERAL:
			loadNewsTask = new LoadGeneralNewsAsyncTask(this);
			break;
		case RECRUITMENT:
			loadNewsTask = new LoadRecruitmentNewsAsyncTask(this);
			break;
		case CALENDAR:
			loadNewsTask = new LoadCalendarNewsAsyncTask(this);
			break;
		case FINANCIAL:
			loadNewsTask = new LoadFinancialNewsAsyncTask(this);
			break;
		default:
			Toast.makeText(this, "Not yet implemented...", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Argument order matters: offset first, then page size. The tasks read them as params[0]
		// and params[1].
		loadNewsTask.execute(nextElementToLoad, NUMBER_OF_ELEMENT_TO_LOAD);
	}

	/**
	 * This callback permits to know which element of news list was clicked. The
	 * application then displays the news details.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, View view, int position,
			long id) {

		AbstractNews currentNews = (AbstractNews) adapter.getItem(position);
		if (newsType == NewsType.CALENDAR) {
			showCalendarPopupOf(currentNews);
		} else {
			showNewsDetailsOf(currentNews);
		}

	}

	/**
	 * This method permits to show a popup that indicates the entry that user
	 * selected is in agenda news list
	 */
	private void showCalendarPopupOf(final AbstractNews news) {
		CustomDialog.Builder agendaBuilder = new CustomDialog.Builder(this);
		agendaBuilder.setTitle(news.getStringLocaleDate());
		agendaBuilder
				.setMessage(getString(R.string.agenda_dialog_add_confirmation_part1)
						+ news.getTitle()
						+ getString(R.string.agenda_dialog_add_confirmation_part2));
		agendaBuilder.setNegativeButton(getString(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		agendaBuilder.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						startCalendarActivityWith(news);
					}
				});
		agendaBuilder.create().show();
	}

	/**
	 * This method starts calendar activity with all necessary fields
	 * 
	 * @param news
	 *            the agenda entry that must be added in agenda
	 */
	private void startCalendarActivityWith(AbstractNews news) {
		// We need to transform current date object to a Calendar object
		Calendar date = new GregorianCalendar();
		date.setTime(news.getDate());

		// We create the intent to edit / modify an event
		Intent intent = new Intent(Intent.ACTION_EDIT);
		// We define the event type
		intent.setType("vnd.android.cursor.item/event");

		// Put all elements in extra in order to define event attributes values
		intent.putExtra("title", news.getTitle());
		// The beginTime offset below is 86400 * 1000 = 86,400,000 ms. The product fits in an int
		// before being added to the long time.
		intent.putExtra("description", news.getDetail());
		// The begin time is shifted by one day
		intent.putExtra("beginTime",
				date.getTimeInMillis() + 86400 * 1000);
		intent.putExtra("eventLocation", news.getLocationAgenda());
		intent.putExtra("allDay", true);

		startActivity(intent);
	}

	/**
	 * This method starts news details activity for current news object
	 * 
	 * @param news
	 *            the news object to display in details
	 */
	private void showNewsDetailsOf(AbstractNews news) {
		// Otherwise open the news detail activity that permit to show the
		// details of a news
		Intent newsDetailIntent;
		// Financial news opens its own details activity. Both activities receive the same extras.
		if (newsType.equals(NewsType.FINANCIAL)) {
			newsDetailIntent = new Intent(NewsListActivity.this,
					FinancialNewsDetailsActivity.class);
		} else {
			newsDetailIntent = new Intent(NewsListActivity.this,
					NewsDetailsActivity.class);
		}

		String date = "";
		// Month names are always French, whatever the device locale.
		SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy",
				Locale.FRENCH);
		// If the date is not well format then we put en empty data instead
		try {
			date = sdf_ddMMyyyy.format(news.getDate());
		} catch (IllegalArgumentException e) {
			// On a formatting failure the date extra is sent as an empty string.
			Log.v(this.getClass().getName(), Log.getStackTraceString(e));
		}

		// Put extra on intent
		newsDetailIntent.putExtra(PDF_EXTRA_NAME, news.getPdf());
		newsDetailIntent.putExtra(TITLE_EXTRA_NAME, news.getTitle());
		newsDetailIntent.putExtra(TEXT_EXTRA_NAME, news.getDetail());
		newsDetailIntent.putExtra(DATE_EXTRA_NAME, date);
		newsDetailIntent.putExtra(NewsChooserActivity.NEWS_TYPE_EXTRA_NAME, getNewsType());
		startActivity(newsDetailIntent);
	}

	/**
	 * This method return the news type that correspond to the displayed view
	 */
	public NewsType getNewsType() {
		return this.newsType;
	}

	/**
	 * Permits to manage action bar title resource text in function of the model
	 */
	private void setActionBarTitle() {
		int title;
		switch (newsType) {
		case GENERAL:
			title = R.string.general_news_title;
			break;
		case RECRUITMENT:
			title = R.string.recrutement_news_title;
			break;
		case CALENDAR:
			title = R.string.agenda_news_title;
			break;
		case NOTIFICATION:
			title = R.string.notifications_news_title;
			break;
		case FINANCIAL:
			title = R.string.financial_news_title;
			break;
		default:
			title = R.string.news_title;
		}
		getSherlock().setTitle(title);
	}

	/**
	 * Creates the options menu and sets the action bar title.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater()
				.inflate(R.menu.menu_with_only_show_wheel, menu);
		// The title depends on newsType, which onCreate has already read from the intent.
		// NOTIFICATION gets a title here even though no task loads it.
		setActionBarTitle();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Shows the wheel when the matching option is selected from the options
	 * menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Super's result is returned even when the wheel item was handled here.
		if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Override to manage menu button press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The menu key opens the wheel and consumes the event, so the default menu handling never
		// runs for it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			showWheel(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
