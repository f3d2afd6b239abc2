// Stand-in for the video-cache proxy's listener: told how much of a URL is cached so far.
package com.a.a;

import java.io.File;

public interface b_2 {
    void a(File cacheFile, String url, int percentsAvailable);
}
