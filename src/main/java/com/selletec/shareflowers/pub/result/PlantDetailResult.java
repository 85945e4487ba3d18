package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /flower/{id}: one plant's encyclopedia entry.
 * JSON: {status, data: {name, scientific_name, cover_image, genera, season, blossom, illumination,
 * soil, fertilizer, right_temperature, culture}}
 */
public class PlantDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The plant: names, genus, season code (1-4), flowering period ("" when unknown) and care notes.
     */
    public static class DataBean {

        private String name;
        private String scientific_name;
        private String cover_image;
        private String genera;
        /**
         * season is a code from 1 to 4, so map it to a name before showing it. A 0 means the key
         * was absent.
         */
        private int season;
        /**
         * blossom is "" when the flowering period is unknown, so test for empty text as well as
         * null.
         */
        private String blossom;
        private String illumination;
        private String soil;
        private String fertilizer;
        private String right_temperature;
        private String culture;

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

        public String getIllumination() {
            return illumination;
        }

        public String getSoil() {
            return soil;
        }

        public String getFertilizer() {
            return fertilizer;
        }

        public String getRight_temperature() {
            return right_temperature;
        }

        public String getCulture() {
            return culture;
        }
    }
}
