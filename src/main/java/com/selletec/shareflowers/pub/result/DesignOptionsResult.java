package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /design/options: the filter options of the garden design list.
 * JSON: {status, data: {style: [{id, name}, ...], type: [{id, name}, ...], area: [{id, name}, ...]}}
 */
public class DesignOptionsResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The three option lists; all three share the {id, name} shape.
     */
    public static class DataBean {

        /**
         * One class, StyleBean, serves all three lists, so any change to it changes style, type
         * and area together.
         */
        private List<StyleBean> style;
        private List<StyleBean> type;
        private List<StyleBean> area;

        public List<StyleBean> getStyle() {
            return style;
        }

        public List<StyleBean> getType() {
            return type;
        }

        public List<StyleBean> getArea() {
            return area;
        }

        /**
         * One option.
         */
        public static class StyleBean {

            /**
             * The id sent as the style, type or area filter of GET /design; name is only for
             * display.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
