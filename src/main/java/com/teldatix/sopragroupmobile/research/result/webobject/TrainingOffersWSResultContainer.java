/*
 * Wraps a list of TrainingOffersWSResult records, each of which can say whether it is a training
 * or a job offer, with a getter, a setter and a toString that prints the list.
 */
package com.teldatix.sopragroupmobile.research.result.webobject;

import java.util.ArrayList;

/**
 * Container for all offers
 */
public class TrainingOffersWSResultContainer {
	
	
	
	/**
	 * Null until setResult stores the caller's list.
	 */
	private ArrayList<TrainingOffersWSResult> result;

	
	//--------------------
	// COMMON METHODS
	//--------------------

	
	
	@Override
	public String toString() {
		return "TrainingOffersWSResultContainer [result=" + result + "]";
	}



	//--------------------
	// GETTER SETTER
	//--------------------
	

	
	public ArrayList<TrainingOffersWSResult> getResult() {
		return result;
	}



	public void setResult(ArrayList<TrainingOffersWSResult> result) {
		this.result = result;
	}


	
}
