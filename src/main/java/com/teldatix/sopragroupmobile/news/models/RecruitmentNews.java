/*
 * News item for recruitment offers: its date, title and detail live in its own fields, and the
 * inherited accessors for all three are redirected to them, so the matching base fields stay
 * unset.
 */
package com.teldatix.sopragroupmobile.news.models;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecruitmentNews extends AbstractNews {

	private String dateNews;
	private String titleNews;
	private String detailNews;
	
	public Date getDateNews() {
		// Parses with the default locale; a null, empty or unparseable string gives the current
		// time instead of null.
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
	public String getDetailNews() {
		return detailNews;
	}
	public void setDetailNews(String detailNews) {
		this.detailNews = detailNews;
	}
	
	/**
	 * Because getStringLocaleDate calls getDate, the display date also comes from dateNews.
	 */
	@Override
	public Date getDate() {
		return getDateNews();
	}
	@Override
	public void setDate(String date) {
		setDateNews(date);
	}
	@Override
	public String getDetail() {
		return getDetailNews();
	}
	@Override
	public void setDetail(String detail) {
		setDetailNews(detail);
	}
	@Override
	public String getTitle() {
		return getTitleNews();
	}
	@Override
	public void setTitle(String title) {
		setTitleNews(title);
	}
}
