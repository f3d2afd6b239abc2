/*
 * Holds a snapshot of an IrisColor's back, middle and front colors, with the source's current
 * alpha in place of each color's own alpha.
 */
package com.zaldania.beautykit.model.view;

import com.zaldania.beautykit.model.bdd.Color;

public class IrisColors {
    Color backColor;
    Color frontColor;
    Color midColor;

    public IrisColors() {
    }

    /**
     * Reads color, backColor and frontColor, so all three must be non-null; a later setAlpha on
     * the source does not change this snapshot.
     */
    public IrisColors(IrisColor pIrisColor) {
        midColor = new Color(pIrisColor.color.r, pIrisColor.color.g, pIrisColor.color.b, pIrisColor.getAlpha());
        backColor = new Color(pIrisColor.backColor.r, pIrisColor.backColor.g, pIrisColor.backColor.b, pIrisColor.getAlpha());
        frontColor = new Color(pIrisColor.frontColor.r, pIrisColor.frontColor.g, pIrisColor.frontColor.b, pIrisColor.getAlpha());
    }

    public Color getBackColor() {
        return backColor;
    }

    public Color getFrontColor() {
        return frontColor;
    }

    public Color getMidColor() {
        return midColor;
    }
}
