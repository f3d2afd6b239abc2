/*
 * Process-wide settings and setup routines for the native beauty kit. Public static flags switch
 * features and logging on or off, and constant relative paths locate model files under the "jni"
 * folder. prepareModels checks free space and then copies the bundled asset folders into the app's
 * files directory, while deleteModelFiles removes the same folders. isGlSupported compares the
 * device's OpenGL ES 2.0 limits against fixed minimums. It queries GLES20, so it needs a current
 * GL context on the calling thread.
 */
package com.zaldania.beautykit;

import android.content.Context;
import android.opengl.GLES20;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseArray;

import com.zaldania.beautykit.device.FileUtils;

import java.io.File;
import java.io.IOException;

public class BeautyKitSupport {
    private static String TAG = BeautyKitSupport.class.getName();

    /**
     * Serves both as the asset folder that is copied and deleted, and as the prefix of the path
     * constants below.
     */
    private static String rootDir = "jni";
    public static boolean preferFrontCamera = true;
    public static String bddDirName = "bdd_local";
    public static String lensesDirName = "lenses";

    public static boolean useExternalStorage = false;
    public static boolean isDebugEnabled = false;
    public static boolean isBeautyEnabled = false;
    public static boolean isLandmarkEnabled = false;
    public static boolean isDebugLogEnabled = false;
    public static boolean isTimingLogEnabled = false;
    public static boolean isFpsLogEnabled = false;
    public static boolean isDetectorLogEnabled = false;
    public static boolean isPathLogEnabled = false;
    public static boolean isVerboseLogEnabled = false;
    public static boolean isPreviewLogEnabled = false;
    public static boolean isCameraDisabled = false;
    public static boolean isMakeupEnabled = false;
    public static boolean isLensesEnabled = false;
    public static boolean isRendererDisabled = false;
    public static boolean isGlCheckEnabled = true;

    /**
     * These are fixed when the class loads; for example, trianglesFilePath becomes
     * "jni/triangulation/triangles.txt".
     */
    public static final String trianglesFilePath = rootDir + "/triangulation/triangles.txt";
    public static final String landmarksFilePath = rootDir + "/triangulation/look_landmarks.txt";

    public static final String modelsDirPath = rootDir + "/models/";
    public static final String xsdmDirPath = rootDir + "/xsdm/";
    public static final String intrafaceDirPath = rootDir + "/intraface/";
    public static final String facefeaturesPath = rootDir + "/facefeatures";
    /**
     * Built on facefeaturesPath, so it becomes "jni/facefeatures/eyeColorModel.xml".
     */
    public static final String eyeColorModelPath = facefeaturesPath + "/eyeColorModel.xml";
    public static final String facefeaturesDirPath = rootDir + "/facefeatures/";

    /**
     * prepareModels only ever returns NONE, STORAGE or OTHER; it never produces CAMERA or DEVICE.
     */
    public enum CheckResult {
        NONE, CAMERA, STORAGE, DEVICE, OTHER
    }

    // Copies the bundled asset folders unless less than 95 MB are free
    public static CheckResult prepareModels(Context context) {
        // The result stays NONE unless a check or a copy fails. isLensesEnabled must be set before
        // this call for the lenses folder to be copied.
        CheckResult result = CheckResult.NONE;
        long availableStorage = getAvailableStorageMb(context);
        // The free space is in whole megabytes, truncated, so 94.9 MB becomes 94 and gives STORAGE
        // without copying anything.
        if (availableStorage < 95) {
            result = CheckResult.STORAGE;
        } else {
            try {
                FileUtils.copyAssetTree(context, rootDir);
                FileUtils.copyAssetTree(context, bddDirName);

                if (isLensesEnabled)
                    FileUtils.copyAssetTree(context, lensesDirName);
            } catch (IOException e) {
                // String.valueOf logs a null message as the text "null". Any folders copied before
                // the failure stay on disk.
                Log.e(TAG, String.valueOf(e.getMessage()));
                result = CheckResult.OTHER;
            }
        }
        return result;
    }

    public static boolean isGlSupported() {
        boolean glSupported = true;

        // Keys are GL enum names. The 0 values are placeholders, which the loop overwrites with
        // the values it queries.
        final SparseArray<Integer> currentSupport = new SparseArray<Integer>() {{
            append(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, 0);
            append(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, 0);
            append(GLES20.GL_MAX_VARYING_VECTORS, 0);
            append(GLES20.GL_MAX_VERTEX_ATTRIBS, 0);
            append(GLES20.GL_MAX_RENDERBUFFER_SIZE, 0);
            append(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, 0);
            append(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, 0);
            append(GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE, 0);
            append(GLES20.GL_MAX_TEXTURE_SIZE, 0);
            append(GLES20.GL_SUBPIXEL_BITS, 0);
        }};

        // Holds the minimum value each limit must reach; 0x1000 is 4096.
        final SparseArray<Integer> minSupport = new SparseArray<Integer>() {{
            append(GLES20.GL_MAX_FRAGMENT_UNIFORM_VECTORS, 0xE0);  // 224
            append(GLES20.GL_MAX_VERTEX_UNIFORM_VECTORS, 0x100);   // 256
            append(GLES20.GL_MAX_VARYING_VECTORS, 0xC);            // 12
            append(GLES20.GL_MAX_VERTEX_ATTRIBS, 0x10);            // 16
            append(GLES20.GL_MAX_RENDERBUFFER_SIZE, 0x1000);
            append(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, 0x08);
            append(GLES20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, 0x08);
            append(GLES20.GL_MAX_CUBE_MAP_TEXTURE_SIZE, 0x1000);
            append(GLES20.GL_MAX_TEXTURE_SIZE, 0x1000);
            append(GLES20.GL_SUBPIXEL_BITS, 0x4);
        }};

        // The loop visits keys in SparseArray order, which is ascending by key, and stops at the
        // first limit below its minimum. For example, a GL_MAX_TEXTURE_SIZE of 2048 is below 4096,
        // so the device is unsupported.
        int i = 0;
        while (i < currentSupport.size()) {
            int glPropName = currentSupport.keyAt(i);
            int[] propValue = new int[1];
            GLES20.glGetIntegerv(glPropName, propValue, 0);
            currentSupport.put(glPropName, propValue[0]);

            if (propValue[0] < minSupport.get(glPropName)) {
                glSupported = false;
                break;
            }

            i += 1;
        }

        // The shader compiler is queried even after a failed limit, but only a device that passes
        // both checks returns true.
        boolean[] shaderCompilerSupport = new boolean[1];
        GLES20.glGetBooleanv(GLES20.GL_SHADER_COMPILER, shaderCompilerSupport, 0);

        return glSupported && shaderCompilerSupport[0];
    }

    /**
     * Mirrors prepareModels; the lenses folder is deleted only while isLensesEnabled is true.
     */
    public static void deleteModelFiles(Context context) {
        FileUtils.deleteRecursively(new File(FileUtils.getAppFilesDir(context), rootDir));
        FileUtils.deleteRecursively(new File(FileUtils.getAppFilesDir(context), bddDirName));

        if (isLensesEnabled)
            FileUtils.deleteRecursively(new File(FileUtils.getAppFilesDir(context), lensesDirName));
    }

    @SuppressWarnings("deprecation")
    private static long getAvailableStorageMb(Context context) {
        File path = FileUtils.getAppFilesDir(context);
        StatFs stat = new StatFs(path.getPath());
        // The deprecated getters return int, so both values are widened to long before
        // multiplying. 25600 free blocks of 4096 bytes give 104857600 bytes, which is 100 MB.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / (1024 * 1024);
    }
}
