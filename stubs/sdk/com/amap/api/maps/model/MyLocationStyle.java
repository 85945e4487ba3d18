package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle (map renderer, not run here): how the map's own location
 * dot behaves; the type is one of AMap's location-dot types.
 */
public class MyLocationStyle {

    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
