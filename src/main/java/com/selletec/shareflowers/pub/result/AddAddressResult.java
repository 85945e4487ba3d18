package com.selletec.shareflowers.pub.result;

/**
 * Answer of POST /address (add an address): the new address comes back in data.
 * JSON: {status, info, data: AddressResult}
 */
public class AddAddressResult {

    private int status;
    private String info;
    private AddressResult data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Read status before data. data holds the saved address as one AddressResult.
     */
    public AddressResult getData() {
        return data;
    }
}
