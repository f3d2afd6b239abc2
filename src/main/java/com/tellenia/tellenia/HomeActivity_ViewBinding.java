/*
 * Assigns HomeActivity's three view fields from views found by id under a source view, and unbind
 * sets them back to null. findRequiredView throws when an id is missing, naming the field in its
 * message. unbind works once; a second call throws IllegalStateException.
 */
package com.tellenia.tellenia;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mViewProgress = Utils.findRequiredView(source, R.id.splash_progressBar, "field 'mViewProgress'");
    target.mViewHomeCoordinator = Utils.findRequiredViewAsType(source, R.id.activity_home, "field 'mViewHomeCoordinator'", CoordinatorLayout.class);
    target.mViewBottom = Utils.findRequiredView(source, R.id.bottom_view, "field 'mViewBottom'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewProgress = null;
    target.mViewHomeCoordinator = null;
    target.mViewBottom = null;
  }
}
