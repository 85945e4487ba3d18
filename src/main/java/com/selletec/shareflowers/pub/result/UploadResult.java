package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /upload: the stored picture.
 * JSON: {status, data: {path, url}}
 */
public class UploadResult {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The picture: path is the short path sent back to other calls, url the full address to show.
     */
    public static class DataBean {

        /**
         * Send path, not url, back to later calls. url is only for displaying the picture.
         */
        private String path;
        private String url;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }
    }
}
