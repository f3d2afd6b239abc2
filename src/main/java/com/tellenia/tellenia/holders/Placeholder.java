/*
 * Empty marker type with no state or behaviour; its instances differ only by identity.
 */
package com.tellenia.tellenia.holders;

public class Placeholder {

}
