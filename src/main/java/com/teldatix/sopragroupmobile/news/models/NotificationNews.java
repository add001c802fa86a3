/*
 * Notification news item that uses every field and accessor of AbstractNews unchanged.
 */
package com.teldatix.sopragroupmobile.news.models;

public class NotificationNews extends AbstractNews {
}
