/*
 * Checked exception, with an optional message, for camera failures.
 */
package com.zaldania.beautykit.error;

/**
 * Exception for camera-related issues
 */
public class CameraException extends Exception {

    public CameraException() {
    }

    public CameraException(String message) {
        super(message);
    }
}
