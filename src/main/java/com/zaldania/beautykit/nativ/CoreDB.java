package com.zaldania.beautykit.nativ;

import com.zaldania.beautykit.model.bdd.Look;
import com.zaldania.beautykit.model.bdd.Product;
import com.zaldania.beautykit.model.bdd.ShapeType;

import java.util.ArrayList;
import java.util.Map;

/**
 * Java entry point to the native database; every method except the constructor runs in native
 * code.
 */
public class CoreDB {
    private final static String TAG = "(Native) " + CoreDB.class.getName();

    /**
     * Loads the native library; the native methods throw UnsatisfiedLinkError if it is not loaded,
     * so build this object before calling any of them.
     */
    public CoreDB() {
        /**
         * load libWOGLCore.so library
         */
        System.loadLibrary("WOGLCore");
    }

    /**
     * @brief Loads the given database
     * @param filename Full path of the DB to load
     */
    public native void open(String filename);

    /**
     * @brief Gets all Products, indexed by Shape
     *
     * @return Products map
     */
    public native Map<ShapeType, ArrayList<Product>> getColorbrand();

    /**
     * @brief Gets the given Look
     *
     * @param lookID Look ID
     * @return Requested Look
     */
    public native com.zaldania.beautykit.model.bdd.Look getLook(int lookID);

    /**
     * @brief Gets IDs for all Looks available in DB
     *
     * @return Table of identifiers
     */
    public native ArrayList<Integer> getLooksIDs();

    /**
     * @brief Sets the path to FaceFeatures resources
     * @param filename Full path of the FF file to load
     */
    public native void setFacefeaturesPath(String filename);

    /**
     * @brief Sets the model actor path
     * @param filename Full path of the ModelActor model
     */
    public native void setModelFilePath(String filename);

    /**
     * @brief Sets the EYE ColorModel path
     * @param filename Full path of the EYE ColorModel file to load
     */
    public native void setEyeColorModelFilePath(String filename);

    /**
     * @brief Sets the dump path
     */
    public native void setDumpPath(String filename);
}
