package com.tellenia.tellenia.data;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tutorial product as read from the content JSON, with its pages of pictures.
 */
public class TutoProduct implements Serializable {
    /**
     * This field is transient, so it is not serialized. A product that comes back through
     * deserialization has a null context.
     */
    private transient Context context;
    private String id;
    private String name;
    private String description;
    private String thumbnail;
    private ArrayList<String> pages;
    private String folder;

    public TutoProduct(Context context, String id, String name, String description, String thumbnail, ArrayList<String> pages, String folder) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.description = description;
        this.thumbnail = thumbnail;
        this.pages = pages;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Like VideoEntry's, the folder prefix added while loading is stripped off.
     */
    public String getThumbnail() {
        // folder is read as a regular expression, and every match anywhere in the string is
        // removed, not only a leading one.
        return thumbnail.replaceAll(folder, "");
    }

    /**
     * This returns the stored list itself, so changes made by callers alter this product.
     */
    public List<String> getPages() {
        return pages;
    }

    /**
     * The page pictures, without the folder prefix.
     */
    public List<String> getPictureNames() {
        List<String> names = new ArrayList<>();
        for (String page : pages) {
            names.add(page.replaceAll(folder, ""));
        }
        return names;
    }
}
