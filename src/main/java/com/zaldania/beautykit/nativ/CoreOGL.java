package com.zaldania.beautykit.nativ;

import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.view.IrisColors;

import java.nio.ByteBuffer;
import java.util.List;

public class CoreOGL {
    private final static String TAG = "(Native) " + CoreOGL.class.getName();

    /**
     * Handle returned by setBackgroundImage and passed back on the next call, so the native side
     * gets the previous value each time. It starts at 0.
     */
    private long coreHandle;

    public CoreOGL(String filename){
        coreHandle = 0;

        try {
            System.loadLibrary("WOGLCore");
        }
        catch (Exception e) {
          e.printStackTrace();
        }

        // The native context is created here, so it exists before any other native call on this
        // object.
        createCoreContext(filename);
    }

    public void setBackgroundFrame(Frame frame)
    {
        // The returned handle replaces the stored one.
        coreHandle = setBackgroundImage(bytes(frame.getBuffer()), frame.getWidth(), frame.getHeight(), frame.getRowStride(), frame.getFormat(), coreHandle);
    }

    /**
     * The bytes of a buffer: its backing array, or a copy of the content of a direct buffer that
     * has none.
     */
    public static byte[] bytes(ByteBuffer buffer) {
        if (buffer.hasArray()) return buffer.array();
        byte[] bytes = new byte[buffer.capacity()];
        ByteBuffer content = buffer.duplicate();
        content.clear();
        content.get(bytes);
        return bytes;
    }

    public void initLensesTextures(ByteBuffer leftTextureBuffer, ByteBuffer rightTextureBuffer, ByteBuffer maskBuffer, int width, int height) {
        initLensesTexture(bytes(leftTextureBuffer), bytes(rightTextureBuffer), bytes(maskBuffer), width, height);
    }

    public void concatMustacheTextures(List<ByteBuffer> datas, int width, int height) {
        // Resets the mustache textures before the buffers are concatenated, so each call starts
        // from an empty set.
        initMustacheTextures();
        int count = datas.size();
        // Moves forward one left/right pair at a time. A missing second buffer is sent as null.
        // The index is i / 2, so i = 0 gives 0 and i = 2 gives 1.
        for (int i = 0; i < count; i = i + 2) {
            concatTextureMustache(bytes(datas.get(i)),
                    count > i + 1 ? bytes(datas.get(i + 1)) : null, width, height, i / 2);
        }
    }

    /**
     * Buffers are read in groups of four: left, right, left mask and right mask. A short last
     * group is padded with null. With 9 buffers, the groups get indexes 0, 1 and 2, and the third
     * group has only a left texture.
     */
    public void concatTextures(List<ByteBuffer> datas, int width, int height, boolean alpha) {
        int count = datas.size();
        for (int i = 0; i < count; i = i + 4) {
            concatTexture(bytes(datas.get(i)),
                    count > i + 1 ? bytes(datas.get(i + 1)) : null,
                    count > i + 2 ? bytes(datas.get(i + 2)) : null,
                    count > i + 3 ? bytes(datas.get(i + 3)) : null,
                    width,
                    height,
                    i / 4,
                    alpha);
        }
    }

    /**
     * Same handle threading as setBackgroundFrame, but takes raw bytes.
     */
    public void setBackgroundData(byte[] data, int width, int height, int rowStride, String format) {
        coreHandle = setBackgroundImage(data, width, height, rowStride, format, coreHandle);
    }

    /**
     * @brief GL context initialization
     *
     * @param pLookFilePath Full path of looks file to load
     */
    public native void createCoreContext(String pLookFilePath);

    /**
     * @brief GL context destruction
     *
     */
    public native void destroyCoreContext();
    /**
     * @brief Set rendering size
     *
     * @param pSizeX Target width
     * @param pSizeY Target height
     */
    public native void setSnapshotSize(double pSizeX, double pSizeY);

    /**
     * @brief Set background image
     *
     * @param pImage     Raw image data
     * @param pImageSizeX width image
     * @param pImageSizeY Height image
     * @param pOrientation orientation
     * @param pImageFormat the image format
     */
    public native long setBackgroundImage(byte[] pImage, int pImageSizeX, int pImageSizeY, int pOrientation, String pImageFormat, long oldTexturePtr);


    public native long setClarityBackground(byte[] data, int width, int height, int rowStride);

    /**
     * @brief Set background mirrored
     *
     * @param value Need to be mirrored ?
     */
    public native void setMirroredImage(boolean value);

    /**
     * @brief filter enabling
     *
     * @param pEnable Enable filters ?
     */
    public native void setGlitterClarityEnable(boolean pEnable);

    /**
     * @brief Set frame rotation
     *
     * @param pRotation frame rotation
     */
    public native void setRotation(int pRotation);


    /**
     * @brief Set path to buble assets
     *
     * @param pAnalyticFile Full path of buble assets
     */
    public native void setAnalyticsPath(String pAnalyticFile);

    /**
     * @brief set texture alpha, with range [0,1]
     *
     * @param pCoeff Coefficient to process, between range 0 and 1
     */
    public native void setBACoeff(float pCoeff);


    /**
     * @brief renders in framebuffer
     */
    public native void doBlending(WOGLDetection pFace, List<Layer> pProduct);


    public native void doAnalyticBlending(WOGLDetection pFace, List<Layer> pProduct);

    public native void doMustache(WOGLDetection pFace, List<Color> pColors);

    public native void setIrisDilatation(double pTone);

    /**
     * @brief Initializes the mustache textures
     *
     */
    public native void initMustacheTextures();

    /**
     * @brief Render the current state of OpenGL context
     *
     * @param pViewPortWidth rendering width
     * @param pViewPortHeight rendering height
     */
    public native void renderWithSize(double pViewPortWidth, double pViewPortHeight);

    /**
     * @brief Render the current state of OpenGL context
     *
     * @param pViewPortWidth rendering width
     * @param pViewPortHeight rendering height
     */
    public native void renderWithSizeOffset(double pViewPortWidth, double pViewPortHeight, int pOffsetX, int pOffsetY);

    /**
     * @brief Gives access to multi thread rendering constraint
     *
     */
    public native void lockUntilRender();


    public native void doLens(WOGLDetection pFaceData, IrisColors pIrisColors);


    public native long initLensesTexture(byte[] leftTextureData, byte[] rightTextureData, byte[] maskData, int textureWidth, int textureHeight);

    public native long concatTextureMustache(byte[] leftTextureData, byte[] rightTextureData, int textureWidth, int textureHeight, int index);

    public native long concatTexture(byte[] leftTextureData, byte[] rightTextureData, byte[] lensesMaskLeftData, byte[] lensesMaskRightData, int textureWidth, int textureHeight, int index, boolean alphaMask);
}
