package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binds the video list view by id. Binding fails if the layout has no view with that id.
 */
public class TutoVideosFragment_ViewBinding implements Unbinder {
  private TutoVideosFragment target;

  public TutoVideosFragment_ViewBinding(TutoVideosFragment target, View source) {
    this.target = target;

    target.list_videos = b_2.a(source, R.id.list_videos, "field 'list_videos'", ListView.class);
  }
}
