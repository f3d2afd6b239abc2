package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Représentation d'un produit à partir des données formatées et ajustées suite à la requête vers la BDD.
 */
public class Product implements Serializable, Cloneable {

    /**
     * Code couleur hexadecimal alpha, red, green, blue
     */
    public Color color;

    /**
     * Code couleur hexadecimal alpha, red, green, blue
     */
    public Color whiteThresholdColor;

    /**
     * Code couleur hexadecimal alpha, red, green, blue
     */
    public Color blackThresholdColor;

    /**
     * Code couleur hexadecimal alpha, red, green, blue
     */
    public Color glitterColor;

    /**
     * Nom de l'image associée au produit
     */
    public String associatedPicture;

    public String imageURL;

    /**
     * Id du produit
     */
    public int id;

    /**
     * Référence de la couleur, information affichée à l'utilisateur
     */
    public String colorRef;

    public String reference;

    /**
     * Gamme du produit dont le produit fait partie
     */
    public Range range;

    /**
     * Effet appliqué sur la vidéo quand la couleur est appliquée
     */
    public Effect effect;

    /**
     * Texture utilisée pour le calcul de l'effet
     */
    public Texture texture;

    /**
     * Prix du produit
     */
    public double price;

    /**
     * Type de zones (yeux ou bouche) sur laquelle agit le produit
     */
    public ShapeType shapeType;

    /**
     * Zones (les yeux ou la bouche en entier) sur laquelle agit le produit
     */
    public ShapeArea shapeArea;

    /**
     * Famille de couleurs du produit
     */
    public ColorFamily colorFamily;

    /**
     * Code Europeen de l'Article
     */
    public String EAN;

    public String codeQR;

    /**
     * Construit le maquillage à partir de son id, nom de l'image associée et effet.
     *
     * @param id                id de l'enregistrement du produit dans la base de données
     * @param associatedPicture nom de l'image du maquillage correspondant au produit sur l'avatar
     * @param effect            type d'effet appliqué par le produit
     */
    public Product(int id, String associatedPicture, int effect) {
        this.id = id;
        this.associatedPicture = associatedPicture;
        // Effect.valueOf(int) returns null for an unknown id, so effect can be null.
        this.effect = Effect.valueOf(effect);
    }

    /**
     * Construit le maquillage à partir de toutes ses données possibles
     *
     * @param id                   id de l'enregistrement du produit dans la base de données
     * @param associatedPicture    nom de l'image du maquillage correspondant au produit sur l'avatar
     * @param def_color            code couleur hexadecimal alpha, red, green, blue servant à filtrer la couleur dans l'image
     * @param blackThresholdColor  code couleur hexadecimal alpha, red, green, blue servant à filtrer la couleur dans l'image
     * @param colorRef             référence de la couleur, information affichée à l'utilisateur
     * @param range                gamme dont fait partie le produit
     * @param effect               type d'effet appliqué par le produit
     * @param texture              texture du produit
     * @param price                prix du produit
     * @param shapeType            type de zone sur laquelle s'applique le produit
     * @param colorFamily famille de couleurs du produit
     */
    public Product(int id, String associatedPicture, String imageURL,
                   Range range, int effect, Texture texture, double price,
                   Color def_color, Color whiteThresholdColor, Color blackThresholdColor, Color glitterColor,
                   String colorRef, String reference, ColorFamily colorFamily, int shapeArea, int shapeType,
                   String ean, String codeQR) {
        this.id = id;
        this.associatedPicture = associatedPicture;
        this.imageURL = imageURL;
        // def_color is stored in color.
        this.color = def_color;
        this.whiteThresholdColor = whiteThresholdColor;
        this.blackThresholdColor = blackThresholdColor;
        this.glitterColor = glitterColor;
        this.colorRef = colorRef;
        this.reference = reference;
        this.colorFamily = colorFamily;
        this.texture = texture;
        this.effect = Effect.valueOf(effect);
        this.range = range;
        this.price = price;
        // These int lookups come from ShapeType and ShapeArea, whose lookup code is not in view.
        // The enum-typed constructor below takes the values directly.
        this.shapeType = ShapeType.valueOf(shapeType);
        this.shapeArea = ShapeArea.valueOf(shapeArea);
        this.EAN = ean;
        this.codeQR = codeQR;
    }

