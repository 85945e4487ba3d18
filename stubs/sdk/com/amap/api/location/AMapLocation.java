package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for AMap's AMapLocation (location device, not run here): one location result. Error
 * code 0 means a fix, whose coordinates it carries, with the city when one is known; any other
 * code means no fix and comes with the reason in getErrorInfo.
 */
public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String city;

    /** A fix. */
    AMapLocation(Location fix, String city) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.city = city;
    }

    /** No fix. */
    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.city = null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** The city of the fix, null when it is not known. */
    public String getCity() {
        return city;
    }
}
