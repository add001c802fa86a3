package com.teldatix.sopragroupmobile.research.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe abstraite Repository avec leurs constantes.
 * @see IRepository
 * */
public abstract class Repository<T> implements IRepository<T> {

	// Gestionnaire du depot
	/** The sq lite open helper. */
	protected SQLiteOpenHelper sqLiteOpenHelper;
	
	/** The my db. */
	protected SQLiteDatabase myDB;

	/**
	 * Ouvre la BD en ecriture.
	 */
	public void open() {
		// On ouvre la base de données en écriture
		myDB = sqLiteOpenHelper.getWritableDatabase();
	}
	
	/**
	 * Fermer la BD.
	 */
	public void close() {
		//on ferme l'accès à la BDD
		myDB.close();
	}

}
