/*
 * Fills the player's four view fields from the inflated layout; Utils throws if any id is missing.
 * video_button clicks go to onClickPlayPause. That button is fetched once as a plain View for the
 * listener and then cast to ImageButton for the field. unbind clears all four fields and the
 * listener, and calling it twice throws.
 */
package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class TutoVideoPlayerFragment_ViewBinding implements Unbinder {
  private TutoVideoPlayerFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View videoButtonView;

  public TutoVideoPlayerFragment_ViewBinding(final TutoVideoPlayerFragment target,
      View source) {
    this.target = target;

    View view;
    target.videoview = Utils.findRequiredViewAsType(source, R.id.videoview, "field 'videoview'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.video_button, "field 'video_button' and method 'onClickPlayPause'");
    target.video_button = Utils.castView(view, R.id.video_button, "field 'video_button'", ImageButton.class);
    videoButtonView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling onClickPlayPause.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayPause();
      }
    });
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    TutoVideoPlayerFragment target = this.target;
    // target is cleared on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoview = null;
    target.video_button = null;
    target.loader = null;
    target.progressBar = null;

    videoButtonView.setOnClickListener(null);
    videoButtonView = null;
  }
}
