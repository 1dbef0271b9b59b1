// Stand-in for BottomBarLayout of the BottomBarLayout library (com.chaychan.library), which no
// registry serves: a horizontal bar of BottomBarItem tabs, kept in step with a ViewPager. A tap or a
// swipe selects a tab and tells the OnItemSelectedListener; setCurrentItem selects without telling it.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private int mCurrentItem = -1;
    private ViewPager mViewPager;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 在末尾加一个条目，各条目等分宽度
     */
    public void addItem(BottomBarItem item) {
        // Only items passed to addItem become tabs; the library also takes the BottomBarItem
        // children declared inside the layout in XML, which here are never registered or wired to
        // clicks.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        register(item);
    }

    private void register(BottomBarItem item) {
        mItems.add(item);
        item.setOnClickListener(v -> {
            int index = mItems.indexOf(item);
            int previous = mCurrentItem;
            select(index);
            notifySelected(previous, index);
        });
        if (mCurrentItem < 0) {
            mCurrentItem = 0;
        }
        item.setStatus(mItems.indexOf(item) == mCurrentItem);
    }

    /**
     * 和 ViewPager 联动：点条目翻页，滑动翻页时选中对应条目
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 由 select() 引起的翻页此时已是当前项，不再通知
                if (position != mCurrentItem) {
                    int previous = mCurrentItem;
                    select(position);
                    notifySelected(previous, position);
                }
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int index) {
        select(index);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void select(int index) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        mCurrentItem = index;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == index);
        }
        if (mViewPager != null && mViewPager.getCurrentItem() != index) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    private void notifySelected(int previous, int current) {
        if (mOnItemSelectedListener != null && current >= 0) {
            mOnItemSelectedListener.onItemSelected(mItems.get(current), previous, current);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }
}
