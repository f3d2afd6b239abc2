/*
 * Serves the looks stored in the beauty database and derives eyeshadow data from them: one product
 * group per look, and the eyeshadow shapes of one fixed look. getLookItems wraps each look whose
 * group is "Look" in a LookItem and keeps it by id, so repeated calls return the same objects.
 * getEyeshadowGroups builds on that list, and both derived lists are cached after their first
 * non-empty build. One instance is kept per process, bound to the database for the language in
 * LanguageConfig at creation.
 */
package com.tellenia.tellenia.cache;

import android.content.Context;

import com.tellenia.tellenia.data.LookItem;
import com.tellenia.tellenia.data.ProductGroup;
import com.tellenia.tellenia.util.LanguageConfig;
import com.zaldania.beautykit.data.BeautyDatabase;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.Shape;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EyeshadowRepository {

    private static volatile EyeshadowRepository instance;
    private final BeautyDatabase database;
    private static final String TAG = EyeshadowRepository.class.getName();

    /**
     * Memo of LookItems keyed by look id. getLookItems fills it and nothing removes entries.
     */
    private Map<Integer, LookItem> lookItems = new HashMap<>();

    private List<ProductGroup> eyeshadowGroups = null;
    private List<Shape> eyeshadowShapes = null;

    /**
     * Id of the look whose eyeshadow layers supply the shape list.
     */
    private final int eyeshadowShapesLookId = 3667;

    private EyeshadowRepository(Context context) {
        this.database = BeautyDatabase.getInstance(context, LanguageConfig.language);
    }

    public static EyeshadowRepository getInstance(Context context) {
        if (instance == null) {
            instance = new EyeshadowRepository(context);
        }
        return instance;
    }

    /**
     * Asks the database for all ids on every call, so ids added later still appear. Only ids
     * missing from the memo are loaded. Looks of other groups are not stored, so they are loaded
     * again and dropped on each call.
     */
    public List<LookItem> getLookItems() {
        List<Integer> lookIds = database.getLookIds();
        List<LookItem> result = new LinkedList<>();
        for (Integer lookId : lookIds) {
            LookItem lookItem = lookItems.get(lookId);
            if (lookItem != null) {
                result.add(lookItem);
            } else {
                Look look = database.getLook(lookId);
                if (look.infos.group.equals("Look")) {
                    lookItem = new LookItem(look);
                    lookItems.put(lookId, lookItem);
                    result.add(lookItem);
                }
            }
        }
        return result;
    }

    public List<ProductGroup> getEyeshadowGroups() {
        // Rebuilt when null or empty, so an empty result is computed again on the next call.
        if (eyeshadowGroups == null || eyeshadowGroups.size() == 0) {
            eyeshadowGroups = new LinkedList<>();
            List<LookItem> lookItemList = getLookItems();
            for (LookItem item : lookItemList) {
                ArrayList<Product> eyeshadowProducts = new ArrayList<>();
                for (Layer layer : item.getLook().layers) {
                    if (layer.shape.type == ShapeType.EYESHADOW) {
                        // Each product is cloned, so the group holds copies separate from the
                        // look's layers.
                        eyeshadowProducts.add(layer.product.clone());
                    }
                }
                // The first eyeshadow product supplies the group id and title. A look with no
                // eyeshadow layer leaves the list empty, and get(0) then throws
                // IndexOutOfBoundsException.
                Product layerProduct = eyeshadowProducts.get(0);
                eyeshadowGroups.add(new ProductGroup(layerProduct.id, ShapeType.EYESHADOW, layerProduct.range.title, eyeshadowProducts));
            }
        }
        return eyeshadowGroups;
    }

    public List<Shape> getEyeshadowShapes() {
        if (eyeshadowShapes == null || eyeshadowShapes.size() == 0) {
            getLookItems();
            eyeshadowShapes = new LinkedList<>();
            // Only this one look's eyeshadow layers supply the shapes; layers of other types are
            // skipped.
            Look look = database.getLook(eyeshadowShapesLookId);
            for (Layer layer : look.layers) {
                if (layer.shape.type == ShapeType.EYESHADOW) {
                    eyeshadowShapes.add(layer.shape);
                }
            }
        }
        return eyeshadowShapes;
    }
}
