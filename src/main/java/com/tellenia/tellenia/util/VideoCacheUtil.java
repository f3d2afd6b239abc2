/*
 * Builds, without creating it, a "video-cache" folder path inside the app's external cache
 * directory.
 */
package com.tellenia.tellenia.util;

import android.content.Context;

import java.io.File;

public class VideoCacheUtil {

    public static File getVideoCacheDir(Context context)
    {
        return new File(context.getExternalCacheDir(),"video-cache");
    }
}
