package com.selletec.shareflowers.pub.result;

/**
 * Answer of a web page URL opened by WebviewActivity: data is the HTML body to show.
 * JSON: {status, data}
 */
public class WebResult {

    private int status;
    /**
     * HTML markup to load into the page, not an address to open.
     */
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
