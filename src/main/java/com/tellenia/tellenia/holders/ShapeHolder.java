/*
 * Holds one Shape reference, fixed at construction; the Shape is shared, not copied.
 */
package com.tellenia.tellenia.holders;

import com.zaldania.beautykit.model.bdd.Shape;

public class ShapeHolder {

    private final Shape shape;

    public ShapeHolder(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }
}