    /**
     * Construit le maquillage à partir de toutes ses données possibles
     *
     * @param id                   id de l'enregistrement du produit dans la base de données
     * @param associatedPicture    nom de l'image du maquillage correspondant au produit sur l'avatar
     * @param def_color            code couleur hexadecimal alpha, red, green, blue servant à filtrer la couleur dans l'image
     * @param whiteThresholdColor  code couleur hexadecimal alpha, red, green, blue servant à filtrer la couleur dans l'image
     * @param blackThresholdColor  code couleur hexadecimal alpha, red, green, blue servant à filtrer la couleur dans l'image
     * @param colorRef             référence de la couleur, information affichée à l'utilisateur
     * @param range                gamme dont fait partie le produit
     * @param effect               type d'effet appliqué par le produit
     * @param texture              texture du produit
     * @param price                prix du produit
     * @param shapeType            type de zone sur laquelle s'applique le produit
     * @param colorFamily famille de couleurs du produit
     */
    public Product(int id, String associatedPicture, String imageURL,
                   Range range, Effect effect, Texture texture, double price,
                   Color def_color, Color whiteThresholdColor, Color blackThresholdColor, Color glitterColor,
                   String colorRef, String reference, ColorFamily colorFamily, ShapeArea shapeArea, ShapeType shapeType,
                   String ean, String codeQR) {
        this.id = id;
        this.associatedPicture = associatedPicture;
        this.imageURL = imageURL;
        this.color = def_color;
        this.reference = reference;
        this.whiteThresholdColor = whiteThresholdColor;
        this.blackThresholdColor = blackThresholdColor;
        this.glitterColor = glitterColor;
        this.colorRef = colorRef;
        this.colorFamily = colorFamily;
        this.texture = texture;
        this.effect = effect;
        this.range = range;
        this.price = price;
        this.shapeType = shapeType;
        this.shapeArea = shapeArea;
        this.EAN = ean;
        this.codeQR = codeQR;
    }

    @Override
    public Product clone() {
        Product c = null;
        try {
            // super.clone already copies every field. The plain reassignments that follow it do
            // not change anything.
            c = (Product) super.clone();
            c.id = id;
            c.associatedPicture = associatedPicture;
            c.imageURL = imageURL;
            c.colorRef = colorRef;
            c.reference = reference;
            c.price = price;
            c.EAN = EAN;
            c.codeQR = codeQR;

            // The four colors, range and colorFamily may be null: the constructor taking
            // (int, String, int) leaves all of them null.
            c.color = color != null ? color.clone() : null;
            c.whiteThresholdColor = whiteThresholdColor != null ? whiteThresholdColor.clone() : null;
            c.blackThresholdColor = blackThresholdColor != null ? blackThresholdColor.clone() : null;
            c.glitterColor = glitterColor != null ? glitterColor.clone() : null;

            c.range = range != null ? range.clone() : null;
            c.colorFamily = colorFamily != null ? colorFamily.clone() : null;

            // The enum values are shared, and texture is shared by reference.
            c.effect = this.effect;
            c.texture = this.texture;
            c.shapeType = this.shapeType;
            c.shapeArea = this.shapeArea;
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
        Product other = (Product) obj;
        // Only the id counts for equality.
        if (other.id != id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Only the id counts, as in equals. For example, id 2 gives 62.
        return 31 * id;
    }

    @Override
    public String toString() {
        return "Product{" +
                "color=" + color +
                ", whiteThresholdColor=" + whiteThresholdColor +
                ", blackThresholdColor=" + blackThresholdColor +
                ", glitterColor=" + glitterColor +
                ", associatedPicture='" + associatedPicture + '\'' +
                ", id=" + id +
                ", colorRef='" + colorRef + '\'' +
                ", range=" + range +
                ", effect=" + effect +
                ", texture=" + texture +
                ", price=" + price +
                ", shapeType=" + shapeType +
                ", shapeArea=" + shapeArea +
                ", colorFamily=" + colorFamily +
                '}';
    }
}
