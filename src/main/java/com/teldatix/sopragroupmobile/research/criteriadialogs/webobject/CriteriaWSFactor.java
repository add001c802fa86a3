package com.teldatix.sopragroupmobile.research.criteriadialogs.webobject;

/**
 * CriteriaWSFactor : Representation of a factor in the criteria dialogs
 */
public class CriteriaWSFactor implements Comparable<CriteriaWSFactor>{
	
	@Override
	public String toString() {
		return "CriteriaWSFactor [mnemo=" + mnemo + ", name=" + name + "]";
	}

	private String mnemo ;// mnemotechnique
	private String name ;// nom
	
	/**
	 * Get the mnemo of the factor
	 * @return the mnemo
	 */
	public String getMnemo() {
		return mnemo;
	}

	/**
	 * Setting mnemo with a string.
	 * @param mnemo
	 */
	public void setMnemo(String mnemo) {
		this.mnemo = mnemo;
	}
	
	/**
	 *  Get the name of the factor.
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setting the name with a string.
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Comparing factor with another, by name.
	 * @param another
	 */
	public int  compareTo (CriteriaWSFactor another){
		// Orders by name only; a null name on either side throws.
		return this.name.compareTo(another.getName());
	}
	
	/**
	 * Check if the factor is a child of an other or not
	 * @param another : potentionally a parent of our factor 
	 * @return boolean
	 */
	public boolean isChildOf(CriteriaWSFactor another) {
		return another.isParentOf(this);
	}
	
	/**
	 * Check if the factor is a parent of an other or not
	 * @param possibleChild : potentionally a child of our factor 
	 * @return boolean
	 */
	public boolean isParentOf(CriteriaWSFactor possibleChild) {
		// split takes a regex, hence the escaped star. Only a mnemo without a star can be a
		// parent: "A" is parent of "A*B", while "A*B" is parent of nothing.
		String[] mnemosOfThisCriteria = this.mnemo.split("\\*");
		String firstMnemoOfThisCriteria = mnemosOfThisCriteria[0];
		String firstMnemoOfPossibleChild = possibleChild.getMnemo().split("\\*")[0];
		// equals is not overridden here, so only the very same instance is excluded.
		return !possibleChild.equals(this) && mnemosOfThisCriteria.length == 1 && firstMnemoOfThisCriteria.equals(firstMnemoOfPossibleChild);
	}
	
}
