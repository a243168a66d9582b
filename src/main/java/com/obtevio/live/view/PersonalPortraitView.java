/*
 * Shows the user's current portrait above a "change" button. setPortrait loads an image URL
 * center-cropped into the portrait view. Tapping the button posts a 100 ms delayed runnable that
 * calls onChangeClick if a listener is set when the runnable runs.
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
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalPortraitView extends RelativeLayout {
    private Context context;

    private DensityViewBuilder autoLayout;
    private Handler handler;

    private ImageView portraitImage;
    
    private OnPersonalPortraitListener listener;

    public PersonalPortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        autoLayout = new DensityViewBuilder(context);
        handler = new Handler();
        
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_portrait_view, this);
        
        RelativeLayout portraitLayout = (RelativeLayout) findViewById(R.id.layout_portrait);
        // The frame is 131 units square while the image is 123, leaving 8 units of the frame
        // around the image in each dimension.
        autoLayout.setView(portraitLayout).setWidth(131).setHeight(131);

        portraitImage = (ImageView) findViewById(R.id.image_portrait);
        autoLayout.setView(portraitImage).setWidth(123).setHeight(123);

        ImageView changeView = (ImageView) findViewById(R.id.image_change);
        // The button sits 20 units below the portrait; its size and position come from
        // DensityViewBuilder scaling.
        autoLayout.setView(changeView).setWidth(154).setHeight(61).setTopMargin(20);
        ImageLoader.loadResource(changeView, R.drawable.personal_change_portrait);
        changeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up when the runnable fires, 100 ms after the tap, so it
                // may be set or replaced during that delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onChangeClick();
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Center-crop fills the square image view, trimming whichever dimension of the picture
     * overflows.
     */
    public void setPortrait(String url) {
        ImageLoader.loadUrlCenterCrop(portraitImage, url);
    }

    public void setOnPersonalPortraitViewListener(OnPersonalPortraitListener listener) {
        this.listener = listener;
    }

    public interface OnPersonalPortraitListener {
        void onChangeClick();
    }
}
