/*
 * Shows an HTML page bundled in the app's assets inside a WebView. It offers two ways to open the
 * navigation wheel: a menu item and the hardware menu key, both of which call showWheel from
 * RootActivity.
 */
package com.teldatix.sopragroupmobile.coachingarea;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;

public class CoachingAreaActivity extends RootActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coaching_area_layout);

		WebView coachingAreaWebView = (WebView) findViewById(R.id.coaching_area_web_view);
		coachingAreaWebView.loadUrl("file:///android_asset/coaching/coaching.html");
		// Fully transparent ARGB colour, so the layout behind the WebView shows through.
		coachingAreaWebView.setBackgroundColor(0x00000000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSherlock().getMenuInflater();
		inflater.inflate(R.menu.menu_with_only_show_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_show_wheel) {
			showWheel(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = false;
		// The menu key is consumed here by returning true, so it opens the wheel instead of going
		// on to the default key handling. All other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showWheel(this);
			success = true;
		}
		else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}

}
