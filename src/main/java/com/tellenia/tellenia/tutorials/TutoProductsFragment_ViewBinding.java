package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds the product list view by id. Binding fails if the layout has no view with that id.
 */
public class TutoProductsFragment_ViewBinding implements Unbinder {
  private TutoProductsFragment target;

  public TutoProductsFragment_ViewBinding(TutoProductsFragment target, View source) {
    this.target = target;

    target.list_product_images = b_2.a(source, R.id.list_products, "field 'list_product_images'", ListView.class);
  }
}
