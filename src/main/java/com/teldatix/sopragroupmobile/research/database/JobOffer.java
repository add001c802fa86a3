/*
 * Pairs an offer reference, fixed at construction, with a table id that stays 0 until setId gives
 * it one.
 */
package com.teldatix.sopragroupmobile.research.database;

/**
 * JobOffer represente une offre ouverte par l'utilisateur (ligne de la table job).
 */
public class JobOffer {
	/** Id dans la table. */
	private int id = 0;
	/** Reference de l'offre. */
	private String reference;

	public JobOffer(String reference) {
		this.reference = reference;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getReference() {
		return reference;
	}
}
