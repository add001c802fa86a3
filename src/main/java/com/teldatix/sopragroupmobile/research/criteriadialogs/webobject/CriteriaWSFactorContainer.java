package com.teldatix.sopragroupmobile.research.criteriadialogs.webobject;

import java.util.ArrayList;

/**
 * Container for the list of factor in the criteria retrieve by the web service
 * @attribute factor : list of factor
 */
public class CriteriaWSFactorContainer {
	
	/**
	 * Holds the list exactly as given to setFactor, without copying; null until setFactor is
	 * called.
	 */
	private ArrayList<CriteriaWSFactor> factor ;
	
	/**
	 * Get the factor list
	 * @return the factor list
	 */
	public ArrayList<CriteriaWSFactor> getFactor() {
		return factor;
	}
	
	/**
	 * Set the factor list
	 * @param factor
	 */
	public void setFactor(ArrayList<CriteriaWSFactor> factor) {
		this.factor = factor;
	}

}
