/*
 * Holds a list of GeneralNews as its result property; it stays null until setResult is called.
 */
package com.teldatix.sopragroupmobile.news.models;

import java.util.ArrayList;

public class GeneralNewsContainer {
	
	private ArrayList<GeneralNews> result;

	public ArrayList<GeneralNews> getResult() {
		return result;
	}

	public void setResult(ArrayList<GeneralNews> result) {
		this.result = result;
	}
}
