package com.zaldania.beautykit.model.mustache;

import android.graphics.Bitmap;

import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.model.bdd.Color;

import java.util.List;

/**
 * Moustache bean
 */

public class Mustache {
    /**
     * Fields hold the references passed in; the lists are stored as given, so later changes by the
     * caller show up here.
     */
    private String mID;
    private String mName;
    private String mDefinition;
    private String mTechniques;
    private Bitmap mImage;
    private Color mUIColor;
    private List<Frame> mFramesMustache;
    private List<Color> mColors;

    /**
     * Simple constructor
     *
     * @param id MustacheID
     * @param name MustacheName
     * @param pDefinition MustacheDefinition
     * @param pTechniques MustacheTechniques
     * @param pImage Preview image
     * @param pUIColor UIColor
     * @param pColors Colors
     * @param pFramesMustache Effects frames
     */
    public Mustache(String id, String name, String pDefinition, String pTechniques,
                    Bitmap pImage, Color pUIColor, List<Color> pColors, List<Frame> pFramesMustache) {
        mID = id;
        mName = name;
        mDefinition = pDefinition;
        mTechniques = pTechniques;
        mImage = pImage;
        mUIColor = pUIColor;
        mColors = pColors;
        mFramesMustache = pFramesMustache;
    }


    /**
     * Simple constructor
     *
     * @param pName MustacheName
     * @param pDefinition MustacheDefinition
     * @param pImage Preview image
     * @param pUIColor UIColor
     * @param pColors Colors
     * @param pFramesMustache Effects frames
     */
    public Mustache(String pName, String pDefinition, Bitmap pImage, Color pUIColor, List<Color> pColors, List<Frame> pFramesMustache) {
        // This constructor leaves the ID and techniques null, so getID() and getTechniques()
        // return null for such instances.
        mName = pName;
        mDefinition = pDefinition;
        mImage = pImage;
        mUIColor = pUIColor;
        mColors = pColors;
        mFramesMustache = pFramesMustache;
    }


    /**
     * @brief Gets colors list
     *
     * @return Colors list
     */
    public List<Color> getColors() {
        return mColors;
    }

    /**
     * @brief Gets MustacheDefinition
     *
     * @return MustacheDefinition
     */
    public String getDefinition() {
        return mDefinition;
    }


    /**
     * @brief Gets effect frames
     *
     * @return List of Frame
     */
    public List<Frame> getFramesMustache() {
        // Returns null after releaseFrame() until setFramesMustache() supplies a new list.
        return mFramesMustache;
    }

    /**
     * @brief Gets mustache ID
     *
     * @return Mustache ID
     */
    public String getID() {
        return mID;
    }

    /**
     * @brief Gets Preview image
     *
     * @return Preview image
     */
    public Bitmap getImage() {
        return mImage;
    }

    /**
     * @brief Gets MustacheName
     *
     * @return MustacheName
     */
    public String getName() {
        return mName;
    }

    /**
     * @brief Gets Mustache techniques
     *
     * @return Mustache techniques
     */
    public String getTechniques() {
        return mTechniques;
    }

    /**
     * @brief Gets UIColor
     *
     * @return  UIColor
     */
    public Color getUIColor() {
        return mUIColor;
    }

    /**
     * Releases Mustache resources
     */
    public void releaseFrame() {
        // Call at most once per frame list. The list is set to null afterwards, so a second call,
        // or a call before any frames are set, throws NullPointerException.
        for (Frame frame : mFramesMustache) {
            frame.release();
        }
        mFramesMustache = null;
    }

    /**
     * Sets Mustache frames
     *
     * @param pFramesMustache Effects frames
     */
    public void setFramesMustache(List<Frame> pFramesMustache) {
        // Replaces the list without releasing the previous frames; the caller must release them
        // first if they are no longer needed.
        this.mFramesMustache = pFramesMustache;
    }
}
