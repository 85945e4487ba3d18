/*
 * Base fragment that supplies an inflated view, a progress dialog, toasts and default HTTP
 * callbacks, and can keep its view across view recreation. onCreateView hands inflation to the
 * abstract onCreateView(LayoutInflater) and either caches the result or inflates anew, depending
 * on setReViewAble. Visibility recorded from setUserVisibleHint decides whether toasts and the
 * dialog are shown. The fragment is its own click listener and KiraHttp.HttpCallback, and its fail
 * shows a network error and closes the dialog.
 */
package com.selletec.shareflowers.pub.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.http.KiraHttp;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.MJsonUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment基类
 */
public abstract class MyFragmentBase  extends Fragment implements View.OnClickListener, KiraHttp.HttpCallback{
	private View view;
	public FinalBitmap fb;
	private ProgressDialog dialog;
    public MConnect connect;
	public ActivityEntrance entrance;
	private boolean reViewAble;
	private startListener listener;
	private boolean isVisiable = true;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Entrance and connect are rebuilt on every view creation, in both modes.
		entrance= new ActivityEntrance(getContext());
        connect=new MConnect(getContext());
		if(reViewAble){
			// Reusable mode inflates each time and never creates fb or the dialog, so they stay
			// null unless cached mode ran earlier.
			view=onCreateView(inflater);
		}else {
			if (view == null) {
				fb = FinalBitmap.create(getActivity());
				dialog = Mdialog.createProgressDialog(getActivity());
				view = onCreateView(inflater);
				if (listener != null) {
					// The start callback runs only on the first inflation in cached mode, so it
					// has to be registered before then.
					listener.start();
				}
			} else {
				// The cached view is detached from its old parent, because Android refuses to add
				// a view that already has a parent.
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeView(view);
				}
			}
		}

		return view;
	}

	/**
	 * Read on each onCreateView, so it has to be set before the view is created to take effect.
	 */
	public void setReViewAble(boolean able){
		reViewAble=able;
	}
	
	public abstract View onCreateView(LayoutInflater inflater);

	public void setMyTitle(View view, String title) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Defaults to true, so a fragment that never gets a hint counts as visible.
		isVisiable = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onClick(View v) {

	}

    public void setDialogMessage(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public boolean isFragmentVisible(){
    	return isVisiable;
	}

    public void showShortToast(String mess) {
		if(isVisiable&&getActivity()!=null)
        UsualTools.showShortToast(getActivity(), mess);
    }
    public void showDataErrorToast(){if(isVisiable)UsualTools.showDataErrorToast(getActivity());}

    public void showNetErrorToast(){if(isVisiable)UsualTools.showNetErrorToast(getActivity());}

	public void showDialog() {
		// Shown only while the fragment is visible; dismissDialog has no visibility check, so an
		// open dialog can always be closed.
		if (dialog != null&&isVisiable) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		// 可重建视图模式下不会创建对话框
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void setStartCallback(startListener listener){
		this.listener=listener;
	}

	@Override
	public void fail(int id, int errorCode, String errorStr) {
		showNetErrorToast();
		dismissDialog();
	}

	public void sPM(String message){
		UsualTools.showPrintMsg(message);
	}

	@Override
	public void success(int id, String result) {

	}

	public void showError(String result) {
		String str = "";
		try {
			JSONArray array = MJsonUtil.getJSONArray(new JSONObject(result), "error");
			for (int i = 0; i < array.length(); i++) {
				if (i == 0) {
					str = array.getString(i);
				} else {
					str += "\n" + array.getString(i);
				}
			}
			if (!str.equals(""))
				UsualTools.showShortToast(getActivity(), str);
		} catch (JSONException e) {
			UsualTools.showDataErrorToast(getActivity());
		}
	}
	public boolean isPowerLogin() {
		String token = KiraHttp.getToken(getContext());
		// True exactly when the stored token is the empty string.
		if (token.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	public interface startListener{
		void start();
	}
}
