/*
 * Holds one colour as four public double components, and clone returns a new Color with the same
 * four values, so changing the copy's fields leaves the original as it was.
 */
package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Couleur rouge, vert, bleu, alpha, chaque composante entre 0 et 1.
 */
public class Color implements Serializable, Cloneable {

    public double r;
    public double g;
    public double b;
    public double a;

    public Color(double r, double g, double b, double a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    @Override
    public Color clone() {
        return new Color(r, g, b, a);
    }
}
