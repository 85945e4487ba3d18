package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /design?style=&type=&area=&page=: one page of garden designs.
 * JSON: {status, data: {data: [{id, style, type, area, design_image, price}, ...]}}
 * (style, type and area are the option ids of DesignOptionsResult).
 */
public class DesignListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of designs.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One design; image and price are shown by GardenDesignAdapter.
         */
        public static class DataBean {

            /**
             * Sent back as id in GET /design to open this design's detail.
             */
            private int id;
            /**
             * Style, type and area hold option ids from DesignOptionsResult, not names.
             */
            private int style;
            private int type;
            private int area;
            private String design_image;
            /**
             * The price as text, shown as sent.
             */
            private String price;

            public int getId() {
                return id;
            }

            public int getStyle() {
                return style;
            }

            public int getType() {
                return type;
            }

            public int getArea() {
                return area;
            }

            public String getDesign_image() {
                return design_image;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
