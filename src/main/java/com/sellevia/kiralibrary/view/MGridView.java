package com.sellevia.kiralibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures at the full height of its rows, so it can sit inside a ScrollView.
 */
public class MGridView extends GridView {

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size lets the grid report the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size field holds 30 bits, and the top two bits carry the mode. Shifting by 2 gives
        // the largest size that leaves the mode intact.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
