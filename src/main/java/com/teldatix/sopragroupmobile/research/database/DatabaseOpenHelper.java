package com.teldatix.sopragroupmobile.research.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe aidant pour BD de recherches.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {
	
	/** Nom de la BD. */
    private static final String STORE_BASE_NAME = "store.db";
    /** Version de la BD. */
    private static final int DATABASE_VERSION = 1;

    /** Requete de la création de la BD requete 2. */
    private static final String REQUEST_CREATION_DB2 = "CREATE TABLE job(ID INTEGER PRIMARY KEY AUTOINCREMENT,REF TEXT NOT NULL);";
	/** Requete de la création de la BD requete 3. */
    private static final String REQUEST_CREATION_DB3 = "CREATE TABLE intenship_save (" +
    		"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
    		"NAME TEXT NOT NULL, " +
    		"SECTMNEMO TEXT NOT NULL, " +
    		"TECHNOMNEMO TEXT NOT NULL," +
    		"POSTEMNEMO TEXT NOT NULL," +
    		"REGMNEMO TEXT NOT NULL," +
    		"KEYWORDS TEXT NOT NULL," +
    		"NOTIFICATION INTEGER NOT NULL," +
    		"NUMBER INTEGER NOT NULL," +
    		"DATE TEXT NOT NULL," +
    		"IS_JOB_TYPE INTEGER NOT NULL);";
       
    /** Constante représentant la table job. */
    public static final String JOB_TABLE_NAME= "job";
    /** Colonne id. */
    public static final String JOB_COLUMN_ID = "ID";
    /** Numero de la colonne id. */
    public static final int JOB_NUMBER_COLUMN_ID = 0;

    /** Colonne reference. */
    public static final String JOB_COLUMN_REF = "REF";
    /** Numero de la colonne refernce. */
    public static final int JOB_NUMBER_COLUMN_REF = 1;
    
    

 // Constante représentant la table job_save.
    public static final String JOB_SAVE_TABLE_NAME= "job_save";  

    /** Constante représentant la table REPOSITORY_SAVE_TABLE_NAME. */
    public static final String REPOSITORY_SAVE_TABLE_NAME= "intenship_save";    
    /** Colonne id. */
    public static final String REPOSITORY_SAVE_COLUMN_ID = "ID";
    /** Numero de la colonne id. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_ID = 0;
    /** Colonne name. */
    public static final String REPOSITORY_SAVE_COLUMN_NAME = "NAME";
    /** Numero de la colonne name. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_NAME = 1;
    /** Colonne sectMnemo. */
    public static final String REPOSITORY_SAVE_COLUMN_SECT_MNEMO = "SECTMNEMO";
    /** Numero de la colonne sectMnemo. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_SECT_MNEMO = 2;
    /** Colonne technoMnemo. */
    public static final String REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO = "TECHNOMNEMO";
    /** Numero de la colonne technoMnemo. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_TECHNO_MNEMO = 3;
    /** Colonne posteMnemo. */
    public static final String REPOSITORY_SAVE_COLUMN_POSTE_MNEMO = "POSTEMNEMO";
    /** Numero de la colonne posteMnemo. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_POSTE_MNEMO = 4;
    /** Colonne regMnemo. */
    public static final String REPOSITORY_SAVE_COLUMN_REG_MNEMO = "REGMNEMO";
    /** Numero de la colonne regMnemo. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_REG_MNEMO = 5;
    /** Colonne keyWords. */
    public static final String REPOSITORY_SAVE_COLUMN_KEY_WORDS = "KEYWORDS";
    /** Numero de la colonne keyWords. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_KEY_WORDS = 6;
    /** Colonne notification. */
    public static final String REPOSITORY_SAVE_COLUMN_NOTIFICATION = "NOTIFICATION";
    /** Numero de la colonne notification. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_NOTIFICATION = 7;
    /** Colonne number. */
    public static final String REPOSITORY_SAVE_COLUMN_NUMBER = "NUMBER";
    /** Numero de la colonne number. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_NUMBER = 8;
    /** Colonne date. */
    public static final String REPOSITORY_SAVE_COLUMN_DATE = "DATE";
    /** Numero de la colonne date. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_DATE = 9;
    /** Colonne isJobType. */
    public static final String REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE = "IS_JOB_TYPE";
    /** Numero de la colonne isJobType. */
    public static final int REPOSITORY_SAVE_NUM_COLUMN_IS_JOB_TYPE = 10;
 

    /**
     * Constructeur
     * Cree une instance de la classe avec dabaseOpenHelper selon le context, curseur et facteur.
     *
     * @param context the context
     * @param factory the factory
     */
    public DatabaseOpenHelper(final Context context, final SQLiteDatabase.CursorFactory factory) {
        // An existing database whose stored version is below DATABASE_VERSION goes through
        // onUpgrade when first opened; a fresh install runs onCreate instead.
        super(context, STORE_BASE_NAME, factory, DATABASE_VERSION);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        // The JOB_NUMBER_* and REPOSITORY_SAVE_NUM_* constants are cursor positions in the
        // repositories' projections, which list columns in this table order; adding or reordering
        // a column means updating the constants and every projection together.
        db.execSQL(REQUEST_CREATION_DB2);
        // Boolean fields live in INTEGER columns and every column is NOT NULL, so a null name or
        // date makes the insert fail.
        db.execSQL(REQUEST_CREATION_DB3);
    }

    /*
     * (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
    		final int newVersion) {
    	// With DATABASE_VERSION at 1 this branch is not reached yet. It rebuilds the schema
    	// through onCreate, and no rows are copied across.
    	if (newVersion > 1) {
    		db.execSQL("DROP TABLE job_save,job,intenship_save;");
    		// onCreate must follow the drop, since its CREATE TABLE statements have no IF NOT
    		// EXISTS.
    		onCreate(db);
    	}
    }

}
