package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /service/{id}: one home service.
 * JSON: {status, data: {title, content, price, remark}}
 */
public class ServiceDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The service: title, content, price in yuan as text and remark.
     */
    public static class DataBean {

        private String title;
        private String content;
        /**
         * Yuan as text, shown as sent. Parse it before any calculation.
         */
        private String price;
        /**
         * A free-text note that goes with the price.
         */
        private String remark;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPrice() {
            return price;
        }

        public String getRemark() {
            return remark;
        }
    }
}
