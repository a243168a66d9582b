/*
 * Shows a titled row with an arrow, an optional "set signature" prompt and the signature text
 * below it. Each child is found in the inflated layout and sized through a DimensionViewBuilder.
 * The owner calls showSetting, hideSetting and setSignContent to switch between the prompt and the
 * text. A tap on the inner clickable area is forwarded to the one registered OnSignClickListener,
 * and is ignored while none is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityPersonalSignView extends RelativeLayout {
    /**
     * One builder instance is reused for every child below rather than one per view.
     */
    private DimensionViewBuilder layoutHelper;

    private TextView contentView;
    private TextView settingView;

    private OnSignClickListener listener;
    private Context context;

    /**
     * Has an AttributeSet constructor so it can be declared in XML; CommunityPersonalView finds it
     * by id in its own layout.
     */
    public CommunityPersonalSignView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        this.layoutHelper = new DimensionViewBuilder(context);

        initViews();
    }


    private void initViews() {
        // Inflating with this view as root attaches the layout's children directly here, which is
        // what lets the findViewById calls below find them, so this must run first.
        LayoutInflater.from(context).inflate(R.layout.community_personal_sign_view, this);

        // 布局
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        this.layoutHelper.setView(layout)
                .setHeight(400);

        // 可点击区域
        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        this.layoutHelper.setView(areaLayout)
                .setTopMargin(30);
        // Only the inner area reacts to taps, not the whole row; the tap is relayed as onClick2,
        // and the null check runs at click time, so a listener set after construction still works.
        areaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener) {
                    listener.onClick2();
                }
            }
        });

        // 个性签名标题
        TextView signText = (TextView) findViewById(R.id.text_sign);
        this.layoutHelper.setView(signText)
                .setLeftMargin(50)
                .setTextSize3(40.0F);

        // 箭头
        ImageView arrowView = (ImageView) findViewById(R.id.image_arrow);
        this.layoutHelper.setView(arrowView)
                .setWidth(19)
                .setHeight(36)
                .setRightMargin(50);
        ImageLoader.loadResource(arrowView, R.drawable.community_personal_arrow);

        // 设置个性签名
        this.settingView = (TextView) findViewById(R.id.text_setting);
        this.layoutHelper.setView(this.settingView)
                .setRightMargin(10)
                .setTextSize3(40.0F);

        // 个性签名内容
        this.contentView = (TextView) findViewById(R.id.text_content);
        this.layoutHelper.setView(this.contentView)
                .setTopMargin(30)
                .setLeftMargin(50)
                .setRightMargin(50)
                .setTextSize3(40.0F);
    }

    /**
     * VISIBLE brings the prompt back after hideSetting; the two calls are only ever used as a pair
     * by the owner.
     */
    public void showSetting() {
        // 显示设置个性签名
        this.settingView.setVisibility(VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also gives the prompt's space back to the layout, so the title row
     * reflows when a signature exists.
     */
    public void hideSetting() {
        // 隐藏设置个性签名
        this.settingView.setVisibility(GONE);
    }

    /**
     * Accepts null; CommunityPersonalView passes null to clear old text when the user has no
     * signature.
     */
    public void setSignContent(String content) {
        // 设置个性签名内容
        contentView.setText(content);
    }

    /**
     * Holds a single listener: a later call replaces the earlier one, and passing null turns click
     * forwarding off.
     */
    public void setOnCommunityPersonalSignViewListener(OnSignClickListener listener) {
        this.listener = listener;
    }

    public interface OnSignClickListener {
        void onClick2();
    }
}
