// Stand-in for BottomBarItem of the BottomBarLayout library (com.chaychan.library), which no registry
// serves: one tab of the bottom bar, an icon above a title, drawn in its normal or selected state.
// Made in code through Builder (MainActivity).
package com.chaychan.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class BottomBarItem extends LinearLayout {

    private static final int DEFAULT_NORMAL_COLOR = 0xFF999999;
    private static final int DEFAULT_SELECTED_COLOR = 0xFF4F8EF7;
    private static final int ICON_SIZE_DP = 24;

    private final ImageView mImageView;
    private final TextView mTextView;
    private int mIconNormalResId;
    private int mIconSelectedResId;
    private int mTitleNormalColor = DEFAULT_NORMAL_COLOR;
    private int mTitleSelectedColor = DEFAULT_SELECTED_COLOR;

    /**
     * There is only a Context constructor, so, unlike the library's item, this one cannot be
     * declared in layout XML with attributes and is made through Builder; the library's unread
     * count, message text and notification dot are also missing.
     */
    public BottomBarItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        int iconSize = UIUtils.dip2Px(context, ICON_SIZE_DP);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(iconSize, iconSize));
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextView.setGravity(Gravity.CENTER);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setStatus(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 切换选中 / 未选中的图标和文字颜色
     */
    void setStatus(boolean selected) {
        int icon = selected ? mIconSelectedResId : mIconNormalResId;
        if (icon != 0) {
            mImageView.setImageResource(icon);
        }
        mTextView.setTextColor(selected ? mTitleSelectedColor : mTitleNormalColor);
        setSelected(selected);
    }

    /**
     * 在代码里创建条目；颜色传的是颜色资源 id，字号单位 sp，间距单位 dp
     */
    public static class Builder {
        private final Context context;
        private int titleTextSize = 12;
        private int titleNormalColor = DEFAULT_NORMAL_COLOR;
        private int titleSelectedColor = DEFAULT_SELECTED_COLOR;
        private int marginTop;
        private boolean openTouchBg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleTextSize(int sp) {
            this.titleTextSize = sp;
            return this;
        }

        public Builder titleNormalColor(int colorRes) {
            this.titleNormalColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public Builder titleSelectedColor(int colorRes) {
            this.titleSelectedColor = ContextCompat.getColor(context, colorRes);
            return this;
        }

        /**
         * 文字与图标之间的距离
         */
        public Builder marginTop(int dp) {
            this.marginTop = dp;
            return this;
        }

        /**
         * 是否使用点按时的水波纹背景
         */
        public Builder openTouchBg(boolean open) {
            this.openTouchBg = open;
            return this;
        }

        public BottomBarItem create(int iconNormalResId, int iconSelectedResId, String title) {
            BottomBarItem item = new BottomBarItem(context);
            item.mIconNormalResId = iconNormalResId;
            item.mIconSelectedResId = iconSelectedResId;
            item.mTitleNormalColor = titleNormalColor;
            item.mTitleSelectedColor = titleSelectedColor;
            item.mTextView.setText(title);
            item.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            ((LayoutParams) item.mTextView.getLayoutParams()).topMargin = UIUtils.dip2Px(context, marginTop);
            if (openTouchBg) {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                item.setBackgroundResource(outValue.resourceId);
            }
            item.setStatus(false);
            return item;
        }
    }
}
