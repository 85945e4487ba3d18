package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /service (book a home gardening service).
 * JSON: {status, info, data: {trade_no}}
 */
public class CreateServiceOrderResult {

    private int status;
    /**
     * The server's message text, sent alongside status.
     */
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
     * The created service order.
     */
    public static class DataBean {

        /**
         * The order number used to pay for the booked service.
         */
        private String trade_no;

        public String getTrade_no() {
            return trade_no;
        }
    }
}
