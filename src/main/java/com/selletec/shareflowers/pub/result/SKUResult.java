package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /good/{id}/sku: the style groups of one goods. The screen reads the price and
 * stock of each combination (data.detail) straight from the JSON.
 * JSON: {status, data: {sku: [{name, title, data: [text, ...]}, ...]}}
 */
public class SKUResult {

    private int status;
    /**
     * Only the style groups are mapped here. A typed read of data.detail would need a type of its
     * own.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The style groups.
     */
    public static class DataBean {

        private List<SkuBean> sku;

        public List<SkuBean> getSku() {
            return sku;
        }

        /**
         * One style group: name is its key in the detail rows, title its label, data its values.
         */
        public static class SkuBean {

            /**
             * The detail rows are keyed by this name, so name, not title, identifies the group.
             * title is only for display.
             */
            private String name;
            private String title;
            private List<String> data;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public List<String> getData() {
                return data;
            }
        }
    }
}
