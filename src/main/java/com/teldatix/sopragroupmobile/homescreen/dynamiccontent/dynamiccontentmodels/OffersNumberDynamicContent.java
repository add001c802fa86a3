/*
 * Holds the counts of internship and job offers.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels;

public class OffersNumberDynamicContent {

    private int internshipOffersNumber;
    private int jobOffersNumber;

    public int getInternshipOffersNumber() {
        return internshipOffersNumber;
    }

    public void setInternshipOffersNumber(int internshipOffersNumber) {
        this.internshipOffersNumber = internshipOffersNumber;
    }

    public int getJobOffersNumber() {
        return jobOffersNumber;
    }

    public void setJobOffersNumber(int jobOffersNumber) {
        this.jobOffersNumber = jobOffersNumber;
    }

    /**
     * Both counts default to zero until set, and zero counts as not loaded: 3 internships with 0
     * jobs gives false.
     */
    public boolean isWellLoaded() {
        return internshipOffersNumber != 0 && jobOffersNumber != 0;
    }

}
