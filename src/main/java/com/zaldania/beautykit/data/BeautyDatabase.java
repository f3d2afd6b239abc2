/*
 * Singleton wrapper around the native CoreDB. The first getInstance call builds it: it gives
 * CoreDB four file paths from DatabaseFiles and then opens it with the language code. Every later
 * call returns that same database. Looks, look ids and the per-shape product map are passed
 * straight through from CoreDB.
 */
package com.zaldania.beautykit.data;

import android.content.Context;

import com.zaldania.beautykit.device.DatabaseFiles;
import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.ShapeType;
import com.zaldania.beautykit.nativ.CoreDB;

import java.util.ArrayList;
import java.util.Map;

public class BeautyDatabase {

    /**
     * toString returns the short code ("en" or "fr"), and that code is what the constructor passes
     * to open.
     */
    public enum Language {
        ENGLISH("en"), FRENCH("fr");

        private final String code;

        Language(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private static volatile BeautyDatabase instance;

    private CoreDB database;

    private BeautyDatabase(Context context, Language language) {
        database = new CoreDB();
        // All four paths are set before open is called.
        database.setDumpPath(DatabaseFiles.getDumpFilePath(context));
        database.setFacefeaturesPath(DatabaseFiles.getFacefeaturesPath(context));
        database.setEyeColorModelFilePath(DatabaseFiles.getEyeColorModelFilePath(context));
        database.setModelFilePath(DatabaseFiles.getModelFilePath(context));
        database.open(language.toString());
    }

    public static synchronized BeautyDatabase getInstance(Context context, Language language) {
        // The language counts only on the first call; any language passed later is ignored.
        if (instance == null)
            instance = new BeautyDatabase(context, language);

        return instance;
    }

    public Look getLook(int lookId) {
        return database.getLook(lookId);
    }

    public ArrayList<Integer> getLookIds() {
        return database.getLooksIDs();
    }

    /**
     * Returns CoreDB's products grouped by ShapeType, as it gives them.
     */
    public Map<ShapeType, ArrayList<Product>> getColorbrandMap() {
        return database.getColorbrand();
    }

}
