package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.LastNewsDynamicContent;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;
import com.teldatix.sopragroupmobile.utils.ModeUtils;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Class HomeNewsFragment. It contains the UI view of the most recent news (information).
 */
public class HomeNewsFragment extends Fragment implements HomeFragment {
	
	/** The last news subject, as a <code>String</code> */
	private String lastNewsSubject;
	
	/** The last news date, as a <code>Date</code> */
	private Date lastNewsDate;
	
	/** The <code>TextView</code> that will display the last news date, when available */
	private TextView lastNewsDateTextView;
	
	/** The <code>TextView</code> that will display the last news subject, when available */
	private TextView lastNewsSubjectTextView;
	
	/** The <code>Button</code> for the link to the news page */
	private Button mButton1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The home content is held by the application object, so the context must be a
		// SopraGroupMobileApplication. It is read once here and not refreshed afterwards.
		SopraGroupMobileApplication application = (SopraGroupMobileApplication) getActivity().getApplicationContext();
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
		
		// These defaults mean there is nothing to show. onActivityCreated hides both the date and
		// the subject while either one keeps its default.
		lastNewsDate = null;
		lastNewsSubject = "";
		
		if (homeScreenDynamicContent != null && homeScreenDynamicContent.getLastNews() != null) {

			LastNewsDynamicContent lastNews = homeScreenDynamicContent.getLastNews();
			
			// Only the news matching the current mode is used: corporate mode reads the corporate
			// news, and any other mode reads the campus news.
			if (ModeUtils.applicationIsInCorporateMode(getActivity().getApplicationContext())) {
				
				if (lastNews.lastCorporateNewsIsWellLoaded()) {
					lastNewsDate = lastNews.getLastCorporateNewsDate();
					lastNewsSubject = lastNews.getLastCorporateNewsSubject();
				} 
				else {
					// Do nothing, do not display the date related to the news when the last news' date has not been well downloaded
				}
				
			} else {
				
				if (lastNews.lastCampusNewsIsWellLoaded()) {
					lastNewsDate = lastNews.getLastCampusNewsDate();
					lastNewsSubject = lastNews.getLastCampusNewsSubject();
				}
				else {
					// Do nothing, do not display the date related to the news when the last news' date has not been well downloaded
				}
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.home_news_fragment, container, false);
		return fragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		lastNewsDateTextView = (TextView) getView().findViewById(R.id.news_fragment_textview1);
		lastNewsSubjectTextView = (TextView) getView().findViewById(R.id.news_fragment_textview2);
		
		// If the last news date or subject has not been well downloaded from the server
		if (lastNewsDate == null || lastNewsSubject.equals("")) {
			lastNewsDateTextView.setVisibility(View.GONE);
			lastNewsSubjectTextView.setVisibility(View.GONE);
		}
		else {
			// The date shows a two-digit day, the full French month name and a four-digit year,
			// whatever the device locale is.
			SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH);
			lastNewsDateTextView.setText(sdf_ddMMyyyy.format(lastNewsDate));
			lastNewsDateTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
			// The subject is parsed as HTML, so markup received with it is shown as styled text
			// and entities are decoded.
			lastNewsSubjectTextView.setText(Html.fromHtml(lastNewsSubject));
			lastNewsSubjectTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		}
		
		// The link button is set up whether or not a news item could be shown.
		mButton1 = (Button) getView().findViewById(R.id.news_fragment_button1);
		mButton1.setText(R.string.see_last_news);
		mButton1.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		mButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentNewsActivity = new Intent(getActivity().getApplicationContext(), NewsChooserActivity.class);
				startActivity(intentNewsActivity);
			}
		});

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Left empty. Content is taken once in onCreate, so loading events do not update this
	 * fragment.
	 */
	@Override
	public void onDataLoading() {
		
	}
	
	@Override
	public void onDataLoaded() {
		
	}

}
