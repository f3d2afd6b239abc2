/*
 * Wires HomeFragment's three section buttons, found by id under the fragment's view, to its click
 * methods, and unbind detaches them. Each listener is a DebouncingOnClickListener, which ignores a
 * click arriving too soon after the previous one, so a double tap does not start the flow twice.
 * The views are kept in fields only so unbind can remove their listeners. A second unbind throws
 * IllegalStateException.
 */
package com.tellenia.tellenia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View sectionLooksView;

  private View sectionProductsView;

  private View sectionTutosView;

  /**
   * target is final so the anonymous listeners can call it. A missing id throws, naming the bound
   * method in the message.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.section_looks, "method 'OnClickLookSection'");
    sectionLooksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickLookSection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.section_products, "method 'OnClickProductsSection'");
    sectionProductsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickProductsSection(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.section_tutos, "method 'OnClickTutosSection'");
    sectionTutosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickTutosSection(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed from the stored views, and the fragment's own fields are left
    // untouched.
    sectionLooksView.setOnClickListener(null);
    sectionLooksView = null;
    sectionProductsView.setOnClickListener(null);
    sectionProductsView = null;
    sectionTutosView.setOnClickListener(null);
    sectionTutosView = null;
  }
}
