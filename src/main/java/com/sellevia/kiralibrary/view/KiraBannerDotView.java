package com.sellevia.kiralibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a KiraBannerView: one dot per page, the current one drawn solid white.
 */
public class KiraBannerDotView extends View {
    private int num;
    private int currentPosition;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KiraBannerDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots of 3dp radius, 12dp apart, centred in the view.
        float radius = Math.min(3 * getResources().getDisplayMetrics().density, getHeight() / 2f);
        float space = radius * 4;
        // This centres the span from the first to the last dot. With width 200, num 3 and space
        // 24: (200 - 48) / 2 = 76.
        float startX = (getWidth() - space * (num - 1)) / 2f;
        for (int i = 0; i < num; i++) {
            // Other dots are half-transparent white. A currentPosition outside 0 to num - 1 leaves
            // every dot dim.
            paint.setColor(i == currentPosition ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + space * i, getHeight() / 2f, radius, paint);
        }
    }
}
