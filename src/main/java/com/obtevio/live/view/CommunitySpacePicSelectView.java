/*
 * Inflates a picture-source chooser: a fixed-size panel with a background image, two buttons for
 * picking a picture or taking a photo, and a close icon. Each of the three controls forwards its
 * click to the registered OnPicSelectListener, which is read when the click happens, so it can be
 * set at any time after construction. Sizes and margins are given to DimensionViewBuilder as
 * design values, and drawable backgrounds are applied through ImageLoader.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunitySpacePicSelectView extends RelativeLayout {
    private Context context;
    private DimensionViewBuilder layoutHelper;
    private OnPicSelectListener listener;

    public interface OnPicSelectListener {
        void onPickPicture();
        void onTakePhoto();
        void onClose();
    }

    /**
     * All child views are inflated and configured here, so they exist as soon as the constructor
     * returns.
     */
    public CommunitySpacePicSelectView(Context context) {
        super(context);
        this.context = context;
        layoutHelper = new DimensionViewBuilder(context);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.community_space_pic_select_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        //防止点击穿透
        layout.setOnClickListener(null);

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        // The panel is 876 by 576 design units; the two buttons are placed inside it by their top
        // margins of 100 and 350.
        layoutHelper.setView(layoutArea).setWidth(876).setHeight(576);
        ImageLoader.loadResource(layoutArea, R.drawable.community_space_add_pic_select);

        TextView textPic = (TextView) findViewById(R.id.text_pic);
        layoutHelper.setView(textPic).setWidth(491).setHeight(130).setTopMargin(100).setTextSize3(50.0F);
        ImageLoader.loadResource(textPic, R.drawable.community_space_add_pic_select_btn);
        textPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickPicture();
                }
            }
        });

        TextView textCamera = (TextView) findViewById(R.id.text_camera);
        // Same size as the picture button; a top margin of 350 leaves a 120-unit gap below the
        // first button, which ends at 100 + 130 = 230.
        layoutHelper.setView(textCamera).setWidth(491).setHeight(130).setTopMargin(350).setTextSize3(50.0F);
        ImageLoader.loadResource(textCamera, R.drawable.community_space_add_pic_select_btn);
        textCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        });

        ImageView imageClose = (ImageView) findViewById(R.id.image_close);
        layoutHelper.setView(imageClose).setWidth(88).setHeight(88).setRightMargin(-30).setTopMargin(-30);
        ImageLoader.loadResource(imageClose, R.drawable.community_dialog_shadow_close);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes all three controls ignore clicks.
     */
    public void setOnCommunitySpacePicSelectViewListener(OnPicSelectListener listener) {
        this.listener = listener;
    }
}
