package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /design/mine?page=: one page of the user's garden designs.
 * JSON: {status, data: {data: [{design_images: [text, ...]}, ...]}}
 */
public class MyDesignResult {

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
         * One design; design_images holds its picture paths.
         */
        public static class DataBean {

            /**
             * A missing design_images key gives null, not an empty list. Check for both null and
             * empty before taking the first picture.
             */
            private List<String> design_images;

            public List<String> getDesign_images() {
                return design_images;
            }
        }
    }
}
