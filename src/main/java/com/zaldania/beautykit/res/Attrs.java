package com.zaldania.beautykit.res;

import com.yacaimeiyan.bdhaomeili.R;

/**
 * Layout attributes of the Simulator view, as declared in the app's attrs.xml.
 */
public class Attrs {
    public static final int[] Simulator = R.styleable.Simulator;
    /**
     * As with any styleable, these are indices into the Simulator array, used when reading a
     * TypedArray.
     */
    public static final int Simulator_type = R.styleable.Simulator_type;
    public static final int Simulator_renderer = R.styleable.Simulator_renderer;
    public static final int Simulator_backgroundColor = R.styleable.Simulator_backgroundColor;
}
