/*
 * Holds one parsed shop order: a status, plus a data object with the item, its quantity, the
 * chosen property values, the delivery details and the money amounts. All fields are private with
 * getters only, so their values come from JSON keys matched by name.
 */
package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /order/mall/{no}: one shop order.
 * JSON: {status, data: {trade_no, title, good_cover_image, good_price, count, good_sku: [{value}, ...],
 * address, addressee_name, addressee_phone, remark, freight, total_amount}}
 */
public class GoodsOrderDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The order.
     */
    public static class DataBean {

        private String trade_no;
        private String title;
        private String good_cover_image;
        private String good_price;
        /**
         * An int, so it reads 0 when the key is absent, while the String fields read null.
         */
        private int count;
        /**
         * Null when the key is absent; entries keep the order of the JSON array.
         */
        private List<GoodSkuBean> good_sku;
        private String address;
        private String addressee_name;
        private String addressee_phone;
        private String remark;
        /**
         * Money values stay strings as sent. total_amount is not recomputed here from good_price,
         * count and freight, so any total shown comes from the server.
         */
        private String freight;
        private String total_amount;

        public String getTrade_no() {
            return trade_no;
        }

        public String getTitle() {
            return title;
        }

        public String getGood_cover_image() {
            return good_cover_image;
        }

        public String getGood_price() {
            return good_price;
        }

        public int getCount() {
            return count;
        }

        public List<GoodSkuBean> getGood_sku() {
            return good_sku;
        }

        public String getAddress() {
            return address;
        }

        public String getAddressee_name() {
            return addressee_name;
        }

        public String getAddressee_phone() {
            return addressee_phone;
        }

        public String getRemark() {
            return remark;
        }

        public String getFreight() {
            return freight;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        /**
         * One chosen property value of the item.
         */
        public static class GoodSkuBean {

            /**
             * The only field of a property entry; an entry without a value key gives null from
             * getValue.
             */
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
