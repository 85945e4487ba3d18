package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /order/mall (create a shop order).
 * JSON: {status, info, data: {trade_no}}
 */
public class CreateGoodsOrderResult {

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
     * The created order.
     */
    public static class DataBean {

        /**
         * The order number, used to pay and to fetch the order again at /order/mall/{no}.
         */
        private String trade_no;

        public String getTrade_no() {
            return trade_no;
        }
    }
}
