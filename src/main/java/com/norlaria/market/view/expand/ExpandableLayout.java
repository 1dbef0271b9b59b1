/*
 * Switches every direct child between VISIBLE and GONE from one expanded flag. expand and collapse
 * set the flag and reapply it, and onFinishInflate applies it once to the inflated children.
 */
package com.norlaria.market.view.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可展开/收起的布局：收起时隐藏其中的内容
 */
public class ExpandableLayout extends FrameLayout {

    /**
     * Starts false, so the inflated content is hidden until expand() is called.
     */
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setContentVisibility();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setContentVisibility();
    }

    public void collapse() {
        expanded = false;
        setContentVisibility();
    }

    private void setContentVisibility() {
        // Children added after inflation keep their own visibility until the next expand or
        // collapse.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
