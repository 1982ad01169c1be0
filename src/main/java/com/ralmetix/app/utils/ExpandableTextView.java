/*
 * Shows a text collapsed to at most four lines, with a toggle to expand it. onFinishInflate finds
 * the two children it needs, expandable_text and expand_collapse. A click or setText flips or
 * resets the collapsed state, sets mRelayout and requests layout. The next onMeasure first
 * measures the full text. If the text runs past four lines, onMeasure clamps it when collapsed,
 * labels and shows the toggle, and measures again.
 */
package com.ralmetix.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.app.R;

/**
 * Shows a text collapsed to a few lines, with "Read more" / "Read less" on its
 * expand_collapse child when the text is longer.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_COLLAPSED_LINES = 4;

    private TextView mTv;
    private TextView mButton;
    /**
     * Starts collapsed, and every setText call resets it to collapsed.
     */
    private boolean mCollapsed = true;
    /**
     * True only between a change and the next measure. Other measures pass straight to the parent,
     * so the max-lines value and the toggle stay as last set.
     */
    private boolean mRelayout;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTv = findViewById(R.id.expandable_text);
        mButton = findViewById(R.id.expand_collapse);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        mCollapsed = !mCollapsed;
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // The toggle is hidden and the line limit removed first, so getLineCount reflects the
        // whole text.
        mButton.setVisibility(View.GONE);
        mTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With four lines or fewer, the toggle stays hidden and the full text shows.
        if (mTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        if (mCollapsed) {
            mTv.setMaxLines(MAX_COLLAPSED_LINES);
        }
        mButton.setText(mCollapsed ? "Read more" : "Read less");
        mButton.setVisibility(View.VISIBLE);
        // Measured again because the max lines and the toggle's visibility have changed. For a
        // 6-line text, the collapsed view shows 4 lines and "Read more". A click then shows all 6
        // lines and "Read less".
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text) {
        mCollapsed = true;
        mRelayout = true;
        mTv.setText(text);
        requestLayout();
    }

    /**
     * Shows text followed by extra on its own line; an empty extra shows text alone.
     */
    public void setText(String text, String extra) {
        // For example, ("Intro", "Terms") shows "Intro\nTerms".
        setText(TextUtils.isEmpty(extra) ? text : text + "\n" + extra);
    }
}
