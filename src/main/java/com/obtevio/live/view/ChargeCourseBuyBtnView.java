/*
 * Buy button built from a layout inflated into this RelativeLayout: its parts are sized through a
 * ScreenViewBuilder, and it shows a price, a name and a background that changes with selection.
 * The constructor runs initView, so the child views exist before any setter is called.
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

public class ChargeCourseBuyBtnView extends RelativeLayout {

    private Context context;

    private RelativeLayout buttonLayout;
    private TextView nameView;
    private TextView priceView;

    private ScreenViewBuilder sizer;

    public ChargeCourseBuyBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizer = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.charge_course_buy_btn_view, this);

        buttonLayout = (RelativeLayout) findViewById(R.id.layout);
        // One sizer is reused for all three children; each chain starts with setView on the child
        // that the following sizing calls are meant for.
        sizer.setView(buttonLayout)
                .setWidth(357).setHeight(165);
        // Starts with the unselected background; setSelected swaps it later.
        ImageLoader.loadResource(buttonLayout, R.drawable.study_charge_course_buy_btn_unselected);


        priceView = (TextView) findViewById(R.id.text_price);
        sizer.setView(priceView)
                .setTopMargin(25).setTextSize4(40.0F);

        nameView = (TextView) findViewById(R.id.text_name);
        sizer.setView(nameView)
                .setTextSize4(40.0F);

    }

    public void setPrice(String price) {
        // A null price clears the text; otherwise the price is filled into the
        // study_charge_course_price format string.
        if (price != null) {
            priceView.setText(getResources().getString(R.string.study_charge_course_price, price));
        } else {
            priceView.setText(null);
        }

    }

    public void setName(int resId) {
        nameView.setText(resId);
    }

    @Override
    public void setSelected(boolean selected) {

        // Only swaps the background drawable; super.setSelected is not called, so the view's own
        // selected state stays as it was.
        if (selected) {
            ImageLoader.loadResource(buttonLayout, R.drawable.study_charge_course_buy_btn_selected);
        } else {
            ImageLoader.loadResource(buttonLayout, R.drawable.study_charge_course_buy_btn_unselected);

        }
    }
}
