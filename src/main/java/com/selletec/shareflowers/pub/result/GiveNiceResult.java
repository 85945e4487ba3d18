package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /post/like (toggle a like on a post).
 * JSON: {status, data: {is_like, likes}} (is_like 1 = now liked; likes = new count).
 */
public class GiveNiceResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The like state after the toggle.
     */
    public static class DataBean {

        /**
         * 1 means the post is liked now.
         */
        private int is_like;
        /**
         * The server's count after the toggle. Show it instead of adding or subtracting one
         * locally.
         */
        private int likes;

        public int getIs_like() {
            return is_like;
        }

        public int getLikes() {
            return likes;
        }
    }
}
