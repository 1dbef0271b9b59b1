/*
 * BaseBean subclass whose data is a TopListDetailBean, which pairs a single top ProductInfo with a
 * topList of ProductInfo. All accessors pass references through unchanged.
 */
package com.norlaria.market.bean.main;

import com.norlaria.market.bean.BaseBean;
import com.norlaria.market.bean.ProductInfo;

import java.util.List;

public class TopListBean extends BaseBean {

    private TopListDetailBean data;

    public TopListDetailBean getData() {
        return data;
    }

    public void setData(TopListDetailBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be created without a TopListBean instance, unlike a
     * non-static inner class.
     */
    public static class TopListDetailBean {

        private ProductInfo top;
        private List<ProductInfo> topList;

        public ProductInfo getTop() {
            return top;
        }

        public void setTop(ProductInfo top) {
            this.top = top;
        }

        public List<ProductInfo> getTopList() {
            return topList;
        }

        public void setTopList(List<ProductInfo> topList) {
            this.topList = topList;
        }

    }
}
