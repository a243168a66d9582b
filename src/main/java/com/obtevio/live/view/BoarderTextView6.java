/*
 * Gives text an outline by letting TextView draw twice per frame with a shared TextPaint: a
 * 5-pixel stroke-only pass in borderColor, then a fill pass in textColor drawn over it. Each pass
 * first writes its color into TextView's private mCurTextColor field by reflection and onto the
 * paint, so the inherited draw uses it. Fake bold is off for both.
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

public class BoarderTextView6 extends AppCompatTextView {

    private TextPaint paint;
    private int borderColor = Color.parseColor("#ff6c6c");
    private int textColor = Color.parseColor("#ffffff");


    public BoarderTextView6(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = getPaint();
    }

    public BoarderTextView6(Context context) {
        this(context, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //  先绘制边框
        setTextColorUseReflection(borderColor);     //反射修改当前View的颜色
        paint.setStrokeWidth(5);                  //设置边框宽度
        paint.setStyle(Paint.Style.STROKE);     //对文字只描边
        paint.setFakeBoldText(false);            //不采用假粗体
        // The fill drawn afterwards hides the inner half of this stroke, so only the outer rim
        // remains as the border.
        super.onDraw(canvas);                   //将边框绘制到canvas上

        //再绘制文字填充层
        setTextColorUseReflection(textColor);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setFakeBoldText(false);
        super.onDraw(canvas);
    }




       /**
     * 用反射的方法修改颜色
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            // The field is looked up on TextView.class because getDeclaredField does not search
            // superclasses.
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
        paint.setColor(color);
    }


    @Override
    public void setTextColor(int textColor) {
        // Records the fill color for onDraw without calling super; it is used from the next draw
        // on.
        this.textColor = textColor;
    }


}
