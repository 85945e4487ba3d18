/*
 * Holds the parsed reply for one garden design as nested plain objects: an outer status, a wrapper
 * holding a list of designs, and for each design its image, text, price and three category names.
 * Nothing here computes. There are no setters or constructors, so values reach the private fields
 * only by a mapper matching each field name to its JSON key exactly; renaming a field breaks that
 * match.
 */
package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /design?id=&style=&type=&area=: the chosen design (the first entry is shown).
 * JSON: {status, data: {data: [{design_image, content, price, category_style: {name},
 * category_type: {name}, category_area: {name}}, ...]}}
 */
public class GardenDesignDetailResult {

    /**
     * Stays 0 if the key is missing, since that is the default of an unset int.
     */
    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The matching designs.
     */
    public static class DataBeanX {

        /**
         * Null when the key is absent and possibly empty, so a caller reading the first design
         * checks both before calling get(0).
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One design.
         */
        public static class DataBean {

            private String design_image;
            private String content;
            /**
             * Kept as the text the server sends, so no rounding or number parsing happens here;
             * "199.00" stays "199.00".
             */
            private String price;
            /**
             * Each of the three category objects is null if its key is missing, so getName must be
             * guarded. The three classes share the same single field but remain separate types.
             */
            private CategoryStyleBean category_style;
            private CategoryTypeBean category_type;
            private CategoryAreaBean category_area;

            public String getDesign_image() {
                return design_image;
            }

            public String getContent() {
                return content;
            }

            public String getPrice() {
                return price;
            }

            public CategoryStyleBean getCategory_style() {
                return category_style;
            }

            public CategoryTypeBean getCategory_type() {
                return category_type;
            }

            public CategoryAreaBean getCategory_area() {
                return category_area;
            }

            /**
             * The design's style.
             */
            public static class CategoryStyleBean {

                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * The design's type.
             */
            public static class CategoryTypeBean {

                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * The design's area.
             */
            public static class CategoryAreaBean {

                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
