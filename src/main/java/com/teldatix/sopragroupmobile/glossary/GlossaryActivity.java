/*
 * Shows the glossary as an alphabetical expandable list. onCreate takes the word-to-definition map
 * from the application object and hands it to GlossaryAlphabeticalAdapter. That adapter also
 * serves as the list's group-expand listener. When the screen is opened with a keyword-of-the-day
 * extra, that word's entry is expanded at start. The action bar item and the hardware menu key
 * both open the wheel.
 */
package com.teldatix.sopragroupmobile.glossary;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.homescreen.dynamiccontent.HomeGlossaryFragment;

import java.util.HashMap;

/**
 * Activity responsible of displaying the Glossary
 */
public class GlossaryActivity extends RootActivity {

    /** The GUI list */
    private ExpandableListView list;

    /** Cache of data used by the {@link GlossaryAlphabeticalAdapter} */
    private HashMap<String, String> glossary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.glossary_main_layout);

        // List setup
        list = (ExpandableListView) findViewById(R.id.thelist);

        // Cache from the Application instance
        this.glossary = ((SopraGroupMobileApplication) getApplication()).getGlossary();

        // Adapter setup and attaching to the the list
        GlossaryAlphabeticalAdapter adapter = new GlossaryAlphabeticalAdapter(this, list, glossary);
        list.setAdapter(adapter);
        // The adapter is its own expand listener, so expanding one word collapses the word
        // expanded before it and scrolls to the new one.
        list.setOnGroupExpandListener(adapter);
        
        // If a keyword of the day is given, we automatically display it
        if (getIntent().hasExtra(HomeGlossaryFragment.KEYWORD_OF_DAY_EXTRA_NAME)) {
            // getExtras is not null here because hasExtra has just returned true.
            String keywordOfDay = getIntent().getExtras().getString(HomeGlossaryFragment.KEYWORD_OF_DAY_EXTRA_NAME);
            // This must run after setAdapter, because it expands a group on the list. If the
            // keyword matches no entry, the adapter falls back to expanding position 0.
            adapter.setInitialPositionTo(keywordOfDay);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();

        // Eliminates color banding
        window.setFormat(PixelFormat.RGBA_8888);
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

        // The menu key is consumed and reports handled without reaching the base class. Every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showWheel(this);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
