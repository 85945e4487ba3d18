/*
 * Turns an EditText into a row of boxes for entering a fixed-length code, such as a PIN, with one
 * character per box. The real text is drawn transparent, and onDraw paints the outlines plus each
 * character of content centred in its box. initParams works out box width and spacing from the
 * declared layout size, and it must run again after any setter changes boxNum or spacing. A
 * TextWatcher keeps content equal to the trimmed text, and content is the only thing onDraw and
 * getContent read.
 */
package com.selletec.shareflowers.pub.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.selletec.shareflowers.R;


public class BoxStyleInputView extends EditText implements View.OnClickListener {

    private int boxNum = 4;
    private int boxWidth;
    private int boxSpace;
    private boolean isNeedSpace = true;
    private String content = "";
    /**
     * Read with getLayoutDimension, so the box math needs exact sizes; match_parent or
     * wrap_content would be negative here.
     */
    private final int layout_width;
    private final int layout_height;
    private int boxHeight;
    private int boxColor;
    private float boxEdgeWidth;
    private float textSize;

    public BoxStyleInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.textSize, android.R.attr.textColor, android.R.attr.id,
                android.R.attr.background, android.R.attr.layout_width, android.R.attr.layout_height,
        });
        layout_width = a.getLayoutDimension(4, -1);
        layout_height = a.getLayoutDimension(5, -1);
        // The textColor attribute sets the colour of both the box outlines and the drawn
        // characters.
        boxColor = a.getColor(1, getResources().getColor(R.color.white));
        float size= getResources().getDimension(R.dimen.x60);
        // textSize falls back to the x60 dimension when the attribute is not set.
        textSize = a.getLayoutDimension(0, (int) size);
        a.recycle();
        boxEdgeWidth = getResources().getDimension(R.dimen.x2);
        boxHeight = layout_height;
        setBackgroundResource(0);
        // The real text is hidden; onDraw paints each character inside its own box
        setTextColor(Color.TRANSPARENT);
        setCursorVisible(false);
        initParams();
        setOnClickListener(this);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                content=getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * With spacing, boxes are square and the leftover width is split between the gaps, for example
     * 600 wide and 120 high with four boxes gives boxWidth 120 and boxSpace (600-480)/3 = 40.
     * Without spacing, 600/4 gives boxWidth 150. Spacing divides by boxNum - 1, so boxNum must be
     * at least 2.
     */
    private void initParams() {
        if (isNeedSpace) {
            boxWidth = boxHeight;
            boxSpace = (layout_width-boxWidth*boxNum)/(boxNum-1);
        } else {
            boxWidth = layout_width/boxNum;
            boxSpace = 0;
        }
        // Limits input to exactly as many characters as there are boxes; this replaces any filters
        // set before.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxNum)});
    }

    public void setBoxNum(int boxNum) {
        this.boxNum = boxNum;
        initParams();
        invalidate();
    }

    public void setNeedSpace(boolean needSpace) {
        isNeedSpace = needSpace;
        initParams();
        invalidate();
    }

    public void setBoxEdgeWidth(float boxEdgeWidth) {
        this.boxEdgeWidth = boxEdgeWidth;
        initParams();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int boxLeft = 0;

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(boxColor);
        paint.setStrokeWidth(boxEdgeWidth);
        paint.setTextSize(textSize);
        // A gap of zero, including spaced boxes that exactly fill the width, draws one outer
        // rectangle with dividers instead of separate boxes.
        if(boxSpace==0){
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, layout_width, layout_height, paint);
            for (int i = 0; i < boxNum-1; i++) {
                canvas.drawLine(layout_width*(i+1)/boxNum,0,layout_width*(i+1)/boxNum,boxHeight,paint);
            }
            paint.setStyle(Paint.Style.FILL);
            int length = content.length();
            int bX=0;
            for (int i = 0; i < length; i++) {
                char c = content.charAt(i);
                float charWidth = paint.measureText("" + c);
                // Centres the glyph horizontally in box i. The baseline is half the glyph width
                // below the middle, which is used as an estimate of its height.
                canvas.drawText("" + c, 0, 1, bX+boxWidth/2 - charWidth / 2, boxHeight / 2 + charWidth / 2, paint);
                bX=bX+boxWidth;
            }

        }else {
            paint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < boxNum; i++) {
                canvas.drawRect(0 + boxLeft, 0, boxWidth + boxLeft, boxHeight, paint);
                boxLeft += boxWidth + boxSpace;
            }
            paint.setStyle(Paint.Style.FILL);
            int length = content.length();
            int bX=0;
            for (int i = 0; i < length; i++) {
                char c = content.charAt(i);
                float charWidth = paint.measureText("" + c);
                canvas.drawText("" + c, 0, 1, bX+boxWidth/2 - charWidth / 2, boxHeight / 2 + charWidth / 2, paint);
                bX=bX+boxWidth + boxSpace;
            }
        }

        // Runs last and draws the real, transparent text, so only the painted boxes and characters
        // show.
        super.onDraw(canvas);
    }

    /**
     * Any tap puts the cursor after the last entered character, so editing always happens at the
     * end.
     */
    @Override
    public void onClick(View v) {
        setSelection(content.length());
    }

    public String getContent() {
        return content;
    }
}
