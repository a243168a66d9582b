/*
 * One labelled input row of the change-password form. It inflates its layout and, using a
 * DensityViewBuilder, sizes the 500 by 60 row, the 186-wide title and the edit box. Callers set
 * the title, input type and value and read back the entered text.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;

/**
 * 修改密码输入框
 */
public class ModifyPwdItemView extends LinearLayout {

    private Context context;
    private DensityViewBuilder layoutHelper;
    private TextView titleText;
    private EditText contentEdit;

    public ModifyPwdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Unlike LoginItemView, sizes here go through DensityViewBuilder and setTextSize2 rather
        // than ScreenViewBuilder and setTextSize4.
        layoutHelper = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater
                .from(context)
                .inflate(R.layout.modify_pwd_item_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(500).setHeight(60);
        titleText = (TextView) findViewById(R.id.text_title);
        layoutHelper.setView(titleText).setWidth(186).setTextSize2(40.0F);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        layoutHelper.setView(contentEdit).setPadding(10, 0, 10, 0)
                .setTextSize2(40.0F);
    }

    /**
     * Takes a string resource id for the title, not literal text.
     */
    public void setKey(int resId) {
        titleText.setText(resId);
    }

    public void setInputType(int type) {
        contentEdit.setInputType(type);
    }

    public String getInputValue() {
        // Trims leading and trailing whitespace, so after setInputValue(" 123 ") this returns
        // "123", and an empty field returns "".
        return contentEdit.getText().toString().trim();
    }

    public void setInputValue(String value) {
        contentEdit.setText(value);
    }
}
