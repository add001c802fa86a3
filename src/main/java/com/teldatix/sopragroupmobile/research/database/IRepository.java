package com.teldatix.sopragroupmobile.research.database;

import android.database.Cursor;

import java.util.List;

/**
 * L'interface repositories.
 */
public interface IRepository<T> {
    
	/**
	 * Recupere toutes les entités de la BD.
	 * @return List<T>
	 */
    List<T> getAll();

    /**
     * Récupère une entité selon son id.
     * @param id l'id
     * @return T
     */
    T getById(int id);

    /**
     * Enregistre une entité.
     * @param entite d'type T
     */
    void save(T entite);
    
    /**
     * Met à jour une entité.
     * @param entite d'type T
     */
    void update(T entite);    

    /**
     * Supprime une entité par son id.
     * @param id l'id
     */
    void delete(int id);
    
    /**
     * Converti le curseur en sa liste d'objets.
     * @param c le curseur
     * @return List<T>
     */
    List<T> convertCursorToListObject(Cursor c);
    
    /**
     * Converti le curseur en objet.
     * @param c le curseur
     * @return T
     */
    T convertCursorToObject(Cursor c);
    
    /**
     * Converti le curseur en un seul objet.
     * @param c le curseur
     * @return T
     */
    T convertCursorToOneObject(Cursor c);
    

}
