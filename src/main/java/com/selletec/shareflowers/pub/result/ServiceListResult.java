package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /service: the home services.
 * JSON: {status, data: [{id, title, cover_image, price}, ...]}
 */
public class ServiceListResult {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One service (read by DoorServiceAdapter): id, title, cover and price in yuan as text.
     */
    public static class DataBean {

        /**
         * The id to put in GET /service/{id} to open this service's detail.
         */
        private int id;
        private String title;
        private String cover_image;
        /**
         * Yuan as text, kept as the server formats it.
         */
        private String price;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getPrice() {
            return price;
        }
    }
}
