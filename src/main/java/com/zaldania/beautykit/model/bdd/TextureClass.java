/*
 * Gives each texture class a fixed int code from 0 to 6, with NONE at 0. A static HashMap filled
 * from values() when the enum loads turns codes back into constants, and valueOf(int) returns null
 * for any other code instead of throwing.
 */
package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Enum describing texture classes.
 *
 */
public enum TextureClass implements Serializable {

    NONE(0),
    PENCIL(1),
    CREAM(2),
    GEL(3),
    LIQUID(4),
    FOAM(5),
    POWDER(6);

    // Reverse-lookup map
    private static Map<Integer, TextureClass> mMap = new HashMap<>();
    private final int mId;

    static {
        for (TextureClass s : TextureClass.values()) {
            mMap.put(s.mId, s);
        }
    }

    private TextureClass(final int id) {
        mId = id;
    }

    public static TextureClass valueOf(int id) {
        return mMap.get(id);
    }

    public String getLabel() {
        return this.name();
    }

    public int getValue() {
        return mId;
    }

}
