/*
 * Adds spacing around each RecyclerView row, computed once from dp values: equal left and right, a
 * bottom gap after every row, and a top gap only for the first row. Rows are therefore separated
 * by a single gap, and the list has the same gap at both ends.
 */
package com.torbetia.sdk;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spacing around each row of the offer list: horizontal on both sides, vertical below every row and
 * above the first one.
 */
class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontal;
    private final int mVertical;

    PaddingDecoration(Resources res, int horizontalDp, int verticalDp) {
        // dp values are converted to pixels at construction and truncated to int. For example, 8
        // dp at density 1.5 gives 12 px.
        mHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalDp, res.getDisplayMetrics());
        mVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalDp, res.getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mHorizontal;
        outRect.right = mHorizontal;
        outRect.bottom = mVertical;
        // A view whose adapter position is 0 gets the top gap. All other views keep whatever top
        // value outRect already holds.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mVertical;
        }
    }
}
