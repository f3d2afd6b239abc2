package com.zaldania.beautykit.model.bdd;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Représentation d'un look à partir des données formatées et ajustées suite à la requête vers la BDD.
 */
public class Look implements Serializable, Cloneable {
	/**
	 * Représentation des maquillages correspondants au look
	 */
	public LinkedList<Layer> layers;
	
	/**
	 * Informations complétant le look par nom, groupe de look ...
	 */
	public LookInfos infos;
	
	/**
	 * Représentation des accessoires correspondants au look
	 */
	public HashMap<Integer, HashMap<Integer, Accessory>> accessories;
	
	/**
	 * Construit le look avec uniquement les données d'information, pour la sélection des looks
	 * @param infos informations sur le look
	 */
	public Look(LookInfos infos) {
		// Built this way, layers and accessories stay null, and isEmpty or clone would throw.
		this.infos = infos;
	}
	
	/**
	 * Construit le look avec les maquillages et des données d'informations
	 * @param layers liste des maquillages appliqués par le look
	 * @param infos informations sur le look
	 */
	public Look(LinkedList<Layer> layers, LookInfos infos) {
		this.layers = layers;
		this.infos = infos;
	}
	
	/**
	 * Construit un look complet avec maquillage, informations et accessoires
	 * @param layers maquillages gérés par le look
	 * @param infos informations contenues dans le look
	 * @param accessories accessoires utilisés par le look
	 */
	public Look(LinkedList<Layer> layers,
			LookInfos infos, HashMap<Integer, HashMap<Integer, Accessory>> accessories) {
		this.layers = layers;
		this.infos = infos;
		this.accessories = accessories;
	}

	@Override
	public Look clone() {
		Look c = null;
		try {
			c = (Look) super.clone();
            // A null infos or layers throws here, which happens with the infos-only constructor.
            c.infos = infos.clone();
			c.layers = new LinkedList<>();
			for (Layer layer : layers) {
				c.layers.add(layer.clone());
			}
			// Accessories are deliberately dropped from the copy, so the clone has none.
			c.accessories = null;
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
		Look other = (Look) obj;
		// Accessories do not affect equality. The layers are compared in order, using
		// Layer.equals.
		return other.infos.equals(infos) && other.layers.equals(layers);
	}

    /**
     * 
     * @return The database picture name
     */
    public String getDatabasePictureName() {
        // Example: id 12 gives "look_12.png".
        return "look_" + infos.id + ".png";
    }

    /**
     *
     * @return True si le look ne possède aucun maquillage ; False sinon.
     */
    public boolean isEmpty() {
        // Throws if layers is null, as with the infos-only constructor.
        return layers.size() == 0;
    }

    @Override
	public String toString() {
		return "Look " + infos.name;
	}
}
