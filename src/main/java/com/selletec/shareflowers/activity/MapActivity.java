/*
 * Runs the home map screen: it creates the map helper, moves the camera to the first location fix,
 * asks the server for the shelf list and turns each shelf into a map marker drawn from an inflated
 * layout. onCreateView must run before initModule and initData, since both use the map helper
 * created there, and initData also needs the content layout found in initModule. The shelf list
 * stored in success is shared with the marker click listener. That listener matches a tapped
 * marker to its shelf through the marker ID saved on each shelf bean. Lifecycle events are
 * forwarded to the map helper, and permission answers either start location and loading or show a
 * toast.
 */
package com.selletec.shareflowers.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.plant.PlantDetailActivity;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.config.BlueToothDeviceConfig;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.MapShelfListResult;
import com.selletec.shareflowers.pub.util.MMapUtil;
import com.selletec.shareflowers.pub.util.ViewUtil;
import com.selletec.shareflowers.service.DeviceService;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.ServiceTools;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.circularimg.CircularImage;

import java.util.List;

/**
 * 首页地图界面
 */

public class MapActivity extends MyActivityBase {

    /**
     * Map helper built in onCreateView with the saved state; every later map call and lifecycle
     * event goes through it.
     */
    private MMapUtil mapUtil;
    private LinearLayout contentLayout;
    /**
     * Latest known position; both stay 0 until the first fix, and 0,0 is read as no fix yet by the
     * location listener and the locate button.
     */
    private double lat;
    private double lng;
    private ViewUtil viewUtil = new ViewUtil();
    /**
     * Shelves from the last successful list answer; null until it arrives, and each bean gets its
     * marker ID once its marker is on the map.
     */
    private List<MapShelfListResult.DataBean> data;
    /**
     * Built in initData and used again in onClick for the camera check, so the scan button relies
     * on initData having run.
     */
    private PermissionUtil permissionUtil;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setDarkStatusTextColor(true);
        setContentView(R.layout.activity_map);

