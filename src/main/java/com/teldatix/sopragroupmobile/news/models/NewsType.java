/*
 * News categories; the chooser maps list rows 0 to 2 to GENERAL, RECRUITMENT and CALENDAR.
 */
package com.teldatix.sopragroupmobile.news.models;

public enum NewsType {
	
	GENERAL,
	RECRUITMENT,
	CALENDAR,
	NOTIFICATION,
	FINANCIAL;
	
}
