/*
 * Holds one accessory's range id, title, picture name, product and color references and price, all
 * set once by the constructor and read through getters; equality looks at the identifying fields
 * only.
 */
package com.zaldania.beautykit.model.bdd;

/**
 * Représentation d'un accessoire.
 */
public class Accessory
{
	/*
	 * Données de base
	 */
	private int idGamme;
	private String title;
	private String picture;
    private String productRef;
	private String colorRef;
	
	
	private double price;
	
	/**
	 * Stores each argument as given; nothing is checked for null.
	 */
	public Accessory(int idGamme, String title, String picture,
                     String productRef, String colorRef, double price)
	{
		super();
		this.idGamme = idGamme;
		this.title = title;
		this.picture = picture;
        this.productRef = productRef;
		this.colorRef = colorRef;
		this.price = price;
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
		Accessory other = (Accessory) obj;
		// Picture and price are left out of the comparison, so two entries that differ only in
		// price or picture count as equal.
		if (other.idGamme != idGamme || !other.title.equals(title)
				|| !other.productRef.equals(productRef)
				|| !other.colorRef.equals(colorRef)) {
			return false;
		}
		return true;
	}
	
	public String getColorRef() {
		return colorRef;
	}
	
	public int getIdGamme() {
		return idGamme;
	}

	public String getPicture()
	{
		return picture;
	}
	

	public double getPrice() {
		return price;
	}

	public String getProductRef() {
        return productRef;
    }
	
	public String getTitle()
	{
		return title;
	}
	
	@Override
	public String toString() {
		// Builds a debug string of every field, quoting the text values.
		return "Accessory{" +
				"idGamme=" + idGamme +
				", title='" + title + '\'' +
				", picture='" + picture + '\'' +
                ", productRef='" + productRef + '\'' +
				", colorRef='" + colorRef + '\'' +
				", price=" + price +
				'}';
	}
}
