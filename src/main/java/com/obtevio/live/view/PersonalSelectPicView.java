/*
 * Builds a fixed-size selection panel with a back button, a picture button, a camera button and
 * two decorative icons, inflating its layout once in the constructor. Each button tap is turned
 * into a task posted on a handler. That task calls the matching method of the single registered
 * listener 100 ms later. The listener is looked up only when the delayed task runs, so it can be
 * set or replaced at any time after construction. Sizes and margins are handed to the builder as
 * numbers, one child at a time.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalSelectPicView extends RelativeLayout {
    /**
     * Callbacks for the three buttons. Each one runs on the handler's thread 100 ms after the
     * matching tap, and only if a listener is set at that moment.
     */
    public interface PersonalSelectPicListener {
        void onBackClicked();
        void onCameraClicked();
        void onPicClicked();
    }

    private Context context;
    private DensityViewBuilder scaler;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the view, and every delayed button callback runs on that thread.
     */
    private Handler handler;
    /**
     * Null until setOnPersonalSelectPicViewListener is called; a tap before that is dropped when
     * its delayed task finds no listener.
     */
    private PersonalSelectPicListener listener;

    public PersonalSelectPicView(Context context) {
        super(context);
        this.context = context;
        this.scaler = new DensityViewBuilder(context);
        this.handler = new Handler();
        initViews();
    }

    /**
     * Runs only after the fields are assigned, because it needs context for inflation and scaler
     * for every child; inflating into this view attaches the layout's children directly under it.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_select_pic_view, this);

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        scaler.setView(layoutArea)
                .setWidth(1149)
                .setHeight(772);
        ImageLoader.loadResource(layoutArea, R.drawable.personal_select_pic);
        // Makes the panel clickable so touches on it don't fall through
        layoutArea.setOnClickListener(null);

        ImageView imageBack = (ImageView) findViewById(R.id.image_back);
        scaler.setView(imageBack)
                .setWidth(215)
                .setHeight(109)
                .setTopMargin(50)
                .setLeftMargin(60);
        ImageLoader.loadResource(imageBack, R.drawable.personal_select_pic_back);
        imageBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the 100 ms delay, a tap never reaches the listener synchronously;
                // each tap queues its own task, so three quick taps on back produce three
                // onBackClicked calls.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onBackClicked();
                        }
                    }
                }, 100);
            }
        });

        ImageView imagePicBtn = (ImageView) findViewById(R.id.image_pic_btn);
        scaler.setView(imagePicBtn)
                .setWidth(210)
                .setHeight(83)
                .setLeftMargin(220)
                .setBottomMargin(180);
        ImageLoader.loadResource(imagePicBtn, R.drawable.personal_select_pic_pic_btn);
        imagePicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPicClicked();
                        }
                    }
                }, 100);
            }
        });

        ImageView imageCameraBtn = (ImageView) findViewById(R.id.image_camera_btn);
        scaler.setView(imageCameraBtn)
                .setWidth(210)
                .setHeight(83)
                .setRightMargin(250)
                .setBottomMargin(180);
        ImageLoader.loadResource(imageCameraBtn, R.drawable.personal_select_pic_camera_btn);
        imageCameraBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCameraClicked();
                        }
                    }
                }, 100);
            }
        });

        // The two icons are given no click listener here, so only the picture and camera buttons
        // trigger callbacks.
        ImageView imagePicIcon = (ImageView) findViewById(R.id.image_pic_icon);
        scaler.setView(imagePicIcon)
                .setWidth(229)
                .setHeight(230)
                .setBottomMargin(30)
                .setLeftMargin(220);
        ImageLoader.loadResource(imagePicIcon, R.drawable.personal_select_pic_pic_icon);

        ImageView imageCameraIcon = (ImageView) findViewById(R.id.image_camera_icon);
        scaler.setView(imageCameraIcon)
                .setWidth(273)
                .setHeight(230)
                .setBottomMargin(30)
                .setRightMargin(220);
        ImageLoader.loadResource(imageCameraIcon, R.drawable.personal_select_pic_camera_icon);
    }

    /**
     * Replaces any previous listener; passing null also stops tasks that were already posted but
     * have not yet run from calling anything.
     */
    public void setOnPersonalSelectPicViewListener(PersonalSelectPicListener listener) {
        this.listener = listener;
    }
}
