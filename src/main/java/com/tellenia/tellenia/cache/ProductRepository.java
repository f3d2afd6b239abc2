/*
 * Gives access to the product catalogue in the beauty database, grouped by shape type. One
 * instance is kept per process, opened with the language set in LanguageConfig at creation. The
 * map returned by getProductsByType is fetched once and reused until it is found empty.
 */
package com.tellenia.tellenia.cache;

import android.content.Context;
import android.util.Pair;

import com.tellenia.tellenia.util.LanguageConfig;
import com.zaldania.beautykit.data.BeautyDatabase;
import com.zaldania.beautykit.model.bdd.Brand;
import com.zaldania.beautykit.model.bdd.ColorFamily;
import com.zaldania.beautykit.model.bdd.Effect;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.Range;
import com.zaldania.beautykit.model.bdd.ShapeType;
import com.zaldania.beautykit.model.bdd.Texture;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ProductRepository {

    private static volatile ProductRepository instance;
    private BeautyDatabase database = null;
    private static final String TAG = ProductRepository.class.getName();

    /**
     * Filled lazily by getProductsByType. Every caller receives this same map instance, so changes
     * one caller makes are seen by later callers.
     */
    private Map<ShapeType, ArrayList<Product>> productsByType = null;
    private Map<ShapeType, Set<Range>> rangesByType = null;
    private Map<String, ArrayList<Product>> productsByGroup = null;
    private Map<Integer, Product> productsById = null;
    private ArrayList<Brand> brands = null;
    private ArrayList<ColorFamily> colorFamilies = null;
    private ArrayList<Pair<Effect, Texture>> effectTextures = null;

    private ProductRepository(Context context) {
        this.database = BeautyDatabase.getInstance(context, LanguageConfig.language);
    }

    public static ProductRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ProductRepository(context);
        }
        return instance;
    }

    public Map<ShapeType, ArrayList<Product>> getProductsByType() {
        // Fetched again when null or empty, so an empty catalogue causes a database read on every
        // call.
        if (productsByType == null || productsByType.size() == 0) {
            productsByType = database.getColorbrandMap();
        }
        return productsByType;
    }
}
