/*
 * Lets the user send written feedback with one optional picture. Tapping the picture slot checks
 * storage permission and opens a popup whose action starts picking an image; onActivityResult
 * stores the chosen file in path and shows a thumbnail. Posting with no picture sends the text
 * straight to the feedback call. With a picture, it compresses the file, uploads it, and only when
 * the upload reply reports status 1 sends the text again with the returned url. A feedback reply
 * with status 1 closes the screen.
 */
package com.selletec.shareflowers.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.base.MyActivityBase;
import com.selletec.shareflowers.pub.connect.MConnect;
import com.selletec.shareflowers.pub.result.Result;
import com.selletec.shareflowers.pub.result.UploadResult;
import com.selletec.shareflowers.pub.util.PopWindowUtil;
import com.sellevia.kiralibrary.tools.MGson;
import com.sellevia.kiralibrary.tools.PermissionUtil;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.SystemTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import java.io.File;

public class FeedbackActivity extends MyActivityBase {
    private ImageView picImg;
    /**
     * Local file of the picked image, null until a camera or gallery result arrives; after
     * compression it holds the compressed file instead.
     */
    private String path;
    private PopWindowUtil popWindowUtil;
    private PermissionUtil permissionUtil;
    /**
     * The inflated root is kept because the popup is shown against it.
     */
    private View view;
    @Override
    public void onCreateView(Bundle savedInstanceState) {
        view=LayoutInflater.from(this).inflate(R.layout.activity_feedback,null);
        setContentView(view);
        setDarkStatusTextColor(true);
    }

    @Override
    public void initModule() {
        setBackBtn();
        setMyTitle("反馈建议");
        picImg=(ImageView) ViewTools.setViewClickListener(this,R.id.pic_img,this);
        ViewTools.setViewClickListener(this,R.id.post_btn,this);

        popWindowUtil=new PopWindowUtil(this);
        popWindowUtil.initPopWindow(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindowUtil.hidePopWindow();
                SystemTools.getImageUrlFromPhone(FeedbackActivity.this);
            }
        });
        permissionUtil=new PermissionUtil(this);
    }

    @Override
    public void setSpecialListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pic_img:
                // Without write permission the tap only asks for it, so the user has to tap again
                // once it is granted.
                if (permissionUtil.isHasWriteExternalPermission()) {
                    popWindowUtil.showPopWindow(view);
                } else {
                    permissionUtil.requestWriteExternalPermisson();
                }
                break;
            case R.id.post_btn:
                String content=ViewTools.getStringFromEdittext(this,R.id.content_edit);
                if (content.equals("")){
                    showShortToast("请输入反馈内容");
                    return;
                }
                // No picture means one request with a null url. A picture means two requests in a
                // row, upload then feedback, each showing the dialog.
                if (path==null) {
                    showDialog();
                    connect.feedback(content,null,this);
                }else{
                    // Compression runs before the File is built, so the upload uses the smaller
                    // file when compression works.
                    decodeBitmap();
                    showDialog();
                    File file=new File(path);
                    connect.uploadPic(file,this);
                }


                break;
        }
        super.onClick(v);
    }

    /**
     * Replaces path with the result of PictureUtil.decodeBitmap, called with a limit of 500000.
     * Any exception shows a toast and keeps the original path.
     */
    private void decodeBitmap(){
        try {
            path = PictureUtil.decodeBitmap(this, 500000L, path);
        } catch (Exception e) {
            // path stays the original picture, which is then uploaded as it is.
            e.printStackTrace();
            showShortToast("图片压缩失败，将上传原图");
        }

    }


    @Override
    public void success(int code, String json) {
        switch (code){
            case MConnect.FEEDBACK://反馈接口
                dismissDialog();
                try {
                    Result result= MGson.fromJson(json,Result.class);
                    // The server's info message is shown whatever the status; only status 1 closes
                    // the screen, so otherwise the user can edit and post again.
                    showShortToast(result.getInfo());
                    if (result.getStatus()==1){
                        finish();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showDataErrorToast();
                }
                break;
            case MConnect.UPLOAD_PIC://上传图片
                dismissDialog();
                try {
                    UploadResult result=MGson.fromJson(json,UploadResult.class);
                    // Only status 1 goes on to the feedback call; any other upload status just
                    // dismisses the dialog.
                    if (result.getStatus()==1){
                        String url=result.getData().getUrl();
                        showDialog();
                        // The text is read again from the edit box, so edits made while the upload
                        // ran are what gets sent.
                        connect.feedback(ViewTools.getStringFromEdittext(this,R.id.content_edit),url,this);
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
        // Cancelled camera or gallery results leave path unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001: //拍照完成回调
                    // The camera result is read from the fixed SystemTools.PICTURE_PATH, not from
                    // data.
                    path=SystemTools.PICTURE_PATH;
                    picImg.setPadding(0, 0, 0, 0);
                    picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    picImg.setImageBitmap(PictureUtil.getsmallthumbBitmap(path));
                    break;
                case 1002: //相册选择回调
                    if (data != null) {
                        try {
                            Uri uri = data.getData();//获取图片的uri
                            // If resolving the uri or building the thumbnail throws, the error is
                            // only logged, and the padding and scale changes after the failing
                            // step are not applied.
                            path = SystemTools.getRealFilePath(getApplicationContext(), uri);//通过uri获取图片的绝对路径
                            picImg.setPadding(0, 0, 0, 0);
                            picImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            picImg.setImageBitmap(PictureUtil.getsmallthumbBitmap(path));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
