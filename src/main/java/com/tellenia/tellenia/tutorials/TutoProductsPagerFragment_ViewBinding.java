/*
 * Finds the pager by R.id.slider and the back button by R.id.btn_back in the inflated view; Utils
 * throws if either is missing. The click listener holds the fragment and forwards taps to it.
 * unbind drops the pager field and the listener, so the view no longer holds the fragment.
 */
package com.tellenia.tellenia.tutorials;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tellenia.tellenia.util.MyViewPager;
import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds the slider and makes the back button call onClickBack.
 */
public class TutoProductsPagerFragment_ViewBinding implements Unbinder {
  private TutoProductsPagerFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View backButtonView;

  public TutoProductsPagerFragment_ViewBinding(final TutoProductsPagerFragment target,
      View source) {
    this.target = target;

    View view;
    target.myViewPager = Utils.findRequiredViewAsType(source, R.id.slider, "field 'myViewPager'", MyViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClickBack'");
    backButtonView = view;
    // DebouncingOnClickListener passes taps to doClick and drops rapid repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    TutoProductsPagerFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myViewPager = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
