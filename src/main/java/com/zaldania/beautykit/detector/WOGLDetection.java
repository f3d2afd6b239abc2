package com.zaldania.beautykit.detector;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Landmarks and histograms of one detected face. The protected mutators mean only code in this
 * package fills it in.
 */
public final class WOGLDetection implements Cloneable {
	/**
	 * Ensemble des coordonnées des points de détection faciale
	 */
	protected List<Point> landmarks;
	
	/**
	 * Détection des yeux
	 */
	protected EyeDetection eyeDetection;

	/**
	 * Histogramme du blush gauche été choisi pour la couleur
	 */
    protected byte[] histLeftBlush;
	/**
	 * Histogramme du blush droit été choisi pour la couleur
	 */
    protected byte[] histRightBlush;
	/**
	 * Histogramme du cadre de bouche a été choisi pour la couleur
	 */
    protected byte[] histMouth;
	/**
	 * Histogramme du cadre gauche de l'oeil a été choisi pour la couleur
	 */
    protected byte[] histLeftEye;
	/**
	 * Histogramme du cadre droit de l'oeil a été choisi pour la couleur
	 */
    protected byte[] histRightEye;

    protected WOGLDetection() {
		// Starts empty so that addLandmark can append without a null check. After
		// releaseDetection, landmarks is null and addLandmark will throw.
		landmarks = new ArrayList<>();
		histLeftBlush = null;
		histRightBlush = null;
		histMouth = null;
		histLeftEye = null;
		histRightEye = null;
	}

	protected void addLandmark(int x, int y) {
		addLandmark(new Point(x, y));
	}

	protected void addLandmark(Point point)	{
		landmarks.add(point);
	}

	@Override
	public WOGLDetection clone() {
		WOGLDetection c = null;
		try {
			c = (WOGLDetection) super.clone();
			// histLeftEye is set here from histLeftBlush and then overwritten two lines down. The
			// histogram arrays are shared with the source, not copied.
			c.histLeftEye = histLeftBlush;
			c.histRightBlush = histRightBlush;
			c.histMouth = histMouth;
			c.histLeftEye = histLeftEye;
			c.histRightEye = histRightEye;

			// Each Point is copied, so changing a point in the clone leaves the original
			// untouched. The copied list is a LinkedList while the constructor uses an ArrayList.
			c.landmarks = new LinkedList<>();
			for (Point point : landmarks) {
				c.landmarks.add(new Point(point.x, point.y));
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace(System.err);
		}
		// Returns null if super.clone throws. That cannot happen here, since the class implements
		// Cloneable.
		return c;
	}

	/**
	 * Renvoie la détection d'yeux
	 * @return
	 */
	public EyeDetection getEyeDetection() {
		return eyeDetection;
	}

	/**
	 * Renvoie la liste des points dans l'image correspondants à la détection du visage
	 * @return
	 */
	public List<Point> getLandmarks() {
		// Returns the live list, not a copy. It is null after releaseDetection.
		return landmarks;
	}

	/**
	 * Libère la mémoire utilisé par la détection
	 */
	public void releaseDetection() {
		// Assigning to the loop variable leaves the list unchanged. Only the following line, which
		// nulls the field, lets the list go.
		for (Point point : landmarks)
			point = null;
		landmarks = null;
		// eyeDetection itself stays referenced, but its iris data is cleared.
		if( eyeDetection != null ) eyeDetection.release();
		histLeftBlush = null;
		histRightBlush = null;
		histMouth = null;
		histLeftEye = null;
		histRightEye = null;
	}
	
	/**
	 * Assigne une détection d'yeux
	 * @param e la détection des yeux
	 */
	public void setEyeDetection( EyeDetection e ) {
		eyeDetection = e;
	}
}
