package com.zaldania.beautykit.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Class which wraps camera frame attributes of different type
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public class Frame {

    /**
     * This enum allows to describe different type of pixel
     */
    public enum PixelFormat {
        GRAYSCALE_8,
        YV12,
        NV21
    }

    /**
     * Use this interface to listen Frame releasing action
     */
    public interface OnReleaseListener {
        void onRelease();
    }

    private ByteBuffer buffer;
    // Zero values mark a frame whose bitmap could not be decoded.
    private int width = 0, height = 0, rowStride = 0;
    private int byteCount = 0;
    private String formatName;
    private int flags = 0;

    private OnReleaseListener releaseListener;

    public Frame() {
        // Default frame has no buffer; fillBuffer on it throws.
        formatName = "Gray";
    }

    /**
     * Construct a Frame from a Bitmap input stream
     *
     * @param inputStream The given InputStream to the bitmap
     */
    public Frame(final InputStream inputStream) {
        Bitmap bitmap;
        // A failed decode leaves buffer null and all sizes zero; the stream is not closed in that
        // case.
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inMutable = true;
            bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            this.buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(this.buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (bitmap.getConfig()) {
            case ALPHA_8:
                formatName = "Gray";
                break;
            case ARGB_8888:
                formatName = "ARGB";
                break;
            default:
                // Other configs are copied again as 32-bit colour.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                this.buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(this.buffer);
                formatName = "ARGB";
                break;
        }

        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.rowStride = bitmap.getRowBytes();
        this.byteCount = bitmap.getByteCount();
        this.flags = 0;

        // Pixels were copied into the direct buffer above, so the bitmap can be freed.
        bitmap.recycle();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Build this Frame from the value of its argument
     *
     * @param pixelValues The array of bytes to transfer to this frame
     * @param width The width of the final image
     * @param height The height of the final image
     * @param rowStride The stride of the image (in byte), or 0 to use the width
     * @param pixelType The type of a pixel (grayscale, YV12 or NV21)
     */
    public Frame(final byte[] pixelValues, final int width, final int height,
                 final int rowStride, final PixelFormat pixelType) {
        int pixelCount = width * height;
        int length;
        switch (pixelType) {
            case GRAYSCALE_8:
                formatName = "Gray";
                length = pixelCount * 1;
                break;
            case YV12:
                formatName = "YV12";
                // 1.5 bytes per pixel covers the full luma plane plus two quarter-size chroma
                // planes: 640x480 gives 460800.
                length = (int) (pixelCount * 1.5);
                break;
            case NV21:
                formatName = "NV21";
                length = (int) (pixelCount * 1.5);
                break;
            default:
                length = pixelCount;
                formatName = "Unknown";
                Log.e("Frame", "Unhandled pixel type");
                break;
        }
        this.buffer = ByteBuffer.allocateDirect(length);
        // pixelValues must hold at least length bytes; the row stride is not used to size the
        // buffer.
        this.buffer.put(pixelValues, 0, length);
        this.width = width;
        this.height = height;
        this.byteCount = length;
        // A zero stride means tightly packed rows, one byte per pixel across the width.
        this.rowStride = (rowStride != 0) ? rowStride : width;
        this.flags = 0;
    }

    /**
     * Returns the inner buffer.
     *
     * @return The inner buffer.
     */
    public ByteBuffer getBuffer() { return buffer; }

    /**
     * Fill this image buffer with the given data
     * @param data The given data buffer
     */
    public void fillBuffer(final byte[] data) {
        // clear resets position so repeated fills overwrite from the start; data must hold at
        // least byteCount bytes.
        buffer.clear();
        buffer.put(data, 0, byteCount);
    }

    /**
     * Returns the height of the frame.
     *
     * @return The height of the frame.
     */
    public int getHeight() { return this.height; }

    /**
     * Returns the width of the frame.
     *
     * @return The width of the frame.
     */
    public int getWidth() { return this.width; }

    /**
     * Returns the row stride: number of bytes between any two successive rows of pixels.
     *
     * @return The row stride.
     */
    public int getRowStride() { return this.rowStride; }

    /**
     * Returns the format name of the frame.
     *
     * @return The format name.
     */
    public String getFormat() { return this.formatName; }

    /**
     * Clean all internal pointers, liberating the memory.
     */
    public void release() {
        // Safe to call twice: the buffer part runs only once, but the listener is notified on
        // every call.
        if (buffer != null) {
            buffer.clear();
            buffer = null;
            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (releaseListener != null) {
            releaseListener.onRelease();
        }
    }

} /* Frame */
