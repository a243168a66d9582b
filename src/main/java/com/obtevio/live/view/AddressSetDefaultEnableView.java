/*
 * Pairs a label with an AddressSetDefaultView and forwards the default flag to it, so callers set
 * and read that flag only through this wrapper.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;

public class AddressSetDefaultEnableView extends LinearLayout {

    private Context context;
    private ScreenViewBuilder builder;
    private AddressSetDefaultView defaultView;

    public AddressSetDefaultEnableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.address_set_default_enable_view, this);

        TextView textDefault = (TextView) findViewById(R.id.text_default);
        builder.setView(textDefault).setTopMargin(10).setTextSize4(50.0F);

        // The inflated layout is expected to hold an AddressSetDefaultView with this id;
        // setDefault and isDefault both go through it.
        defaultView = (AddressSetDefaultView) findViewById(R.id.view_address_set_default);
    }

    public void setDefault(boolean isDefault) {
        defaultView.setSelect(isDefault);
    }

    /**
     * Reads the child's own flag, which setDefault writes, not the standard View selection state.
     */
    public boolean isDefault() {
        return defaultView.isSelected();
    }
}
