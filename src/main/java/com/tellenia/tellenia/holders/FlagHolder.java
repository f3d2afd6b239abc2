/*
 * Immutable wrapper carrying one boolean, fixed at construction.
 */
package com.tellenia.tellenia.holders;

public class FlagHolder {

    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
