package com.teldatix.android.ui.view.tools;

import android.graphics.Point;
import android.util.FloatMath;
import android.view.View;

/**
 * Static 2D vector helpers on integer Points. Angles are whole degrees, truncated toward zero.
 */
public class MathTools {

	
	/**
	 * Permet de retourner l'angle en degré d'un vecteur par rapport à
	 * l'horizontale Remarque: l'angle peut tourner dans le sens horaire et
	 * antihoraire
	 * 
	 * @param vector
	 *            le vecteur dont il faut calculer l'angle
	 * @return la valeur en degré de l'angle
	 */
	public static int getDegreeAngleToHorizontal(Point vector) {
		// Against (1, 0) the determinant equals vector.y, so the sign follows y. For example, (0,
		// 5) gives 90 and (0, -5) gives -90.
		Point unity = new Point(1, 0);
		return MathTools.getDegreeAngle(unity, vector);
	}

	/**
	 * Permet de retourner l'angle formé par les deux vecteurs passés en
	 * arguments
	 * 
	 * @param vector1
	 *            le vecteur 1
	 * @param vector2
	 *            le vecteur 2
	 * @return l'angle entre les vecteurs
	 */
	public static int getDegreeAngle(Point vector1, Point vector2) {

		double tmp = MathTools.dotProduct(vector1, vector2);
		// If either vector is (0, 0), this is 0/0, which is NaN. acos keeps NaN, and the int cast
		// turns it into 0.
		tmp = tmp / MathTools.length(vector1) / MathTools.length(vector2);

		tmp = Math.acos(tmp);

		// je convertis en degré
		int angle = (int) Math.toDegrees(tmp
				* (MathTools.determinant(vector1, vector2) < 0 ? -1 : 1));

		return angle;
	}

	/**
	 * Permet de retourner le produit scalaire de deux vecteurs
	 * 
	 * @param vector1
	 *            le vecteur 1
	 * @param vector2
	 *            le vecteur 2
	 * @return le résultat du produit scalaire
	 */
	public static int dotProduct(Point vector1, Point vector2) {
		// Int arithmetic, so very large coordinates overflow silently.
		return vector1.x * vector2.x + vector1.y * vector2.y;
	}

	/**
	 * Permet de retourner le déterminant de la matrice des vecteurs, que l'on
	 * assimile à un produit vectoriel 2D
	 * 
	 * @param vector1
	 *            le vecteur 1
	 * @param vector2
	 *            le vecteur 2
	 * @return la valeur du déterminant
	 */
	public static int determinant(Point vector1, Point vector2) {
		return vector1.x * vector2.y - vector1.y * vector2.x;
	}

	/**
	 * Permet de retourner le vecteur rotaté d'une certaine valeur en degré
	 * 
	 * @param vector
	 *            le vecteur à rotater
	 * @param degree
	 *            la valeur en degré
	 * @return le vecteur rotaté d'un certain angle
	 */
	public static Point getRotatedVector(Point vector, int degree) {
		Point result = new Point();

		// Both coordinates use the original vector and the result is a new Point. Casting
		// truncates, so (10, 0) rotated by 45 gives (7, 7), not (7.07, 7.07).
		result.x = (int) (vector.x * Math.cos(Math.toRadians(degree)) - vector.y
				* Math.sin(Math.toRadians(degree)));
		result.y = (int) (vector.x * Math.sin(Math.toRadians(degree)) + vector.y
				* Math.cos(Math.toRadians(degree)));

		return result;
	}

	/**
	 * Permet de retourner la norme du vecteur passé en paramètre
	 * 
	 * @param vector
	 *            le vecteur dont il faut calculer la norme
	 * @return la norme du vecteur
	 */
	public static float length(Point vector) {
		return FloatMath.sqrt(vector.x * vector.x + vector.y * vector.y);
	}
	
	/**
	 * Permet de retourner le centre de la vue avec ses cordonnées dans le parent
	 * @param view la vue dont il faut calculer le centre
	 * @return le point de la position du centre de la vue.
	 */
	public static Point getCenterInParent(View view){
		Point center = new Point();
		center.set(view.getLeft() + view.getWidth()/2, view.getTop() + view.getHeight()/2);
		
		return center;
	}
}
