/*
 * Holds the dates and subjects of the latest corporate and campus news. Dates are kept as the raw
 * strings given to the setters and are parsed into Date objects only when read, so a bad date
 * shows up as a null result rather than when it is set. The two WellLoaded checks let callers tell
 * whether each date and subject pair is filled in.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LastNewsDynamicContent {

    private String lastCorporateNewsDate;
    private String lastCorporateNewsSubject;
    private String lastCampusNewsDate;
    private String lastCampusNewsSubject;

    /**
     * Builds a new formatter on each call and parses the stored text as year-month-day. It returns
     * null when the text is null, empty or unparsable, and logs the parse error in the last case.
     */
    public Date getLastCorporateNewsDate() {
        SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (lastCorporateNewsDate != null && !lastCorporateNewsDate.equals("")) {
            try {
                date = sdf_yyyyMMdd.parse(lastCorporateNewsDate);
            } catch (ParseException e) {
                Log.e(this.getClass().getName(), Log.getStackTraceString(e));
            }
        }
        return date;
    }

    public void setLastCorporateNewsDate(String lastCorporateNewsDate) {
        this.lastCorporateNewsDate = lastCorporateNewsDate;
    }

    public String getLastCorporateNewsSubject() {
        return lastCorporateNewsSubject;
    }

    public void setLastCorporateNewsSubject(String lastCorporateNewsSubject) {
        this.lastCorporateNewsSubject = lastCorporateNewsSubject;
    }

    /**
     * Same parsing rules as the corporate date: null for missing, empty or unparsable text.
     */
    public Date getLastCampusNewsDate() {
        SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (lastCampusNewsDate != null && !lastCampusNewsDate.equals("")) {
            try {
                date = sdf_yyyyMMdd.parse(lastCampusNewsDate);
            } catch (ParseException e) {
                Log.e(this.getClass().getName(), Log.getStackTraceString(e));
            }
        }
        return date;
    }

    public void setLastCampusNewsDate(String lastCampusNewsDate) {
        this.lastCampusNewsDate = lastCampusNewsDate;
    }

    public String getLastCampusNewsSubject() {
        return lastCampusNewsSubject;
    }

    public void setLastCampusNewsSubject(String lastCampusNewsSubject) {
        this.lastCampusNewsSubject = lastCampusNewsSubject;
    }

    /**
     * True only when both the campus date and subject are non-null and non-empty. It does not
     * check that the date parses, so getLastCampusNewsDate can still return null when this is
     * true.
     */
    public boolean lastCampusNewsIsWellLoaded() {
        return lastCampusNewsDate != null && lastCampusNewsSubject != null && !lastCampusNewsDate.equals("") && !lastCampusNewsSubject.equals("");
    }

    public boolean lastCorporateNewsIsWellLoaded() {
        return lastCorporateNewsDate != null && lastCorporateNewsSubject != null && !lastCorporateNewsDate.equals("") && !lastCorporateNewsSubject.equals("");
    }

}
