package com.teldatix.sopragroupmobile.financialnews;

import com.teldatix.sopragroupmobile.news.newsdetails.NewsDetailsActivity;

/**
 * Activity displaying a financial news details.
 */
public class FinancialNewsDetailsActivity extends NewsDetailsActivity {

}
