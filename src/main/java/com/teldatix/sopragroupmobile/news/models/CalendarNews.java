/*
 * News item for calendar entries: its date and title live in its own fields, and the inherited
 * accessors are redirected to them, so the base class's date and title fields stay unset.
 */
package com.teldatix.sopragroupmobile.news.models;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarNews extends AbstractNews {
	
	private String dateNews;
	private String titleNews;
	/**
	 * Kept apart from the base field; the overrides below read and write this one.
	 */
	private String locationAgenda;

	public Date getDateNews() {
		// Unlike the base class, no locale is given, so the default locale is used; a null, empty
		// or unparseable string yields the current time.
		SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
		
		Date date = new Date();
		
		if ((dateNews != null) && (!dateNews.equals("")))
			try {
				date = sdf_yyyyMMdd.parse(dateNews);
			} catch (ParseException e) {
				Log.e(getClass().getName(), Log.getStackTraceString(e));
			}
		return date;
	}

	public void setDateNews(String dateNews) {
		this.dateNews = dateNews;
	}

	public String getTitleNews() {
		return titleNews;
	}

	public void setTitleNews(String titleNews) {
		this.titleNews = titleNews;
	}

	@Override
	public Date getDate() {
		return getDateNews();
	}

	@Override
	public void setDate(String date) {
		setDateNews(date);
	}

	@Override
	public String getTitle() {
		return getTitleNews();
	}

	@Override
	public void setTitle(String title) {
		setTitleNews(title);
	}
	
	@Override
	public String getLocationAgenda() {
		return locationAgenda;
	}

	@Override
	public void setLocationAgenda(String locationAgenda) {
		this.locationAgenda = locationAgenda;
	}
}
