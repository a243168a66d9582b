/*
 * Labelled input row for a password-reset form: a key label on the left and an edit field, both
 * sized through ScreenViewBuilder over a background drawable. Callers set the label and the input
 * type and read back the typed value.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class ForgetPwdItemView extends LinearLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView keyText;
    private EditText inputEdit;

    public ForgetPwdItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.forget_pwd_item_view, this);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(783).setHeight(112);
        ImageLoader.loadResource(layout, R.drawable.forget_pwd_item);

        keyText = (TextView) findViewById(R.id.text);
        layoutHelper.setView(keyText).setLeftMargin(30).setTextSize4(60.f);

        inputEdit = (EditText) findViewById(R.id.edit);
        layoutHelper.setView(inputEdit).setRightMargin(30).setTextSize4(60.f);
    }

    public void setKey(int resid) {
        keyText.setText(resid);
    }

    /**
     * type is passed straight to EditText.setInputType, so it takes InputType flag values.
     */
    public void setInputType(int type) {
        inputEdit.setInputType(type);
    }

    /**
     * Leading and trailing whitespace is trimmed, so input made only of spaces returns an empty
     * string.
     */
    public String getInputValue() {
        return inputEdit.getText().toString().trim();
    }
}
