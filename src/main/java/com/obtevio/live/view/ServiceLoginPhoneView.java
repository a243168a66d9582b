/*
 * Builds a phone-login panel by inflating a layout into this RelativeLayout, sizing each child
 * through one shared DensityViewBuilder, and loading the background and title images. Clicks on
 * the background and on the account label reach the registered listener after a 100 ms delay
 * posted on a Handler made in the constructor. The register label reports at once. The listener
 * field is read at click time rather than captured, so it may be set any time after construction.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class ServiceLoginPhoneView extends RelativeLayout{

    /**
     * The context, builder and handler are assigned before initView runs, because initView reads
     * all three.
     */
    public ServiceLoginPhoneView(Context context) {
        super(context);

        this.context = context;
        layoutScaler = new DensityViewBuilder(context);
        handler = new Handler();

        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.service_login_phone_view, this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        // setView retargets the one shared builder and returns it for chaining, so each chain
        // applies only to the view passed in just before it.
        layoutScaler.setView(layout)
                .setWidth(970)
                .setHeight(712);
        ImageLoader.loadResource(layout, R.drawable.service_login);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is posted 100 ms later instead of called directly; the null check
                // runs inside the Runnable, so a listener cleared during the delay gets no call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null)
                            listener.onBackgroundClick();
                    }
                }, 100);
            }
        });

        // The title strip uses the same 970 width as the panel, so the panel and its title are
        // sized with the same value.
        RelativeLayout layout_title = (RelativeLayout)findViewById(R.id.layout_title);
        layoutScaler.setView(layout_title)
                .setWidth(970)
                .setHeight(113);
        ImageLoader.loadResource(layout_title, R.drawable.service_login_phone_title);

        TextView text_account = (TextView)findViewById(R.id.text_account);
        layoutScaler.setView(text_account)
                .setLeftMargin(50)
                .setTextSize2(40);
        text_account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same delayed pattern as the background click: the account callback fires 100 ms
                // after the tap, on the handler's thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null)
                            listener.onAccountClick();
                    }
                }, 100);
            }
        });

        TextView text_phone = (TextView)findViewById(R.id.text_phone);
        layoutScaler.setView(text_phone)
                .setLeftMargin(400)
                .setTextSize2(50);

        // The phone, identity and password fields share the same size, margin, padding and text
        // values; the verify-code field below differs only in its 400 width.
        EditText edit_phone = (EditText)findViewById(R.id.edit_phone);
        layoutScaler.setView(edit_phone)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        EditText edit_identity = (EditText)findViewById(R.id.edit_identity);
        layoutScaler.setView(edit_identity)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        EditText edit_pwd = (EditText)findViewById(R.id.edit_pwd);
        layoutScaler.setView(edit_pwd)
                .setWidth(800)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        EditText edit_verify_code = (EditText)findViewById(R.id.edit_verify_code);
        layoutScaler.setView(edit_verify_code)
                .setWidth(400)
                .setHeight(80)
                .setTopMargin(20)
                .setPadding(20, 0, 20, 0)
                .setTextSize2(32);

        TextView text_pic_verify_code = (TextView)findViewById(R.id.text_pic_verify_code);
        layoutScaler.setView(text_pic_verify_code)
                .setWidth(320)
                .setHeight(80)
                .setTopMargin(20)
                .setTextSize2(32);
        text_pic_verify_code.setOnClickListener(null);

        TextView text_login = (TextView)findViewById(R.id.text_login);
        layoutScaler.setView(text_login)
                .setWidth(500)
                .setHeight(100)
                .setTopMargin(20)
                .setTextSize2(40);
        text_login.setOnClickListener(null);

        TextView text_register = (TextView)findViewById(R.id.text_register);
        layoutScaler.setView(text_register)
                .setBottomMargin(10)
                .setLeftMargin(20)
                .setTextSize2(40);
        // Unlike the background and account clicks, the register click calls the listener directly
        // with no handler delay.
        text_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onRegisterClick();
            }
        });

        TextView text_forget_pwd = (TextView)findViewById(R.id.text_forget_pwd);
        layoutScaler.setView(text_forget_pwd)
                .setBottomMargin(10)
                .setRightMargin(20)
                .setTextSize2(40);
        text_forget_pwd.setOnClickListener(null);
    }

    private Context context;
    private DensityViewBuilder layoutScaler;
    /**
     * A Handler created with no arguments is bound to the Looper of the thread that runs the
     * constructor, so the delayed callbacks run on that thread.
     */
    private Handler handler;
    /**
     * Null until setOnServiceLoginPhoneViewListener is called; every click path checks it, so
     * clicks before then do nothing.
     */
    private ServiceLoginPhoneListener listener;

    /**
     * Callers implement this to react to the three clickable areas that this view reports.
     */
    public interface ServiceLoginPhoneListener {
        void onBackgroundClick();
        void onAccountClick();
        void onRegisterClick();
    }

    /**
     * Replaces any earlier listener; passing null silences all three callbacks.
     */
    public void setOnServiceLoginPhoneViewListener(ServiceLoginPhoneListener listener) {
        this.listener = listener;
    }
}
