/*
 * Holds two CommunityChatFuncItemView tiles, picture and camera, sizes them with margins of 50 and
 * sets their icon and text. Taps on either tile and visibility changes of this view go to one
 * CommunityChatFuncListener. Each callback checks the listener at the moment of the event, so it
 * can be set at any time, and events before then are dropped.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;

public class CommunityChatFuncView extends RelativeLayout {

    private Context context;
    private CommunityChatFuncListener listener;
    private DimensionViewBuilder sizeHelper;

    public CommunityChatFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.community_chat_func_view, this);

        CommunityChatFuncItemView picView = findViewById(R.id.view_pic);
        sizeHelper.setView(picView).setTopMargin(50).setLeftMargin(50);
        picView.setIconAndText(R.drawable.community_chat_func_pic, R.string.community_chat_func_pic);
        // The tile itself takes the click, so a tap on its icon or label both report
        // onPictureClick.
        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPictureClick();
                }
            }
        });

        CommunityChatFuncItemView cameraView = findViewById(R.id.view_camera);
        sizeHelper.setView(cameraView).setTopMargin(50).setLeftMargin(50);
        cameraView.setIconAndText(R.drawable.community_chat_func_camera, R.string.community_chat_func_camera);
        // Same wiring as the picture tile, reporting onCameraClick.
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCameraClick();
                }
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            listener.onVisibilityChange(visibility);
        }
    }

    public void setOnCommunityChatFuncViewListener(CommunityChatFuncListener listener) {
        this.listener = listener;
    }

    /**
     * onVisibilityChange gets the View visibility constant; the other two carry no data.
     */
    public interface CommunityChatFuncListener {
        void onVisibilityChange(int visibility);
        void onPictureClick();
        void onCameraClick();
    }
}
