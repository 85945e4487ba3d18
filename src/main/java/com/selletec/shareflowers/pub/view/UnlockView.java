/*
 * Draws an unlocking animation: a flower bitmap centred at the top, with a row of six dots below
 * it. setCurrentType picks the mode. Type 0 shows the first bitmap with the first dot enlarged,
 * type 1 animates, and any other value shows the success bitmap. In type 1, a Timer asks for a
 * redraw every 500 ms, and each onDraw call switches between the two bitmaps and moves the
 * enlarged dot one step. The timer starts in the constructor and stops in onDetachedFromWindow.
 */
package com.selletec.shareflowers.pub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selletec.shareflowers.R;
import com.sellevia.kiralibrary.tools.PictureUtil;
import com.sellevia.kiralibrary.tools.UsualTools;

import java.util.Timer;
import java.util.TimerTask;

public class UnlockView extends View {
    private Bitmap unlocking1, unlocking2, unlockSuccess;
    private int flowerX;
    /**
     * The x values come from dimension resources. x6 and x8 are halves of x12 and x16, used as the
     * radius of a normal dot and an enlarged dot.
     */
    private float x6,x8,x12,x16,x32,x118;
    private int black;
    /**
     * Which of the two animation bitmaps the next type-1 frame draws: 0 for the first, 1 for the
     * second.
     */
    private int bitmapType;
    private int currentType;
    private final int layout_width;
    private final int layout_height;
    private float point1X,point2X,point3X,point4X,point5X,point6X,pointY;
    /**
     * Index of the enlarged dot. In type 1 it steps through 0 to 6 and wraps, and at 6 no dot is
     * enlarged for that frame.
     */
    private int currentPoint;
    private Timer timer;
    public UnlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.id, android.R.attr.background, android.R.attr.layout_width,
                android.R.attr.layout_height
        });
        // Width is taken from the screen rather than the layout, so the centring below assumes the
        // view is as wide as the screen.
        layout_width =UsualTools.getScreenWidth(context) ;
        layout_height = a.getLayoutDimension(3, -1);
        a.recycle();
        unlocking1 = PictureUtil.readBitMap(context, R.mipmap.unlocking);
        unlocking2 = PictureUtil.readBitMap(context, R.mipmap.unlocking2);
        unlockSuccess = PictureUtil.readBitMap(context, R.mipmap.unlock_success);
        x118=getResources().getDimension(R.dimen.x118);
        x16= getResources().getDimension(R.dimen.x16);
        x8=x16/2;
        x12= getResources().getDimension(R.dimen.x12);
        x6=x12/2;
        x32= getResources().getDimension(R.dimen.x32);
        int width=(int) getResources().getDimension(R.dimen.x148);
        int height=(int) getResources().getDimension(R.dimen.x180);
        unlocking1 = Bitmap.createScaledBitmap(unlocking1, width, height, false);
        unlocking2 = Bitmap.createScaledBitmap(unlocking2, width, height, false);
        unlockSuccess = Bitmap.createScaledBitmap(unlockSuccess, width, height, false);
        black= getResources().getColor(R.color.theme_black3);
        // Left edge that centres the scaled bitmap horizontally.
        flowerX=layout_width/2-width/2;
        // Dots are spaced x12 + x32 apart and placed evenly around the centre. For example, with
        // centre 540, x12 12 and x32 32, the step is 44 and the dots sit at 430, 474, 518, 562,
        // 606 and 650.
        point1X=layout_width/2-x12*2.5f-x32*2.5f;
        point2X=layout_width/2-x12*1.5f-x32*1.5f;
        point3X=layout_width/2-x12*0.5f-x32*0.5f;
        point4X=layout_width/2+x12*0.5f+x32*0.5f;
        point5X=layout_width/2+x12*1.5f+x32*1.5f;
        point6X=layout_width/2+x12*2.5f+x32*2.5f;
        // The dots sit x118 plus half of x12 below the bitmap's bottom edge.
        pointY=height+x118+x12*0.5f;
        startDrawThread();

    }
    private void startDrawThread() {
        // The timer fires every 500 ms until the view leaves its window, redrawing only while type
        // is 1.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if(currentType==1) {
                    // postInvalidate is used because TimerTask runs on the timer's background
                    // thread, not the UI thread.
                    postInvalidate();
                }
            }
        };
        timer.schedule(task, 500, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer thread so it no longer posts redraws for a view that has left its
        // window.
        timer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint();
        paint.setColor(black);
        // Type 0: idle, type 1: animating, any other type: unlocked
        if(currentType==0||currentType==1) {
            if (currentType == 0) {
                canvas.drawBitmap(unlocking1,flowerX,0, paint);
            } else {
                // State changes here rather than in the timer, so any redraw in type 1, including
                // one caused by the system, also moves the animation forward.
                if (bitmapType == 0) {
                    canvas.drawBitmap(unlocking1,flowerX,0, paint);
                    bitmapType=1;
                } else {
                    canvas.drawBitmap(unlocking2,flowerX,0, paint);
                    bitmapType=0;
                }
            }

            canvas.drawCircle(point1X,pointY, x6, paint);
            canvas.drawCircle(point2X,pointY, x6, paint);
            canvas.drawCircle(point3X,pointY, x6, paint);
            canvas.drawCircle(point4X,pointY, x6, paint);
            canvas.drawCircle(point5X,pointY, x6, paint);
            canvas.drawCircle(point6X,pointY, x6, paint);
            switch (currentPoint){
                case 0:
                    canvas.drawCircle(point1X,pointY, x8, paint);
                    break;
                case 1:
                    canvas.drawCircle(point2X,pointY, x8, paint);
                    break;
                case 2:
                    canvas.drawCircle(point3X,pointY, x8, paint);
                    break;
                case 3:
                    canvas.drawCircle(point4X,pointY, x8, paint);
                    break;
                case 4:
                    canvas.drawCircle(point5X,pointY, x8, paint);
                    break;
                case 5:
                    canvas.drawCircle(point6X,pointY, x8, paint);
                    break;
            }

            if(currentType==1){
                if(currentPoint<6){
                    currentPoint++;
                }else {
                    currentPoint = 0;
                }
            }

        }else {
            canvas.drawBitmap(unlockSuccess,flowerX,0, paint);
        }
        super.onDraw(canvas);
    }
    /**
     * Entering type 0 or 1 restarts the animation from the first bitmap and the first dot. Other
     * types keep the old indices, but onDraw ignores them.
     */
    public void setCurrentType(int currentType){
        this.currentType=currentType;
        if(currentType==0||currentType==1) {
            bitmapType = 0;
            currentPoint=0;
        }
        postInvalidate();
    }
}
