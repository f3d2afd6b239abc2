/*
 * Carries one result as a category code, a Color, a shape file name, an alpha value and a shape
 * id. The four-argument constructor leaves shapeID at its default of 0, so an unset id looks the
 * same as a real id of 0.
 */
package com.zaldania.beautykit.model.makeitlive;

import com.zaldania.beautykit.model.bdd.Color;

public class Result {

    public Color color;
    public int category;
    public String shapeFile;
    public double alpha;
    public int shapeID;

    public Result(int category, Color colorRGB, String shapeFile, double alpha) {
        this.color = colorRGB;
        this.category = category;
        this.shapeFile = shapeFile;
        this.alpha = alpha;
    }

    public Result(int category, Color colorRGB, String shapeFile, int shapeID, double alpha) {
        this.color = colorRGB;
        this.category = category;
        this.shapeFile = shapeFile;
        this.shapeID = shapeID;
        this.alpha = alpha;
    }
}
