/*
 * Shows one group section from the extras set by GroupActivity. The title goes into a TextView.
 * The optional subtitle is bolded and placed above the HTML content in a WebView. A trophy toast
 * for consulting a group is shown as well. When the intent carries no extras, none of this is
 * filled in and no toast appears.
 */
package com.teldatix.sopragroupmobile.group;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.trophy.TrophyToast;

/**
 * Activity displaying a group description.
 */

public class GroupDescriptionActivity extends CustomNavigationActivity {

    /** Xml header for webview */
    private final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_info_layout);

        TextView groupInfoTitleTextView = (TextView) findViewById(R.id.group_info_title_text_view);
        WebView oneGroupInfoActivityWebView = (WebView) findViewById(R.id.one_group_info_activity_web_view);

        String title;
        String subtitle;
        String text;

        String webViewContent;

        Bundle extras = getIntent().getExtras();

        // Without extras the title, WebView and trophy toast are all skipped.
        if (extras != null) {
            title = extras.getString(GroupActivity.TITLE_EXTRA_NAME);
            subtitle = extras.getString(GroupActivity.SUBTITLE_EXTRA_NAME);
            text = extras.getString(GroupActivity.CONTENT_EXTRA_NAME);

            groupInfoTitleTextView.setText(title);

            // The subtitle extra must be present, since equals is called on it; GroupActivity
            // always puts one. An empty subtitle adds no bold line. Subtitle "Key figures"
            // produces HEADER + "<b>Key figures</b><br/>" + text.
            if (subtitle.equals("")) {
                webViewContent = HEADER + text;
            } else {
                webViewContent = HEADER + "<b>" + subtitle + "</b><br/>" + text;
            }

            // Relative links and images in the content resolve against the given base URL. The
            // null argument means no history URL is recorded.
            oneGroupInfoActivityWebView.loadDataWithBaseURL("http://www.company.example/", webViewContent, "text/html",
                    "UTF-8", null);

            // A transparent background lets the layout's own background show behind the text.
            oneGroupInfoActivityWebView.setBackgroundColor(Color.TRANSPARENT);

            // onCreate shows the toast every time it runs with extras, including when the activity
            // is recreated with the same intent.
            TrophyToast trophy = TrophyToast.makeTextForTrophyId(this, R.string.custom_toast_group_consulted, 2);
            trophy.show();
        }

    }

    /*************************************************************************************************
     * 
     * Actionbar and menu management
     * 
     *************************************************************************************************/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_show_wheel:
            showWheel(this);
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // The menu key opens the wheel and is reported as handled. Any other key is delegated to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showWheel(this);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
