package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /share: what the invite share sends to WeChat.
 * JSON: {status, data: {title, content, logo, url}}
 */
public class InviteFriendResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The share content.
     */
    public static class DataBean {

        /**
         * All four go into the WeChat share as received; url is the shared link.
         */
        private String title;
        private String content;
        private String logo;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }
}
