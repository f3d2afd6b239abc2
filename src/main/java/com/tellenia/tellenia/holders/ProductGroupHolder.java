/*
 * Holds one ProductGroup, fixed at construction; it has the same shape as ProductEntryHolder, told
 * apart only by type.
 */
package com.tellenia.tellenia.holders;

import com.tellenia.tellenia.data.ProductGroup;

public class ProductGroupHolder {

    private final ProductGroup group;

    public ProductGroupHolder(final ProductGroup group) {
        this.group = group;
    }

    public ProductGroup getGroup() {
        return group;
    }
}
