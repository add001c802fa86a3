/*
 * Holds one list of JobOffersWSResult items behind a getter and a setter, and prints that list in
 * toString.
 */
package com.teldatix.sopragroupmobile.research.result.webobject;

import java.util.ArrayList;

public class JobOffersWSResultContainer {
	
	
	
	
	/**
	 * Null until setResult is called; the setter stores the reference it is given.
	 */
	private ArrayList<JobOffersWSResult> result;

	
	
	//--------------------
	// COMMON METHODS
	//--------------------
	
	@Override
	public String toString() {
		return "OffersWSResultContainer [result=" + result + "]";
	}


	//--------------------
	// GETTER SETTER
	//--------------------

	public ArrayList<JobOffersWSResult> getResult() {
		return result;
	}


	public void setResult(ArrayList<JobOffersWSResult> result) {
		this.result = result;
	}
	
	
	
	
}
