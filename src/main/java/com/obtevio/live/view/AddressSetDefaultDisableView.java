/*
 * Inflates a fixed, non-interactive layout: a label and two 80 by 80 icons, sized through
 * ScreenViewBuilder. It exposes nothing after construction.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class AddressSetDefaultDisableView extends LinearLayout {

    private Context context;
    private ScreenViewBuilder builder;

    public AddressSetDefaultDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.address_set_default_disable_view, this);

        TextView textDefault = (TextView) findViewById(R.id.text_default_disable);
        // Top margin 10 and text size 50 are the same values the label in
        // AddressSetDefaultEnableView uses.
        builder.setView(textDefault).setTopMargin(10).setTextSize4(50.0F);

        // Both icons reuse the drawables of AddressSetDefaultView, but no selection state or
        // animation is attached here.
        ImageView down = (ImageView) findViewById(R.id.image_address_set_default_disable_down);
        builder.setView(down).setWidth(80).setHeight(80);
        ImageLoader.loadResource(down, R.drawable.edit_address_set_default_down);

        ImageView up = (ImageView) findViewById(R.id.image_address_set_default_disable_up);
        builder.setView(up).setWidth(80).setHeight(80);
        ImageLoader.loadResource(up, R.drawable.edit_address_select_up);
    }
}
