package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;

/**
 * Représentation des informations d'un look.
 */
public class LookInfos implements Serializable, Cloneable {
	/**
	 * Id du look
	 */
	public int id;
	
	/**
	 * Nom du look
	 */
	public String name;
	
	/**
	 * Nom du groupe ou catégorie de look
	 */
	public String group;
	
	
	/**
	 * Crée le look uniquement à partir de son id, utilisé dans couple de look
	 * @param id de l'enregistrement du look dans la base de données
	 */
    public LookInfos(int id) {
        // With this constructor, name and group stay null, and toString prints "null" for them.
        this.id = id;
    }

	/**
	 * Crée le look à partir de son id, nom et groupe
	 * @param id de l'enregistrement du look dans la base de données
	 * @param name libellé du look
	 * @param group nom du groupe ou catégorie de look auquel appartient le look
	 */
	public LookInfos(int id, String name, String group) {
		this.id = id;
		this.name = name;
		this.group = group;
	}

	@Override
	public LookInfos clone() {
		LookInfos c = null;
		try {
			// A shallow copy is enough, because the fields are an int and strings that are shared.
			c = (LookInfos) super.clone();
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
		LookInfos other = (LookInfos) obj;
		// Only the id counts for equality.
		if (other.id != id) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Only the id counts, as in equals.
		return id;
	}

    @Override
	public String toString() {
		return "LookInfos{" +
				"id=" + id +
				", name='" + name + '\'' +
				", group='" + group + '\'' +
				'}';
	}
}
