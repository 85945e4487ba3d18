/*
 * Builds the home screen: a banner carousel with page dots, a paged information list that grows by
 * load-more, shortcut tiles for map, search and seasons, a title bar that changes color on scroll,
 * and a city label fed by AMap location updates. onCreateView wires the views, asks for location
 * permission, and sends the banner and first list requests. Both replies come back through
 * success, which fills the banner and appends to the list that the adapter shows. The page counter
 * and list are shared by getList, onLoadmore and success, and banner clicks index into
 * bannerResultData, which success fills.
 */
package com.selletec.shareflowers.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.selletec.shareflowers.R;
import com.selletec.shareflowers.activity.WebviewActivity;
import com.selletec.shareflowers.adapter.InformationAdapter;
import com.selletec.shareflowers.pub.base.MyFragmentBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.BannerResult;
import com.selletec.shareflowers.pub.result.ImfListResult;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.KiraBannerDotView;
import com.sellevia.kiralibrary.view.KiraBannerView;
import com.sellevia.kiralibrary.view.MListView;
import com.sellevia.kiralibrary.view.MScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends MyFragmentBase implements OnRefreshLoadmoreListener, KiraBannerView.OnBannerItemClickListener, AMapLocationListener {

    private KiraBannerView bannerView;
    private MScrollView mScrollView;
    private SmartRefreshLayout smartRefreshLayout;
    private KiraBannerDotView dotView;
    private MListView listView;
    private InformationAdapter adapter;
    /**
     * Rows from every IMF_LIST reply are appended here; the adapter gets this same list through
     * dataChange, so it shows all pages loaded so far.
     */
    private ArrayList<ImfListResult.DataBeanX.DataBean> list = new ArrayList<>();
    /**
     * Page number of the next list request; it starts at 1 and onLoadmore raises it before each
     * request, so the first load-more asks for page 2.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater mInflater) {
        View view = mInflater.inflate(R.layout.fragment_main, null);
        bannerView = view.findViewById(R.id.banner_view);
        bannerView.setBannerItenClick(this);
        dotView = view.findViewById(R.id.dot_view);
        smartRefreshLayout = view.findViewById(R.id.smart_layout);
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        smartRefreshLayout.setEnableLoadmore(true);
        // Only load-more is enabled; with refresh turned off, the pull gesture does not trigger
        // onRefresh.
        smartRefreshLayout.setEnableRefresh(false);
        listView = view.findViewById(R.id.listview);
        adapter = new InformationAdapter(getContext(), list, fb);
        listView.setAdapter(adapter);
        // Scroll offset in pixels that the scroll listener compares against on each scroll event.
        bannerHeight = (int) getResources().getDimension(R.dimen.x394);
        mScrollView = view.findViewById(R.id.scrollview);
        mScrollView.setScrollViewListener(new MScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Example: with bannerHeight 300, y = 301 gives the grey translucent title
                // background, while y = 300 or less keeps it transparent.
                if (y > bannerHeight) {
                    ViewTools.setBackgroundColor(view, R.id.title_layout, getResources().getColor(R.color.theme_grey_transparent));
                } else {
                    ViewTools.setBackgroundColor(view, R.id.title_layout, getResources().getColor(R.color.theme_transparent));
                }
            }
        });
        ViewTools.setViewClickListener(view, R.id.search_layout, this);
        ViewTools.setViewClickListener(view, R.id.map_layout, this);
        ViewTools.setViewClickListener(view, R.id.spring_layout, this);
        ViewTools.setViewClickListener(view, R.id.summer_layout, this);
        ViewTools.setViewClickListener(view, R.id.autumn_layout, this);
        ViewTools.setViewClickListener(view, R.id.winter_layout, this);
        ViewTools.setViewClickListener(view, R.id.city_layout, this);
        // Keeps the dot indicator in step with the page the banner is showing.
        bannerView.setOnCurrentPositionListener(new KiraBannerView.OnCurrentPositionListener() {
            @Override
            public void onCurrentPosition(int currentPosition) {
                dotView.setCurrentPosition(currentPosition);
            }
        });
        getLocationPression();
        // The banner reply arrives in success as BANNER and the list reply as IMF_LIST.
        connect.getBanner(this);
        getList();
        return view;
    }

    private int bannerHeight;

    /**
     * Delegates to bannerView, so it works only after onCreateView has assigned it; an earlier
     * call would throw a NullPointerException.
     */
    public void setOnActionChangeListener(KiraBannerView.OnActionChangeListener onActionChangeListener) {
        bannerView.setOnActionChangeListener(onActionChangeListener);
    }

    private void getList(){
        // The dialog shown here is dismissed by the IMF_LIST branch of success.
        showDialog();
        connect.getImfList(page, this);
    }

    private PermissionUtil permissionUtil;

    /**
     * When permission is missing, only the request is made and getLocation is not called from
     * here, so no location updates start in that case.
     */
    private void getLocationPression(){
        permissionUtil = new PermissionUtil(getActivity());
        if(!permissionUtil.isHasLocationPermisson()){
            permissionUtil.requestLocationPermisson();
        }else{
            getLocation();
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Builds a fresh client and option on each call, registers this fragment as the listener and
     * starts updates; the client is kept in mlocationClient so that onDestroy can release it.
     */
    public void getLocation(){
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        // The interval is in milliseconds, so updates come about every 100 seconds; with
        // once-location off, the client keeps reporting until it is destroyed.
        mLocationOption.setInterval(100000);//设置定位间隔
        mLocationOption.setOnceLocation(false);//设置是否单次定位
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();//启动定位
    }

    @Override
    public void onDestroy() {
        // Null when location never started, for example because permission was missing when the
        // view was built.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Banner entries from the last successful BANNER reply, in the same order as the image views
     * added to the banner, so a banner position maps to its entry.
     */
    private List<BannerResult.DataBean> bannerResultData;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.map_layout:
                entrance.toMapActivity();
                break;
            case R.id.search_layout:
                entrance.toPlantSearchActivity();
                break;
            case R.id.spring_layout:
                // Each season tile passes a title and a number, from 1 for spring_layout to 4 for
                // winter_layout.
                entrance.toSeasonActivity("春季", 1);
                break;
            case R.id.summer_layout:
                entrance.toSeasonActivity("夏季", 2);
                break;
            case R.id.autumn_layout:
                entrance.toSeasonActivity("秋季", 3);
                break;
            case R.id.winter_layout:
                entrance.toSeasonActivity("冬季", 4);
                break;
        }
        // Ids with no case here, such as city_layout, reach only the base handler.
        super.onClick(v);
    }

    @Override
    public void success(int what, String result) {
        switch (what){
            case MConnect.BANNER:
                dismissDialog();
                try{
                    BannerResult bannerResult = MGson.fromJson(result, BannerResult.class);
                    // Only status 1 fills the banner; other statuses leave it empty with no
                    // message, while parse errors or null data fall into the catch and show the
                    // data-error toast.
                    if(bannerResult.getStatus() == 1){
                        bannerResultData = bannerResult.getData();
                        for(BannerResult.DataBean resultData : bannerResultData){
                            ImageView imageView = new ImageView(getContext());
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            fb.display(imageView, resultData.getImage());
                            // A new ImageView has no layout params, so they are read only after
                            // addView has attached it, then set to fill the banner.
                            bannerView.addView(imageView);
                            ViewGroup.LayoutParams params = imageView.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            imageView.setLayoutParams(params);
                        }
                        // One dot per banner entry; for example, 3 entries give 3 dots.
                        dotView.setNum(bannerResultData.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.IMF_LIST:
                dismissDialog();
                // Both spinners stop before parsing, so a failed or malformed reply still ends the
                // loading state.
                smartRefreshLayout.finishLoadmore();
                smartRefreshLayout.finishRefresh();
                try {
                    ImfListResult imfListResult = MGson.fromJson(result, ImfListResult.class);
                    if(imfListResult.getStatus() == 1){
                        // New rows are appended and never replace earlier pages; for example, two
                        // replies of 10 rows leave 20 rows in the list.
                        list.addAll(imfListResult.getData().getData());
                        adapter.dataChange(list);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(what, result);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        page++;
        getList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets to page 1 but keeps the rows already in the list, so the reply is appended after
        // them.
        page = 1;
        getList();
    }

    @Override
    public void onBannerItemClick(int currentPosition) {
        UsualTools.showPrintMsg("AYIT11==>" + currentPosition);
        // currentPosition is used directly as an index, so it must lie from 0 to one less than the
        // size of the banner data.
        if(bannerResultData != null && bannerResultData.size() > 0){
            BannerResult.DataBean dataBean = bannerResultData.get(currentPosition);
            if(dataBean != null){
                String url = dataBean.getRedirect_url();
                if(!TextUtils.isEmpty(url)){
                    // Backslashes are stripped from the redirect URL before it goes to WebviewActivity
                    // as "url"; an empty URL opens nothing.
                    String replaceUrl = url.replace("\\", "");
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    intent.putExtra("url", replaceUrl);
                    startActivity(intent);
                    UsualTools.showPrintMsg("AYITreplace==>" + replaceUrl);
                }
            }
        }
    }

    //可在其中解析amapLocation获取相应内容。
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 is AMap's success code; an empty city leaves the label unchanged.
        if (aMapLocation.getErrorCode() == 0) {
            String city = aMapLocation.getCity();
            if(!TextUtils.isEmpty(city)){
                // city_text is looked up through the host activity, not through this fragment's
                // view.
                ViewTools.setStringToTextView(getActivity(), R.id.city_text, city);
            }
            UsualTools.showPrintMsg("locationCity  city=" + city);
        } else {
            UsualTools.showPrintMsg("locationCity Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }
}
