/*
 * Financial news list screen; it keeps the news list behaviour it inherits unchanged.
 */
package com.teldatix.sopragroupmobile.financialnews;

import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;

public class FinancialNewsListActivity extends NewsListActivity {

}
