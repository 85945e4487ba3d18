package com.selletec.shareflowers.pub.result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GET /good/{id}: one shop item.
 * JSON: {status, data: {id, name, describe, cover_image, price, freight, picture_images: [url, ...],
 * shop: {id, nickname} or null}} (shop null = sold by the mall itself).
 */
public class GoodsDetailResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The item; handed to the order screen in a Bundle, so Serializable. The price is replaced
     * by the chosen SKU's price before that.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private String describe;
        private String cover_image;
        /**
         * setPrice overwrites this with the chosen SKU's price before the order screen gets the
         * bean, so there it is not the list price.
         */
        private String price;
        private String freight;
        /**
         * Serializing this bean also requires the list object itself to be serializable, not only
         * its strings.
         */
        private List<String> picture_images;
        /**
         * null when the mall sells the item itself; check for null before reading id or nickname.
         */
        private ShopBean shop;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFreight() {
            return freight;
        }

        public List<String> getPicture_images() {
            return picture_images;
        }

        public ShopBean getShop() {
            return shop;
        }

        /**
         * The user who sells the item.
         */
        public static class ShopBean implements Serializable {

            /**
             * ShopBean implements Serializable because DataBean holds it; without that, writing
             * DataBean fails with NotSerializableException.
             */
            private int id;
            private String nickname;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}
