/*
 * Hosts a QR-code scan screen built on a zxing CaptureFragment and returns the decoded text to the
 * caller. businessType from the launch bundle picks the title and hint: 0 is unlock-by-scan with a
 * button that opens the map, and 1 is scanning a flowerpot base. initData probes camera access by
 * opening the camera once, then shows either the scanner or a no-permission fragment. The torch
 * toggle flips isOpen, swaps its label, icon and size, and sets the flash mode on the camera held
 * by CameraManager.
 */
package com.selletec.shareflowers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.fragment.HnNoCameraPermissionFragment;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;

public class ZxingActivity extends MyActivityBase implements View.OnClickListener {

    private CaptureFragment captureFragment;
    private HnNoCameraPermissionFragment noPermissionFragment;
    /**
     * True while the torch is meant to be on; it is flipped before isLightEnable is called.
     */
    private boolean isOpen = false;
    private ImageView onImg;
    private Camera m_Camera;
    private RelativeLayout activity_second;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply for it closes this screen as
     * well.
     */
    public static final int INPUT = 0;
    private int businessType = 1;//业务类型

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zxing);
        // Bundle.getInt returns 0 when the key is absent, so the initial value 1 is overwritten
        // and a missing key selects the map-entry mode.
        businessType = bundle.getInt("businessType");
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initModule() {
        setBackListenter();
        // Values other than 0 and 1 keep the layout's default title and hint.
        if (businessType == 0) {
            setMyTitle2("扫码解锁");
            ViewTools.setStringToTextView(this, R.id.zxing_content_text, "二维码对准框内扫描");
            setRightButton("进入地图");
        } else if (businessType == 1) {
            setMyTitle2("扫描花盆底座");
            ViewTools.setStringToTextView(this, R.id.zxing_content_text, "对准花盆底座二维码扫描开锁");
        }
        activity_second = findViewById(R.id.activity_second);
    }


    private void setBackListenter() {
        ImageView backBtn = findViewById(R.id.title_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageBitmap(PictureUtil.readBitMap(this, R.mipmap.icon_back3));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void initData() {
        captureFragment = new CaptureFragment();
        noPermissionFragment = new HnNoCameraPermissionFragment();
        if (isCameraPermission()) {
            sPM("isCameraPermission true");
            // 为二维码扫描界面设置定制化界面
            CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_zxing);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        } else {
            sPM("isCameraPermission false");
            // Without camera access the container gets a dark background behind the no-permission
            // fragment; the scanner fragment is created either way.
            activity_second.setBackgroundColor(Color.parseColor("#333333"));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, noPermissionFragment).commit();
        }

        // 扫描结果回调
        captureFragment.setAnalyzeCallback(analyzeCallback);

        ViewTools.setViewClickListener(this, R.id.light_layout, this);
        onImg = findViewById(R.id.on_img);
    }

    public boolean isCameraPermission() {
        try {
            // Camera.open() returns null when there is no back-facing camera, so release() throws
            // and the probe reports false. Releasing at once leaves the camera free for the
            // scanner.
            Camera.open().release(); //没有用到相机权限时,这里会报错或者没有权限,从而抛出异常
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            // The decoded text goes back under the "result" key with RESULT_OK; a failed decode
            // closes the screen with no result set.
            resultIntent.putExtra("result", result);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            showShortToast("扫码失败");
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.light_layout) {
            // The label and icon show the action the next tap will take, and the icon's size is
            // changed along with them.
            if (isOpen) {
                isOpen = false;
                ViewTools.setStringToTextView(this, R.id.on_text, "打开手电筒");
                onImg.setImageBitmap(PictureUtil.readBitMap(getApplicationContext(), R.mipmap.light_on));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) onImg.getLayoutParams();
                lp.width = (int) getResources().getDimension(R.dimen.x56);
                lp.height = (int) getResources().getDimension(R.dimen.x92);
                onImg.setLayoutParams(lp);
            } else {
                isOpen = true;
                ViewTools.setStringToTextView(this, R.id.on_text, "关闭手电筒");
                onImg.setImageBitmap(PictureUtil.readBitMap(getApplicationContext(), R.mipmap.light_off));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) onImg.getLayoutParams();
                lp.width = (int) getResources().getDimension(R.dimen.x44);
                lp.height = (int) getResources().getDimension(R.dimen.x76);
                onImg.setLayoutParams(lp);
            }
            isLightEnable(isOpen);
        } else if (v.getId() == R.id.title_right_text) {//进入地图
            entrance.toMapActivity();
        }
        // The click is passed on to the base class after it is handled here.
        super.onClick(v);
    }

    // Get the result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == INPUT) {
                finish();
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 开关闪光灯
     */
    public void isLightEnable(boolean enabled) {
        if (enabled) {// 开闪光灯
            Camera mCamera;
            mCamera = CameraManager.get().getCamera();
            // Returns with no change when CameraManager holds no camera, although isOpen and the
            // label have already been switched.
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            // Torch mode keeps the flash lit continuously, not fired once per shot.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(parameters);
        } else {// 关闪光灯
            Camera mCamera;
            mCamera = CameraManager.get().getCamera();
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }


}
