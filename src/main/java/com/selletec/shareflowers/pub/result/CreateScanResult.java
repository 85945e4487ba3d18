package com.selletec.shareflowers.pub.result;

import java.io.Serializable;

/**
 * Answer of POST /order/offline (buy or rent the pot of a scanned shelf).
 * JSON: {status, data: {trade_no, type, total_amount, flower_id, flower_name, flower_scientific_name,
 * flower_cover_image, flower_price, flowerpot_name, flowerpot_cover_image, flowerpot_price, rent, cycle, deposit}}
 * (type 1 = buy, otherwise rent; rent is the price of one cycle, cycle the number of cycles).
 */
public class CreateScanResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The created order; passed to the unlock order screen in a Bundle, so Serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * These fields travel in a Bundle through Serializable, so renaming or retyping them also
         * changes the serialized form.
         */
        private String trade_no;
        /**
         * 1 means buy; any other value means rent, where rent, cycle and deposit apply.
         */
        private int type;
        /**
         * Text as sent; parse it before any arithmetic.
         */
        private String total_amount;
        private int flower_id;
        private String flower_name;
        private String flower_scientific_name;
        private String flower_cover_image;
        private String flower_price;
        private String flowerpot_name;
        private String flowerpot_cover_image;
        private String flowerpot_price;
        /**
         * The price of a single cycle, as text. With rent "5.00" and cycle 3, the rent over all
         * cycles comes to 15.00.
         */
        private String rent;
        private int cycle;
        private String deposit;

        public String getTrade_no() {
            return trade_no;
        }

        public int getType() {
            return type;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public int getFlower_id() {
            return flower_id;
        }

        public String getFlower_name() {
            return flower_name;
        }

        public String getFlower_scientific_name() {
            return flower_scientific_name;
        }

        public String getFlower_cover_image() {
            return flower_cover_image;
        }

        public String getFlower_price() {
            return flower_price;
        }

        public String getFlowerpot_name() {
            return flowerpot_name;
        }

        public String getFlowerpot_cover_image() {
            return flowerpot_cover_image;
        }

        public String getFlowerpot_price() {
            return flowerpot_price;
        }

        public String getRent() {
            return rent;
        }

        public int getCycle() {
            return cycle;
        }

        public String getDeposit() {
            return deposit;
        }
    }
}
