package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Marker (map renderer, not run here): a marker the map keeps, known by the
 * id the map gave it.
 */
public class Marker {

    private final String id;
    private final MarkerOptions options;

    public Marker(String id, MarkerOptions options) {
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
