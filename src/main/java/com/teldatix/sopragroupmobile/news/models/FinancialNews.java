package com.teldatix.sopragroupmobile.news.models;

/**
 * A financial news item: every AbstractNews field and accessor, unchanged.
 */
public class FinancialNews extends AbstractNews {
}
