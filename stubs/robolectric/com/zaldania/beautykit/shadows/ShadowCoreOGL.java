package com.zaldania.beautykit.shadows;

import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.view.IrisColors;
import com.zaldania.beautykit.nativ.CoreOGL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native core's OpenGL renderer (libWOGLCore): draws nothing and records what it
 * is given; each call that makes a texture returns a new handle.
 */
@Implements(CoreOGL.class)
public class ShadowCoreOGL {
    /** The renderer whose context was created last. */
    public static ShadowCoreOGL last;
    private static long handles;

    public String lookFilePath;
    public boolean destroyed;
    public long background;
    public int backgroundWidth;
    public int backgroundHeight;
    public String backgroundFormat;
    public boolean mirrored;
    public int rotation;
    public String analyticsPath;
    public float baCoeff = 1.0f;
    public int clarityLevel;
    public double irisDilatation;
    public boolean glitterClarity;
    public int maskTextures;
    public int lensTextures;
    public int mustacheTextures;
    public WOGLDetection face;
    public List<Layer> layers;
    public IrisColors irisColors;
    public List<Color> mustacheColors;
    public int renders;

    @Implementation
    protected void createCoreContext(String pLookFilePath) {
        lookFilePath = pLookFilePath;
        last = this;
    }

    @Implementation
    protected void destroyCoreContext() {
        destroyed = true;
    }

    @Implementation
    protected long setBackgroundImage(byte[] pImage, int pImageSizeX, int pImageSizeY, int pOrientation, String pImageFormat, long oldTexturePtr) {
        backgroundWidth = pImageSizeX;
        backgroundHeight = pImageSizeY;
        backgroundFormat = pImageFormat;
        background = ++handles;
        return background;
    }

    @Implementation
    protected long setClarityBackground(byte[] data, int width, int height, int rowStride) {
        clarityLevel = rowStride;
        return ++handles;
    }

    @Implementation
    protected void setMirroredImage(boolean value) {
        mirrored = value;
    }

    @Implementation
    protected void setGlitterClarityEnable(boolean pEnable) {
        glitterClarity = pEnable;
    }

    @Implementation
    protected void setRotation(int pRotation) {
        rotation = pRotation;
    }

    @Implementation
    protected void setAnalyticsPath(String pAnalyticFile) {
        analyticsPath = pAnalyticFile;
    }

    @Implementation
    protected void setBACoeff(float pCoeff) {
        baCoeff = pCoeff;
    }

    @Implementation
    protected void doBlending(WOGLDetection pFace, List<Layer> pProduct) {
        face = pFace;
        layers = new ArrayList<>(pProduct);
    }

    @Implementation
    protected void doAnalyticBlending(WOGLDetection pFace, List<Layer> pProduct) {
        doBlending(pFace, pProduct);
    }

    @Implementation
    protected void doMustache(WOGLDetection pFace, List<Color> pColors) {
        face = pFace;
        mustacheColors = new ArrayList<>(pColors);
    }

    @Implementation
    protected void doLens(WOGLDetection pFaceData, IrisColors pIrisColors) {
        face = pFaceData;
        irisColors = pIrisColors;
    }

    @Implementation
    protected void setIrisDilatation(double pTone) {
        irisDilatation = pTone;
    }

    @Implementation
    protected void renderWithSize(double pViewPortWidth, double pViewPortHeight) {
        renders++;
    }

    @Implementation
    protected void renderWithSizeOffset(double pViewPortWidth, double pViewPortHeight, int pOffsetX, int pOffsetY) {
        renders++;
    }

    @Implementation
    protected long initLensesTexture(byte[] leftTextureData, byte[] rightTextureData, byte[] maskData, int textureWidth, int textureHeight) {
        lensTextures = count(leftTextureData, rightTextureData, maskData);
        return ++handles;
    }

    @Implementation
    protected long concatTextureMustache(byte[] leftTextureData, byte[] rightTextureData, int textureWidth, int textureHeight, int index) {
        // A new set of mustache textures starts at index 0.
        if (index == 0) mustacheTextures = 0;
        mustacheTextures += count(leftTextureData, rightTextureData);
        return ++handles;
    }

    @Implementation
    protected long concatTexture(byte[] leftTextureData, byte[] rightTextureData, byte[] lensesMaskLeftData, byte[] lensesMaskRightData, int textureWidth, int textureHeight, int index, boolean alphaMask) {
        // A new set of masks starts at index 0.
        if (index == 0) maskTextures = 0;
        maskTextures += count(leftTextureData, rightTextureData, lensesMaskLeftData, lensesMaskRightData);
        return ++handles;
    }

    private static int count(byte[]... buffers) {
        int result = 0;
        for (byte[] buffer : buffers)
            if (buffer != null) result++;
        return result;
    }
}
