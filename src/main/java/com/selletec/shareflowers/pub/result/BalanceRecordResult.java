package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of the wallet record lists GET /my/wallet/log/charge, /consume and /withdrawal (paged).
 * JSON: {status, data: {data: [{amount, remark, createtime}, ...]}} (createtime in seconds).
 */
public class BalanceRecordResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of records.
     */
    public static class DataBeanX {

        /**
         * The same record shape serves the charge, consume and withdrawal lists.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One wallet record, shown by BalanceRecordAdapter.
         */
        public static class DataBean {

            /**
             * The amount is text, exactly as sent; parse it before adding records up.
             */
            private String amount;
            private String remark;
            /**
             * This is in seconds, not milliseconds. Widen it to long before multiplying by 1000,
             * because 1500000000 * 1000 overflows an int.
             */
            private int createtime;

            public String getAmount() {
                return amount;
            }

            public String getRemark() {
                return remark;
            }

            public int getCreatetime() {
                return createtime;
            }
        }
    }
}
