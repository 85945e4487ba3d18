package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /ad: data is the address of the splash image.
 * JSON: {data}
 */
public class SplashImgResult {

    /**
     * This answer carries no status, so test data for null or empty instead.
     */
    private String data;

    public String getData() {
        return data;
    }
}
