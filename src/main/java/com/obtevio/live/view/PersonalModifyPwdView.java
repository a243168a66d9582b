/*
 * Builds a password-change panel with three masked input rows (old, new, confirm) and a submit
 * button, and reports actions to a listener. Pressing submit posts a 100 ms delayed runnable that
 * reads all three row values when it runs and passes them to onSubmit. A tap on the panel
 * background calls onClear right away. clearInputs resets all three rows, and no comparison or
 * validation of the values happens in this class.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalModifyPwdView extends RelativeLayout {
    private Context context;
    
    private DensityViewBuilder autoLayout;
    private Handler handler;
    
    private ModifyPwdItemView oldPwdView;
    private ModifyPwdItemView newPwdView;
    private ModifyPwdItemView confirmPwdView;

    private OnModifyPwdListener listener;

    public PersonalModifyPwdView(Context context) {
        super(context);
        
        this.context = context;

        autoLayout = new DensityViewBuilder(context);
        handler = new Handler();

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_modify_pwd_view, this);
        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        autoLayout.setView(areaLayout).setWidth(736).setHeight(500);
        ImageLoader.loadResource(areaLayout, R.drawable.personal_modify_pwd);
        // Unlike submit, this fires without a delay, and it fires for taps anywhere on the panel
        // that child views do not consume.
        areaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClear();
                }
            }
        });

        oldPwdView = (ModifyPwdItemView) findViewById(R.id.view_old_pwd);
        // The first row sits 130 units below the panel top; each later row sits 30 units below the
        // one before.
        autoLayout.setView(oldPwdView).setTopMargin(130);
        oldPwdView.setKey(R.string.personal_modify_pwd_old_pwd);
        // The password variation only applies together with TYPE_CLASS_TEXT, so both flags are
        // combined to mask the typed characters.
        oldPwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newPwdView = (ModifyPwdItemView) findViewById(R.id.view_new_pwd);
        autoLayout.setView(newPwdView).setTopMargin(30);
        newPwdView.setKey(R.string.personal_modify_pwd_new_pwd);
        newPwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmPwdView = (ModifyPwdItemView) findViewById(R.id.view_confirm_pwd);
        autoLayout.setView(confirmPwdView).setTopMargin(30);
        confirmPwdView.setKey(R.string.personal_modify_pwd_confirm_pwd);
        confirmPwdView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        ImageView submitButton = (ImageView) findViewById(R.id.image_submit);
        // Anchored by a 20-unit bottom margin; the actual anchoring rule lives in the inflated
        // layout.
        autoLayout.setView(submitButton).setWidth(168).setHeight(66).setBottomMargin(20);
        ImageLoader.loadResource(submitButton, R.drawable.personal_modify_pwd_submit);
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The values are read when the runnable fires, so text typed during
                            // the 100 ms delay is included.
                            listener.onSubmit(oldPwdView.getInputValue(), newPwdView.getInputValue(), confirmPwdView.getInputValue());
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnPersonalModifyPwdClickListener(OnModifyPwdListener clickListener) {
        this.listener = clickListener;
    }
    
    /**
     * Resets the three rows without notifying the listener.
     */
    public void clearInputs() {
        oldPwdView.setInputValue(null);
        newPwdView.setInputValue(null);
        confirmPwdView.setInputValue(null);
    }

    public interface OnModifyPwdListener {
        void onClear();
        void onSubmit(String oldPwd, String newPwd, String confirmPwd);
    }
}
