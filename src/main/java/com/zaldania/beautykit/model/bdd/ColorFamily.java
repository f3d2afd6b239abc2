package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Représentation de la famille de couleurs d'un produit.
 */
public class ColorFamily implements Serializable, Cloneable {
	/**
	 * Id de la famille de couleurs
	 */
	public int id;
	
	/**
	 * Nom de la famille de couleurs
	 */
	public String name;
	
	/**
	 * Nom de l'image représentant la pastille de la famille de couleurs
	 */
	public String picture;
	
	
	/**
	 * Construit la famille de couleurs à partir des données de base
	 * @param id id de la famille de couleurs
	 * @param name nom de la famille de couleurs
	 * @param picture nom de l'image représentant la pastille de la famille de couleurs
	 */
	public ColorFamily(int id, String name, String picture) {
		this.id = id;
		this.name = name;
		this.picture = picture;
	}
	
	@Override
	public ColorFamily clone() {
		ColorFamily c = null;
		try {
			// super.clone already copies these fields, so the assignments that follow do not
			// change the result. The strings are shared.
			c = (ColorFamily) super.clone();
			c.id = id;
			c.name = name;
			c.picture = picture;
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
		ColorFamily other = (ColorFamily) obj;
		// Only the id counts for equality, so two families with the same id but different names
		// are equal. hashCode is not overridden.
		if (other.id != id) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		return "ColorFamily{" +
				"id=" + id +
				", name='" + name + '\'' +
				", picture='" + picture + '\'' +
				'}';
	}
}
