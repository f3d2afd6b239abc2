/*
 * Wraps a Look, rebuilt from its layers and infos, with selection and intensity fields that start
 * at false and 0.
 */
package com.tellenia.tellenia.data;

import com.zaldania.beautykit.model.bdd.Look;

public class LookItem extends Look {
    // 是否被选择
    private boolean selected;
    // 当前透明强度
    private float intensity;

    public LookItem(Look look) {
        super(look.layers, look.infos);
        selected = false;
        intensity = 0.0f;
    }

    public Look getLook() {
        return this;
    }
}
