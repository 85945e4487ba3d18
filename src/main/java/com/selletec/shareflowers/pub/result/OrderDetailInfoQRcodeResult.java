package com.selletec.shareflowers.pub.result;

/**
 * Answer of the order detail call for scan-unlock orders (business type 4).
 * JSON: {status, data: {trade_no, createtime, courier_no, freight, title, status, total_amount,
 * count, flower_rack_address, addressee_phone, addressee_name}}
 */
public class OrderDetailInfoQRcodeResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A scan-unlock order; flower_rack_address is the address of the shelf.
     */
    public static class DataBean {

        private String trade_no;
        /**
         * Unix seconds; multiply by 1000 to get milliseconds.
         */
        private int createtime;
        private String courier_no;
        private String freight;
        private String title;
        /**
         * status is the order state as text, unlike the int status of OrderListResult. Compare it
         * with "5", not 5.
         */
        private String status;
        private String total_amount;
        /**
         * count is text here, while OrderListResult keeps it as an int.
         */
        private String count;
        /**
         * This holds the shelf address. This answer has no address key, unlike the shop order
         * detail.
         */
        private String flower_rack_address;
        private String addressee_phone;
        private String addressee_name;

        public String getTrade_no() {
            return trade_no;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getCourier_no() {
            return courier_no;
        }

        public String getFreight() {
            return freight;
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

        public String getCount() {
            return count;
        }

        public String getFlower_rack_address() {
            return flower_rack_address;
        }

        public String getAddressee_phone() {
            return addressee_phone;
        }

        public String getAddressee_name() {
            return addressee_name;
        }
    }
}
