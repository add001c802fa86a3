/*
 * Carries one offer record as nine string fields, with plain getters and setters and a toString
 * that lists every field. The two methods at the end sort a record into a training or a job offer
 * by checking only whether duree_stage is set.
 */
package com.teldatix.sopragroupmobile.research.result.webobject;

/**
 * Container for a single offer result
 */
public class TrainingOffersWSResult {




	/**
	 * Every field starts null and stays null until its setter runs; nothing here checks or trims
	 * values.
	 */
	private String reference;

	private String title;

	private String mission;

	private String profil;

	private String envtechno;

	private String langues;
	
	private String region;	
	
	private String interet_stage;
	
	/**
	 * The only field the two classification methods read.
	 */
	private String duree_stage;
	
	

	//--------------------
	// COMMON METHODS
	//--------------------
	
	@Override
	public String toString() {
		return "TrainingOffersWSResult [reference=" + reference + ", title="
				+ title + ", mission=" + mission + ", profil=" + profil
				+ ", envtechno=" + envtechno + ", langues=" + langues
				+ ", region=" + region + ", interet_stage=" + interet_stage
				+ ", duree_stage=" + duree_stage + "]";
	}
	
	
	//--------------------
	// GETTER SETTER
	//--------------------
	
	public String getReference() {
		return reference;
	}


	public void setReference(String reference) {
		this.reference = reference;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getMission() {
		return mission;
	}


	public void setMission(String mission) {
		this.mission = mission;
	}


	public String getProfil() {
		return profil;
	}


	public void setProfil(String profil) {
		this.profil = profil;
	}


	public String getEnvtechno() {
		return envtechno;
	}


	public void setEnvtechno(String envtechno) {
		this.envtechno = envtechno;
	}


	public String getLangues() {
		return langues;
	}


	public void setLangues(String langues) {
		this.langues = langues;
	}


	public String getRegion() {
		return region;
	}


	public void setRegion(String region) {
		this.region = region;
	}


	public String getInteret_stage() {
		return interet_stage;
	}


	public void setInteret_stage(String interet_stage) {
		this.interet_stage = interet_stage;
	}


	public String getDuree_stage() {
		return duree_stage;
	}

	
	public void setDuree_stage(String duree_stage) {
		this.duree_stage = duree_stage;
	}

	
	//--------------------
	// EXT METHODS
	//--------------------

	public boolean isTrainingOffers() {
		// Any non-null duree_stage, whatever its text, makes the record a training offer.
		return this.duree_stage != null;
	}
	
	/**
	 * Exact complement of isTrainingOffers, so each record is exactly one of the two kinds; a
	 * record whose setDuree_stage was never called counts as a job offer.
	 */
	public boolean isJobOffers() {
		return this.duree_stage == null;
	}
}
