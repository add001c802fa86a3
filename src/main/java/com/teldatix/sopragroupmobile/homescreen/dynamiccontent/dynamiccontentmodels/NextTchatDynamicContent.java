/*
 * Holds the next chat's date, hour and subject, with the date kept as a Date and formatted for
 * display in French.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NextTchatDynamicContent {

    private Date nextTchatDate;
    private String nextTchatHour;
    private String nextTchatSubject;

    /**
     * Formats as day, full month name and year with the French locale, so month names come out in
     * French. The date must be set first, since formatting a null Date throws.
     */
    public String getNextTchatDate() {
        SimpleDateFormat sdf_ddMMyyyy = new SimpleDateFormat("dd MMMM yyyy", Locale.FRENCH);
        return sdf_ddMMyyyy.format(nextTchatDate);
    }

    public void setNextTchatDate(Date nextTchatDate) {
        this.nextTchatDate = nextTchatDate;
    }

    public String getNextTchatHour() {
        return nextTchatHour;
    }

    public void setNextTchatHour(String nextTchatHour) {
        this.nextTchatHour = nextTchatHour;
    }

    public String getNextTchatSubject() {
        return nextTchatSubject;
    }

    public void setNextTchatSubject(String nextTchatSubject) {
        this.nextTchatSubject = nextTchatSubject;
    }

    public boolean isWellLoaded() {
        return nextTchatDate != null && nextTchatHour != null && nextTchatSubject != null && !nextTchatDate.equals("") && !nextTchatHour.equals("") && !nextTchatSubject.equals("");
    }
}
