package com.zaldania.beautykit.views;

/**
 * Enum to set the 4 possible frame rotations
 *
 */
public enum Rotation {
	/**
	 * These degree values go unchanged to the core and the detector.
	 */
	Rotation_0(0), 
	Rotation_90(90), 
	Rotation_180(180), 
	Rotation_270(270);
	
	private int degrees;
	
	Rotation(int i) {
		this.degrees = i;
	}
	
	public int getDegrees() {
		return degrees;
	}
}
