/*
 * Verification-code row for a password-reset form that combines a key label, a text input and a
 * ForgetPwdVerifyBtnView over a background drawable, all sized through ScreenViewBuilder. Its
 * methods forward to the inner views: the label, hint and input type go to the text views, while
 * the click listener and startCountDown pass through to the button, which then handles its own
 * locking and countdown.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class ForgetPwdVerifyView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView keyText;
    private TextView inputText;
    private ForgetPwdVerifyBtnView verifyButton;

    public ForgetPwdVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.forget_pwd_verify_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(783).setHeight(112);
        ImageLoader.loadResource(layout, R.drawable.forget_pwd_item);

        verifyButton = (ForgetPwdVerifyBtnView) findViewById(R.id.view_btn);
        // The button gets the same height, 112, as the row it sits in.
        layoutHelper.setView(verifyButton).setWidth(230).setHeight(112);

        keyText = (TextView) findViewById(R.id.text);
        layoutHelper.setView(keyText).setLeftMargin(30).setTextSize4(60.f);

        // The input view is held as a TextView; its hint, input type and text are all set or read
        // through this reference.
        inputText = (TextView) findViewById(R.id.edit);
        layoutHelper.setView(inputText).setTextSize4(60.f);
    }

    public void setKey(int resId) {
        keyText.setText(resId);
    }

    public void setHint(int resId) {
        inputText.setHint(resId);
    }

    public void setInputType(int type) {
        inputText.setInputType(type);
    }

    /**
     * Returns the input with surrounding whitespace trimmed.
     */
    public String getInputValue() {
        return inputText.getText().toString().trim();
    }

    public void setOnVerifyBtnClickListener(ForgetPwdVerifyBtnView.VerifyBtnClickListener listener) {
        verifyButton.setOnVerifyBtnClickListener(listener);
    }

    /**
     * The button disables its own click forwarding until the countdown ends.
     */
    public void startCountDown() {
        verifyButton.startCountDown();
    }
}
