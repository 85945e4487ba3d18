package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /my/account/privacy: the user's identity verification details.
 * JSON: {status, data: {name, id_no, id_card_front, id_card_back, id_card_front_short, id_card_back_short}}
 * (id_card_* are image URLs to show, the *_short forms the stored paths sent back on update).
 */
public class AuthImfResult {

    private int status;
    /**
     * data holds a single user's details, not a list.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The verification details.
     */
    public static class DataBean {

        private String name;
        private String id_no;
        private String id_card_front;
        private String id_card_back;
        /**
         * The _short fields are the ones to send back. The full URLs are only for loading the
         * pictures.
         */
        private String id_card_front_short;
        private String id_card_back_short;

        public String getName() {
            return name;
        }

        public String getId_no() {
            return id_no;
        }

        public String getId_card_front() {
            return id_card_front;
        }

        public String getId_card_back() {
            return id_card_back;
        }

        public String getId_card_front_short() {
            return id_card_front_short;
        }

        public String getId_card_back_short() {
            return id_card_back_short;
        }
    }
}
