/*
 * Pairs a text label with a boolean; both fields are package-private, so classes in this package
 * can change them.
 */
package com.tellenia.tellenia.holders;

public class LabeledFlagHolder {

    String text;
    boolean flag;

    public LabeledFlagHolder(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }
}
