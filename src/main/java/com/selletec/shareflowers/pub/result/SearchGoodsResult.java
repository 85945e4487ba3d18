package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /good/search?keyword=: the goods found.
 * JSON: {status, data: {data: [{id, name, describe, cover_image, price}, ...]}}
 */
public class SearchGoodsResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The page of goods.
     */
    public static class DataBeanX {

        /**
         * The list is nested twice: the outer data is an object whose own data field holds the
         * goods.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One goods: id, name, description, cover and price in yuan as text.
         */
        public static class DataBean {

            private int id;
            private String name;
            private String describe;
            private String cover_image;
            /**
             * Kept as the text the server sends, so it shows with the server's decimals. Parse it
             * before any arithmetic.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getDescribe() {
                return describe;
            }

            public String getCover_image() {
                return cover_image;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
