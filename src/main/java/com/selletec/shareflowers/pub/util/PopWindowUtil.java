package com.selletec.shareflowers.pub.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selletec.shareflowers.R;

/**
 * 选择图片弹窗：a PopupWindow at the bottom of the screen offering "take a photo"
 * (item_popupwindows_camera) and "pick from the album" (item_popupwindows_Photo). A tap outside
 * closes it.
 */
public class PopWindowUtil {

    private Activity activity;
    private PopupWindow popupWindow;
    private View popView;

    public PopWindowUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the window; photoClick handles the album item. The camera item stays hidden until
     * setItemCameraClick gives it a handler.
     */
    public void initPopWindow(View.OnClickListener photoClick) {
        // Inflated without a parent, so the root's XML layout params are dropped and the
        // PopupWindow's size applies.
        popView = LayoutInflater.from(activity).inflate(R.layout.item_popupwindows, null);
        popView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(photoClick);
        // The camera item starts hidden, so it stays absent unless setItemCameraClick is called.
        popView.findViewById(R.id.item_popupwindows_camera).setVisibility(View.GONE);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background is set so that a touch outside, or Back, dismisses the window. Some older
        // platforms ignore setOutsideTouchable without one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the camera item with its handler; call after initPopWindow.
     */
    public void setItemCameraClick(View.OnClickListener cameraClick) {
        // popView is null until initPopWindow has run, so calling this first throws.
        View cameraItem = popView.findViewById(R.id.item_popupwindows_camera);
        cameraItem.setVisibility(View.VISIBLE);
        cameraItem.setOnClickListener(cameraClick);
    }

    /**
     * Shows the window along the bottom of the window that holds parent.
     */
    public void showPopWindow(View parent) {
        // This needs initPopWindow first. parent only supplies the window token, and the offsets
        // are 0 from the bottom edge.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void hidePopWindow() {
        // The guard makes a call on an already closed window do nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
