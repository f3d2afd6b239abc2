package com.zaldania.beautykit.device;

import android.content.Context;

import com.zaldania.beautykit.BeautyKitSupport;

import java.io.File;

/**
 * Utility methods and constants related to path and storage access.
 */
public abstract class StoragePaths {
    private final static String logTag = StoragePaths.class.getName();

    /**
     * Returns the absolute path to a subdirectory of the application files directory, ending
     * with a separator.
     *
     * @return An absolute path to the application specific directory.
     */
    public static String getPrimaryDirPath(final Context context) {
        String result;
        File baseDir;

        baseDir = FileUtils.getAppFilesDir(context);
        // The trailing separator lets callers append file names directly.
        result = new File(baseDir, BeautyKitSupport.modelsDirPath).getPath() + File.separator;

        return result;
    } /* getPrimaryDirPath() */

    /**
     * Returns the absolute path to a subdirectory of the application files directory, ending
     * with a separator.
     *
     * @return An absolute path to the application specific directory.
     */
    public static String getSecondaryDirPath(final Context context) {
        String result;
        File baseDir;

        baseDir = FileUtils.getAppFilesDir(context);
        // Same layout as the primary path, with a different subdirectory name.
        result = new File(baseDir, BeautyKitSupport.intrafaceDirPath).getPath() + File.separator;

        return result;
    } /* getSecondaryDirPath() */

    /**
     * Returns the absolute path to a subdirectory of the application files directory, ending
     * with a separator.
     *
     * @return An absolute path to the application specific directory.
     */
    public static String getTertiaryDirPath(final Context context) {
        String result;
        File baseDir;

        baseDir = FileUtils.getAppFilesDir(context);
        // Same layout as the primary path, with a different subdirectory name.
        result = new File(baseDir, BeautyKitSupport.xsdmDirPath).getPath() + File.separator;

        return result;
    } /* getTertiaryDirPath() */
} /* StoragePaths */
