/*
 * Hooks the home button, found by id under the fragment's view, to PlaylistsFragment.onClickHome
 * through a debouncing listener. The view is kept only so unbind can detach it, and a second
 * unbind throws IllegalStateException.
 */
package com.tellenia.tellenia;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class PlaylistsFragment_ViewBinding implements Unbinder {
  private PlaylistsFragment target;

  private View homeButtonView;

  public PlaylistsFragment_ViewBinding(final PlaylistsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.viewtop_action_home, "method 'onClickHome'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
  }
}
