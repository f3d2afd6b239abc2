/*
 * Stores the R.id.list_products ListView in the fragment's list_product_images when
 * ButterKnife.bind runs, and clears that field again on unbind.
 */
package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class TutoProductsFragment_ViewBinding implements Unbinder {
  private TutoProductsFragment target;

  public TutoProductsFragment_ViewBinding(TutoProductsFragment target, View source) {
    this.target = target;

    target.list_product_images = Utils.findRequiredViewAsType(source, R.id.list_products, "field 'list_product_images'", ListView.class);
  }

  @Override
  public void unbind() {
    TutoProductsFragment target = this.target;
    // target is cleared on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_product_images = null;
  }
}
