/*
 * Immutable wrapper carrying one String, set once by the constructor.
 */
package com.tellenia.tellenia.holders;

public class StringHolder {

    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
