/*
 * Holds one String in a package-private field, which classes in this package may reassign.
 */
package com.tellenia.tellenia.holders;

public class TextHolder {

    String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
