package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /my/wallet/general: the wallet balance and the user's pot deposits.
 * JSON: {status, data: {available_amount, flowerpotUsers: [{flowerpot_name, deposit}, ...]}}
 */
public class MyWalletResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The wallet: available_amount in yuan as text, flowerpotUsers the user's pots.
     */
    public static class DataBean {

        /**
         * available_amount is text, so parse it before comparing or adding: "12.50" becomes 12.5.
         */
        private String available_amount;
        /**
         * flowerpotUsers is null, not an empty list, when the key is missing.
         */
        private List<FlowerpotUsersBean> flowerpotUsers;

        public String getAvailable_amount() {
            return available_amount;
        }

        public List<FlowerpotUsersBean> getFlowerpotUsers() {
            return flowerpotUsers;
        }

        /**
         * One of the user's pots (read by WalletDepositAdapter): pot name and the deposit
         * held for it, in yuan as text.
         */
        public static class FlowerpotUsersBean {

            private String flowerpot_name;
            private String deposit;

            public String getFlowerpot_name() {
                return flowerpot_name;
            }

            public String getDeposit() {
                return deposit;
            }
        }
    }
}
