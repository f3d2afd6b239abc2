/*
 * Lazily created single instance that maps each ShapeType to the ProductGroup chosen as its style.
 * setStyle adds or drops one entry, getStyle reads it, and resetStyles replaces the whole map.
 */
package com.tellenia.tellenia.util;

import com.tellenia.tellenia.data.ProductGroup;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.util.HashMap;
import java.util.Map;

public class ShapeStyleCache {

    private static final String TAG = ShapeStyleCache.class.getName();

    private static volatile ShapeStyleCache instance;
    private Map<ShapeType, ProductGroup> styleMap;

    private ShapeStyleCache() {
        resetStyles();
    }

    public static ShapeStyleCache getInstance() {
        // The instance is created on the first call and returned on every later one.
        if (instance == null)
            instance = new ShapeStyleCache();

        return instance;
    }

    public ProductGroup getStyle(ShapeType shapeType) {
        // Returns null for a shape with no stored style, including every shape right after
        // resetStyles.
        return styleMap.get(shapeType);
    }

    public void setStyle(ShapeType shapeType, ProductGroup productGroup, boolean isEnabled) {
        // A disabled flag or a null group both remove the shape's entry, so getStyle then returns
        // null for it.
        if (isEnabled && productGroup != null)
            styleMap.put(shapeType, productGroup);
        else if (styleMap.containsKey(shapeType))
            styleMap.remove(shapeType);
    }

    public void resetStyles() {
        // Swaps in a fresh empty map rather than clearing the old one; the constructor also uses
        // this to create the first map.
        styleMap = new HashMap<>();
    }

}
