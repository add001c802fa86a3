package com.teldatix.sopragroupmobile.news.models;

/**
 * A general news item: every AbstractNews field and accessor, unchanged.
 */
public class GeneralNews extends AbstractNews {
}
