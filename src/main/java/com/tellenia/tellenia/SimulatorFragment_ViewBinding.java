/*
 * Wires a SimulatorFragment to its layout. The constructor looks up each view by id, stores it in
 * the fragment's matching field, and attaches click listeners that call the fragment's handlers;
 * unbind undoes all of it. The five clickable views are also kept in fields here, because unbind
 * must still reach them to remove their listeners after the fragment's fields are cleared. The
 * views must already exist when the binding is built, and unbind may run only once.
 */
package com.tellenia.tellenia;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.zaldania.beautykit.views.Simulator;
import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds SimulatorFragment's views to its fields and its buttons to their click handlers.
 */
public class SimulatorFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the binding is already cleared.
   */
  private SimulatorFragment target;

  /**
   * Kept only so that unbind can remove the click listener; the other four view fields below serve
   * the same purpose.
   */
  private View viewViewtopActionHomeView;

  private View viewActionGalleryPhotoView;

  private View viewActionClosePhotoView;

  private View viewViewtopActionBAView;

  private View buttonBackView;

  /**
   * Every lookup is required: findRequiredView throws IllegalStateException, with the quoted
   * description in its message, when source has no view with that id. A layout that lacks any of
   * these ids therefore fails here rather than with a NullPointerException later in the fragment.
   */
  public SimulatorFragment_ViewBinding(final SimulatorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also casts the view, and throws IllegalStateException if the view is
    // not of the given class.
    target.mSimulator = Utils.findRequiredViewAsType(source, R.id.mSimulator, "field 'mSimulator'", Simulator.class);
    target.mViewScanButtonCamera = Utils.findRequiredView(source, R.id.mViewScanButtonCamera, "field 'mViewScanButtonCamera'");
    view = Utils.findRequiredView(source, R.id.mViewViewtopActionHome, "field 'mViewViewtopActionHome' and method 'onClickHome'");
    target.mViewViewtopActionHome = view;
    viewViewtopActionHomeView = view;
    // The debouncing listener lets one click through and ignores further clicks until it
    // re-enables itself on the main thread, so a quick double tap calls onClickHome once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHome();
      }
    });
    // Close-photo, gallery, before/after and back follow the same pattern: field, kept view, then
    // debounced listener calling the handler.
    view = Utils.findRequiredView(source, R.id.mViewActionClosePhoto, "field 'mViewActionClosePhoto' and method 'onClickClosePhoto'");
    target.mViewActionClosePhoto = view;
    viewActionClosePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClosePhoto();
      }
    });
    target.mViewActionCameraPicture = Utils.findRequiredViewAsType(source, R.id.mViewActionCameraPicture, "field 'mViewActionCameraPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mViewActionGalleryPhoto, "field 'mViewActionGalleryPhoto' and method 'onClickGalleryPhoto'");
    target.mViewActionGalleryPhoto = view;
    viewActionGalleryPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGalleryPhoto();
      }
    });
    target.mViewViewtopActionBAPicture = Utils.findRequiredViewAsType(source, R.id.mViewViewtopActionBAPicture, "field 'mViewViewtopActionBAPicture'", ImageView.class);
    target.mViewViewtopActionBAText = Utils.findRequiredViewAsType(source, R.id.mViewViewtopActionBAText, "field 'mViewViewtopActionBAText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mViewViewtopActionBA, "field 'mViewViewtopActionBA' and method 'onClickBA'");
    target.mViewViewtopActionBA = view;
    viewViewtopActionBAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBA();
      }
    });
    target.mViewActionCamera = Utils.findRequiredView(source, R.id.mViewActionCamera, "field 'mViewActionCamera'");
    target.mViewActionCameraText = Utils.findRequiredViewAsType(source, R.id.mViewActionCameraText, "field 'mViewActionCameraText'", TextView.class);
    target.mProgressBarLayout = Utils.findRequiredViewAsType(source, R.id.mProgressBarLayout, "field 'mProgressBarLayout'", RelativeLayout.class);
    target.mProgressBarIndication = Utils.findRequiredViewAsType(source, R.id.mProgressBarIndication, "field 'mProgressBarIndication'", TextView.class);
    target.mRecyclerViewShapes = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewShapes, "field 'mRecyclerViewShapes'", RecyclerView.class);
    target.text_good_luminosity = Utils.findRequiredViewAsType(source, R.id.text_good_luminosity, "field 'text_good_luminosity'", TextView.class);
    target.mViewIntensitySeekbar = Utils.findRequiredViewAsType(source, R.id.mViewIntensitySeekbar, "field 'mViewIntensitySeekbar'", SeekBar.class);
    target.mRecyclerViewProducts = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewProducts, "field 'mRecyclerViewProducts'", RecyclerView.class);
    target.mRecyclerViewCategories = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewCategories, "field 'mRecyclerViewCategories'", RecyclerView.class);
    target.mViewLooks = Utils.findRequiredView(source, R.id.mViewLooks, "field 'mViewLooks'");
    target.mViewProducts = Utils.findRequiredView(source, R.id.mViewProducts, "field 'mViewProducts'");
    target.mViewButtonProgress = Utils.findRequiredViewAsType(source, R.id.mViewButtonProgress, "field 'mViewButtonProgress'", DonutProgress.class);
    target.mRecyclerViewLooks = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewLooks, "field 'mRecyclerViewLooks'", RecyclerView.class);
    target.mViewShapes = Utils.findRequiredView(source, R.id.mViewShapes, "field 'mViewShapes'");
    // buttonBack has no field in the fragment; only its click handler is bound, so unbind has
    // nothing of the fragment's to clear for it.
    view = Utils.findRequiredView(source, R.id.buttonBack, "method 'onClickBack'");
    buttonBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    SimulatorFragment target = this.target;
    // A second unbind fails at once instead of dereferencing the kept views it has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views, so even if a later step fails the binding is already marked as
    // unbound.
    this.target = null;

    // Clearing the fragment's fields lets the old views be collected while the fragment itself
    // lives on; fragment code must not use these fields after unbind.
    target.mSimulator = null;
    target.mViewScanButtonCamera = null;
    target.mViewViewtopActionHome = null;
    target.mViewActionClosePhoto = null;
    target.mViewActionCameraPicture = null;
    target.mViewActionGalleryPhoto = null;
    target.mViewViewtopActionBAPicture = null;
    target.mViewViewtopActionBAText = null;
    target.mViewViewtopActionBA = null;
    target.mViewActionCamera = null;
    target.mViewActionCameraText = null;
    target.mProgressBarLayout = null;
    target.mProgressBarIndication = null;
    target.mRecyclerViewShapes = null;
    target.text_good_luminosity = null;
    target.mViewIntensitySeekbar = null;
    target.mRecyclerViewProducts = null;
    target.mRecyclerViewCategories = null;
    target.mViewLooks = null;
    target.mViewProducts = null;
    target.mViewButtonProgress = null;
    target.mRecyclerViewLooks = null;
    target.mViewShapes = null;

    // Each listener captures target, so it is taken off its view to stop the view from holding on
    // to the fragment.
    viewViewtopActionHomeView.setOnClickListener(null);
    viewViewtopActionHomeView = null;
    viewActionGalleryPhotoView.setOnClickListener(null);
    viewActionGalleryPhotoView = null;
    viewActionClosePhotoView.setOnClickListener(null);
    viewActionClosePhotoView = null;
    viewViewtopActionBAView.setOnClickListener(null);
    viewViewtopActionBAView = null;
    buttonBackView.setOnClickListener(null);
    buttonBackView = null;
  }
}
