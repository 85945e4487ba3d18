package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /address: every address of the signed-in user.
 * JSON: {status, data: [AddressResult, ...]}
 */
public class AddressListResult {

    private int status;
    private List<AddressResult> data;

    public int getStatus() {
        return status;
    }

    /**
     * data is a plain List, while the list adapters here take an ArrayList.
     */
    public List<AddressResult> getData() {
        return data;
    }
}
