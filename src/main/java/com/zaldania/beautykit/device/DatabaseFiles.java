package com.zaldania.beautykit.device;

import android.content.Context;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Abstract class containing helper methods for the persistence of the database.
 */
public abstract class DatabaseFiles {
    private final static String logTag = DatabaseFiles.class.getName();

    /**
     * Empty string marks the dump path as not yet computed.
     */
    private static String dumpPath = "";
    private static File cachedFile = null;
    /**
     * Decides in getDumpFilePath whether the dump file is named plainly or from the database file
     * name suffix.
     */
    private static boolean useDumpName = true;

    /**
     * Returns the absolute path to the database directory. If it was accessed before, this method
     * returns a cached {@link File} instance.
     *
     * @param context The context referencing the activity instance
     *
     * @return An absolute path to the database directory
     */
    public static File getDatabaseDir(final Context context) {
        File result;

        // The cache is process-wide and ignores the context on later calls, so a later change in
        // storage location is not picked up.
        if (cachedFile != null) {
            return cachedFile;
        }

        File baseDir = FileUtils.getAppFilesDir(context);
        File defaultDir = new File(baseDir, BeautyKitSupport.bddDirName);
        result = defaultDir;

        // Checked after defaultDir is built; new File with a null parent still works, so this only
        // reports null to the caller.
        if (baseDir == null) {
            Log.e(logTag, "Cannot get external storage dir (DB Access)");
            return null;
        }

        cachedFile = null;

        File databaseDir = new File(baseDir, "databases");
        if (!databaseDir.exists()) {
            cachedFile = result;
        } else {
            useDumpName = false;
            boolean oldConfigExists = new File(baseDir, "history.json").exists();
            if (!oldConfigExists) {
                File[] databaseFiles = databaseDir.listFiles();
                // Uses the first entry of an unordered directory listing as the database, which
                // may vary between runs.
                cachedFile = (databaseFiles != null && databaseFiles.length > 0) ? databaseFiles[0] : null;
                if (cachedFile == null) {
                    cachedFile = result;
                }
            } else {
                String dbPath = "RESCUE";

                // Always true here, so the else branch is never taken and the default directory is
                // used.
                if (dbPath.equals("RESCUE")) {
                    useDumpName = true;
                    cachedFile = result;
                } else {
                    baseDir = new File(baseDir.getPath() + FileUtils.stripExtension(dbPath));
                    cachedFile = baseDir;
                }
            }
        } /* databaseDir exists */

        return cachedFile;
    } /* getDatabaseDir() */

    /**
     * Returns the file with the given name in the database directory.
     *
     * @param context The context referencing the activity instance
     * @param filename The name of the file
     *
     * @return The file in the database directory, or null if there is no database directory
     */
    public static File getDatabaseFile(final Context context, final String filename) {
        File databaseDir = getDatabaseDir(context);
        return (databaseDir == null) ? null : new File(databaseDir.getPath() + "/" + filename);
    } /* getDatabaseFile() */

    /**
     * Returns an input stream over the specified file, located in the database.
     *
     * @param context The context referencing the activity instance
     * @param filename The name of the file
     *
     * @return An input stream over the file, or null if the file cannot be found
     */
    public static InputStream openFileStream(final Context context, final String filename) {
        File databaseFile = getDatabaseFile(context, filename);
        FileInputStream result = null;
        if (databaseFile == null) {
            return null;
        }
        try {
            result = new FileInputStream(databaseFile);
        } catch (FileNotFoundException ex) {
            // Missing files are logged and null is returned rather than thrown.
            ex.printStackTrace();
        }
        return result;
    } /* openFileStream() */

    /**
     * Returns the absolute path to the database dump file. If it was accessed before, this method
     * returns a cached string.
     *
     * @param context The context referencing the activity instance
     * @return An absolute path to the database dump file, or an empty string if no database is found
     */
    public static String getDumpFilePath(final Context context) {
        // Once set, the path is reused; a failed lookup leaves it empty so the next call retries.
        if (!dumpPath.equals("")) {
            return dumpPath;
        }

        File source = DatabaseFiles.getDatabaseDir(context);
        if (source == null) {
            Log.e(logTag, "No database found");
            return dumpPath;
        }
        String dumpName = source.getName();
        if (!useDumpName) {
            // The suffix from the underscore on; a name without one gives none.
            int underscore = dumpName.indexOf("_");
            dumpName = "dump" + ((underscore == -1) ? "" : dumpName.substring(underscore));
        } else {
            dumpName = "dump";
        }
        dumpName += ".db";
        dumpPath = source.getPath() + File.separator + dumpName;

        return dumpPath;
    } /* getDumpFilePath() */

    /**
     * Returns the path of a file located in the application files directory.
     *
     * @param context The context referencing the activity instance
     *
     * @return The file path
     */
    public static String getFacefeaturesPath(final Context context) {
        File baseDir = FileUtils.getAppFilesDir(context);
        return new File(baseDir, BeautyKitSupport.facefeaturesPath).getPath();
    }

    /**
     * Returns the path of a file located in the application files directory.
     *
     * @param context The context referencing the activity instance
     *
     * @return The file path
     */
    public static String getEyeColorModelFilePath(final Context context) {
        File baseDir = FileUtils.getAppFilesDir(context);
        return new File(baseDir, BeautyKitSupport.eyeColorModelPath).getPath();
    }

    /**
     * Returns the path of a file located in the application files directory.
     *
     * @param context The context referencing the activity instance
     *
     * @return The file path
     */
    public static String getModelFilePath(final Context context) {
        File baseDir = FileUtils.getAppFilesDir(context);
        return new File(baseDir, BeautyKitSupport.facefeaturesDirPath).getPath();
    }

} /* DatabaseFiles*/
