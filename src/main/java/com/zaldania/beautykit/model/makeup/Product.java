/*
 * Abstract base whose constructor sets an id, an image path and a reference; price starts at 0.0
 * and isActive at true.
 */
package com.zaldania.beautykit.model.makeup;

public abstract class Product implements Cloneable {

	private int id;
	private String imagePath;
	private String reference;
	private double price = 0.0;
	private boolean isActive = true;

	public Product(int id, String imagePath, String reference) {
		this.id = id;
		this.imagePath = imagePath;
		this.reference = reference;
	}
}
