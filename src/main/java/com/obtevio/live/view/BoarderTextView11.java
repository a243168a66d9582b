/*
 * Outlines text with two TextView draw passes per frame: a 2-pixel stroke in the border colour,
 * then a fill in the text colour, both with fake bold off. The border colour stays fixed, since no
 * setter for it is offered.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 有边框的字体
 */
public class BoarderTextView11 extends AppCompatTextView {

    private int borderColor = Color.parseColor("#7d3d00");
    private int textColor = Color.parseColor("#ffffff");
    /**
     * This is TextView's own paint, so the stroke and fill settings below reach super.onDraw.
     */
    private TextPaint paint = getPaint();

    public BoarderTextView11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoarderTextView11(Context context) {
        this(context, null);
    }

    /**
     * The outline pass runs first and the fill is drawn over it; the paint ends in fill style with
     * zero stroke width.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制描边
        setTextColorUseReflection(borderColor);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFakeBoldText(false);
        super.onDraw(canvas);

        // 绘制原文字
        setTextColorUseReflection(textColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(false);
        super.onDraw(canvas);
    }

    /**
     * Writes TextView's private current-colour field so each super.onDraw pass draws in this
     * colour. If reflection fails, the trace is printed and only the paint colour is set.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        paint.setColor(color);
    }

    /**
     * Only records the fill colour. It does not call the superclass or redraw, so the new colour
     * appears on the next draw.
     */
    @Override
    public void setTextColor(int color) {
        this.textColor = color;
    }

}
