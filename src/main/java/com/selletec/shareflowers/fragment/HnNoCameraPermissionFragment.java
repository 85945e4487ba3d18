package com.selletec.shareflowers.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletec.shareflowers.R;

/**
 * 无相机权限：shown by the scanner screen in place of the camera preview when the camera cannot
 * be opened; it only says that the camera permission is missing.
 */
public class HnNoCameraPermissionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself. Passing
        // container still gives the view that parent's layout params.
        return inflater.inflate(R.layout.fragment_hn_no_camera_permission, container, false);
    }
}
