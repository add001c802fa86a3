/*
 * Holds a list of FinancialNews as its result property; it stays null until setResult is called.
 */
package com.teldatix.sopragroupmobile.news.models;

import java.util.ArrayList;

public class FinancialNewsContainer {

	private ArrayList<FinancialNews> result;
	
	public ArrayList<FinancialNews> getResult() {
		return result;
	}

	public void setResult(ArrayList<FinancialNews> result) {
		this.result = result;
	}
}
