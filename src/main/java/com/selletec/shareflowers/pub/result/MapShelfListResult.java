package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /flower/FlowerRacks_list: the flower shelves shown on the map.
 * JSON: {status, data: [{id, address, latitude, longitude, cover_image, flowepot_count,
 * flowepot_base_count}, ...]} (markId and numStr are kept by the app, not sent).
 */
public class MapShelfListResult {

    /**
     * status comes straight from the answer. A missing key leaves it 0, as with every int field in
     * these classes.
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
     * One shelf; markId is the id of its map marker, numStr its "pots/places" label.
     */
    public static class DataBean {

        private int id;
        private String address;
        /**
         * latitude and longitude are doubles, so a missing key reads as 0.0, not as null.
         */
        private double latitude;
        private double longitude;
        private String cover_image;
        private int flowepot_count;
        private int flowepot_base_count;
        /**
         * markId and numStr are never in the JSON. Both stay null until the app sets them through
         * the setters below.
         */
        private String markId;
        private String numStr;

        public int getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getCover_image() {
            return cover_image;
        }

        public int getFlowepot_count() {
            return flowepot_count;
        }

        public int getFlowepot_base_count() {
            return flowepot_base_count;
        }

        public String getMarkId() {
            return markId;
        }

        public void setMarkId(String markId) {
            this.markId = markId;
        }

        public String getNumStr() {
            return numStr;
        }

        public void setNumStr(String numStr) {
            this.numStr = numStr;
        }
    }
}
