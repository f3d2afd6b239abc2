/*
 * Groups products under a shape type and a title; the group's identity is its numeric id alone.
 */
package com.tellenia.tellenia.data;

import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.util.List;

public class ProductGroup {
    private List<Product> products;
    private ShapeType shapeType;
    private String title;
    private int id;

    public ProductGroup(int id, ShapeType shapeType, String title, List<Product> products) {
        this.id = id;
        // The list is stored as passed, so later changes the caller makes to it show through
        // getProducts.
        this.products = products;
        this.shapeType = shapeType;
        this.title = title;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public String getTitle() {
        return title;
    }

    public List<Product> getProducts() {
        return products;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // Two groups with the same id are equal even when their titles, shapes or products differ.
        return id == ((ProductGroup) o).id;

    }

    /**
     * The hash is the id, as equals compares ids only.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
