/*
 * Wraps an AMap MapView and an AMapLocationClient for one Activity. The constructor finds the view
 * and forwards the saved state. init() then fetches the map, hides the built-in controls and sets
 * up the location client. Only after init can callers add markers, move the camera, set the
 * location listener and start locating. The host Activity must forward its onResume, onPause,
 * onSaveInstanceState and onDestroy to the matching methods so the MapView follows the lifecycle.
 */
package com.selletec.shareflowers.pub.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.selletec.shareflowers.R;

import java.util.List;

public class MMapUtil {

    private Activity activity;
    private MapView mMapView;
    private AMap aMap;

    /**
     * Stays null until init() runs, so setLocationListener, startLocation and onDestroy throw a
     * NullPointerException if called before init().
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * The Activity must already have a layout containing R.id.map, or findViewById returns null.
     * Passing savedInstanceState to MapView.onCreate restores the state saved by
     * onSaveInstanceState.
     */
    public MMapUtil(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        mMapView = activity.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
    }

    public void init() {
        // The map is fetched only once. Each call to init() still builds a new location client in
        // initLocation and replaces the field.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings uis = aMap.getUiSettings();
        uis.setZoomControlsEnabled(false);
        uis.setMyLocationButtonEnabled(false);
        // The location layer stays off here. initLocation turns it back on only after the blue-dot
        // style has been applied.
        aMap.setMyLocationEnabled(false);

        initLocation();
    }

    private void initLocation() {
        // The client is created from the Activity and configured with a 2-second interval and a
        // 20-second HTTP timeout. Updates begin only when startLocation() is called.
        mLocationClient = new AMapLocationClient(activity);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //设置定位模式：高精度
        option.setInterval(2000); //设置定位间隔为2秒
        option.setHttpTimeOut(20000); //设置网络请求超时时间为20秒
        mLocationClient.setLocationOption(option);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        aMap.setMyLocationEnabled(true);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mLocationClient.setLocationListener(listener);
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    /**
     * The latitude comes first. The marker is fixed in place, upright rather than flat on the map,
     * and uses the given bitmap as its icon. The returned Marker lets callers update or remove it
     * later.
     */
    public Marker addMarker(double lat, double lon, Bitmap bitmap) {
        LatLng latLng = new LatLng(lat, lon);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);//设置Marker不可拖动
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.setFlat(false);//关闭marker平贴地图效果
        return aMap.addMarker(markerOptions);
    }

    public List<Marker> getMapScreenMarkers() {
        // Returns only the markers inside the current visible area, not every marker that has been
        // added.
        return aMap.getMapScreenMarkers();
    }

    public void setMapLevel(float level) {
        // Changes only the zoom, and does so instantly with no animation, keeping the current
        // center.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(level));
    }

    public void animateCamera(double lat, double lon) {
        // Moves the camera to the point at zoom 17 with tilt 0 and bearing 0, over 500 ms, with no
        // completion callback.
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(lat, lon), 17, 0, 0)),
                500, null);
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        aMap.setOnMarkerClickListener(listener);
    }

    /**
     * Releases both the map view and the location client. It needs init() to have run first, since
     * it calls into mLocationClient.
     */
    public void onDestroy() {
        mMapView.onDestroy();
        mLocationClient.onDestroy();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onPause() {
        mMapView.onPause();
    }

    /**
     * Saves the map state into the Bundle that is later handed back to the constructor as
     * savedInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

}
