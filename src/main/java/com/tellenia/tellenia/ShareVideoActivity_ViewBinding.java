/*
 * Binds ShareVideoActivity's video view and four button fields to views found by id under a source
 * view. It attaches a debouncing click listener to each button that calls the matching activity
 * method. castView checks each found view against the field's declared type, ImageView or
 * LinearLayout, and throws on a mismatch, naming the field. The button views are also kept in
 * fields here, so unbind can detach their listeners after nulling the activity's fields. unbind
 * works once; a second call throws IllegalStateException because target is already cleared.
 */
package com.tellenia.tellenia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class ShareVideoActivity_ViewBinding implements Unbinder {
  private ShareVideoActivity target;

  private View homeButtonView;

  private View backButtonView;

  private View shareButtonView;

  private View galleryButtonView;

  public ShareVideoActivity_ViewBinding(final ShareVideoActivity target, View source) {
    this.target = target;

    View view;
    // Found and type-checked in one call, since this view has no click handler.
    target.mViewShareVideo = Utils.findRequiredViewAsType(source, R.id.share_video, "field 'mViewShareVideo'", VideoView.class);
    // The description names both the field and the method, so the error for a missing id mentions
    // both uses of the view.
    view = Utils.findRequiredView(source, R.id.viewtop_action_home, "field 'mViewViewtopActionHome' and method 'onClickHome'");
    target.mViewViewtopActionHome = Utils.castView(view, R.id.viewtop_action_home, "field 'mViewViewtopActionHome'", ImageView.class);
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickHome takes no view, unlike the other three handlers, which get the clicked view
        // passed on.
        target.onClickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_back, "field 'mViewViewbottomActionBack' and method 'onClickBack'");
    target.mViewViewbottomActionBack = Utils.castView(view, R.id.viewbottom_action_back, "field 'mViewViewbottomActionBack'", LinearLayout.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare' and method 'onClickShare'");
    target.mViewViewbottomActionShare = Utils.castView(view, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare'", LinearLayout.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_gallery, "field 'mViewViewbottomActionGallery' and method 'onClickGallery'");
    target.mViewViewbottomActionGallery = Utils.castView(view, R.id.viewbottom_action_gallery, "field 'mViewViewbottomActionGallery'", LinearLayout.class);
    galleryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGallery(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the guard above.
    this.target = null;

    target.mViewShareVideo = null;
    target.mViewViewtopActionHome = null;
    target.mViewViewbottomActionBack = null;
    target.mViewViewbottomActionShare = null;
    target.mViewViewbottomActionGallery = null;

    // The views are reached through this object's own fields, because the activity's copies were
    // nulled just above.
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    galleryButtonView.setOnClickListener(null);
    galleryButtonView = null;
  }
}
