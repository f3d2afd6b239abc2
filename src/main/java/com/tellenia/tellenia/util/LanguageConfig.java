/*
 * Holds one mutable, process-wide database language, English by default.
 */
package com.tellenia.tellenia.util;

import com.zaldania.beautykit.data.BeautyDatabase;

public class LanguageConfig {
    public static BeautyDatabase.Language language = BeautyDatabase.Language.ENGLISH;
}
