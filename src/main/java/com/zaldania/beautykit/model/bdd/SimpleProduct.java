/*
 * Holds one product as a picture URL, a range, a color with its reference string, a shape type, a
 * shape area and an EAN string. Both constructors take the shape area and the shape type as int
 * codes and resolve them through ShapeArea.valueOf and ShapeType.valueOf, so an unknown code
 * leaves that field null.
 */
package com.zaldania.beautykit.model.bdd;

/**
 * Equality goes by id only, and hashCode is the id.
 */
public class SimpleProduct implements Cloneable {

    public int id;
    public String urlPicture;
    public Range range;
    public Color color;
    public String colorRef;
    public ShapeType shapeType;
    public ShapeArea shapeArea;
    public String EAN;

    /**
     * shapeArea comes before shapeType in the parameter list, which is the reverse of the field
     * order, so swapped arguments still compile and give wrong or null enums.
     */
    public SimpleProduct(int id, String urlPicture, Range range, int colorID, int colorR, int colorG, int colorB, String colorRef, int shapeArea, int shapeType, String EAN) {
        this.id = id;
        this.urlPicture = urlPicture;
        // The color id comes first among this constructor's parameters but last in the Color call,
        // after the three channel values.
        this.color = new Color(colorR, colorG, colorB, colorID);
        this.colorRef = colorRef;
        this.range = range;
        this.shapeType = ShapeType.valueOf(shapeType);
        this.shapeArea = ShapeArea.valueOf(shapeArea);
        this.EAN = EAN;
    }

    /**
     * Stores the given Color reference as is, so the product and the caller share one Color
     * object.
     */
    public SimpleProduct(int id, String urlPicture, Range range, Color color, String colorRef, int shapeArea, int shapeType, String EAN) {
        this.id = id;
        this.urlPicture = urlPicture;
        this.color = color;
        this.colorRef = colorRef;
        this.range = range;
        this.shapeType = ShapeType.valueOf(shapeType);
        this.shapeArea = ShapeArea.valueOf(shapeArea);
        this.EAN = EAN;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj){
        if(this == obj){
            return true;
        }

        if(null == obj){
            return false;
        }

        // An exact class match is needed, so a subclass instance with the same id is never equal
        // to a SimpleProduct.
        if(this.getClass() != obj.getClass()){
            return false;
        }

        final SimpleProduct product = (SimpleProduct)obj;
        if(product.id != this.id){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
