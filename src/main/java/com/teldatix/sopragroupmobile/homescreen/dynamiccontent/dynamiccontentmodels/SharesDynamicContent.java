/*
 * Holds the latest share value, its variation, and the date and hour of that figure, all as
 * strings. Only the date is converted, into a Date that is parsed when read.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharesDynamicContent {

    private String lastSharesValue;
    private String lastSharesVariation;
    private String lastSharesDate;
    private String lastSharesHour;

    public String getLastSharesValue() {
        return lastSharesValue;
    }

    public void setLastSharesValue(String lastSharesValue) {
        this.lastSharesValue = lastSharesValue;
    }

    public String getLastSharesVariation() {
        return lastSharesVariation;
    }

    public void setLastSharesVariation(String lastSharesVariation) {
        this.lastSharesVariation = lastSharesVariation;
    }

    /**
     * Parses the stored text as year-month-day with a new formatter on each call. Null, empty or
     * unparsable text yields null, and the last case is logged.
     */
    public Date getLastSharesDate() {
        SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        if (lastSharesDate != null && !lastSharesDate.equals("")) {
            try {
                date = sdf_yyyyMMdd.parse(lastSharesDate);
            } catch (ParseException e) {
                Log.e(this.getClass().getName(), Log.getStackTraceString(e));
            }
        }
        return date;
    }

    public void setLastSharesDate(String lastSharesDate) {
        this.lastSharesDate = lastSharesDate;
    }

    public String getLastSharesHour() {
        return lastSharesHour;
    }

    public void setLastSharesHour(String lastSharesHour) {
        this.lastSharesHour = lastSharesHour;
    }

    /**
     * True only when all four strings are non-null and non-empty. The date's format is not checked
     * here, so getLastSharesDate may still return null.
     */
    public boolean isWellLoaded() {
        return lastSharesValue != null && lastSharesVariation != null && lastSharesDate != null && lastSharesHour != null
                && !lastSharesValue.equals("") && !lastSharesVariation.equals("") && !lastSharesDate.equals("") && !lastSharesHour.equals("");
    }
}