        // The helper gets the saved state so the map can restore itself; initModule calls init on
        // it afterwards.
        mapUtil = new MMapUtil(this, savedInstanceState);
    }

    /**
     * Handles taps on the bottom navigation; only the garden entry has a case, and it opens
     * MyGardenActivity.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.garden_layout:
                    UsualTools.jumpActivity(getApplicationContext(), MyGardenActivity.class);
                    break;
            }
        }
    };

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle(getString(R.string.app_name));
        setRightButton(R.mipmap.nav_icon_search);
        mapUtil.init();
        ViewTools.setViewClickListener(this, R.id.local_btn, this);
        // Must be found before initData, because the addMapFlowerImf calls there add their views
        // to this layout.
        contentLayout = findViewById(R.id.scroll_content_layout);

        initNav();
    }

    private void initNav() {
        ViewTools.setViewClickListener(this, R.id.garden_layout, navClickListener);
    }

    @Override
    public void initData() {
        mapUtil.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only the first fix moves the camera. For example, a first fix at 31.2, 121.5
                // finds lat and lng still 0 and animates there, while later fixes only update the
                // stored position and leave the camera where it is.
                if (lat == 0 && lng == 0) {
                    mapUtil.animateCamera(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }

                lat = aMapLocation.getLatitude();
                lng = aMapLocation.getLongitude();
            }
        });
        mapUtil.setMapLevel(17);
        // Two info cards are added to the scroll layout; 0 and 1 only choose each card's left
        // margin.
        addMapFlowerImf(0);
        addMapFlowerImf(1);

        permissionUtil = new PermissionUtil(this);
        // With permission, location and the shelf request start at once; otherwise they start from
        // onRequestPermissionsResult once the user grants it.
        if (!permissionUtil.isHasLocationPermisson()) {
            permissionUtil.requestLocationPermisson();
        } else {
            mapUtil.startLocation();
            getList();
        }
    }

    private void getList() {
        // The loading dialog opened here is closed in success when the MAP_SHELF_LIST answer
        // arrives.
        showDialog();
        connect.getMapShelfList(this);
    }

    /**
     * 启动后台服务
     */
    private void startDeviceService() {
        ServiceTools serviceTools = new ServiceTools();
        // DeviceService is started only when the service check finds it not running, so a running
        // service is left alone.
        if (!serviceTools.isServiceWork(this, "com.selletec.shareflowers.service.DeviceService")) {
            serviceTools.startService(this, "com.selletec.shareflowers.service.DeviceService",
                    "com.selletec.shareflowers", DeviceService.class);
        }
    }

    /**
     * 停止后台服务
     */
    private void destroyService() {
        Intent intent = new Intent();
        // Stopping is asked for by broadcast: the intent carries the SERVICE_DESTORY command under
        // the key command on the DEVICE_ACTIVITY_BOARDCAST action.
        intent.setAction(BlueToothDeviceConfig.DEVICE_ACTIVITY_BOARDCAST);
        intent.putExtra("command", BlueToothDeviceConfig.SERVICE_DESTORY);
        sendBroadcast(intent);
    }

    private void addMapFlowerImf(int position) {
        // Inflated with no parent so that addView below is what attaches it to the content layout.
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_map_flower_imf,
                null);
        contentLayout.addView(view);

        // The cast holds because addView gave the view default LinearLayout params; reading them
        // before addView would give null.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // The first card gets the x50 left margin, and every other position gets x40.
        if (position == 0) {
            params.leftMargin = (int) getResources().getDimension(R.dimen.x50);
        } else {
            params.leftMargin = (int) getResources().getDimension(R.dimen.x40);
        }
        view.setLayoutParams(params);

        // Every card opens the same plant detail screen, whatever its position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsualTools.jumpActivity(getApplicationContext(), PlantDetailActivity.class);
            }
        });
    }

    @Override
    public void setSpecialListener() {
        mapUtil.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the shelf whose stored marker ID equals the tapped marker's ID and opens
                // its plant list with its ID, count text and address, stopping at the first match.
                for (MapShelfListResult.DataBean bean : data) {
                    if (marker.getId().equals(bean.getMarkId())) {
                        entrance.toPlansInShelfActivity(bean.getId(), bean.getNumStr(),
                                bean.getAddress());
                        break;
                    }
                }

                // Returning false leaves the click unconsumed, so the map's own marker handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * @param type            标记类型（0：普通标记，1：选中标记）
     * @param currentFlowers  花盆数
     * @param totalFlowers    总土壤数
     * @param rawBackgroundPath 标记图片地址
     * @param bean            对应的花架数据
     */
    public void getMarkerBitmap(final int type, final int currentFlowers, final int totalFlowers,
                                String rawBackgroundPath, final MapShelfListResult.DataBean bean) {
        // Type 0 uses the unselected marker layout; any other value uses the selected one.
        final View view;
        if (type == 0) {
            view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_not_select_mark,
                    null);
        } else {
            view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_select_mark,
                    null);
        }

        final CircularImage img = view.findViewById(R.id.flower_img_cir);

        // The marker bitmap is rendered at the x130 by x136 size, whichever layout was inflated.
        final int finalWidth = (int) getResources().getDimension(R.dimen.x130);
        final int finalHight = (int) getResources().getDimension(R.dimen.x136);

        if (!TextUtils.isEmpty(rawBackgroundPath)) {
            // 去掉地址中的转义反斜杠
            String backgroundPath = rawBackgroundPath.replace("\\", "");
            UsualTools.showPrintMsg("AYIT===>" + rawBackgroundPath + "  ---   " + backgroundPath);

            // The marker is added once the image is ready; if it fails to load, the marker is
            // added without it, as for a shelf without an image.
            Glide.with(this).load(backgroundPath)
                    .placeholder(R.mipmap.demo_flower)
                    .error(R.mipmap.demo_flower)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            UsualTools.showPrintMsg("AYIT==> onResourceReady  " + resource);
                            img.setImageDrawable(resource);

                            // The count reads current over total, for example 3 of 8 pots gives
                            // 3/8, and must be set before the view is drawn into the bitmap.
                            ViewTools.setStringToTextView(view, R.id.count_text,
                                    currentFlowers + "/" + totalFlowers);

                            // The view is drawn into a bitmap and placed at the shelf's
                            // coordinates; the marker's ID is stored on the bean so the marker
                            // click listener can find this shelf.
                            Bitmap bitmap = viewUtil.getViewBitmap(view, finalWidth, finalHight);
                            Marker marker = mapUtil.addMarker(bean.getLatitude(),
                                    bean.getLongitude(), bitmap);
                            bean.setMarkId(marker.getId());
                            // The same current/total text is kept on the bean and passed to the
                            // plant list screen when the marker is tapped.
                            bean.setNumStr(bean.getFlowepot_count() + "/" + bean.getFlowepot_base_count());
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            UsualTools.showPrintMsg("AYIT==>onLoadFailed" + errorDrawable + "    " + e.getMessage());
                            // Calls this method again with a null path, which takes the branch
                            // that builds the marker from the layout's own picture, so a shelf
                            // whose image fails still gets a marker.
                            getMarkerBitmap(type, currentFlowers, totalFlowers, null, bean);
                        }
                    });
        } else {
            ViewTools.setStringToTextView(view, R.id.count_text,
                    currentFlowers + "/" + totalFlowers);

            Bitmap bitmap = viewUtil.getViewBitmap(view, finalWidth, finalHight);
            Marker marker = mapUtil.addMarker(bean.getLatitude(),
                    bean.getLongitude(), bitmap);
            bean.setMarkId(marker.getId());
            bean.setNumStr(bean.getFlowepot_count() + "/" + bean.getFlowepot_base_count());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imf_layout:
                UsualTools.jumpActivity(MapActivity.this, PlantDetailActivity.class);
                break;
            //地点点击事件
            case R.id.local_btn:
                // Before any fix arrives the camera stays where it is.
                if (lat != 0 || lng != 0) {
                    mapUtil.animateCamera(this.lat, this.lng);
                }
                break;
            case R.id.scan_btn:
                // Without camera permission a request is made, and the scanner opens from
                // onRequestPermissionsResult if it is granted.
                if (permissionUtil.isHasCameraPermisson()) {
                    UsualTools.jumpActivity(MapActivity.this, ZxingActivity.class);
                } else {
                    permissionUtil.requestCameraPermisson();
                }
                break;
            case R.id.imf_back_view:
                ViewTools.setGone(this, R.id.imf_layout);
                break;
            case R.id.title_right_btn://搜索按钮
                UsualTools.jumpActivity(MapActivity.this, SearchActivity.class);
                break;
        }
        // The base class receives every click after the cases here, whichever one matched.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override forwards the event to the map helper after the base call, so the
        // map it owns follows the activity.
        mapUtil.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapUtil.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapUtil.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper writes its own state into the same bundle that onCreateView later passes back
        // to it.
        mapUtil.onSaveInstanceState(outState);
    }

    @Override
    public void success(int requestCode, String result) {
        if (requestCode == MConnect.MAP_SHELF_LIST) {
            // Only this request code closes the dialog here; other codes are only passed on to
            // super.success below.
            dismissDialog();

            try {
                MapShelfListResult flowerResult = MGson.fromJson(result, MapShelfListResult.class);
                // Only status 1 is used; any other status leaves data and the markers unchanged
                // and shows nothing.
                if (flowerResult.getStatus() == 1) {
                    data = flowerResult.getData();

                    // Every shelf gets an unselected marker (type 0); shelves with images get
                    // theirs as each download finishes, in any order.
                    for (MapShelfListResult.DataBean bean : data) {
                        getMarkerBitmap(0, bean.getFlowepot_count(), bean.getFlowepot_base_count(),
                                bean.getCover_image(), bean);
                    }
                }
            } catch (Exception e) {
                // A parse failure, or an exception raised while building markers in this call,
                // ends here with an error toast.
                e.printStackTrace();
                showDataErrorToast();
            }
        }

        super.success(requestCode, result);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Code 1 is handled as the location answer and code 2 as the camera answer; on grant
            // each goes on with what was held back while permission was missing.
            case 1:
                // An empty array, as given when the request is cancelled, counts as denied.
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    UsualTools.showShortToast(MapActivity.this, "请在设置里打开定位权限");
                } else {
                    mapUtil.startLocation();
                    getList();
                }
                break;
            case 2:
                if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    UsualTools.showShortToast(MapActivity.this, "请在设置里打开相机权限");
                } else {
                    UsualTools.jumpActivity(MapActivity.this, ZxingActivity.class);
                }
                break;
        }
    }
}
