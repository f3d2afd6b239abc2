/*
 * Pairs a shape type with a display name and icon; equality and hash depend only on the shape
 * type.
 */
package com.tellenia.tellenia.data;

import android.graphics.drawable.Drawable;

import com.zaldania.beautykit.model.bdd.ShapeType;

public class ShapeItem {
    private ShapeType shapeType;
    private String name;
    private Drawable icon;

    public ShapeItem(ShapeType shapeType, String name, Drawable icon) {
        this.shapeType = shapeType;
        this.name = name;
        this.icon = icon;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShapeItem shapeItem = (ShapeItem) o;

        // Compares by reference, so two items of one shape type with different names or icons are
        // equal.
        return shapeType == shapeItem.getShapeType();

    }

    @Override
    public int hashCode() {
        // Needs a non-null shapeType; a null one throws NullPointerException here.
        return shapeType.hashCode();
    }
}
