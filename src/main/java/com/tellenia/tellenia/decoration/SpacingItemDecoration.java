/*
 * Adds the same horizontal gap to both sides of every RecyclerView item. With spacing 8, the gap
 * between two neighbouring items is 16 pixels, and the outer items get 8 at each edge.
 */
package com.tellenia.tellenia.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
        outRect.left = spacing;
    }
}
