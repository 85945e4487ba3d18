package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /post/favorite (toggle favourite on a post).
 * JSON: {status, data: {is_favorite}} (1 = now a favourite).
 */
public class BackupResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The favourite state after the toggle.
     */
    public static class DataBean {

        /**
         * An int, not a boolean: 1 means the post is now a favourite, and any other value means it
         * is not.
         */
        private int is_favorite;

        public int getIs_favorite() {
            return is_favorite;
        }
    }
}
