package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's AMap (map renderer, not run here): the map shown by one MapView. It keeps
 * the markers added to it, the camera, the location-dot settings and the marker click listener;
 * nothing is drawn. A tap on a marker reaches the listener through performMarkerClick.
 */
public class AMap {

    /** Width in pixels of the whole world at zoom level 0 (Web Mercator). */
    private static final double WORLD_PIXELS = 256;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Whether the map shows the user's own location dot. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Adds a marker; its id ("Marker1", "Marker2", ...) is unique on this map. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("Marker" + (markers.size() + 1), options);
        markers.add(marker);
        return marker;
    }

    /** The markers whose position lies inside the map view's current area. */
    public List<Marker> getMapScreenMarkers() {
        // Tilt and bearing are ignored here, so with a tilted or turned camera the set differs
        // from the SDK's.
        double scale = WORLD_PIXELS * Math.pow(2, cameraPosition.zoom);
        double centerX = x(cameraPosition.target) * scale;
        double centerY = y(cameraPosition.target) * scale;
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            if (Math.abs(x(marker.getPosition()) * scale - centerX) <= mapView.getWidth() / 2.0
                    && Math.abs(y(marker.getPosition()) * scale - centerY) <= mapView.getHeight() / 2.0) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    /**
     * Nothing is drawn, so the camera is at the end of the animation at once; callers pass no
     * callback.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cameraPosition = update.applyTo(cameraPosition);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * The user taps marker: it goes to the OnMarkerClickListener, whose answer is returned (true
     * when it handled the tap). For a test or a host, as the stand-in map has no picture to tap.
     */
    public boolean performMarkerClick(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    void clear() {
        markers.clear();
    }

    /** Web Mercator x of a point, 0..1 from 180°W. */
    private static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Web Mercator y of a point, 0..1 from the north edge. */
    private static double y(LatLng point) {
        double lat = Math.toRadians(point.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    public interface OnMarkerClickListener {
        /** Returns true when the tap is handled, false to let the map show the marker's info. */
        boolean onMarkerClick(Marker marker);
    }

    /** Told when a camera animation ends; the app passes none. */
    public interface CancelableCallback {
    }
}
