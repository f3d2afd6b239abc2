/*
 * Binds ShareVideoDialog's video view and its four buttons from the inflated layout, and gives
 * each button a listener that calls the matching handler on the dialog. The constructor does the
 * whole binding. unbind() may run once: it resets the dialog's five view fields to null and
 * detaches the four listeners.
 */
package com.tellenia.tellenia.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class ShareVideoDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), which is how a second call is detected.
   */
  private ShareVideoDialog target;

  /**
   * These four fields keep the clickable views only so their listeners can be removed in unbind().
   */
  private View viewActionGallery;

  private View viewActionHome;

  private View viewActionShare;

  private View viewActionBack;

  /**
   * Each id must exist in source with the expected type, or the lookup or the cast throws.
   */
  public ShareVideoDialog_ViewBinding(final ShareVideoDialog target, View source) {
    this.target = target;

    View view;
    // The video view is only stored as a field and gets no click listener.
    target.mViewShareVideo = Utils.findRequiredViewAsType(source, R.id.share_video, "field 'mViewShareVideo'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.viewtop_action_home, "field 'mViewViewtopActionHome' and method 'onClickHome'");
    target.mViewViewtopActionHome = Utils.castView(view, R.id.viewtop_action_home, "field 'mViewViewtopActionHome'", ImageView.class);
    viewActionHome = view;
    // The listener drops repeat clicks until the main thread re-enables it. onClickHome takes no
    // view, so none is passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_back, "field 'mViewViewbottomActionBack' and method 'onClickBack'");
    target.mViewViewbottomActionBack = Utils.castView(view, R.id.viewbottom_action_back, "field 'mViewViewbottomActionBack'", LinearLayout.class);
    viewActionBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare' and method 'onClickShare'");
    target.mViewViewbottomActionShare = Utils.castView(view, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare'", LinearLayout.class);
    viewActionShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewbottom_action_gallery, "field 'mViewViewbottomActionGallery' and method 'onClickGallery'");
    target.mViewViewbottomActionGallery = Utils.castView(view, R.id.viewbottom_action_gallery, "field 'mViewViewbottomActionGallery'", LinearLayout.class);
    viewActionGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickGallery(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShareVideoDialog target = this.target;
    // Calling unbind() a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog's view fields are null, so any later use of them in the dialog, such
    // as mViewShareVideo in onStart, would throw NullPointerException.
    target.mViewShareVideo = null;
    target.mViewViewtopActionHome = null;
    target.mViewViewbottomActionBack = null;
    target.mViewViewbottomActionShare = null;
    target.mViewViewbottomActionGallery = null;

    // Detaching each listener drops the anonymous class that holds the dialog reference.
    viewActionGallery.setOnClickListener(null);
    viewActionGallery = null;
    viewActionHome.setOnClickListener(null);
    viewActionHome = null;
    viewActionShare.setOnClickListener(null);
    viewActionShare = null;
    viewActionBack.setOnClickListener(null);
    viewActionBack = null;
  }
}
