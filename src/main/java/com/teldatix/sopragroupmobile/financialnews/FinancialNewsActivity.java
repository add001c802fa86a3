/*
 * Holds the root of the financial section while the list runs on top of it. The list is started
 * with the financial news type only on first creation, so recreation from saved state does not
 * open a second list. Any result finishes this root.
 */
package com.teldatix.sopragroupmobile.financialnews;

import android.content.Intent;
import android.os.Bundle;

import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newschooser.NewsChooserActivity;

/**
 * The root of the financial section: it opens the financial news list, and goes back to the home
 * screen when the list is left.
 */
public class FinancialNewsActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent listIntent = new Intent(this, FinancialNewsListActivity.class);
			// The list reads its news type from the extra named by the chooser's constant.
			listIntent.putExtra(NewsChooserActivity.NEWS_TYPE_EXTRA_NAME, NewsType.FINANCIAL);
			startActivity(listIntent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
