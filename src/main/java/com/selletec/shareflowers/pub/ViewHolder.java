/*
 * Keeps view references found with findViewById together in one object, so each view is looked up
 * once and reused. It has no methods, and every public field stays null until the code using it
 * assigns it.
 */
package com.selletec.shareflowers.pub;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletec.shareflowers.pub.view.RoundImageView;
import com.sellevia.kiralibrary.view.circularimg.CircularImage;

public class  ViewHolder{ //将findViewById的过程存储在一个工具类里
    public TextView depositText, orderNumberText, flagText, flowerpotText, styleText,
            statusText, florescenceText, titleText, typeText, priceText,
            contentText, timeText, nameText, aliasText, remingingTimeText,
            pieceText, priceText2, niceCountText, commentCountText, seeCountText, addressText,phoneText,tvNewsTag,defaultText,flowerpotQr;
    public RoundImageView roundImageView;
    public CircularImage circularImage;
    public RelativeLayout itemLayout, contentLayout,defaultLayout,editLayout,delLayout;
    public ImageView flowerImg, contentImg,addContentImg,selectImg,defaultImg,delImg;
    public Button btn1, btn2;
    public View line1, line2;
}
