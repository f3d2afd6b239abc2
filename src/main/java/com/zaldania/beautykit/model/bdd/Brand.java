package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Représentation de la marque à laquelle appartient un produit.
 */
public class Brand implements Serializable, Cloneable {

	/**
	 * Nom de la marque
	 */
	public String name;
	
	/**
	 * Nom de l'image représentant le logo de la marque
	 */
	public String picture;
	
	/**
	 * Construit une marque à partir des données de base
	 * @param name nom de la marque
	 * @param picture nom de l'image représentant le logo de la marque
	 */
	public Brand(String name, String picture) {
		this.name = name;
		this.picture = picture;
	}

	@Override
	public Brand clone() {
		Brand c = null;
		try {
			c = (Brand) super.clone();
			// The new String copies make equal but separate objects. A null name or picture throws
			// here.
			c.name = new String(name);
			c.picture = new String(picture);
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
		Brand other = (Brand) obj;
		// Compares both name and picture. Null fields on the other object throw.
		if (!other.name.equals(name) || !other.picture.equals(picture)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		// Only the name is shown, which suits display lists.
		return name;
	}
}
