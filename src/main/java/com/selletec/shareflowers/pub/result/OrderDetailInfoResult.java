package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of the order detail call for shop orders (business types 1 and 2).
 * JSON: {status, data: {trade_no, createtime, freight, courier_no, good_name, good_sku: [{title,
 * value}, ...], status, total_amount, count, address, addressee_phone, addressee_name}}
 */
public class OrderDetailInfoResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * A shop order. status is the state code as text ("0" cancelled ... "5" waiting for unlock);
     * createtime is unix seconds; freight and courier_no are "" when there is no delivery yet.
     */
    public static class DataBean {

        private String trade_no;
        /**
         * createtime is unix seconds; multiply by 1000 to get milliseconds.
         */
        private int createtime;
        /**
         * freight and courier_no are "" before delivery, so test for empty text as well as null.
         */
        private String freight;
        private String courier_no;
        private String good_name;
        /**
         * good_sku may be null or empty. Each item pairs a style name (title) with its chosen
         * value.
         */
        private List<GoodSkuBean> good_sku;
        /**
         * status is a text code, so compare with strings such as "0" or "5". An equals check
         * against an int never matches.
         */
        private String status;
        private String total_amount;
        /**
         * count is text here; parse it before arithmetic.
         */
        private String count;
        private String address;
        private String addressee_phone;
        private String addressee_name;

        public String getTrade_no() {
            return trade_no;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getFreight() {
            return freight;
        }

        public String getCourier_no() {
            return courier_no;
        }

        public String getGood_name() {
            return good_name;
        }

        public List<GoodSkuBean> getGood_sku() {
            return good_sku;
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

        public String getAddress() {
            return address;
        }

        public String getAddressee_phone() {
            return addressee_phone;
        }

        public String getAddressee_name() {
            return addressee_name;
        }

        /**
         * One chosen style of the goods: style name and value.
         */
        public static class GoodSkuBean {

            private String title;
            private String value;

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
