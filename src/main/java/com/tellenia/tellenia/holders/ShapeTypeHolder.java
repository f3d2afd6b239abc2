/*
 * Wraps a single ShapeType enum value in a final field set by the constructor.
 */
package com.tellenia.tellenia.holders;

import com.zaldania.beautykit.model.bdd.ShapeType;

public class ShapeTypeHolder {

    private final ShapeType shapeType;

    public ShapeTypeHolder(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }
}
