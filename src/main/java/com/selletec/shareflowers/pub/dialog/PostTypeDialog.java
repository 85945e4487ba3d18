/*
 * Asks the user to choose between long-term rental and temporary rental for a flower pot, and
 * shows the plant's picture and names. setDialogData fills the header from the pot or the plant,
 * and the two option buttons route through onClick to setPostType, which records the choice and
 * restyles both buttons. The caller attaches the confirm action with setPostListener and reads
 * getPostType from it. The dialog closes itself only through cancel_btn; dismissing after
 * confirming is up to the caller.
 */
package com.selletec.shareflowers.pub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.selletec.shareflowers.R;
import com.selletec.shareflowers.pub.entity.FlowerBean;
import com.selletec.shareflowers.pub.entity.FlowerpotBean;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.ViewTools;

import net.tsz.afinal.FinalBitmap;

public class PostTypeDialog implements View.OnClickListener {
    private Activity activity;
    private View view;
    private Dialog dialog;
    /**
     * Defaults to 0, long-term, before any button is tapped, while both buttons still look
     * unselected.
     */
    private int postType; // 0:长期出租,1:临时出租
    private int white;
    private int grey;

    /**
     * Held as fields because setPostType restyles both buttons directly on every selection.
     */
    private final Button btn1;
    private final Button btn2;

    public PostTypeDialog(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_post_type, null);
        dialog = Mdialog.createMyViewAndStyleDialog(activity, R.style.my_style_dialog, view);

        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        ViewTools.setViewClickListener(view, R.id.cancel_btn, this); // 取消

        grey = activity.getResources().getColor(R.color.theme_grey6);
        white = activity.getResources().getColor(R.color.theme_white);
    }

    /**
     * 初始化数据
     *
     * @param bitmap       图片加载器
     * @param flowerpotBean 花盆的信息
     * @param flowerBean   花的信息，为空时表示无植物
     */
    public void setDialogData(FinalBitmap bitmap, FlowerpotBean flowerpotBean, FlowerBean flowerBean) {
        // With no plant, the pot's cover image and the text "无植物" are shown and the alias line is
        // hidden. flowerpotBean must be non-null on this path.
        if (flowerBean == null) { // 无植物
            bitmap.display(view.findViewById(R.id.plant_img), flowerpotBean.getCover_image());
            ViewTools.setStringToTextView(view, R.id.name_text, "无植物");
            ViewTools.setGone(view, R.id.alias_text);
            return;
        }
        bitmap.display(view.findViewById(R.id.plant_img), flowerBean.getCover_image());
        ViewTools.setStringToTextView(view, R.id.name_text, flowerBean.getName());
        // The alias line is made visible again because an earlier call with a null plant may have
        // hidden it.
        ViewTools.setVisible(view, R.id.alias_text);
        // Wraps the scientific name in full-width brackets, e.g. "Rosa" becomes "（Rosa）".
        ViewTools.setStringToTextView(view, R.id.alias_text, "（" + flowerBean.getScientific_name() + "）");

    }

    /**
     * 选择类型
     *
     * @param postType 类型id: 0:长期出租,1:临时出租
     */
    private void setPostType(int postType) {
        // Both buttons are reset to the grey outline first, so exactly one is green after a call
        // with 0 or 1. Any other value leaves both grey.
        this.postType = postType;
        btn1.setBackgroundResource(R.drawable.grey_round_edge);
        btn2.setBackgroundResource(R.drawable.grey_round_edge);

        btn1.setTextColor(grey);
        btn2.setTextColor(grey);
        switch (postType) {
            case 0: // 长期出租
                btn1.setBackgroundResource(R.drawable.green_round_solid);
                btn1.setTextColor(white);
                break;
            case 1: // 临时出租
                btn2.setBackgroundResource(R.drawable.green_round_solid);
                btn2.setTextColor(white);
                break;
        }

    }

    /**
     * 获取类型
     */
    public int getPostType() {
        return postType;
    }

    /**
     * 点击确定的监听器
     */
    public void setPostListener(View.OnClickListener postListener) {
        // Sets the handler for post_btn, which the dialog does not handle itself.
        ViewTools.setViewClickListener(view, R.id.post_btn, postListener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1: // 长期出租
                setPostType(0);
                break;
            case R.id.btn2: // 临时出租
                setPostType(1);
                break;
            case R.id.cancel_btn: // 取消
                dismiss();
                break;
        }
    }


}
