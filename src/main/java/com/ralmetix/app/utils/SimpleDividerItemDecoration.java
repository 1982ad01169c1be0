/*
 * Draws a divider under each row of a RecyclerView. getItemOffsets reserves mHeight pixels below
 * every item, and onDraw paints the drawable there across the list's width inside its padding.
 * With no drawable, mHeight is 0, so no space or line appears.
 */
package com.ralmetix.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mHeight;

    /**
     * drawableRes 0 draws no divider.
     */
    public SimpleDividerItemDecoration(Context context, int drawableRes) {
        mDivider = drawableRes == 0 ? null : ContextCompat.getDrawable(context, drawableRes);
        // A drawable with no intrinsic height reports -1, so the floor of 1 still shows something
        // like a colour drawable as a one-pixel line.
        mHeight = mDivider == null ? 0 : Math.max(1, mDivider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so every row gets the gap beneath it, the last row
        // included.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
