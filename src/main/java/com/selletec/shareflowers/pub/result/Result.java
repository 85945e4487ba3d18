package com.selletec.shareflowers.pub.result;

/**
 * Plain answer of the calls that only report success or failure.
 * status 1 = success; info is the message shown to the user.
 * JSON: {status, info}
 */
public class Result {

    /**
     * Any value other than 1 is a failure, and info is the text to show then.
     */
    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
