/*
 * One labelled input row of the login form. The constructor inflates a layout holding a label and
 * an edit box and sizes both with a ScreenViewBuilder. Callers then set the label text and input
 * type and read back the entered value.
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
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * 登录输入框
 */
public class LoginItemView extends LinearLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView nameText;
    private EditText inputEdit;

    public LoginItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        // initView uses both context and layoutHelper, so both must be assigned before this call.
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.login_item_view,
                this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // The row is 879 by 135 with the login item drawable; the edit box takes 80 left and right
        // margins, while the label takes only 20 on the left.
        layoutHelper.setView(layout).setWidth(879).setHeight(135);
        ImageLoader.loadResource(layout, R.drawable.login_item);

        nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setLeftMargin(20).setTextSize4(50.0F);
        inputEdit = (EditText) findViewById(R.id.edit);
        layoutHelper.setView(inputEdit).setLeftMargin(80).setRightMargin(80)
                .setTextSize4(50.0F);
    }

    /**
     * Takes a string resource id, not literal text; TextView.setText(int) resolves it.
     */
    public void setKey(int resId) {
        nameText.setText(resId);
    }

    /**
     * Expects an InputType flag combination, for example a password variation to hide the typed
     * characters.
     */
    public void setInputType(int type) {
        inputEdit.setInputType(type);
    }

    public String getInputValue() {
        // Surrounding whitespace is dropped, so "  admin " yields "admin", and a field holding
        // only spaces yields an empty string.
        return inputEdit.getText().toString().trim();
    }
}
