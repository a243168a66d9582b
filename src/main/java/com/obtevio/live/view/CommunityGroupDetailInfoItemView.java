/*
 * Displays one row of the group detail screen, with a title on the left and a value on the right,
 * inflated into this layout and sized through DimensionViewBuilder.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;

public class CommunityGroupDetailInfoItemView extends RelativeLayout {
    private Context context;

    private DimensionViewBuilder scaler;

    private TextView titleText;
    private TextView valueText;

    /**
     * Only the XML constructor exists, so rows are created from layout files, as
     * CommunityGroupDetailInfoView does for its three rows.
     */
    public CommunityGroupDetailInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_group_detail_info_item_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layout).setHeight(160);

        titleText = (TextView) findViewById(R.id.text_name);
        scaler.setView(titleText).setLeftMargin(50).setTextSize3(44.0F);

        valueText = (TextView) findViewById(R.id.text_value);
        scaler.setView(valueText).setRightMargin(50).setTextSize3(36.0F);
    }

    /**
     * Replaces both texts on every call. CommunityGroupDetailInfoView calls it again to swap the
     * arrow placeholder for real data.
     */
    public void setTexts(String title, String value) {
        titleText.setText(title);
        valueText.setText(value);
    }
}
