package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Représentation de la gamme à laquelle appartient un produit.
 */
public class Range implements Serializable, Cloneable {

    /**
     * Id de la gamme de produits
     */
    public int id;

    /**
     * Titre de la gamme de produits
     */
    public String title;

    /**
     * Description de la gamme de produits
     */
    public String description;

    /**
     * Marque des produits de la gamme
     */
    public Brand brand;


    /**
     * Construit la gamme de produits à partir d'un nom et de la marque
     *
     * @param id    id de la gamme de produit
     * @param title nom de la gamme de produits
     * @param brand marque à laquelle appartient la gamme de produit
     */
    public Range(int id, String title, Brand brand) {
        // With this constructor, description stays null. clone handles that case.
        this.id = id;
        this.title = title;
        this.brand = brand;
    }

    /**
     * Construit la gamme de produits à partir d'un nom, d'une description et de la marque
     *
     * @param id          id de la gamme de produit
     * @param title       nom de la gamme de produits
     * @param description description de la gamme de produits
     * @param brand       marque à laquelle appartient la gamme de produit
     */
    public Range(int id, String title, String description, Brand brand) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.brand = brand;
    }

    @Override
    public Range clone() {
        Range c = null;
        try {
            c = (Range) super.clone();
            c.id = id;
            // title may be null, as description; a null brand throws two lines down.
            c.title = title != null ? new String(title) : null;
            // description peut être absente (constructeur sans description)
            c.description = description != null ? new String(description) : null;
            c.brand = brand.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace(System.err);
        }
        return c;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Range other = (Range) obj;
        // Only the id counts for equality.
        if (other.id != id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the id counts, as in equals. Example: id 3 gives 31 × 20, that is 620.
        int result = id + 17;
        result = 31 * result;
        return result;
    }

    @Override
    public String toString() {
        return "Range{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", brand=" + brand +
                '}';
    }
}
