/*
 * Draws outlined text by running TextView's drawing twice per frame: first a 2-pixel stroke pass
 * in the border colour, then a fill pass in the text colour on top. Both colours live in fields
 * and are written into TextView's current-colour field before each pass.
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
public class BoarderTextView extends AppCompatTextView {

    private int borderColor = Color.parseColor("#2f3030");
    private int textColor = Color.parseColor("#ffd101");
    /**
     * This is the same TextPaint that TextView draws with, so style changes made here affect
     * super.onDraw.
     */
    private TextPaint paint = getPaint();

    public BoarderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoarderTextView(Context context) {
        this(context, null);
    }

    /**
     * The stroke pass runs first and the fill pass is drawn over it. The paint is left in fill
     * style afterwards.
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
     * TextView.onDraw takes the paint colour from mCurTextColor, so that field is written by
     * reflection. If the lookup fails, the stack trace is printed and only the paint colour is
     * set.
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
     * Only stores the colour for the fill pass. It neither calls the superclass nor requests a
     * redraw, so the change appears on the next draw.
     */
    @Override
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * Sets the colour of the stroke pass; it takes effect on the next draw.
     */
    public void setBoarderColor(int color) {
        this.borderColor = color;
    }
}
