/*
 * Finds the share dialog's views by id in the inflated layout, stores them in ShareDialog's
 * fields, and gives the clickable ones listeners that call the dialog's handler methods. The
 * constructor does all the binding in one pass, so the dialog's fields are set once it returns.
 * Each view that gets a listener is also kept in a field here, so unbind() can detach every
 * listener again. The target reference works as a one-shot flag: unbind() clears it, and a second
 * call throws instead of repeating the work.
 */
package com.tellenia.tellenia.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yacaimeiyan.bdhaomeili.R;

/**
 * Binding for one ShareDialog instance and one view tree; a new instance is needed for each
 * inflated layout.
 */
public class ShareDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null means the bindings have already been released.
   */
  private ShareDialog target;

  /**
   * These nine fields hold only the views that received a click listener, so unbind() can reach
   * them. Views bound purely as fields, such as the EditText or the pictures, are not kept here.
   */
  private View viewActionShare;

  private View viewActionGallery;

  private View viewActionTagCustom;

  private View viewTagErase;

  private View viewTagValidate;

  private View viewActionTag;

  private View viewActionProductTag;

  private View viewActionBack;

  private View viewActionHome;

  /**
   * Precondition: every id looked up below must exist in source. findRequiredView throws when an
   * id is missing, and castView throws when a view has another type than expected. The quoted text
   * names the field or method for that error message.
   */
  public ShareDialog_ViewBinding(final ShareDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare' and method 'onClickShare'");
    target.mViewViewbottomActionShare = Utils.castView(view, R.id.viewbottom_action_share, "field 'mViewViewbottomActionShare'", LinearLayout.class);
    viewActionShare = view;
    // The debouncing listener drops further clicks until the main thread has run its re-enable
    // step, so a quick double tap runs onClickShare once.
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
    target.mViewbottomActionTagCustomPicture = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_custom_picture, "field 'mViewbottomActionTagCustomPicture'", ImageView.class);
    target.mViewbottomActionTagCustomText = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_custom_text, "field 'mViewbottomActionTagCustomText'", TextView.class);
    // The custom tag, erase, validate and product tag views all call the same onViewClicked(View),
    // so that handler has to tell them apart by the passed view, for example by its id.
    view = Utils.findRequiredView(source, R.id.viewbottom_action_tag_custom, "field 'mViewbottomActionTagCustom' and method 'onViewClicked'");
    target.mViewbottomActionTagCustom = Utils.castView(view, R.id.viewbottom_action_tag_custom, "field 'mViewbottomActionTagCustom'", LinearLayout.class);
    viewActionTagCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tag_erase, "field 'mViewTagErase' and method 'onViewClicked'");
    target.mViewTagErase = Utils.castView(view, R.id.tag_erase, "field 'mViewTagErase'", TextView.class);
    viewTagErase = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The text field gets no listener; the dialog reads or changes it through this field.
    target.mViewTagEdittext = Utils.findRequiredViewAsType(source, R.id.tag_edittext, "field 'mViewTagEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tag_validate, "field 'mViewTagValidate' and method 'onViewClicked'");
    target.mViewTagValidate = Utils.castView(view, R.id.tag_validate, "field 'mViewTagValidate'", TextView.class);
    viewTagValidate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewLayoutTagInformations = Utils.findRequiredViewAsType(source, R.id.layout_tag_informations, "field 'mViewLayoutTagInformations'", LinearLayout.class);
    target.mViewSharePicture = Utils.findRequiredViewAsType(source, R.id.share_picture, "field 'mViewSharePicture'", ImageView.class);
    target.mViewTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_framelayout, "field 'mViewTagLayout'", FrameLayout.class);
    // Unlike its neighbours this button calls onClickTags(), which shows or hides the tag layer,
    // not onViewClicked(View).
    view = Utils.findRequiredView(source, R.id.viewbottom_action_tag, "field 'mViewActionTag' and method 'onClickTags'");
    target.mViewActionTag = Utils.castView(view, R.id.viewbottom_action_tag, "field 'mViewActionTag'", LinearLayout.class);
    viewActionTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTags();
      }
    });
    target.mViewActionTagPicture = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_picture, "field 'mViewActionTagPicture'", ImageView.class);
    target.mViewActionTagText = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_text, "field 'mViewActionTagText'", TextView.class);
    // Bound as a plain View with no type check, so any view type in the layout is accepted here.
    target.mViewTags = Utils.findRequiredView(source, R.id.bottom_tags_view, "field 'mViewTags'");
    // Like bottom_tags_view, this view is stored uncast, so mViewProductTags is typed as View.
    view = Utils.findRequiredView(source, R.id.viewbottom_action_product_tag, "field 'mViewProductTags' and method 'onViewClicked'");
    target.mViewProductTags = view;
    viewActionProductTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewActionProductTagPicture = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_product_picture, "field 'mViewActionProductTagPicture'", ImageView.class);
    target.mViewActionProductTagText = Utils.findRequiredViewAsType(source, R.id.viewbottom_action_tag_product_text, "field 'mViewActionProductTagText'", TextView.class);
    // Back and home have no field in ShareDialog; only their click listeners are wired, and the
    // views are kept solely for unbind().
    view = Utils.findRequiredView(source, R.id.viewbottom_action_back, "method 'onClickBack'");
    viewActionBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewtop_action_home, "method 'onClickHome'");
    viewActionHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHome();
      }
    });
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // A second unbind() fails here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the listeners so that a repeated call always hits the check above.
    this.target = null;

    // Removing each listener drops the anonymous class and its captured reference to the dialog.
    // The dialog's own view fields are not reset by this method.
    viewActionShare.setOnClickListener(null);
    viewActionShare = null;
    viewActionGallery.setOnClickListener(null);
    viewActionGallery = null;
    viewActionTagCustom.setOnClickListener(null);
    viewActionTagCustom = null;
    viewTagErase.setOnClickListener(null);
    viewTagErase = null;
    viewTagValidate.setOnClickListener(null);
    viewTagValidate = null;
    viewActionTag.setOnClickListener(null);
    viewActionTag = null;
    viewActionProductTag.setOnClickListener(null);
    viewActionProductTag = null;
    viewActionBack.setOnClickListener(null);
    viewActionBack = null;
    viewActionHome.setOnClickListener(null);
    viewActionHome = null;
  }
}
