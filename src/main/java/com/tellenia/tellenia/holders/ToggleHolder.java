/*
 * Holds one enabled flag in a package-private field, read through isEnabled.
 */
package com.tellenia.tellenia.holders;

public class ToggleHolder {

    boolean enabled;

    public ToggleHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
