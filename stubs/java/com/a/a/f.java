// Stand-in for the video-cache proxy: copies a video URL (http(s) or file:) into the cache folder
// in the background, reports the cached percentage to the listeners of that URL, and serves the
// cached file once it is complete.
package com.a.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class f {
    private final File cacheDir;
    private final Map<b_2, String> listeners = new HashMap<>();
    private final Set<String> loading = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public f(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The cache file of a URL, named from an MD5-based UUID of the URL. */
    private File file(String url) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
    }

    /** True once the whole URL is cached. */
    public boolean b(String url) {
        return file(url).exists();
    }

    /** Registers a listener for the cache progress of one URL. */
    public synchronized void a(b_2 listener, String url) {
        listeners.put(listener, url);
    }

    public synchronized void a(b_2 listener) {
        listeners.remove(listener);
    }

    /** The cached file's path when complete; otherwise starts caching and returns the URL. */
    public String a(final String url) {
        final File file = file(url);
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        synchronized (this) {
            if (!loading.add(url)) {
                return url;
            }
        }
        new Thread(() -> copy(url, file)).start();
        return url;
    }

    private void copy(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            cacheDir.mkdirs();
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n, last = -1;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != last && percent < 100) {
                        last = percent;
                        report(file, url, percent);
                    }
                }
            }
            if (part.renameTo(file)) {
                report(file, url, 100);
            }
        } catch (IOException e) {
            part.delete();
        } finally {
            synchronized (this) {
                loading.remove(url);
            }
        }
    }

    /** Calls, on the main thread, the listeners still registered for the URL. */
    private void report(final File file, final String url, final int percent) {
        main.post(() -> {
            List<b_2> targets = new ArrayList<>();
            synchronized (f.this) {
                for (Map.Entry<b_2, String> entry : listeners.entrySet()) {
                    if (url.equals(entry.getValue())) {
                        targets.add(entry.getKey());
                    }
                }
            }
            for (b_2 listener : targets) {
                listener.a(file, url, percent);
            }
        });
    }
}
