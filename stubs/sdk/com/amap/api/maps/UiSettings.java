package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings (map renderer, not run here): which of the map's own controls
 * are shown. The stand-in map draws no controls; it keeps the settings.
 */
public class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
