/*
 * Describes a lens tint by a name, back, middle and front colors, and an alpha that starts at 0.5
 * and can be changed later. The public color fields are written directly, so they stay null when
 * only a name is given.
 */
package com.zaldania.beautykit.model.view;

import com.zaldania.beautykit.model.bdd.Color;

public class IrisColor {
    public Color backColor;
    public Color frontColor;
    public Color color;
    public String colorName;

    private final float WIS_ALPHA_INITIALISATION = 0.5f;
    private float alpha;

    public IrisColor(String pColorName) {
        this.colorName = pColorName;
        alpha = WIS_ALPHA_INITIALISATION;
    }

    public IrisColor(String pColorName, Color pBackColor, Color pMiddleColor, Color pFrontColor) {
        this.colorName = pColorName;
        this.color = pMiddleColor;
        this.backColor = pBackColor;
        this.frontColor = pFrontColor;
        alpha = WIS_ALPHA_INITIALISATION;
    }

    /**
     * Uses a fixed dark back color and the given color as both middle and front; colorName stays
     * null.
     */
    public IrisColor(Color pMiddleColor) {
        this(new Color(0.2667, 0.2275, 0.2353, 1.0), pMiddleColor, pMiddleColor);
    }

    /**
     * Package-private, and unlike the named constructor it leaves colorName null.
     */
    IrisColor(Color pBackColor, Color pMiddleColor, Color pFrontColor) {
        this.color = pMiddleColor;
        this.backColor = pBackColor;
        this.frontColor = pFrontColor;
        alpha = WIS_ALPHA_INITIALISATION;
    }


    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
