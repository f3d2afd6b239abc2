package com.zaldania.beautykit.model;

import android.graphics.Point;

import java.util.LinkedList;
import java.util.List;

/**
 * Public variant of the detection data. The clone deep-copies the histograms, so every histogram
 * must be non-null before cloning.
 */
public class Detection implements Cloneable {
	/**
	 * Ensemble des coordonnées des points de détection faciale
	 */
	public List<Point> landmarks;

	/**
	 * Histogramme du blush gauche été choisi pour la couleur
	 */
    public byte[] histLeftBlush;
	/**
	 * Histogramme du blush droit été choisi pour la couleur
	 */
    public byte[] histRightBlush;
	/**
	 * Histogramme du cadre de bouche a été choisi pour la couleur
	 */
    public byte[] histMouth;
	/**
	 * Histogramme du cadre gauche de l'oeil a été choisi pour la couleur
	 */
    public byte[] histLeftEye;
	/**
	 * Histogramme du cadre droit de l'oeil a été choisi pour la couleur
	 */
    public byte[] histRightEye;

	public Detection() {
		// The copy made in clone uses the same list type as this constructor.
		landmarks = new LinkedList<>();
		histLeftBlush = null;
		histRightBlush = null;
		histMouth = null;
		histLeftEye = null;
		histRightEye = null;
	}

	public void addLandmark(int x, int y) {
		addLandmark(new Point(x, y));
	}

	public void addLandmark(Point point)	{
		landmarks.add(point);
	}

	@Override
	public Detection clone() {
		Detection c = null;
		try {
			c = (Detection) super.clone();
			c.landmarks = new LinkedList<>();
			for (Point point : landmarks) {
				c.landmarks.add(new Point(point.x, point.y));
			}
			// Throws NullPointerException if any histogram is null, which is the state the
			// constructor leaves them in.
			c.histLeftBlush = histLeftBlush.clone();
			c.histRightBlush = histRightBlush.clone();
			c.histMouth = histMouth.clone();
			c.histLeftEye = histLeftEye.clone();
			c.histRightEye = histRightEye.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace(System.err);
		}
		// Returns null only if super.clone throws.
		return c;
	}

	/**
	 * Libère la mémoire utilisé par la détection
	 */
	public void releaseDetection() {
		// The loop has no effect on the list. Unlike WOGLDetection, landmarks are kept here.
		for (Point point : landmarks) {
			point = null;
		}
		histLeftBlush = null;
		histRightBlush = null;
		histMouth = null;
		histLeftEye = null;
		histRightEye = null;
	}
}
