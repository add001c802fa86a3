/*
 * Persists saved searches as rows of the intenship_save table and rebuilds Research objects from
 * them. On write, each of the five string lists is flattened to its toString text and the two
 * booleans go into integer columns. On read, every query selects all eleven columns in the order
 * of the REPOSITORY_SAVE_NUM_COLUMN_* indices, and convertCursorToObject reads them back by
 * position. All methods use the inherited myDB, which is null until open() has been called on this
 * repository.
 */
package com.teldatix.sopragroupmobile.research.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.teldatix.sopragroupmobile.utils.RequestParser;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * C'est le depot de recherches qui gère la table stage.
 */

public class ResearchRepository extends Repository<Research> {

	/**
	 * Constructeur.
	 *
	 * @param context the context
	 */
	public ResearchRepository(final Context context) {
		 // Only the helper is created here; the database handle itself is obtained later by
		 // open().
		 sqLiteOpenHelper = new DatabaseOpenHelper(context, null);
	}

	@Override
	public List<Research> getAll() {
		// The projection order must stay ID, NAME, then the four mnemo columns, KEYWORDS,
		// NOTIFICATION, NUMBER, DATE, IS_JOB_TYPE, because convertCursorToObject reads by index 0
		// to 10 rather than by column name.
		Cursor cursor = myDB.query(
				DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME,
				new String[]{DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_SECT_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_POSTE_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_REG_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_KEY_WORDS,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NOTIFICATION,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NUMBER,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_DATE,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE},
						null, null, null, null, null);
		List<Research> list = convertCursorToListObject(cursor);
		// convertCursorToListObject closes the cursor only when it has rows, so this call is what
		// closes it for an empty table.
		cursor.close();
		return list;
	}

	@Override
	public Research getById(final int id) {
		// Filters on the primary key, so at most one row comes back.
		Cursor cursor = myDB.query(
				DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME,
				new String[]{DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_SECT_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_POSTE_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_REG_MNEMO,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_KEY_WORDS,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NOTIFICATION,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NUMBER,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_DATE,
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE},
						DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID + "=?",
						new String[] {String.valueOf(id)},
						null, null, null);
		// Expects a matching row: the conversion reads the first row without checking whether
		// moveToFirst succeeded, and it closes the cursor.
		return convertCursorToOneObject(cursor);
	}


	/**
	 * Return true si la recherche name est dans La table pour la modifier
	 * @param name : le nom de la recherche
	 * @return true si la table a le nom name une recherche sinon false.
	 */
	public boolean isInByName(final String name) {
		// NAME is compared by exact equality; moveToFirst returns true as soon as at least one row
		// matches, so duplicate names also give true.
		Cursor cursor = myDB.query(DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME,
				new String[]{DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID,
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME,
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_SECT_MNEMO,
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO,				
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_POSTE_MNEMO,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_REG_MNEMO,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_KEY_WORDS,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NOTIFICATION,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NUMBER,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_DATE,
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE},
					DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME + "=?",
					new String[] {name}, null, null, null);
		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;
	}

