package com.tellenia.tellenia;

import android.app.Application;
import android.content.Context;

import com.a.a.f;
import com.tellenia.tellenia.util.VideoCacheUtil;

/**
 * Application: holds the one video-cache proxy of the process.
 */
public class TelleniaApplication extends Application {

    private f proxy;

    /**
     * Built on first use, on the video cache directory.
     */
    public static f getProxy(Context context) {
        // The application context must be a TelleniaApplication, or the cast throws
        // ClassCastException. Only the first call's cache directory is used.
        TelleniaApplication application = (TelleniaApplication) context.getApplicationContext();
        if (application.proxy == null) {
            application.proxy = new f(VideoCacheUtil.getVideoCacheDir(application));
        }
        return application.proxy;
    }
}
