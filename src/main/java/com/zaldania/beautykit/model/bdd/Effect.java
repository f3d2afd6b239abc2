/*
 * Maps each effect to a fixed integer code and back, using a lookup table filled once when the
 * enum is loaded.
 */
package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Représentation des effets d'un produit.
 * Les couleurs sont ajustées en fonction de l'effet.
 */
public enum Effect implements Serializable, Cloneable {
	UNIFORM(0), SHINY(1), MATT(2), METALLIC(3), PEARLY(4), GLITTER(5), GLITTER3D(6), SATIN(7), GLOSSYFULL(8), GLOSS(9);

	private static Map<Integer, Effect> mMap = new HashMap<>();

	static {
		for (Effect value : Effect.values())
			mMap.put(value.mId, value);
	}

	private final int mId;

	Effect(int id) {
		this.mId = id;
	}

	/**
	 * Returns null for a code with no effect, for example 10 or -1.
	 */
	public static Effect valueOf(int id) {
		return mMap.get(id);
	}

	public String getLabel() {
		return name();
	}

	/**
	 * Inverse of valueOf(int): SATIN gives 7.
	 */
	public int getValue() {
		return mId;
	}
}
