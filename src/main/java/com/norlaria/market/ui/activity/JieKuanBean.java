/*
 * Read-only model for the instalment trial response, nested as result, then trialInfo, then
 * repayPlanList; JiekuanActivity parses it with LocalJsonResultUtils and also reads the code and
 * message that BaseBean provides.
 */
package com.norlaria.market.ui.activity;

import com.norlaria.market.bean.BaseBean;

import java.util.List;

/**
 * Answer of bigTrial: the instalment options of an amount, each with its repayment plan.
 */
public class JieKuanBean extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<TrialInfoBean> trialInfo;

        public List<TrialInfoBean> getTrialInfo() {
            return trialInfo;
        }

        public static class TrialInfoBean {

            /**
             * Number of instalments of this option; JiekuanActivity forwards it as the "qx" extra.
             */
            private int actualPeriod;
            private List<RepayPlanListBean> repayPlanList;

            public int getActualPeriod() {
                return actualPeriod;
            }

            public List<RepayPlanListBean> getRepayPlanList() {
                return repayPlanList;
            }

            public static class RepayPlanListBean {

                /**
                 * Kept as a string; JiekuanActivity forwards the first plan entry's value unparsed
                 * as the "xh" extra.
                 */
                private String repayMoney;

                public String getRepayMoney() {
                    return repayMoney;
                }
            }
        }
    }
}
