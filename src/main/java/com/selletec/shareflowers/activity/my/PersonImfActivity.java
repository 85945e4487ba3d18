/*
 * Edits the user's profile (nickname, gender, avatar and background image) and links to identity
 * verification. initData loads the current profile, and success under PERSON_IMF fills the fields
 * and keeps gender and authentication_status. Choosing an image passes through a permission check,
 * a popup, the picker result, a crop and an upload. clickType, set on the tap, decides the crop
 * size and whether the uploaded server path becomes headPath or bgPath. The submit button sends
 * both paths, the gender and the nickname in one request, and a successful reply sets RESULT_OK
 * for the caller.
 */
package com.selletec.shareflowers.activity.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.PersonImfResult;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.result.UploadResult;
import com.selletec.shareflowers.pub.util.ActivityEntrance;
import com.selletec.shareflowers.pub.util.PopWindowUtil;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.SystemTools;
import com.sellevia.kiralibrary.tools.ViewTools;
import com.sellevia.kiralibrary.view.circularimg.CircularImage;

import java.io.File;

public class PersonImfActivity extends MyActivityBase {
    private PopWindowUtil popWindowUtil;
    private PermissionUtil permissionUtil;
    /**
     * 1 while the avatar is being replaced, 2 for the background. It is read again in
     * onActivityResult and in the upload reply, so it must be set before the popup opens.
     */
    private int clickType;
    private View view;
    /**
     * Server paths returned by uploads. Each stays null until an upload for that image succeeds,
     * and is sent as it stands on submit.
     */
    private String headPath,bgPath;
    /**
     * 0 means not set, 1 male, 2 female. It is loaded from the profile and changed by the gender
     * dialog.
     */
    private int gender;
    private AlertDialog sexDialog;
    /**
     * Loaded from the profile and passed on when the verification screen opens; the values 0 to 3
     * map to the labels set in success.
     */
    private int authentication_status;

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The layout is inflated by hand so that its root view can serve as the anchor for the
        // image source popup.
        view= LayoutInflater.from(this).inflate(R.layout.activity_person_imf,null);
        setContentView(view);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("用户信息");
        ViewTools.setViewClickListener(this,R.id.head_img,this);
        ViewTools.setViewClickListener(this,R.id.bg_img,this);
        ViewTools.setViewClickListener(this,R.id.sex_layout,this);
        ViewTools.setViewClickListener(this,R.id.authen_layout,this);
        ViewTools.setViewClickListener(this,R.id.post_btn,this);
        popWindowUtil=new PopWindowUtil(this);
        // The picker's result comes back through onActivityResult; the popup is hidden right after
        // the picker is started.
        popWindowUtil.initPopWindow(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册选取
                SystemTools.getImageUrlFromPhone(PersonImfActivity.this);
                popWindowUtil.hidePopWindow();
            }
        });
        permissionUtil=new PermissionUtil(this);
        initSexDialog();
    }
    /**
     * Builds the gender dialog once. The positive button picks 1 and the negative button picks 2,
     * and each one updates the label and closes the dialog. Cancelling leaves gender as it was.
     */
    private void initSexDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        builder.setPositiveButton("男", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gender=1;
                ViewTools.setStringToTextView(PersonImfActivity.this,R.id.sex_text,"男");
                sexDialog.dismiss();
            }
        });
        builder.setNegativeButton("女", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                gender=2;
                ViewTools.setStringToTextView(PersonImfActivity.this,R.id.sex_text,"女");
                sexDialog.dismiss();
            }
        });
        sexDialog=builder.create();
        sexDialog.setCancelable(true);
        sexDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initData() {
        getPersonImf();
    }
    /*****************************************************************************
     * 功能函数
     ****************************************************************************/
    private void getPersonImf(){
        showDialog();
        connect.getPersonImf(this);
    }

    /*****************************************************************************
     * View的点击监听
     ****************************************************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_img:
                // Without the storage permission the tap only asks for it and leaves clickType
                // unchanged, so the user must tap again after granting it.
                if(permissionUtil.isHasWriteExternalPermission()){
                    clickType=1;
                    popWindowUtil.showPopWindow(view);
                }else{
                    permissionUtil.requestWriteExternalPermisson();
                }
                break;
            case R.id.bg_img:
                // Same flow as the avatar, but clickType 2 makes the crop 923 by 500 and routes
                // the uploaded path to bgPath.
                if(permissionUtil.isHasWriteExternalPermission()){
                    clickType=2;
                    popWindowUtil.showPopWindow(view);
                }else{
                    permissionUtil.requestWriteExternalPermisson();
                }
                break;
            case R.id.sex_layout://性别选择
                sexDialog.show();
                break;
            case R.id.authen_layout://实名认证
                entrance.toIdentityAuthenticationActivity(authentication_status);
                break;
            case R.id.post_btn://提交
                showDialog();
                // If the user never chose a gender, gender 0 is sent as it stands. headPath and
                // bgPath are null unless an upload for them has finished.
                connect.revisePersonImf(bgPath,headPath, gender, ViewTools.getStringFromEdittext(this,R.id.nickname_edit),this);
                break;
        }
        super.onClick(v);
    }

    /*****************************************************************************
     * 网络请求的数据接收
     ****************************************************************************/
    @Override
    public void success(int tag, String msg) {
        switch (tag){
            case MConnect.UPLOAD_PIC://上传图片
                dismissDialog();
                try {
                    UploadResult result=MGson.fromJson(msg,UploadResult.class);
                    // A status other than 1 gives no message and leaves the earlier path in place.
                    if(result.getStatus()==1){
                        String path=result.getData().getPath();
                        // The path goes to whichever image clickType names at the moment the reply
                        // arrives.
                        if(clickType==1){
                            headPath=path;
                        }else if(clickType==2){
                            bgPath=path;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.PERSON_IMF://获取用户信息
                dismissDialog();
                try {
                    PersonImfResult result=MGson.fromJson(msg,PersonImfResult.class);
                    if(result.getStatus()==1){
                        PersonImfResult.DataBean data=result.getData();
                        // The cursor is put after the loaded nickname; a user without one gets an
                        // empty field.
                        ViewTools.setStringToEditText(this,R.id.nickname_edit,data.getNickname()).setSelection(data.getNickname()==null?0:data.getNickname().length());
                        fb.display(findViewById(R.id.head_img),data.getAvatar());
                        fb.display(findViewById(R.id.bg_img),data.getBg_image());
                        gender=data.getGender();
                        // A gender value outside 0 to 2 leaves the label as the layout set it.
                        if(gender==0){
                            ViewTools.setStringToTextView(this,R.id.sex_text,"");
                        }else if(gender==1){
                            ViewTools.setStringToTextView(this,R.id.sex_text,"男");
                        }else if(gender==2){
                            ViewTools.setStringToTextView(this,R.id.sex_text,"女");
                        }

                        authentication_status=data.getAuthentication_status();
                        // A status outside 0 to 3 leaves the label as laid out, while the raw
                        // value is still passed to the verification screen.
                        if(authentication_status==0){
                            ViewTools.setStringToTextView(this,R.id.authen_text,"未提交认证");
                        }else if(authentication_status==1){
                            ViewTools.setStringToTextView(this,R.id.authen_text,"已提交认证");
                        }else if(authentication_status==2){
                            ViewTools.setStringToTextView(this,R.id.authen_text,"验证失败，请重新验证");
                        }else if(authentication_status==3){
                            ViewTools.setStringToTextView(this,R.id.authen_text,"已认证");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.REVISE_PERSON_IMF://修改用户信息
                dismissDialog();
                try {
                    Result result=MGson.fromJson(msg,Result.class);
                    showShortToast(result.getInfo());
                    if(result.getStatus()==1){
                        // The activity stays open after success and only the result code changes,
                        // so the caller sees RESULT_OK once this screen closes.
                        setResult(Activity.RESULT_OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
        }
        super.success(tag, msg);
    }

    /*****************************************************************************
     * 相关监听的设置
     ****************************************************************************/
    @Override
    public void setSpecialListener() {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker or crop does nothing.
        if(resultCode== Activity.RESULT_OK){
            int cropWidth,cropHeight;
            // The background is cropped to 923 by 500 and anything else to a 500 by 500 square;
            // these sizes are used by the 1002 and 1001 cases.
            if(clickType==2){
                cropWidth=923;
                cropHeight=500;
            }else{
                cropWidth=500;
                cropHeight=500;
            }
            switch (requestCode){
                // 1002 carries a picked image URI in data. It is cropped and saved under the name
                // head.jpg, and a failure there shows a toast asking the user to pick again.
                case 1002:
                    if(data!=null){
                        try {
                            SystemTools.cropImageUri(PersonImfActivity.this, data.getData(), cropWidth, cropHeight, "head.jpg");
                        }catch (Exception e){
                            e.printStackTrace();
                            showShortToast("图片裁剪失败，请重新选择");
                        }
                    }
                    break;
                case 1001:
                    // 1001 carries no URI; the image is read from the file at
                    // SystemTools.PICTURE_PATH and cropped in the same way.
                    SystemTools.cropImageUri(PersonImfActivity.this, SystemTools.getImageContentUri(PersonImfActivity.this, new File(SystemTools.PICTURE_PATH)), cropWidth, cropHeight, "head.jpg");
                    break;
                case 1003:
                    // In 1003 a small thumbnail read from SystemTools.HEAD_PATH is shown at once
                    // as a preview. That file is then uploaded, and the reply is handled under
                    // UPLOAD_PIC.
                    Bitmap bitmap = PictureUtil.getsmallthumbBitmap(SystemTools.HEAD_PATH);
                    if(clickType==1){
                        CircularImage img=findViewById(R.id.head_img);
                        img.setImageBitmap(bitmap);
                    }else{
                        ViewTools.setImageViewBitmap(this,R.id.bg_img,bitmap);
                    }
                    showDialog();
                    connect.uploadPic(new File(SystemTools.HEAD_PATH),this);
                    break;
                // Returning from a screen with ACCOUNT_CODE reloads the profile from the server.
                case ActivityEntrance.ACCOUNT_CODE:
                    getPersonImf();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
