/*
 * Gives each shape area a fixed int code from 0 to 2 and builds a static map from code to constant
 * when the enum loads; valueOf(int) returns null for any other code.
 */
package com.zaldania.beautykit.model.bdd;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum describing zones used by shapes.
 * 
 */
public enum ShapeArea {

	FACE(0), EYES(1), MOUTH(2);

	// Reverse-lookup map
	private static Map<Integer, ShapeArea> mMap = new HashMap<Integer, ShapeArea>();
	private final int mId;

	static {
		for (ShapeArea s : ShapeArea.values()) {
			mMap.put(s.mId, s);
		}
	}

	private ShapeArea(final int id) {
		this.mId = id;
	}

	public static ShapeArea valueOf(int id) {
		return mMap.get(id);
	}

	public String getLabel() {
		return this.name();
	}

	public int getValue() {
		return this.mId;
	}

}
