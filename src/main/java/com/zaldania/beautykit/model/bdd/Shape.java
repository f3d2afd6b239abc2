/*
 * Holds one shape record made of an id, a type and an area, plus strings for a type name, a
 * picture, a mask, a thumbnail and a makeup summary. The two constructors fill the same fields.
 * One of them turns int codes into enums through ShapeType.valueOf and ShapeArea.valueOf, which
 * return null for codes missing from their lookup maps. clone makes a field-by-field copy.
 */
package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Equality goes by id alone, so two shapes with the same id but different fields compare equal.
 * hashCode is the id, so equal shapes land in the same hash bucket.
 */
public class Shape implements Serializable, Cloneable {

    public int id;
    public ShapeType type;
    public ShapeArea area;
    public String typeName;
    public String associatedPicture;
    public String associatedMask;
    public String makeUpSummary;
    public String associatedThumbnail;

    // Constructor with integer enum references
    public Shape(int id, int type, int area, String typeName, String associatedPicture, String associatedMask, String makeUpSummary, String associatedThumbnail)
    {
        this.id = id;
        // An int code with no matching ShapeType, such as 30, leaves type null instead of
        // throwing; area behaves the same way for codes outside 0 to 2.
        this.type = ShapeType.valueOf(type);
        this.area = ShapeArea.valueOf(area);
        this.typeName = typeName;
        this.associatedPicture = associatedPicture;
        this.associatedMask = associatedMask;
        this.makeUpSummary = makeUpSummary;
        this.associatedThumbnail = associatedThumbnail;
    }

    // Constructor with enum values
    public Shape(int id, ShapeType type, ShapeArea area, String typeName, String associatedPicture, String associatedMask, String makeUpSummary, String associatedThumbnail)
    {
        this.id = id;
        this.type = type;
        this.area = area;
        this.typeName = typeName;
        this.associatedPicture = associatedPicture;
        this.associatedMask = associatedMask;
        this.makeUpSummary = makeUpSummary;
        this.associatedThumbnail = associatedThumbnail;
    }

    /* (non-Javadoc)
         * @see java.lang.Object#clone()
         */
    @Override
    public Shape clone() {
        Shape c = null ;
        try {
            // Object.clone copies each field, so the copy shares the original's String and enum
            // references; Shape implements Cloneable, so this call does not throw.
            c = (Shape)super.clone();
        }
        catch(CloneNotSupportedException e) {
            e.printStackTrace(System.err);
        }
        return c ;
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

        // Comparing exact classes instead of using instanceof means a subclass instance never
        // equals a plain Shape with the same id.
        if(this.getClass() != obj.getClass()){
            return false;
        }

        final Shape other = (Shape)obj;
        if(other.id != this.id){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "Shape{" +
                "id=" + id +
                ", type=" + type +
                ", area=" + area +
                ", typeName='" + typeName + '\'' +
                ", associatedPicture='" + associatedPicture + '\'' +
                ", associatedMask='" + associatedMask + '\'' +
                ", makeUpSummary='" + makeUpSummary + '\'' +
                ", associatedThumbnail='" + associatedThumbnail + '\'' +
                '}';
    }
}
