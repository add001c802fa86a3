package com.teldatix.sopragroupmobile.research.database;

import java.util.ArrayList;

/**
 * Research represente une recherche sur le web service
 */
public class Research {
	/** Id dans la table. */
	private int id = 0;
	/** Nom recherche. */
	private String name;
	/** Liste de reference de secteurs. */
	private ArrayList<String> sectMnemo;
	/** Liste de reference des technologies. */
	private ArrayList<String> technoMnemo;
	/** Liste de reference des postes. */
	private ArrayList<String> posteMnemo;
	/** Liste de reference de contract. */
	private ArrayList<String> regMnemo;
	/** Mots clef. */
	private ArrayList<String> keyWords;
	/** Notifications. */
	private boolean notification = false;
	/** Nombre de résultats. */
	private int number = 0;
	/** Date voir. */
	private String date;
	/** confirmer que ce un stage. */
	private boolean jobType = false;

	/**
	 * Instancie une nouvelle recherche.
	 *
	 * @param name the name
	 * @param jobType the job type
	 * @param sectMnemo the sect mnemo
	 * @param technoMnemo the techno mnemo
	 * @param posteMnemo the poste mnemo
	 * @param regMnemo the reg mnemo
	 * @param keyWords the key words
	 * @param number the number
	 * @param date the date
	 */
	public Research(final String name , boolean jobType, final ArrayList<String> sectMnemo,
					final ArrayList<String> technoMnemo,
					final ArrayList<String> posteMnemo,
					final ArrayList<String> regMnemo,
					final ArrayList<String> keyWords,
					final int number, final String date) {
		// Lists are kept by reference, not copied, so later changes by the caller show here.
		// ResearchRepository.save calls toString on each, so none may be null when saving.
		this.name = name;
		this.jobType = jobType;

		this.sectMnemo = sectMnemo;
		this.technoMnemo = technoMnemo;
		this.posteMnemo = posteMnemo;
		this.regMnemo = regMnemo;
		this.keyWords = keyWords;
		// notification is not a constructor parameter; it stays false until setNotification.
		this.number = number;
		this.date = date;

	}
	
	/**
	 * Accesseur de l'attribut id.
	 *
	 * @return id id
	 */
	public int getId() {
		// 0 means not read from the table: AUTOINCREMENT IDs start at 1, and
		// ResearchRepository.save does not set the new id back.
		return id;
	}

	/**
	 * Accesseur de l'attribut id.
	 *
	 * @param id
	 *            d'type int
	 */
	public void setId(final int id) {
		this.id = id;
	}

	/**
	 * Accesseur de l'attribut name.
	 *
	 * @return nom
	 */
	public String getName() {
		return name;
	}

	/**
	 * Accesseur de l'attribut name.
	 *
	 * @param name
	 *            d'type String
	 */
	public void setName(final String name) {
		// isInByName matches names exactly, and NAME is not unique in the table.
		this.name = name;
	}

	/**
	 * Verifier si c'est la recherche Stage.
	 *
	 * @return true, if is stage
	 */
	public boolean isJobType() {
		return jobType;
	}

	/**
	 * Choisir entre emploi et stage.
	 *
	 * @param jobType true : si c'est le stage ou non
	 */
	public void setJobType(final boolean jobType) {
		this.jobType = jobType;
	}

	/**
	 * Retourner la liste de secteur.
	 *
	 * @return sect mnemo
	 */
	public ArrayList<String> getSectMnemo() {
		// Returns the live list; changes reach this object and the next save or update.
		return sectMnemo;
	}

	/**
	 * Choisir un secteur.
	 *
	 * @param sectMnemo the sect mnemo
	 */
	public void setSectMnemo(final ArrayList<String> sectMnemo) {
		this.sectMnemo = sectMnemo;
	}

	/**
	 * Retourner la liste de techno.
	 *
	 * @return techno mnemo
	 */
	public ArrayList<String> getTechnoMnemo() {
		return technoMnemo;
	}

	/**
	 * Choisir une techno.
	 *
	 * @param technoMnemo the techno mnemo
	 */
	public void setTechnoMnemo(final ArrayList<String> technoMnemo) {
		this.technoMnemo = technoMnemo;
	}

	/**
	 * Retourner la liste de poste.
	 *
	 * @return poste mnemo
	 */
	public ArrayList<String> getPosteMnemo() {
		return posteMnemo;
	}

	/**
	 * Choisir un poste.
	 *
	 * @param posteMnemo the poste mnemo
	 */
	public void setPosteMnemo(final ArrayList<String> posteMnemo) {
		this.posteMnemo = posteMnemo;
	}

	/**
	 * Retourner la liste de contract.
	 *
	 * @return reg mnemo
	 */
	public ArrayList<String> getRegMnemo() {
		return regMnemo;
	}

	/**
	 * Choisir com contract.
	 *
	 * @param regMnemo the reg mnemo
	 */
	public void setRegMnemo(final ArrayList<String> regMnemo) {
		this.regMnemo = regMnemo;
	}

	/**
	 * Retourner la liste de mots clefs.
	 *
	 * @return key words
	 */
	public ArrayList<String> getKeyWords() {
		return keyWords;
	}

	/**
	 * Choisir les mots clefs.
	 *
	 * @param keyWords the key words
	 */
	public void setKeyWords(final ArrayList<String> keyWords) {
		this.keyWords = keyWords;
	}

	/**
	 * Confirmer que la notification est activée.
	 *
	 * @return true, if is notification
	 */
	public boolean isNotification() {
		return notification;
	}

	/**
	 * Choisir die la notification est activer ou non.
	 *
	 * @param notification true : si la notification est activer
	 */
	public void setNotification(final boolean notification) {
		// Stored as 1 or 0; any nonzero value reads back as true.
		this.notification = notification;
	}

	/**
	 * Retourner le nombre resultats.
	 *
	 * @return number
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Choisir le nombre resultats.
	 *
	 * @param number the number
	 */
	public void setNumber(final int number) {
		this.number = number;
	}

	/**
	 * Retourner la date de visualisation.
	 *
	 * @return date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * Choisir die la date.
	 *
	 * @param date the date
	 */
	public void setDate(final String date) {
		// Stored as text under a NOT NULL column, so a null date makes the insert fail.
		this.date = date;
	}

}
