/*
 * Caches look data from the beauty database, with one instance per process bound to the language
 * in LanguageConfig. The constructor reads the list of look ids once, and later calls reuse it.
 * getLook reads through to the database whenever the id map has no entry. The product look is
 * found by a linear search over all ids and kept after the first lookup.
 */
package com.tellenia.tellenia.cache;

import android.content.Context;

import com.tellenia.tellenia.util.LanguageConfig;
import com.zaldania.beautykit.data.BeautyDatabase;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.util.List;
import java.util.Map;

public class LookCache {

    private static final String TAG = LookCache.class.getName();
    private static volatile LookCache instance;
    private final BeautyDatabase database;
    /**
     * getLook checks this map first; while it is null, every lookup goes to the database.
     */
    private Map<Integer, Look> looksById = null;
    private Map<ShapeType, Layer> layersByType = null;
    private List<Integer> lookIds = null;
    private Look productLook = null;
    private Look defaultLook = null;
    private Look sharedLook = null;
    private Look fallbackLook = null;

    private LookCache(Context context) {
        database = BeautyDatabase.getInstance(context, LanguageConfig.language);
        if (lookIds == null) {
            lookIds = database.getLookIds();
        }
    }

    public static LookCache getInstance(Context context) {
        if (instance == null) {
            instance = new LookCache(context);
        }
        return instance;
    }

    /**
     * Scans the ids in order and stops at the first look whose group and name both match. If none
     * matches, the last look scanned is returned, not null. An empty id list gives null.
     */
    private Look findLook(String group, String title) {
        Look result = null;
        for (int lookId : getLookIds()) {
            result = getLook(lookId);
            if (result.infos.group.equals(group) && result.infos.name.equals(title)) {
                break;
            }
        }
        return result;
    }

    public Look getLook(int lookId) {
        Look result = null;
        if (looksById != null) {
            result = looksById.get(lookId);
        }
        // Covers both a missing map and a missing entry, so the database is the fallback in either
        // case.
        if (result == null) {
            result = database.getLook(lookId);
        }
        return result;
    }

    public List<Integer> getLookIds() {
        if (lookIds == null) {
            lookIds = database.getLookIds();
        }
        return lookIds;
    }

    /**
     * Set lazily on the first call. A null result, from an empty id list, is searched again on the
     * next call.
     */
    public Look getProductLook() {
        if (productLook == null) {
            productLook = findLook("Product", "Product");
        }
        return productLook;
    }
}
