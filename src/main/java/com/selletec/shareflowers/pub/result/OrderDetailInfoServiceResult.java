package com.selletec.shareflowers.pub.result;

/**
 * Answer of the order detail call for home service orders (business type 3).
 * JSON: {status, data: {trade_no, createtime, title, status, total_amount, address, phone, name}}
 */
public class OrderDetailInfoServiceResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A service order: service title, state code as text, amount, visit address and contact.
     */
    public static class DataBean {

        private String trade_no;
        private int createtime;
        private String title;
        /**
         * The state code is text, as in the shop order detail, so compare it as a string.
         */
        private String status;
        private String total_amount;
        /**
         * address, phone and name are the visit contact. They use different keys from the shop
         * order's address, addressee_phone and addressee_name.
         */
        private String address;
        private String phone;
        private String name;

        public String getTrade_no() {
            return trade_no;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }
    }
}
