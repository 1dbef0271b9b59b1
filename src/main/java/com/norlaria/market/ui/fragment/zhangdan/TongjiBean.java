package com.norlaria.market.ui.fragment.zhangdan;

import com.norlaria.market.bean.BaseBean;

import java.util.List;

/**
 * Answer of queryRepayPlansInfo: the repayment plan of an order under data.repayPlanList.
 */
public class TongjiBean extends BaseBean {

    /**
     * Null when the reply carries no data object, so check it before calling getRepayPlanList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Can be null or empty. Nothing here replaces a missing list with an empty one.
         */
        private List<RepayPlanListBean> repayPlanList;

        public List<RepayPlanListBean> getRepayPlanList() {
            return repayPlanList;
        }

        /**
         * One period of the plan; AllTongzhiActivity fills the public fields from the JSON.
         */
        public static class RepayPlanListBean {
            public int actualPeriod;
            /**
             * allRestRepay, principal and repayMoney are double, while the other amounts are int.
             * Keep each type in step with the reply.
             */
            public double allRestRepay;
            public int amount;
            public int interest;
            public String orderId;
            public int overDueDay;
            public int overDueFee;
            public int period;
            public double principal;
            public int repaidAmount;
            public String repayDay;
            public double repayMoney;
            public int state;

            public String getRepayDay() {
                return repayDay;
            }
        }
    }
}
