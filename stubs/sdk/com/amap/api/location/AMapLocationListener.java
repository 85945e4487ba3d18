package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocationListener (location device, not run here): told each location
 * result of an AMapLocationClient.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation aMapLocation);
}
