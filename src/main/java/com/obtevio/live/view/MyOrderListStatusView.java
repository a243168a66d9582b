/*
 * Status tab for the order list: a background layout and a label whose look follows setStatus.
 * When selected, it shows the selected drawable with yellow text; when unselected, it shows the
 * unselected drawable with white text. The constructor calls setStatus(false), so every instance
 * starts unselected.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class MyOrderListStatusView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private RelativeLayout background;
    private TextView label;

    public MyOrderListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
        setStatus(false);
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_order_list_status_view, this);
        background = (RelativeLayout) findViewById(R.id.layout);
        scaler.of(background).width(310).height(141);
        label = (TextView) findViewById(R.id.text);
        scaler.of(label).topMargin(40).textSize(50.0F);
    }

    public void setStatus(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(background, R.drawable.my_order_list_status_btn_selected);
            label.setTextColor(getResources().getColor(R.color.yellow));
        } else {
            ImageLoader.loadResource(background, R.drawable.my_order_list_status_btn_unselected);
            label.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * name is a string resource id, not literal text.
     */
    public void setName(int name) {
        label.setText(name);
    }

    /**
     * unit takes TextView's unit constants from TypedValue; this call replaces the text size of 50
     * set through the ScreenViewBuilder at construction.
     */
    public void setLabelTextSize(int unit, float size) {
        label.setTextSize(unit,size);
    }
}
