/*
 * Declares private fields for a range: an id, an image path, a name, a description and how-to
 * text.
 */
package com.zaldania.beautykit.model.makeup;

public class Range {

	private int id;
	private String imagePath;
	private String name;
	private String description;
	private String howTo;
}
