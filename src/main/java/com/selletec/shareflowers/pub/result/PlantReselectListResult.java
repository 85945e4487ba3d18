package com.selletec.shareflowers.pub.result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET /flower?page=&keyword=: one page of plants to choose from (the plant search reads
 * the same answer as SeasonListResult).
 * JSON: {status, data: {data: [{id, name, scientific_name, cover_image}, ...]}}
 */
public class PlantReselectListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of plants.
     */
    public static class DataBeanX {

        /**
         * DataBeanX is not Serializable. Only a single DataBean can go into an Intent, not the
         * whole page.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One plant; the chosen one is returned in an Intent, so Serializable.
         */
        public static class DataBean implements Serializable {

            private int id;
            private String name;
            private String scientific_name;
            private String cover_image;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getScientific_name() {
                return scientific_name;
            }

            public String getCover_image() {
                return cover_image;
            }
        }
    }
}
