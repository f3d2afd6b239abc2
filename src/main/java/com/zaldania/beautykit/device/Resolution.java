package com.zaldania.beautykit.device;

/**
 * Immutable class for describing width and height dimensions in pixels.
 */
@SuppressWarnings("JavaDoc")
public class Resolution {

    private final int width;
    private final int height;

    public Resolution() {
        // -1 marks an unset resolution.
        this.width = -1;
        this.height = -1;
    }

    /**
     * Create a new immutable Size instance.
     *
     * @param width The width of the size, in pixels
     * @param height The height of the size, in pixels
     */
    public Resolution(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Get the width of the size (in pixels).
     *
     * @return width
     */
    public int getWidth() {
        return width;
    }

    /**
     * Get the height of the size (in pixels).
     *
     * @return height
     */
    public int getHeight() {
        return height;
    }

    /**
     * Create a copy of this Resolution object
     *
     * @return The Resolution object created
     */
    public Resolution copy() {
        return new Resolution(width, height);
    }

    /**
     * Create a clone of this Resolution object
     *
     * @return The Resolution object created
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Check if this size is equal to another size.
     *
     * <p>
     * Two sizes are equal if and only if their widths and heights are equal.
     * </p>
     *
     * <p>
     * A size object is never equal to a non-size object.
     * </p>
     *
     * @return {@code true} if the objects were equal, {@code false} otherwise
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else if (obj instanceof Resolution) {
            Resolution other = (Resolution) obj;
            // Consistent with hashCode, which uses the same two fields.
            return (width == other.width) && (height == other.height);
        }
        return false;
    }

    /**
     * Return the size represented as {@code width x height }. For example,
     * {@code "640x480" }
     *
     * @return string representation of the size
     */
    @Override
    public String toString() {
        return width + "x" + height;
    }

    /**
     * Return the hashcode of a size.
     *
     * @return A hash code for a size
     */
    @Override
    public int hashCode() {
        // assuming most sizes are <2^16, doing a rotate will give us perfect hashing
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

}
