/*
 * Wraps one CreditDetailBean in data; the detail holds the category, lunbotu and xrzs lists, each
 * stored and returned exactly as given, with no copying, defaults or null checks.
 */
package com.norlaria.market.bean;

import java.util.List;

public class CreditBean {

    private CreditDetailBean data;

    public CreditDetailBean getData() {
        return data;
    }

    public void setData(CreditDetailBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing CreditBean, and creating
     * one in code needs an outer instance.
     */
    public class CreditDetailBean{
        private List<CreditFunctionBean> category;
        private List<BannerBean> lunbotu;
        private List<NewExclusive> xrzs;

        public List<BannerBean> getLunbotu() {
            return lunbotu;
        }

        public void setLunbotu(List<BannerBean> lunbotu) {
            this.lunbotu = lunbotu;
        }

        public List<CreditFunctionBean> getCategory() {
            return category;
        }

        public void setCategory(List<CreditFunctionBean> category) {
            this.category = category;
        }

        public List<NewExclusive> getXrzs() {
            return xrzs;
        }

        public void setXrzs(List<NewExclusive> xrzs) {
            this.xrzs = xrzs;
        }
    }
}
