package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds the video views. The button is bound both as a field and as the click target that toggles
 * play and pause.
 */
public class TutoVideoPlayerFragment_ViewBinding implements Unbinder {
  private TutoVideoPlayerFragment target;

  private View videoButtonView;

  public TutoVideoPlayerFragment_ViewBinding(final TutoVideoPlayerFragment target,
      View source) {
    this.target = target;

    View view;
    target.videoview = b_2.a(source, R.id.videoview, "field 'videoview'", VideoView.class);
    view = b_2.a(source, R.id.video_button, "field 'video_button' and method 'click'");
    // Casts the view already found to an ImageButton instead of looking it up again.
    target.video_button = b_2.b(view, R.id.video_button, "field 'video_button'", ImageButton.class);
    videoButtonView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View v) {
        target.click();
      }
    });
    target.loader = b_2.a(source, R.id.loader, "field 'loader'", ProgressBar.class);
    target.progressBar = b_2.a(source, R.id.progressBar, "field 'progressBar'", SeekBar.class);
  }
}
