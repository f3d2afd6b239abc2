/*
 * Holds one ProductGroup, fixed at construction; it has the same shape as ProductGroupHolder, told
 * apart only by type.
 */
package com.tellenia.tellenia.holders;

import com.tellenia.tellenia.data.ProductGroup;

public class ProductEntryHolder {

    private final ProductGroup group;

    public ProductEntryHolder(final ProductGroup group) {
        this.group = group;
    }

    public ProductGroup getGroup() {
        return group;
    }
}
