/*
 * Shows a back icon whose whole layout is clickable and forwards each tap to an
 * OnBackClickListener after a 100 ms delay. setIcon picks which of two images is shown.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class BackView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder builder;
    private ImageView backIcon;
    private OnBackClickListener listener;

    private Handler handler;

    public BackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        // Handler() binds to the looper of the constructing thread, so the delayed callback runs
        // on that same thread.
        handler = new Handler();
        initView();
        // This call must come after initView, which assigns backIcon; type 0 makes the default
        // image the first one shown.
        setIcon(0);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.back_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the runnable runs, 100 ms later, so whichever listener
                // is set at that moment gets the call. Repeated taps each post their own call.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != listener) {
                            listener.onBack();
                        }
                    }
                }, 100);
            }
        });

        backIcon = (ImageView) findViewById(R.id.image_back);
        builder.setView(backIcon).setWidth(174).setHeight(146);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.listener = listener;
    }

    /**
     * Type 0 and type 1 pick the two images; any other value leaves the current image unchanged.
     */
    public void setIcon(int type) {
        switch (type) {
            case 0:
                ImageLoader.loadResource(backIcon, R.drawable.back);
                break;
            case 1:
                ImageLoader.loadResource(backIcon, R.drawable.back_1);
                break;
            default:
                break;
        }
    }

    public interface OnBackClickListener {
        void onBack();
    }
}
