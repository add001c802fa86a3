package com.teldatix.sopragroupmobile.homescreen.dynamiccontent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.financialnews.FinancialNewsActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.HomeScreenDynamicContent;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels.SharesDynamicContent;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home card showing the latest share value with a link to FinancialNewsActivity. It is the only
 * card here that reacts to the loading callbacks.
 */
public class HomeFinancialNewsFragment extends Fragment implements HomeFragment  {

	private ProgressBar progress;
	/**
	 * Remembered so that a loading state received before the view exists can be applied in
	 * onActivityCreated.
	 */
	private boolean dataLoading=false;
	private TextView stockExchangeTextView; // Stock exchange values on the first line of this fragment
	
	private Date lastSharesDate;
	private String lastSharesHour;
	private String lastSharesValue;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		retrieveSharesInfo();
	
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.home_financial_news_fragment, container, false);

	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {

		progress = (ProgressBar) getView().findViewById(R.id.loading_progress);
		// Applies the progress state set by a callback that may have arrived before the view was
		// built.
		if(dataLoading){
			progress.setVisibility(View.VISIBLE);
		}else{
			progress.setVisibility(View.GONE);
		}

		
		stockExchangeTextView = (TextView) getView().findViewById(R.id.stock_exchange_textview);
		fillStockExchangeTextView();
			
		
		//"Go to financial news" button listener
		Button goToFinancialNewsButton = (Button) getView().findViewById(R.id.go_to_financial_news_fragment_button);
		goToFinancialNewsButton.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
		goToFinancialNewsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent financialNewsIntent = new Intent(getActivity().getApplicationContext(),FinancialNewsActivity.class);
				startActivity(financialNewsIntent);
				
				
			}
		});
		
		
		super.onActivityCreated(savedInstanceState);
	}

	
	/*
	 * Retrieve shares info from application global object
	 */
	private void retrieveSharesInfo(){
		// retrieves the last shares in the application object
		SopraGroupMobileApplication application = ((SopraGroupMobileApplication)getActivity().getApplicationContext());
		HomeScreenDynamicContent homeScreenDynamicContent = application.getHomeScreenDynamicContent();
		// Reset first so old values are not shown when the new content has no shares or they are
		// not well loaded.
		lastSharesDate = null;
		lastSharesHour="";
		lastSharesValue="";
		if(homeScreenDynamicContent!=null && homeScreenDynamicContent.getShares() != null && homeScreenDynamicContent.getShares().isWellLoaded()){
			SharesDynamicContent shares = homeScreenDynamicContent.getShares();
			lastSharesDate = shares.getLastSharesDate();
			lastSharesHour = shares.getLastSharesHour();
			lastSharesValue = shares.getLastSharesValue();
		}
	}
	
	/*
	 * Fill the stock exchange view with last shares values
	 */
	private void fillStockExchangeTextView(){
		// The line is shown only when date, hour and value are all present; otherwise it is
		// hidden.
		if(lastSharesDate != null && !lastSharesHour.equals("") && !lastSharesValue.equals("")){
			// The month is written out in French, in the pattern dd MMMM yyyy.
			SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy",Locale.FRENCH);
			stockExchangeTextView.setTypeface(Utils.getTextFont(getActivity().getApplicationContext()));
			stockExchangeTextView.setText(sdf_ddMMyyyy.format(lastSharesDate) + " - " + lastSharesHour + " :" + getString(R.string.current_stock_exchange) + lastSharesValue + getString(R.string.currency));
			// the view may have been hidden by an earlier call without data
			stockExchangeTextView.setVisibility(View.VISIBLE);
		}
		else{
			stockExchangeTextView.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onDataLoading() {
		dataLoading=true;
		// The view test keeps progress, which is only assigned in onActivityCreated, from being
		// touched before the view is built. The flag covers the earlier case.
		if(getView() != null){
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDataLoaded() {
		dataLoading=false;
		// The shares are re-read while the card is added, and shown once its view is built;
		// before that, onActivityCreated shows them.
		if(isAdded()){
			retrieveSharesInfo();
		}
		if(getView() != null){
			progress.setVisibility(View.GONE);
			fillStockExchangeTextView();
		}

	}



}
