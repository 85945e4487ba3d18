package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of the search screen's GET /flower?page=&keyword=: one page of plants (the shape
 * PlantReselectListResult reads).
 * JSON: {status, data: {data: [{name, cover_image}, ...]}}
 */
public class SearchResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of entries.
     */
    public static class DataBeanX {

        /**
         * The outer data is an object; this inner data field is the list of entries.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }
    }

    /**
     * One entry (read by SearchAdapter): name and cover.
     */
    public static class DataBean {

        /**
         * This DataBean sits beside DataBeanX, not inside it as in the other results, so it is
         * named SearchResult.DataBean.
         */
        private String name;
        private String cover_image;

        public String getName() {
            return name;
        }

        public String getCover_image() {
            return cover_image;
        }
    }
}
