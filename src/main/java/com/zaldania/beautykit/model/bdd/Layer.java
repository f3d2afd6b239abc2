package com.zaldania.beautykit.model.bdd;

import com.zaldania.beautykit.device.ColorUtils;

import java.io.Serializable;

/**
 * Représentation d'un maquillage sur une zone à partir des données formatées et ajustées suite à la requête vers la BDD.
 */
public class Layer implements Serializable, Cloneable {
	/**
	 * Produit utilisé pour le maquillage
	 */
	public Product product;
	
	/**
	 * Zone autour des yeux ou des lèvres appliqué par le maquillage
	 */
	public Shape shape;
	
	
	/**
	 * Construit un maquillage à partir des données de base
	 * @param product produit utilisé pour le maquillage
	 * @param shape zone autour des yeux ou des lèvres sur laquelle est appliqué le produit
	 */
	public Layer(Product product, Shape shape) {
		this.product = product;
		this.shape = shape;
	}

	@Override
	public Layer clone() {
		Layer c = null;
		try {
			c = (Layer) super.clone();
			// The shape is shared with the original, while the product is deep-copied. A null
			// product throws here.
			c.product = product.clone();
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
		Layer other = (Layer) obj;
		// Both product and shape must be non-null on the other layer, or this throws.
		return other.product.equals(product) && other.shape.equals(shape);
	}
	
	/**
	 * Indique si le layer est visible, d'après la couleur de son produit.
	 * 
	 * @return True si le layer est visible ; False sinon.
	 */
	public boolean isVisible() {
		// Visibility depends only on the product's brand color, as decided by ColorUtils.
		return ColorUtils.hasExternalBrandColor(product);
	}

	@Override
	public String toString() {
		return "Layer{" +
				"product=" + product +
				", shape=" + shape +
				'}';
	}
}
