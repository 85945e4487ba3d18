package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /flower/FlowerRacks_flowerlist?rackid=&page=: the pots on one shelf.
 * JSON: {status, data: [{flower_id, flower_name, scientific_name, flower_cover_image, pot_name,
 * pot_cover_image}, ...]}
 */
public class PlantsInShelfListResult {

    /**
     * Field names match the JSON keys exactly, so renaming one stops it from being filled.
     */
    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One pot on the shelf; flower_id 0 = the pot holds no plant.
     */
    public static class DataBean {

        /**
         * Check flower_id against 0 before showing the flower fields. The pot fields describe the
         * pot whether or not it holds a plant.
         */
        private int flower_id;
        private String flower_name;
        private String scientific_name;
        private String flower_cover_image;
        private String pot_name;
        private String pot_cover_image;

        public int getFlower_id() {
            return flower_id;
        }

        public String getFlower_name() {
            return flower_name;
        }

        public String getScientific_name() {
            return scientific_name;
        }

        public String getFlower_cover_image() {
            return flower_cover_image;
        }

        public String getPot_name() {
            return pot_name;
        }

        public String getPot_cover_image() {
            return pot_cover_image;
        }
    }
}