	@Override
	public void save(final Research entite) {
		// ID is left out so SQLite's AUTOINCREMENT assigns it; the id returned by insert is not
		// copied back onto the entity.
		ContentValues contentValues = new ContentValues();
		contentValues.put(DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME,
				entite.getName());
		// Each list is stored as ArrayList.toString text, e.g. a list holding java and sql becomes
		// "[java, sql]"; all five lists must be non-null.
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_SECT_MNEMO,
				entite.getSectMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO,
				entite.getTechnoMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_POSTE_MNEMO,
				entite.getPosteMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_REG_MNEMO,
				entite.getRegMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_KEY_WORDS,
				entite.getKeyWords().toString());
		// The boolean lands in an INTEGER NOT NULL column and is read back with getInt(...) != 0.
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NOTIFICATION,
				entite.isNotification());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NUMBER,
				entite.getNumber());
		// DATE is NOT NULL in the schema, so a null date makes the insert fail.
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_DATE,
				entite.getDate());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE,
				entite.isJobType());
		myDB.insert(DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME, null,
				contentValues);
	}

	@Override
	public void update(final Research entite) {
		// Remplissage de la table
		ContentValues contentValues = new ContentValues();
		// Every column except ID is rewritten, including NAME, so update also serves to rename a
		// search.
		contentValues.put(DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NAME,
				entite.getName());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_SECT_MNEMO,
				entite.getSectMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_TECHNO_MNEMO,
				entite.getTechnoMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_POSTE_MNEMO,
				entite.getPosteMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_REG_MNEMO,
				entite.getRegMnemo().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_KEY_WORDS,
				entite.getKeyWords().toString());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NOTIFICATION,
				entite.isNotification());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_NUMBER,
				entite.getNumber());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_DATE,
				entite.getDate());
		contentValues.put(
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_IS_JOB_TYPE,
				entite.isJobType());

		// The row is chosen by entite.getId(); with the default id 0 nothing matches, since
		// AUTOINCREMENT ids start at 1.
		myDB.update(DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME,
				contentValues,
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID + "=?",
				new String[] {String.valueOf(entite.getId())});

	}

	@Override
	public void delete(final int id) {
		// With no row for this id, nothing is deleted.
		myDB.delete(DatabaseOpenHelper.REPOSITORY_SAVE_TABLE_NAME,
				DatabaseOpenHelper.REPOSITORY_SAVE_COLUMN_ID + "=?",
				new String[] {String.valueOf(id)});
	}

	@Override
	public List<Research> convertCursorToListObject(final Cursor c) {
		List<Research> liste = new ArrayList<Research>();
		// The count check avoids the do/while reading a row from an empty cursor.
		if (c.getCount() != 0) {
			c.moveToFirst();
			do {
				Research research = convertCursorToObject(c);
				liste.add(research);
			} while (c.moveToNext());
			// The cursor is closed only in this branch, which is why getAll closes it again.
			c.close();
		}
		return liste;
	}

	@Override
	public Research convertCursorToObject(final Cursor c) {
		// Extraction des données de l'index du curseur courant
		RequestParser sectMnemoParser = new RequestParser(
				c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_SECT_MNEMO));
		// Each stored list text is handed to its own RequestParser, and processLineByLine turns it
		// back into the list passed to the constructor.
		RequestParser technoMnemoParser = new RequestParser(
				c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_TECHNO_MNEMO));
		RequestParser posteMnemoParser = new RequestParser(
				c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_POSTE_MNEMO));
		RequestParser regMnemoParser = new RequestParser(
				c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_REG_MNEMO));
		RequestParser keyWordsParser = new RequestParser(
				c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_KEY_WORDS));

		Research research = null;
		try {
			// Argument order is name, job type, then sector, techno, poste, reg and keyword lists;
			// all are lists of strings, so swapping the parsers still compiles and mixes them up.
			research = new Research(c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_NAME),
					c.getInt(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_IS_JOB_TYPE) != 0,
					sectMnemoParser.processLineByLine()
					,technoMnemoParser.processLineByLine(),posteMnemoParser.processLineByLine(),regMnemoParser.processLineByLine(),keyWordsParser.processLineByLine(),
					c.getInt(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_NUMBER),
					c.getString(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_DATE));
		} catch (FileNotFoundException | UnsupportedEncodingException e) {

		}

		// id and notification are not constructor parameters, so they are set afterwards from
		// columns 0 and 7.
		research.setId(c.getInt(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_ID));
		research.setNotification(c.getInt(DatabaseOpenHelper.REPOSITORY_SAVE_NUM_COLUMN_NOTIFICATION) != 0);

		return research;
	}

	@Override
	public Research convertCursorToOneObject(final Cursor c) {
		// Positions on the first row only; any further rows are ignored.
		c.moveToFirst();
		Research research = convertCursorToObject(c);
		// The cursor is closed here, so callers must not use it after this call.
		c.close();
		return research;
	}
}
