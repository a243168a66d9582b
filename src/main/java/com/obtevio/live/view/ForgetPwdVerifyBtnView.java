/*
 * Button for requesting a verification code that locks itself during a countdown. Clicks reach the
 * VerifyBtnClickListener only while enabled is true. startCountDown clears that flag and runs a 59
 * second CountDownTimer that rewrites the text on each tick. When the timer finishes, or when
 * reset is called, the timer is cancelled, enabled returns to true and the original label comes
 * back.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenWidthAdapter1920;

public class ForgetPwdVerifyBtnView extends AppCompatTextView {

    private Context context;
    /**
     * This is the view's own click gate, separate from View.isEnabled: the view still receives
     * clicks while this is false, but they are dropped.
     */
    private boolean enabled = true;
    private VerifyBtnClickListener clickListener;
    private CountDownTimer countDownTimer;

    public ForgetPwdVerifyBtnView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        initView();
        reset();
    }

    private void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ScreenWidthAdapter1920.scaledWidthToDp(context, 40.0F));
        setTextColor(getResources().getColor(R.color.gray1));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.forget_pwd_verify_btn);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled && clickListener != null) {
                    clickListener.onVerifyBtnClick();
                }
            }
        });
    }

    /**
     * Cancels any running timer before re-enabling, so no later tick overwrites the restored
     * label.
     */
    public void reset() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        enabled = true;
        setText(R.string.forget_pwd_get_verify_code);
    }

    public void startCountDown() {
        enabled = false;
        countDownTimer = new CountDownTimer(59000, 500) {
            @Override
            public void onTick(long l) {
                // Shows whole seconds left, rounded up: with l = 58500 the text gets 58 + 1 = 59,
                // and at l = 500 it gets 0 + 1 = 1.
                setText(getResources().getString(R.string.forget_pwd_get_verify_code_again, l / 1000 + 1));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        countDownTimer.start();
    }

    public void setOnVerifyBtnClickListener(VerifyBtnClickListener listener) {
        this.clickListener = listener;
    }

    public interface VerifyBtnClickListener {
        void onVerifyBtnClick();
    }
}
