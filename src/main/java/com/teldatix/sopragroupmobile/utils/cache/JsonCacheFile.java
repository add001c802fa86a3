/*
 * Holds downloaded text together with the time it was stored and the app version code. From the
 * download time it derives two deadlines, an expiration date and a refreshing date, each being the
 * download time plus month, day, hour, minute and second offsets. All offsets start at zero, so
 * both deadlines start equal to the download time. setContent restamps the time and version and
 * recomputes both deadlines, while each delay setter recomputes only its own. isExpired and
 * isTooOld return true once the version code differs or the current time passes their deadline.
 */
package com.teldatix.sopragroupmobile.utils.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.Serializable;
import java.util.Calendar;

public class JsonCacheFile implements Serializable {

	/**
	 * A fixed value keeps stored files readable across compatible class changes; changing it makes
	 * old files fail to deserialize, so readJsonFile returns null.
	 */
	private static final long serialVersionUID = 2816081448335677035L;

	private String content;
	
	private Calendar downloadDate = Calendar.getInstance();	
	private Calendar expirationDate = Calendar.getInstance();
	private Calendar refreshingDate = Calendar.getInstance();
	
	/**
	 * Stays zero until setContent runs, and getCurrentApplicationVersion also returns zero when
	 * the lookup fails.
	 */
	private int applicationVersion;
	
	private int monthExpirationDelay = 0;
	private int dayExpirationDelay = 0;
	private int hourOfDayExpirationDelay = 0;
	private int minuteExpirationDelay = 0;
	private int secondExpirationDelay = 0;
	
	private int monthRefreshingDelay = 0;
	private int dayRefreshingDelay = 0;
	private int hourOfDayRefreshingDelay = 0;
	private int minuteRefreshingDelayy = 0;
	private int secondRefreshingDelay = 0;
	
	public JsonCacheFile() {
		updateExpirationDelay();
		updateRefreshingDelay();
	}
	
	/**
	 * Offsets count from the stored download time, not from now; setContent reapplies them, so
	 * these setters may be called before or after it.
	 */
	public void setExpirationDelay(int monthExpirationDelay, int dayExpirationDelay,
			int hourOfDayExpirationDelay, int minuteExpirationDelay, int secondExpirationDelay) {
		this.monthExpirationDelay = monthExpirationDelay;
		this.dayExpirationDelay = dayExpirationDelay;
		this.hourOfDayExpirationDelay = hourOfDayExpirationDelay;
		this.minuteExpirationDelay = minuteExpirationDelay;
		this.secondExpirationDelay = secondExpirationDelay;
		
		updateExpirationDelay();
	}
	
	private void updateExpirationDelay() {
		
		// setTime copies the instant, so adding to expirationDate leaves downloadDate unchanged.
		expirationDate.setTime(downloadDate.getTime());
		// Months are added first and Calendar clamps the day to the new month's length, so one
		// month then two days from the 31st lands two days after the next month's last day.
		expirationDate.add(Calendar.MONTH, monthExpirationDelay);
		expirationDate.add(Calendar.DAY_OF_MONTH,dayExpirationDelay);
		expirationDate.add(Calendar.HOUR_OF_DAY, hourOfDayExpirationDelay);
		expirationDate.add(Calendar.MINUTE, minuteExpirationDelay);
		expirationDate.add(Calendar.SECOND, secondExpirationDelay);
	}
	
	public void setRefreshingDelay(int monthRefreshingDelay, int dayRefreshingDelay, 
			int hourOfDayRefreshingDelay, int minuteRefreshingDelayy, int secondRefreshingDelay) {
		this.monthRefreshingDelay = monthRefreshingDelay;
		this.dayRefreshingDelay = dayRefreshingDelay;
		this.hourOfDayRefreshingDelay = hourOfDayRefreshingDelay;
		this.minuteRefreshingDelayy = minuteRefreshingDelayy;
		this.secondRefreshingDelay = secondRefreshingDelay;
		
		updateRefreshingDelay();
	}
	
	private void updateRefreshingDelay() {
		
		refreshingDate.setTime(downloadDate.getTime());
		refreshingDate.add(Calendar.MONTH, monthRefreshingDelay);
		refreshingDate.add(Calendar.DAY_OF_MONTH,dayRefreshingDelay);
		refreshingDate.add(Calendar.HOUR_OF_DAY, hourOfDayRefreshingDelay);
		refreshingDate.add(Calendar.MINUTE, minuteRefreshingDelayy);
		refreshingDate.add(Calendar.SECOND, secondRefreshingDelay);
		
	}

	public String getContent() {
		return content;
	}

	public void setContent(Context context, String content) {
		// downloadDate must be reset before the two updates below, which read it.
		this.downloadDate = Calendar.getInstance();
		this.applicationVersion = getCurrentApplicationVersion(context);
		updateExpirationDelay();
		updateRefreshingDelay();
		this.content = content;
	}
	
	private int getCurrentApplicationVersion(Context context) {
		
		PackageInfo packageInfo;
		int applicationVersion = 0;
	
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName() , 0);
			applicationVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {		
			Log.v(context.getClass().getName(),Log.getStackTraceString(e));
		}
		
		return applicationVersion;		
	}
	
	/**
	 * Calendar.after is strict, so at exactly the expiration instant this is still false; with
	 * zero delays it turns true as soon as the clock passes the download time.
	 */
	public boolean isExpired(Context context) {
		
		return
			applicationVersion!=
			getCurrentApplicationVersion(context) || 
			Calendar.getInstance().after(expirationDate);
	}
	
	public boolean isTooOld(Context context) {
		
		return
			applicationVersion!=
			getCurrentApplicationVersion(context) || 
			Calendar.getInstance().after(refreshingDate);
	}
}
