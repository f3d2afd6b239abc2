/*
 * Butter Knife binding for TagView. The constructor looks up three views by id in the source view
 * and assigns them to the TagView's fields; unbind clears those fields and the link to the target.
 */
package com.tellenia.tellenia.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

public class TagView_ViewBinding implements Unbinder {
  private TagView target;

  public TagView_ViewBinding(TagView target, View source) {
    this.target = target;

    // Utils.findRequiredView fails with an exception naming the field if the id is missing from
    // source.
    target.mViewTagText = Utils.findRequiredViewAsType(source, R.id.tag_text, "field 'mViewTagText'", TextView.class);
    target.mViewTagDot = Utils.findRequiredView(source, R.id.tag_dot, "field 'mViewTagDot'");
    target.mViewTagDotLeft = Utils.findRequiredView(source, R.id.tag_dot_left, "field 'mViewTagDotLeft'");
  }

  @Override
  public void unbind() {
    TagView target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTagText = null;
    target.mViewTagDot = null;
    target.mViewTagDotLeft = null;
  }
}
