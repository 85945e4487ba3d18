package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /post/season?season=&page= (season screen) and of GET /flower?page=&keyword=
 * (plant search): one page of plants.
 * JSON: {status, data: {data: [{id, name, scientific_name, cover_image, genera, season, blossom,
 * labels: [text, ...]}, ...]}}
 */
public class SeasonListResult {

    private int status;
    /**
     * One type serves two endpoints, so a field added for one of them stays unset in the other's
     * answers.
     */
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

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One plant: names, genus, season code (1-4), flowering period ("" when unknown) and
         * labels.
         */
        public static class DataBean {

            private int id;
            private String name;
            private String scientific_name;
            private String cover_image;
            private String genera;
            /**
             * The code runs 1 to 4. The field is an int, so when no value is filled in it stays 0,
             * which is outside that range.
             */
            private int season;
            /**
             * An unknown period comes as an empty string, not null, so test isEmpty before showing
             * it.
             */
            private String blossom;
            /**
             * A list of plain label texts, which may be empty.
             */
            private List<String> labels;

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

            public String getGenera() {
                return genera;
            }

            public int getSeason() {
                return season;
            }

            public String getBlossom() {
                return blossom;
            }

            public List<String> getLabels() {
                return labels;
            }
        }
    }
}
