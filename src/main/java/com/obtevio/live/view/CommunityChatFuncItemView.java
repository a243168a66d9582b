/*
 * Builds one tile with an icon above a label: the constructor inflates the layout and sizes the
 * icon to 170 by 170 and the label with a top margin of 10 and text size 40 through
 * DimensionViewBuilder, after which setIconAndText fills both from resources.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityChatFuncItemView extends RelativeLayout {

    private Context context;
    private ImageView icon;
    private TextView label;
    private DimensionViewBuilder sizeHelper;

    public CommunityChatFuncItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.community_chat_func_item_view, this);

        icon = findViewById(R.id.image);
        sizeHelper.setView(icon).setWidth(170).setHeight(170);

        label = findViewById(R.id.text);
        sizeHelper.setView(label).setTopMargin(10).setTextSize(40f);
    }

    /**
     * Both arguments are resource ids; strId goes to TextView.setText(int), so it must be a string
     * resource.
     */
    public void setIconAndText(int resIcon, int strId) {
        ImageLoader.loadResource(icon, resIcon);
        label.setText(strId);
    }
}
