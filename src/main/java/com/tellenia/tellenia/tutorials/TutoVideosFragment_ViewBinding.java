/*
 * Stores the R.id.list_videos ListView in the fragment's list_videos when ButterKnife.bind runs,
 * and clears that field on unbind.
 */
package com.tellenia.tellenia.tutorials;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class TutoVideosFragment_ViewBinding implements Unbinder {
  private TutoVideosFragment target;

  public TutoVideosFragment_ViewBinding(TutoVideosFragment target, View source) {
    this.target = target;

    target.list_videos = Utils.findRequiredViewAsType(source, R.id.list_videos, "field 'list_videos'", ListView.class);
  }

  @Override
  public void unbind() {
    TutoVideosFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list_videos = null;
  }
}
