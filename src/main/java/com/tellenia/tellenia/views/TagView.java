/*
 * Compound label view that inflates the tag_view layout into itself and binds a text view plus two
 * dot views with Butter Knife. setText stores the text and shows it, and setGravity picks the dot
 * on one side. Both then re-measure the view so its measured size matches the new content.
 */
package com.tellenia.tellenia.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yacaimeiyan.bdhaomeili.R;

public class TagView extends RelativeLayout {
    private static final String TAG = TagView.class.getName();
    @BindView(R.id.tag_text)
    TextView mViewTagText;

    @BindView(R.id.tag_dot)
    View mViewTagDot;

    @BindView(R.id.tag_dot_left)
    View mViewTagDotLeft;

    private String text;

    public TagView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        View view = inflate(context, R.layout.tag_view, this);
        // inflate with this view as root returns this TagView, so binding it fills the annotated
        // fields through TagView_ViewBinding.
        ButterKnife.bind(view);
        mViewTagText.setText("");
        invalidate();
    }

    public String getText() {
        return text;
    }

    /**
     * When left is true, only the left dot is visible. The other dot stays INVISIBLE rather than
     * GONE, so it still takes up layout space.
     */
    public void setGravity(boolean left) {
        if (left) {
            mViewTagDotLeft.setVisibility(View.VISIBLE);
            mViewTagDot.setVisibility(View.INVISIBLE);
        } else {
            mViewTagDot.setVisibility(View.VISIBLE);
            mViewTagDotLeft.setVisibility(View.INVISIBLE);

        }
        // measure(0, 0) passes UNSPECIFIED specs, so the measured width and height are refreshed
        // to the content's natural size.
        measure(0, 0);
    }

    public void setText(String text) {
        this.text = text;
        this.mViewTagText.setText(text);
        // Re-measures after the text changes so the measured size follows the new text length.
        measure(0, 0);
    }
}
