package com.selletec.shareflowers.pub.result;

/**
 * Answer of the garden design order (POST /service with the design fields).
 * JSON: {status, info, data: {trade_no, total_amount}}
 */
public class GradenDesignOrederResult {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The created order to pay.
     */
    public static class DataBean {

        /**
         * The order number of the design order just created.
         */
        private String trade_no;
        /**
         * Text as sent; parse it before any arithmetic or comparison.
         */
        private String total_amount;

        public String getTrade_no() {
            return trade_no;
        }

        public String getTotal_amount() {
            return total_amount;
        }
    }
}
