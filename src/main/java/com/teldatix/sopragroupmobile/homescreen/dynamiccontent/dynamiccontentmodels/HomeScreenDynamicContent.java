/*
 * Holds the data the home screen shows: the next chat, offer counts, latest news, share figures, a
 * keyword of the day and an agencies count. SplashScreenAsyncTask gets an instance from
 * DynamicContentLoader, or creates an empty one, and sets the keyword itself. SplashScreenActivity
 * then stores the instance in the application object.
 */
package com.teldatix.sopragroupmobile.homescreen.dynamiccontent.dynamiccontentmodels;

public class HomeScreenDynamicContent {

    private NextTchatDynamicContent nextTchat;
    private OffersNumberDynamicContent offersNumber;
    private LastNewsDynamicContent lastNews;
    private SharesDynamicContent shares;
    /**
     * Set by SplashScreenAsyncTask after loading, from a glossary word that is chosen once per day
     * and saved in shared preferences.
     */
    private String keywordOfDay;
    private String agenciesNumber;

    public NextTchatDynamicContent getNextTchat() {
        return nextTchat;
    }

    public void setNextTchat(NextTchatDynamicContent nextTchat) {
        this.nextTchat = nextTchat;
    }

    public OffersNumberDynamicContent getOffersNumber() {
        return offersNumber;
    }

    public void setOffersNumber(OffersNumberDynamicContent offersNumber) {
        this.offersNumber = offersNumber;
    }

    public LastNewsDynamicContent getLastNews() {
        return lastNews;
    }

    public void setLastNews(LastNewsDynamicContent lastNews) {
        this.lastNews = lastNews;
    }

    public SharesDynamicContent getShares() {
        return shares;
    }

    public void setShares(SharesDynamicContent shares) {
        this.shares = shares;
    }

    public String getKeywordOfDay() {
        return keywordOfDay;
    }

    public void setKeywordOfDay(String keywordOfDay) {
        this.keywordOfDay = keywordOfDay;
    }

    public String getAgenciesNumber() {
        return agenciesNumber;
    }

    public void setAgenciesNumber(String agenciesNumber) {
        this.agenciesNumber = agenciesNumber;
    }

}
