/*
 * Entry screen for news: it lists categories built from two string resources. When a row is
 * tapped, it opens NewsListActivity with the chosen NewsType as an intent extra. The menu key and
 * the wheel menu item both call showWheel.
 */
package com.teldatix.sopragroupmobile.news.newschooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.customnavigation.RootActivity;
import com.teldatix.sopragroupmobile.news.models.NewsType;
import com.teldatix.sopragroupmobile.news.newslist.NewsListActivity;

import java.util.ArrayList;

public class NewsChooserActivity extends RootActivity implements AdapterView.OnItemClickListener {
	
	private NewsChooserListAdapter newsChooserListAdapter;
	
	/**
	 * Key for the NewsType extra; NewsDetailsActivity reads it back under this same key.
	 */
	public static final String NEWS_TYPE_EXTRA_NAME = "NEWS_TYPE";
	public static final String DATE_EXTRA_NAME = "DATE";
	public static final String TITLE_EXTRA_NAME = "TITLE";
	public static final String TEXT_EXTRA_NAME = "TEXT";
	public static final String PDF_EXTRA_NAME = "PDF";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.news_chooser_main_layout);
		
		ListView groupList = (ListView) findViewById(R.id.news_categories_list_view);
		
		groupList.setDivider(null);
		groupList.setDividerHeight(0);
		
		// Titles and descriptions are paired by index, so the description array must be at least
		// as long as the titles array, or the loop throws.
		String[] categoriesTitles = getResources().getStringArray(R.array.news_categories_titles);
		String[] categoriesDescriptions = getResources().getStringArray(R.array.news_categories_description);
		
		ArrayList<NewsCategory> newsCategories = new ArrayList<NewsCategory>();
		for (int i = 0; i < categoriesTitles.length; i++) {
			newsCategories.add(new NewsCategory(categoriesTitles[i], categoriesDescriptions[i]));
		}
		
		groupList.setOnItemClickListener(this);

		newsChooserListAdapter = new NewsChooserListAdapter(this, newsCategories);
		
		groupList.setAdapter(newsChooserListAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent newsListIntent = new Intent(this, NewsListActivity.class);
		
		// Rows 0, 1 and 2 map to GENERAL, RECRUITMENT and CALENDAR; any other position starts the
		// list activity with no type extra.
		switch(position)
		{
			case 0:
				newsListIntent.putExtra(NEWS_TYPE_EXTRA_NAME, NewsType.GENERAL);
				break;
	
			case 1:
				newsListIntent.putExtra(NEWS_TYPE_EXTRA_NAME, NewsType.RECRUITMENT);
				break;
	
			case 2:
				newsListIntent.putExtra(NEWS_TYPE_EXTRA_NAME, NewsType.CALENDAR);
				break;
		}
		
		startActivity(newsListIntent);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);
        
        return super.onCreateOptionsMenu(menu);
    }
	  
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
		//Boutons de menu
    	
    	if (item.getItemId() == R.id.menu_show_wheel) {
    		showWheel(this);
    	}
		// Reached whether or not the wheel item matched, so the superclass handles every item too.
		return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean handled;
    			
        // The menu key is consumed here to show the wheel rather than the options menu; other keys
        // go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
    		showWheel(this);
    		
    		handled = true;
        }
        else
        {
        	handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
}
