package com.selletec.shareflowers.pub.result;

import java.io.Serializable;

/**
 * One shipping address, as listed by GET /address and returned by POST /address.
 * Travels between screens (Bundle "entity", Intent extra "addressData"), so it is Serializable.
 * JSON: {id, name, phone, province_id, city_id, district_id, address, merge_address, is_default}
 * (merge_address is the region names plus the detail address; is_default 1 marks the default).
 */
public class AddressResult implements Serializable {

    /**
     * The fields have getters only, so an address travels between screens exactly as it was
     * received.
     */
    private int id;
    private String name;
    private String phone;
    private int province_id;
    private int city_id;
    private int district_id;
    private String address;
    /**
     * merge_address is the text to show. The three region ids identify the province, city and
     * district by level.
     */
    private String merge_address;
    /**
     * Compare with 1. Any other value means the address is not the default.
     */
    private int is_default;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getProvince_id() {
        return province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public String getAddress() {
        return address;
    }

    public String getMerge_address() {
        return merge_address;
    }

    public int getIs_default() {
        return is_default;
    }
}
