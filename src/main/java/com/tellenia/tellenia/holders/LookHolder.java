/*
 * Holds one Look reference, fixed at construction; the Look itself is shared, not copied.
 */
package com.tellenia.tellenia.holders;

import com.zaldania.beautykit.model.bdd.Look;

public class LookHolder {

    private final Look look;

    public LookHolder(Look look) {
        this.look = look;
    }

    public Look getLook() {
        return look;
    }
}
