package com.zaldania.beautykit.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods and constants related to path and storage access.
 */
public class FileUtils {
    private final static String logTag = FileUtils.class.getName();

    /**
     * Returns the absolute path to the application files directory, in the external storage or
     * in the internal storage depending on the configuration.
     *
     * @param context The context referencing the activity instance.
     * @return An absolute path to the application dedicated directory.
     */
    public static File getAppFilesDir(final Context context) {
        // Switches between external and internal storage on a global flag; external may be null
        // when storage is unavailable.
        return BeautyKitSupport.useExternalStorage ? context.getExternalFilesDir(null) : context.getFilesDir();
    } /* getAppFilesDir() */

    /**
     * A primitive file extension suppression method not resistant to dots in path names (or files
     * names).
     *
     * @param name The name of the file
     * @return The name of the file without the extension
     */
    public static String stripExtension(String name) {
        // Null and empty names are returned unchanged.
        if (name != null && !name.equals("")) {
            int dotIndex = name.lastIndexOf('.');
            // Only the last dot is removed, so "a.b.c" becomes "a.b".
            return (dotIndex == -1) ? name : name.substring(0, dotIndex);
        }
        return name;
    } /* stripExtension() */

    /**
     * A recursive copy all assets files to their equivalent located in the internal storage.
     *
     * @param context The activity context
     * @param path The directory path of the current loop step, used to form the full path of the
     *        file.
     * @throws IOException When the asset manager fails to list the path.
     */
    @SuppressWarnings("All")
    public static void copyAssetTree(final Context context, final String path) throws IOException {
        AssetManager assetsMgr = context.getAssets();
        String[] assets = assetsMgr.list(path);
        // An empty listing is treated as a file, which also matches an empty asset directory.
        if (assets.length == 0) {
            copyAsset(context, path);
        } else {
            File file = new File(FileUtils.getAppFilesDir(context), path);
            // An existing target directory is skipped entirely, so its files are never refreshed
            // or completed.
            if (!file.exists()) {
                file.mkdir();
                for (int i = 0; i < assets.length; i++) {
                    copyAssetTree(context, path + "/" + assets[i]);
                }
            }
        }
    } /* copyAssetTree() */

    /**
     * A recursive file removal method (not recommended for folders with a lot of sub-items).
     *
     * @param fileOrDirectory The file or directory to delete.
     */
    public static void deleteRecursively(final File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles can return null for an unreadable directory, which throws here.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }
        // The return value of delete is ignored, so failures are silent.
        fileOrDirectory.delete();
    } /* deleteRecursively() */

    /**
     * A generic copy assets files to its equivalent located in the internal storage (avoiding to
     * update existing ones).
     *
     * @param context The activity context, used to access application assets.
     * @param strAssetName The name of a single asset (files only).
     */
    public static void copyAsset(final Context context, final String strAssetName) {
        AssetManager assetsMgr;

        assetsMgr = context.getAssets();
        // Both streams are closed however the copy ends.
        try (InputStream in = assetsMgr.open(strAssetName)) {
            File outFile = new File(FileUtils.getAppFilesDir(context), strAssetName);
            // Existing files are never overwritten.
            if (!outFile.exists()) {
                try (OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks until read returns -1.
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                    }
                    out.flush();
                }
            }
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
        }
    } /* copyAsset() */

} /* FileUtils */
