package com.teldatix.sopragroupmobile.research.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe JobOfferRepository :
 * c'est le depot de données pour la classe JobOffer
 * gère la table job
 * */
public class JobOfferRepository extends Repository<JobOffer> {

	/**
	 * Constructeur par défaut.
	 *
	 * @param context the context
	 */
	public JobOfferRepository(final Context context) {
		 // open() must be called before any query; until then myDB is null.
		 sqLiteOpenHelper = new DatabaseOpenHelper(context, null);
	}
	
    /*
     * (non-Javadoc)
     * @see IRepository#getAll()
     */
	@Override
	public List<JobOffer> getAll() {
		// convertCursorToListObject closes the cursor only when it holds rows.
		Cursor cursor = myDB.query(DatabaseOpenHelper.JOB_TABLE_NAME, new String[]{DatabaseOpenHelper.JOB_COLUMN_ID, DatabaseOpenHelper.JOB_COLUMN_REF}, null, null, null, null, null);
		return convertCursorToListObject(cursor);
	}
	
	
    /*
     * (non-Javadoc)
     * @see IRepository#getById(int)
     */
	@Override
	public JobOffer getById(int id) {
		return null;
	}
	
	@Override
	public void save(JobOffer entite) {
		ContentValues contentValues = new ContentValues();
        // ID is left to AUTOINCREMENT; REF has no UNIQUE constraint, so saving the same reference
        // twice gives two rows.
        contentValues.put(DatabaseOpenHelper.JOB_COLUMN_REF, entite.getReference());
        myDB.insert(DatabaseOpenHelper.JOB_TABLE_NAME, null, contentValues);
	}

	@Override
	public void update(JobOffer entite) {
        // Remplissage de la table
        ContentValues contentValues = new ContentValues();
        contentValues.put(DatabaseOpenHelper.JOB_COLUMN_REF, entite.getReference());

        // Matches on ID; nothing is updated if getId does not match a stored row.
        myDB.update(DatabaseOpenHelper.JOB_TABLE_NAME, contentValues, DatabaseOpenHelper.JOB_COLUMN_ID + "=?", new String[] { String.valueOf(entite.getId()) });
	}

	/* (non-Javadoc)
     * @see IRepository#delete(int)
     */
	@Override
	public void delete(final int id) {
		
	}

	/**
	 * Return true si l'offre reference est dans La table Job sino false
	 * Permet de savoir si un offre est en attente pour le moment.
	 * 
	 * @param ref the ref
	 * @return true, if is in table by ref
	 */
	public boolean isInTableByRef(String ref) {
		Cursor cursor = myDB.query(DatabaseOpenHelper.JOB_TABLE_NAME, new String[]{DatabaseOpenHelper.JOB_COLUMN_ID, DatabaseOpenHelper.JOB_COLUMN_REF}, DatabaseOpenHelper.JOB_COLUMN_REF+"=?", new String[] {ref}, null, null, null);
		// True as soon as one row has exactly this reference.
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}
	
	@Override
	public List<JobOffer> convertCursorToListObject(Cursor c) {
        List<JobOffer> liste = new ArrayList<JobOffer>();
        if (c.getCount() != 0) {
            c.moveToFirst();
            do {
            	JobOffer jobOffer = convertCursorToObject(c);
                liste.add(jobOffer);
            } while (c.moveToNext());
        }
        c.close();
        return liste;
    }

	@Override
	public JobOffer convertCursorToObject(Cursor c) {
		// Indices follow the {ID, REF} projection order, not the column names.
		JobOffer jobOffer = new JobOffer(c.getString(DatabaseOpenHelper.JOB_NUMBER_COLUMN_REF));
		jobOffer.setId(c.getInt(DatabaseOpenHelper.JOB_NUMBER_COLUMN_ID));
        return jobOffer;	}

	@Override
	public JobOffer convertCursorToOneObject(Cursor c) {
		// On an empty cursor this moves nowhere and the reads that follow throw.
		c.moveToFirst();
    	JobOffer jobOffer = convertCursorToObject(c);
        c.close();
        return jobOffer;
	}


}
