/*
 * Builds a registration panel by inflating a layout, sizing each field through a shared
 * DensityViewBuilder and loading the panel background. The only click reported to the listener is
 * the background tap, and it is forwarded at once with no delay. The get-code and register
 * controls are given null click listeners, so they report nothing.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class ServiceRegisterView extends RelativeLayout {

    public ServiceRegisterView(Context context) {
        super(context);

        this.context = context;
        // No Handler is created here, unlike the login view, because no callback in this view is
        // delayed.
        layoutScaler = new DensityViewBuilder(context);

        initView();
    }

    private void initView() {
        // The layout is inflated into this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.service_register_view, this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        layoutScaler.setView(layout)
                .setWidth(970)
                .setHeight(712);
        ImageLoader.loadResource(layout, R.drawable.service_register);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check runs on each tap, so taps before a listener is set are ignored.
                if(listener != null)
                    listener.onBackgroundClick();
            }
        });

        EditText edit_identity = (EditText)findViewById(R.id.edit_identity);
        // The first field takes a 120 top margin while every later field uses 20, which sets the
        // gap above the form.
        layoutScaler.setView(edit_identity)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(120)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        EditText edit_phone = (EditText)findViewById(R.id.edit_phone);
        layoutScaler.setView(edit_phone)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        EditText edit_verify_code = (EditText)findViewById(R.id.edit_verify_code);
        // The verify-code field is 400 wide, half of the 800 used by the other input fields.
        layoutScaler.setView(edit_verify_code)
                .setWidth(400)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        TextView text_get_verify_code = (TextView)findViewById(R.id.text_get_verify_code);
        layoutScaler.setView(text_get_verify_code)
                .setWidth(320)
                .setHeight(80)
                .setTopMargin(20)
                .setTextSize2(32);
        text_get_verify_code.setOnClickListener(null);

        EditText edit_pwd = (EditText)findViewById(R.id.edit_pwd);
        layoutScaler.setView(edit_pwd)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        AppCompatCheckBox check_box = (AppCompatCheckBox)findViewById(R.id.check_box);
        // Only the checkbox text size is scaled; its width, height and margins are left as the
        // layout gives them.
        layoutScaler.setView(check_box)
                .setTextSize2(28);

        TextView text_register = (TextView)findViewById(R.id.text_register);
        layoutScaler.setView(text_register)
                .setWidth(500)
                .setHeight(100)
                .setTextSize2(40);
        text_register.setOnClickListener(null);
    }

    private Context context;
    private DensityViewBuilder layoutScaler;
    /**
     * Null until setOnServiceRegisterViewListener is called.
     */
    private ServiceRegisterListener listener;

    public interface ServiceRegisterListener {
        void onBackgroundClick();
    }

    /**
     * Replaces any earlier listener; null stops background clicks from being reported.
     */
    public void setOnServiceRegisterViewListener(ServiceRegisterListener listener) {
        this.listener = listener;
    }
}
