/*
 * Gives each shape type a fixed int code and resolves codes back through a static HashMap filled
 * from values() when the enum loads. Codes run from 0 to 29 and then jump to 34, so valueOf(int)
 * returns null for 30 to 33 and for any code without a constant.
 */
package com.zaldania.beautykit.model.bdd;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum describing types used by shapes.
 *
 */
public enum ShapeType {

	ACCESSORY(0),
	BLUSH(1),
	CONCEALER(2),
	CORRECTORLIGHT(3),
	EYEBROWGEL(4),
	EYEBROWLINER(5),
	EYECOLOR(6),
	EYELINER(7),
	EYESHADOW(8),
	FOUNDATION(9),
	GLITTER(10),
	GLITTER3D(11),
	GLOSS(12),
	LIPLINER(13),
	LIPSTICK(14),
	MASCARA(15),
	PENCIL(16),
	POWDER(17),
	FOUNDATIONPOWDER(18),
	NAIL(19),
	BASE(20),
	FACECLEANSING(21),
	LOTION(22),
	CREAM(23),
	ILLUMINATOR(24),
	EYESCLEANSING(25),
	SERUM(26),
	EYESCARE(27),
	LIPSCARE(28),
	MASCARABASE(29),
	/**
	 * getValue returns the id, and valueOf looks up the id, never the ordinal; CORRECTORDARK has
	 * ordinal 30 but id 34.
	 */
	CORRECTORDARK(34);

	// Reverse-lookup map
	private static Map<Integer, ShapeType> mMap = new HashMap<Integer, ShapeType>();
	private final int mId;

	static {
		for (ShapeType s : ShapeType.values()) {
			mMap.put(s.mId, s);
		}
	}

	private ShapeType(final int id) {
		this.mId = id;
	}

	public static ShapeType valueOf(int id) {
		return mMap.get(id);
	}

	public String getLabel() {
		return this.name();
	}

	public int getValue() {
		return this.mId;
	}

}
