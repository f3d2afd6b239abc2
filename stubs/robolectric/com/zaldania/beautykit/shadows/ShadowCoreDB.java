package com.zaldania.beautykit.shadows;

import com.zaldania.beautykit.model.bdd.Brand;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.model.bdd.ColorFamily;
import com.zaldania.beautykit.model.bdd.Layer;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.LookInfos;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.Range;
import com.zaldania.beautykit.model.bdd.Shape;
import com.zaldania.beautykit.model.bdd.ShapeType;
import com.zaldania.beautykit.model.bdd.Texture;
import com.zaldania.beautykit.nativ.CoreDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native core's database reader (libWOGLCore): open(language) reads the dump file
 * named by setDumpPath, a JSON object of tables whose rows are arrays:
 * brands [id, name, picture], ranges [id, brand, title], families [id, name],
 * textures [id, class, name], shapes [id, type, area, typeName, mask, thumbnail],
 * products [id, type, area, range, family, texture, effect, price, colorRef, reference,
 * [colour, white threshold, black threshold, glitter] as "RRGGBBAA"],
 * looks [id, group, name, [[product, shape], ...]]. Titles and names are objects keyed by
 * language code ("en", "fr").
 */
@Implements(CoreDB.class)
public class ShadowCoreDB {
    private String dumpPath;
    private String facefeaturesPath;
    private String modelFilePath;
    private String eyeColorModelFilePath;
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, Look> looks = new LinkedHashMap<>();

    @Implementation
    protected void open(String language) {
        try {
            JSONObject db = new JSONObject(new String(Files.readAllBytes(Paths.get(dumpPath)), "UTF-8"));
            Map<Integer, Brand> brands = new HashMap<>();
            for (JSONArray r : rows(db.getJSONArray("brands")))
                brands.put(r.getInt(0), new Brand(r.getString(1), r.getString(2)));
            Map<Integer, Range> ranges = new HashMap<>();
            for (JSONArray r : rows(db.getJSONArray("ranges")))
                ranges.put(r.getInt(0), new Range(r.getInt(0), r.getJSONObject(2).getString(language), brands.get(r.getInt(1))));
            Map<Integer, ColorFamily> families = new HashMap<>();
            for (JSONArray r : rows(db.getJSONArray("families")))
                families.put(r.getInt(0), new ColorFamily(r.getInt(0), r.getJSONObject(1).getString(language), null));
            Map<Integer, Texture> textures = new HashMap<>();
            for (JSONArray r : rows(db.getJSONArray("textures")))
                textures.put(r.getInt(0), new Texture(r.getInt(1), r.getString(2), null));
            Map<Integer, Shape> shapes = new HashMap<>();
            for (JSONArray r : rows(db.getJSONArray("shapes")))
                shapes.put(r.getInt(0), new Shape(r.getInt(0), r.getInt(1), r.getInt(2), r.getString(3), null, r.getString(4), null, r.getString(5)));
            products.clear();
            for (JSONArray r : rows(db.getJSONArray("products"))) {
                JSONArray c = r.getJSONArray(10);
                products.put(r.getInt(0), new Product(r.getInt(0), null, null, ranges.get(r.getInt(3)), r.getInt(6),
                        textures.get(r.getInt(5)), r.getDouble(7), color(c.getString(0)), color(c.getString(1)),
                        color(c.getString(2)), color(c.getString(3)), r.getString(8), r.getString(9),
                        families.get(r.getInt(4)), r.getInt(2), r.getInt(1), null, null));
            }
            looks.clear();
            for (JSONArray r : rows(db.getJSONArray("looks"))) {
                LinkedList<Layer> layers = new LinkedList<>();
                for (JSONArray l : rows(r.getJSONArray(3)))
                    layers.add(new Layer(products.get(l.getInt(0)), shapes.get(l.getInt(1))));
                looks.put(r.getInt(0), new Look(layers, new LookInfos(r.getInt(0), r.getJSONObject(2).getString(language), r.getString(1))));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read database " + dumpPath, e);
        }
    }

    private static List<JSONArray> rows(JSONArray table) throws JSONException {
        List<JSONArray> result = new ArrayList<>();
        for (int i = 0; i < table.length(); i++)
            result.add(table.getJSONArray(i));
        return result;
    }

    private static Color color(String rgba) {
        long v = Long.parseLong(rgba, 16);
        return new Color((v >> 24 & 255) / 255.0, (v >> 16 & 255) / 255.0, (v >> 8 & 255) / 255.0, (v & 255) / 255.0);
    }

    @Implementation
    protected Map<ShapeType, ArrayList<Product>> getColorbrand() {
        Map<ShapeType, ArrayList<Product>> result = new HashMap<>();
        for (Product product : products.values())
            result.computeIfAbsent(product.shapeType, k -> new ArrayList<>()).add(product.clone());
        return result;
    }

    @Implementation
    protected Look getLook(int lookID) {
        Look look = looks.get(lookID);
        return look == null ? null : look.clone();
    }

    @Implementation
    protected ArrayList<Integer> getLooksIDs() {
        return new ArrayList<>(looks.keySet());
    }

    @Implementation
    protected void setFacefeaturesPath(String filename) {
        facefeaturesPath = filename;
    }

    @Implementation
    protected void setModelFilePath(String filename) {
        modelFilePath = filename;
    }

    @Implementation
    protected void setEyeColorModelFilePath(String filename) {
        eyeColorModelFilePath = filename;
    }

    @Implementation
    protected void setDumpPath(String filename) {
        dumpPath = filename;
    }
}
