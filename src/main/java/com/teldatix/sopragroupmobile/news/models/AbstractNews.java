/*
 * Base model for a news item: it holds the raw fields as strings and turns the stored date string
 * into a Date and into a French display form. getStringLocaleDate builds on getDate, so a subclass
 * that overrides getDate also changes the display date.
 */
package com.teldatix.sopragroupmobile.news.models;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractNews {
	
	/**
	 * Raw date string in yyyy-MM-dd form, parsed again on each getDate call.
	 */
	private String date;
	private String title;
	private String detail;
	private String pdf;
	private String locationAgenda;
	private String mnemo;
	
	public String getPdf() {
		return pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public Date getDate() {
		SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH);
		
		// Returned when the string is null, empty or unparseable: the current moment, so callers
		// never get null.
		Date date = new Date();
		
		if ((this.date != null) && (!this.date.equals("")))
			try {
				date = sdf_yyyyMMdd.parse(this.date);
			} catch (ParseException e) {
				Log.e(getClass().getName(), Log.getStackTraceString(e));
			}
		return date;
	}
	
	public String getStringLocaleDate() {
		String date = "";
		// Formats as a two-digit day, the full French month name and a four-digit year; returns an
		// empty string if formatting throws.
		SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH);
		try {
			date = sdf_ddMMyyyy.format(getDate());
		} catch (IllegalArgumentException e) {
			Log.v(getClass().getName(), Log.getStackTraceString(e));
		}
		
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String text) {
		this.detail = text;
	}

	public String getLocationAgenda() {
		return locationAgenda;
	}

	public void setLocationAgenda(String locationAgenda) {
		this.locationAgenda = locationAgenda;
	}

	public String getMnemo() {
		return mnemo;
	}

	public void setMnemo(String mnemo) {
		this.mnemo = mnemo;
	}
}
