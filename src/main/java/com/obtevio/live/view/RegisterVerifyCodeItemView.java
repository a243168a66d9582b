/*
 * Verification code row of a registration form: an input box, a send button that starts a resend
 * countdown, a status icon and a tip line. Edits go to the VerifyCodeItemListener untrimmed, and a
 * tap on the send button reaches onSendClick only while no countdown runs. The owner calls
 * startCountDown after a code is sent; the CountDownTimer then rewrites the button text every tick
 * and restores it when it finishes, clearing the counting flag.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class RegisterVerifyCodeItemView extends RelativeLayout {
    private Context context;
    private VerifyCodeItemListener listener;

    private TextView nameView, sendButton, tipView;
    private EditText inputView;
    private ImageView warningIcon;

    /**
     * True from startCountDown until the timer's onFinish; while set, send taps are ignored.
     */
    private boolean counting;
    private CountDownTimer countDownTimer;

    private ScreenViewBuilder layoutHelper;

    public RegisterVerifyCodeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutHelper = new ScreenViewBuilder(context);
        initViews();
        // Must follow initViews because the timer callbacks write to sendButton.
        initCountDown();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.register_verify_code_item_view, this);
        nameView = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameView).setTextSize4(50);
        inputView = (EditText) findViewById(R.id.edit_content);
        layoutHelper.setView(inputView).setWidth(400).setLeftMargin(30)
                .setPadding(10, 10, 10, 10).setTextSize4(50);
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Unlike getItemInputContent this passes the raw text, spaces included.
                    listener.onInputChanged(s.toString());
                }
            }
        });
        sendButton = (TextView) findViewById(R.id.text_send);
        layoutHelper.setView(sendButton).setWidth(250).setTextSize4(30);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with no listener or during the countdown are dropped, not queued.
                if (listener != null && !counting) {
                    listener.onSendClick();
                }
            }
        });
        warningIcon = (ImageView) findViewById(R.id.image_warning);
        layoutHelper.setView(warningIcon).setWidth(40).setHeight(40).setLeftMargin(30);
        ImageLoader.loadResource(warningIcon, R.drawable.register_warning);
        tipView = (TextView) findViewById(R.id.text_tip);
        layoutHelper.setView(tipView).setLeftMargin(30).setTextSize4(36);
    }

    private void initCountDown() {
        // 59 s countdown ticking every 500 ms; the button shows whole seconds left rounded up,
        // e.g. 30400 ms gives 30 + 1 = 31, and any remainder under 1000 ms shows 1.
        countDownTimer = new CountDownTimer(59000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getResources().getString(R.string.register_send_verify_code_again, millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                counting = false;
                // Restores the fixed send label, not any text set through setItemBtn.
                sendButton.setText(R.string.register_send_verify_code);
            }
        };
    }

    public void setItemName(int stringId) {
        nameView.setText(stringId);
    }

    /**
     * The text stays only until a countdown tick or finish overwrites it.
     */
    public void setItemBtn(int stringId) {
        sendButton.setText(stringId);
    }

    public String getItemInputContent() {
        return inputView.getText().toString().trim();
    }

    public void setItemTip(int stringId) {
        tipView.setText(stringId);
    }

    public void showWarning() {
        ImageLoader.loadResource(warningIcon, R.drawable.register_warning);
    }

    public void showError() {
        ImageLoader.loadResource(warningIcon, R.drawable.register_error);
    }

    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    /**
     * Sends nothing itself; call it once the code request has gone out so repeated taps are
     * blocked.
     */
    public void startCountDown() {
        counting = true;
        countDownTimer.start();
    }

    public void setOnRegisterVerifyCodeItemViewListener(VerifyCodeItemListener listener) {
        this.listener = listener;
    }

    public interface VerifyCodeItemListener {
        void onInputChanged(String input);

        void onSendClick();
    }
}
