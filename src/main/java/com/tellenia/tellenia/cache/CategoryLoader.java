/*
 * Builds the list of make-up category entries shown to the user, one per shape type, each paired
 * with an icon read from the app's assets. getInstance keeps one instance per process, holding the
 * AssetManager taken from the context passed on the first call; contexts passed later are ignored.
 * loadCategories reads every icon afresh on each call and caches nothing.
 */
package com.tellenia.tellenia.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.tellenia.tellenia.data.LookItem;
import com.tellenia.tellenia.data.ShapeItem;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryLoader {

    private static volatile CategoryLoader instance;
    private final AssetManager assets;
    private static final String TAG = CategoryLoader.class.getName();

    private Map<Integer, LookItem> lookItems = new HashMap<>();

    private CategoryLoader(Context context) {
        this.assets = context.getAssets();
    }

    public static CategoryLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CategoryLoader(context);
        }
        return instance;
    }

    /**
     * Returns five categories in the fixed order built below. If any icon file cannot be opened,
     * open throws IOException and the whole call fails with no partial list.
     */
    public List<ShapeItem> loadCategories() throws IOException {
        List<ShapeItem> result = new ArrayList<>();
        List<ShapeType> shapeTypes = new ArrayList<ShapeType>();
        shapeTypes.add(ShapeType.FOUNDATION);
        shapeTypes.add(ShapeType.BLUSH);
        shapeTypes.add(ShapeType.EYESHADOW);
        shapeTypes.add(ShapeType.EYELINER);
        shapeTypes.add(ShapeType.LIPSTICK);

        for (ShapeType shapeType : shapeTypes) {
            // The file name comes from the enum's ordinal, so a type at ordinal 2 reads
            // categories/2.png. Reordering ShapeType would change which icon each category gets.
            InputStream in = assets.open("categories/" + shapeType.ordinal() +  ".png");
            Drawable drawable = Drawable.createFromStream(in, null);
            in.close();
            // The label is the lowercased enum name, so EYESHADOW becomes "eyeshadow".
            result.add(new ShapeItem(shapeType, shapeType.name().toLowerCase(), drawable));
        }
        return result;
    }
}
