/*
 * Pairs one color for display with a list of colors; the constructor stores both references as
 * given, with no copy and no null check.
 */
package com.zaldania.beautykit.model.mustache;

import com.zaldania.beautykit.model.bdd.Color;

import java.util.List;

public class MustacheColor {

    private Color mUIColor;
    private List<Color> mColors;

    public MustacheColor(Color uiColor, List<Color> colors) {
        this.mUIColor = uiColor;
        this.mColors = colors;
    }

    public List<Color> getColors() {
        return mColors;
    }

    public Color getUIColor() {
        return this.mUIColor;
    }
}
