package com.selletec.shareflowers.pub.result;

/**
 * Answer of GET /my/account: the user's profile.
 * JSON: {status, data: {id, nickname, avatar, bg_image, gender, authentication_status}}
 */
public class PersonImfResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The profile. gender 0 = not set, 1 = male, 2 = female; authentication_status 0 = not
     * submitted, 1 = submitted, 2 = rejected, 3 = verified.
     */
    public static class DataBean {

        private int id;
        private String nickname;
        private String avatar;
        private String bg_image;
        /**
         * 0 means not set, so only 1 and 2 name a gender. An absent key also reads as 0.
         */
        private int gender;
        /**
         * Only 3 means verified. 1 is a pending submission and 2 a rejection.
         */
        private int authentication_status;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBg_image() {
            return bg_image;
        }

        public int getGender() {
            return gender;
        }

        public int getAuthentication_status() {
            return authentication_status;
        }
    }
}
