/*
 * Records the visibility hint in isVisible and calls lazyLoad each time the fragment becomes
 * visible, so lazyLoad runs again on every return to it.
 */
package com.norlaria.market.base;

/**
 * 懒加载：页面对用户可见时才加载数据
 */
public abstract class BaseLazyFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
