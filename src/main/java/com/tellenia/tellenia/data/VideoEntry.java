/*
 * Holds one tutorial video built by ContentManager; only name, description, thumbnail and url can
 * be read back.
 */
package com.tellenia.tellenia.data;

import android.content.Context;

public class VideoEntry {
    private Context context;
    private String id;
    private String name;
    private String description;
    private String thumbnail;
    private String youkuId;
    private String url;
    private String folder;

    public VideoEntry(Context context, String id, String name, String description, String thumbnail, String youkuId, String url, String folder) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.description = description;
        this.thumbnail = thumbnail;
        this.youkuId = youkuId;
        this.url = url;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        // Removes every match of folder, read as a regular expression, from the stored path. For
        // example, folder "tuto/" turns "tuto/a.png" into "a.png".
        return thumbnail.replaceAll(folder, "");
    }

    public String getUrl() {
        return url;
    }
}
