/*
 * Collects a real name, an ID number and photos of both sides of an ID card, and submits them for
 * identity verification. initData fetches any saved details, which fill the fields and set
 * frontPath and backPath to the stored short paths. Tapping a card side records that side in
 * clickType; the picked or camera image is then cropped and the crop is uploaded, and the upload
 * reply's short path becomes frontPath or backPath. Submitting needs all four values. On status 1
 * it returns RESULT_OK to the caller and closes.
 */
package com.selletec.shareflowers.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.AuthImfResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.result.UploadResult;
import com.selletec.shareflowers.pub.util.PopWindowUtil;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.SystemTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.io.File;

public class IdentityAuthenticationActivity extends MyActivityBase {
    private PermissionUtil permissionUtil;
    //3 已认证
    private int authentication_status;
    private PopWindowUtil popWindowUtil;
    private View view;
    /**
     * Remembers which side the next upload belongs to. It changes only when a side is tapped with
     * permission granted, and it decides where the upload reply lands.
     */
    private int clickType; //1是正面 2是反面
    /**
     * Server-side short paths, not local files: they come from the upload reply or the stored
     * details, and they are what updateAuthImf submits. Null means that side has no photo yet.
     */
    private String frontPath,backPath;
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        view= LayoutInflater.from(this).inflate(R.layout.activity_identity_authentication,null);
        setContentView(view);
        setDarkStatusTextColor(true);
        authentication_status=bundle.getInt("authentication_status");
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("身份认证");

        // In the verified state the edit boxes are disabled, the submit button is hidden and no
        // click listeners are attached to the photo areas, so nothing can be changed or sent.
        if (authentication_status==3){
            findViewById(R.id.name_edit).setEnabled(false);
            findViewById(R.id.id_num_edit).setEnabled(false);
            ViewTools.setGone(this,R.id.post_btn);
        }else {
            ViewTools.setViewClickListener(this, R.id.front_layout, this);
            ViewTools.setViewClickListener(this, R.id.back_layout, this);
            ViewTools.setViewClickListener(this, R.id.post_btn, this);
        }


        // The popup is set up in both states, although in the verified state nothing shows it.
        popWindowUtil = new PopWindowUtil(this);
        popWindowUtil.initPopWindow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemTools.getImageUrlFromPhone(IdentityAuthenticationActivity.this);
                popWindowUtil.hidePopWindow();
            }
        });
        permissionUtil = new PermissionUtil(this);

    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initData() {
        showDialog();
        connect.getAuthImf(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.front_layout:
                // Without permission the tap only requests it, and clickType keeps its old value.
                if (permissionUtil.isHasWriteExternalPermission()) {
                    clickType=1;
                    popWindowUtil.showPopWindow(view);
                } else {
                    permissionUtil.requestWriteExternalPermisson();
                }
                break;
            case R.id.back_layout:
                if (permissionUtil.isHasWriteExternalPermission()) {
                    clickType=2;
                    popWindowUtil.showPopWindow(view);
                } else {
                    permissionUtil.requestWriteExternalPermisson();
                }
                break;
            case R.id.post_btn:
                String name=ViewTools.getStringFromEdittext(this,R.id.name_edit);
                if (name.equals("")){
                    showShortToast("请输入您的姓名");
                    return;
                }
                String id_no=ViewTools.getStringFromEdittext(this,R.id.id_num_edit);
                if (id_no.equals("")){
                    showShortToast("请输入您的身份证号码");
                    return;
                }
                // Photos loaded from saved details count here, so a user with stored data can
                // resubmit after editing only the text.
                if (frontPath==null){
                    showShortToast("请上传身份证正面照片");
                    return;
                }
                if (backPath==null){
                    showShortToast("请上传身份证反面照片");
                    return;
                }
                showDialog();
                connect.updateAuthImf(name,id_no,frontPath,backPath,this);
                break;
        }
        super.onClick(v);
    }


    @Override
    public void success(int code, String json) {
        switch (code){
            case MConnect.UPLOAD_PIC://上传图片
                dismissDialog();
                try {
                    UploadResult result=MGson.fromJson(json,UploadResult.class);
                    if (result.getStatus()==1){
                        String url=result.getData().getUrl();
                        String path_short=result.getData().getPath();
                        // A clickType of 0, its value before any side is tapped, matches neither
                        // branch, and the uploaded path is dropped.
                        if (clickType==1){
                            fb.display(findViewById(R.id.front_img),url);
                            frontPath=path_short;
                        }else if (clickType==2){
                            fb.display(findViewById(R.id.back_img),url);
                            backPath=path_short;
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.AUTH_IMF://获取认证信息
                dismissDialog();
                try {
                    AuthImfResult result= MGson.fromJson(json,AuthImfResult.class);
                    if (result.getStatus()==1){
                        AuthImfResult.DataBean data=result.getData();
                        ViewTools.setStringToEditText(this,R.id.name_edit,data.getName());
                        ViewTools.setStringToEditText(this,R.id.id_num_edit,data.getId_no());
                        // Stored short paths fill frontPath and backPath, while the full image
                        // addresses go only to the two image views.
                        frontPath=data.getId_card_front_short();
                        backPath=data.getId_card_back_short();
                        fb.display(findViewById(R.id.front_img),data.getId_card_front());
                        fb.display(findViewById(R.id.back_img),data.getId_card_back());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.UPDATE_AUTH_IMF://提交身份认证
                dismissDialog();
                try {
                    Result result=MGson.fromJson(json,Result.class);
                    showShortToast(result.getInfo());
                    if (result.getStatus()==1){
                        // RESULT_OK tells the launching screen that the submission was accepted.
                        setResult(RESULT_OK);
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            default:
                break;
        }
        super.success(code, json);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: //拍照完成回调
                    // The camera image at SystemTools.PICTURE_PATH is cropped to 1000 by 500 under
                    // the name head.jpg; the upload step later reads SystemTools.HEAD_PATH.
                    SystemTools.cropImageUri(IdentityAuthenticationActivity.this,
                            SystemTools.getImageContentUri(IdentityAuthenticationActivity.this,
                                    new File(SystemTools.PICTURE_PATH)),1000,500,  "head.jpg");
                    break;
                case 1002: //相册选择回调
                    if (data != null) {
                        try {
                            SystemTools.cropImageUri(IdentityAuthenticationActivity.this,
                                    data.getData(), 1000, 500, "head.jpg");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure here only shows a toast; no upload starts, and clickType
                            // stays set for the next attempt.
                            showShortToast("图片裁剪失败，请重新选择");
                        }
                    }
                    break;
                case 1003: //裁剪完成回调
                    showDialog();
                    // Uploads the file at SystemTools.HEAD_PATH; the UPLOAD_PIC reply then assigns
                    // its short path to the side held in clickType.
                    connect.uploadPic(new File(SystemTools.HEAD_PATH),this);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
