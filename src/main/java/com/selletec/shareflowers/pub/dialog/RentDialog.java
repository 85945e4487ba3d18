/*
 * Lets the user pick how many rental cycles to order, showing the item image, prices and the
 * minimum number of cycles. The counter num starts from the layout's piece_edit text; setData
 * later sets both num and the lower bound min_cycles to the given minimum. The minus and plus
 * icons change num by one, never letting it go below min_cycles, and write it back to piece_edit.
 * The caller supplies the submit action and reads getNum.
 */
package com.selletec.shareflowers.pub.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.selletec.shareflowers.R;
import com.sellevia.kiralibrary.style.Mdialog;
import com.sellevia.kiralibrary.tools.UsualTools;
import com.sellevia.kiralibrary.tools.ViewTools;

import net.tsz.afinal.FinalBitmap;

public class RentDialog implements View.OnClickListener {
    private Activity activity;
    private View view;
    private Dialog dialog;

    private int num; // 数量
    /**
     * Lower bound for num, 1 until setData replaces it.
     */
    private int min_cycles = 1;

    public RentDialog(Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_rent, null);
        dialog = Mdialog.createMyViewAndStyleDialog(activity, R.style.my_style_dialog, view);

        ViewTools.setViewClickListener(view, R.id.del_img, this); // 数量减
        ViewTools.setViewClickListener(view, R.id.add_img, this); // 数量加
        ViewTools.setViewClickListener(view, R.id.cancel_btn, this); // 取消

        // Reads the starting count from the layout's text, which must parse as an integer or the
        // constructor throws NumberFormatException.
        num = Integer.parseInt(ViewTools.getStringFromEdittext(view, R.id.piece_edit));
    }

    /**
     * 初始化数据
     *
     * @param bitmap     图片加载器
     * @param price1_day 每周期价格
     * @param price0     最低价格
     * @param imageUrl   图片地址
     * @param freeday    每周期天数
     * @param cycles     最低订阅周期
     */
    public void setData(FinalBitmap bitmap, String imageUrl, String price1_day,
                        String price0, int freeday, int cycles) {
        bitmap.display(view.findViewById(R.id.goods_img), imageUrl);
        ViewTools.setStringToTextView(view, R.id.price_text3, "¥ " + price1_day);
        ViewTools.setStringToTextView(view, R.id.price_text, "¥ " + price0);
        // Builds the period label, e.g. price1_day "5" with freeday 7 gives "5元/7天".
        ViewTools.setStringToTextView(view, R.id.period_text, price1_day + "元/" + freeday + "天");
        ViewTools.setStringToTextView(view, R.id.period_num_text, "租养周期，本商品最少" + cycles + "周期起租");

        // Both the count and its floor become cycles, so the count always starts at the minimum.
        num = cycles;
        min_cycles = cycles;

        ViewTools.setStringToEditText(view, R.id.piece_edit, "" + num);
    }

    /**
     * 设置点击提交订阅的监听器
     */
    public void setPostListener(View.OnClickListener postListener) {
        ViewTools.setViewClickListener(view, R.id.post_btn, postListener);
    }

    /**
     * 获取数量
     */
    public int getNum() {
        // Returns the counter kept by the buttons and setData; it does not re-read piece_edit, so
        // text typed into that field is not reflected.
        return num;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del_img:
                // Example with cycles 3: minus at 3 only shows the toast, plus gives 4, and minus
                // again gives 3.
                if (num == min_cycles) {
                    UsualTools.showShortToast(activity, "最少周期为" + min_cycles);
                    return;
                }
                num--;
                ViewTools.setStringToEditText(view, R.id.piece_edit, "" + num);
                break;
            case R.id.add_img:
                // There is no upper limit on the count.
                num++;
                ViewTools.setStringToEditText(view, R.id.piece_edit, "" + num);
                break;
            case R.id.cancel_btn: // 取消
                dismiss();
                break;
        }
    }

}
