/*
 * Builds a framed dialog panel with a title bar, a content area supplied by the subclass, an
 * optional confirm bar and a close button. The frame is inflated and sized in design units through
 * one DimensionViewBuilder. The subclass decides the title, the button text, the content view and
 * what the two buttons do. Every abstract hook except the click handlers is called during
 * construction.
 */
package com.obtevio.live.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

/**
 * @desc 社区的对话框
 */

public abstract class BaseCommunityDialog extends RelativeLayout {
    protected Context context;
    protected DimensionViewBuilder sizer;

    /**
     * initViews calls getDialogTitle, getDialogBtn and createContentView during this constructor,
     * before subclass field initializers run, so those methods must not depend on subclass fields.
     */
    public BaseCommunityDialog(Context context) {
        super(context);
        this.context = context;
        sizer = new DimensionViewBuilder(context);
        initViews();
    }

    /**
     * @desc 初始化ui
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.base_community_dialog, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Setting a null listener still makes the layout clickable, so taps on the panel are
        // consumed and do not reach the views behind it.
        layout.setOnClickListener(null);

        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        // The sizer is reused by pointing it at each view in turn. Sizes are design units, and the
        // area, title and bottom bars all share the width of 930.
        sizer.setView(areaLayout).setWidth(930).setTopMargin(300);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        sizer.setView(titleLayout).setWidth(930).setHeight(171);
        ImageLoader.loadResource(titleLayout, R.drawable.community_dialog_title);

        TextView titleView = (TextView) findViewById(R.id.text_title);
        sizer.setView(titleView).setTextSize3(50.0f);
        titleView.setText(getDialogTitle());

        RelativeLayout container = (RelativeLayout) findViewById(R.id.layout_container);
        // The container starts at 161, while the title bar is 171 high, so the content overlaps
        // the title image by 10 units.
        sizer.setView(container).setTopMargin(161);
        container.addView(createContentView());

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        sizer.setView(bottomLayout).setWidth(930).setHeight(202);
        ImageLoader.loadResource(bottomLayout, R.drawable.community_dialog_bottom);

        TextView confirmButton = (TextView) findViewById(R.id.text_btn);
        sizer.setView(confirmButton).setWidth(343).setHeight(140).setTextSize3(50.0f);
        ImageLoader.loadResource(confirmButton, R.drawable.community_dialog_btn);

        String buttonText = getDialogBtn();
        // An empty or null button text hides the whole bottom bar, leaving a dialog without a
        // confirm button.
        if (TextUtils.isEmpty(buttonText)) {
            bottomLayout.setVisibility(GONE);
            confirmButton.setText(null);
        } else {
            bottomLayout.setVisibility(VISIBLE);
            confirmButton.setText(buttonText);
        }

        // The listener is attached even when the bar is hidden. A GONE view gets no taps, so
        // onConfirmClick only fires when button text exists.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
            }
        });

        ImageView closeButton = (ImageView) findViewById(R.id.image_close);
        // The negative top and right margins of 30 push the 80-unit close button partly outside
        // the panel's top-right corner.
        sizer.setView(closeButton).setWidth(80).setHeight(80).setTopMargin(-30).setRightMargin(-30);
        ImageLoader.loadResource(closeButton, R.drawable.community_dialog_close);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
    }

    /**
     * @desc 获取对话框标题
     *
     * @return 对话框标题
     */
    protected abstract String getDialogTitle();

    /**
     * @desc 获取对话框确认按钮的文本内容
     *
     * @return 文本内容
     */
    protected abstract String getDialogBtn();

    /**
     * @desc 创建对话框的内容
     *
     * @return 新的view
     */
    protected abstract View createContentView();

    /**
     * @desc 确认按钮被点击
     */
    protected abstract void onConfirmClick();

    /**
     * @desc 关闭按钮被点击
     */
    protected abstract void onCloseClick();
}
