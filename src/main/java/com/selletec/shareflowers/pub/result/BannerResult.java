package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /banner: the home page banner images.
 * JSON: {status, data: [{image, redirect_url}, ...]} (an empty redirect_url opens nothing).
 */
public class BannerResult {

    private int status;
    /**
     * A bare list, unlike the paged answers, which wrap their list in a second data object.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner.
     */
    public static class DataBean {

        /**
         * The image URL, loaded as received.
         */
        private String image;
        private String redirect_url;

        public String getImage() {
            return image;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
