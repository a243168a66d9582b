/*
 * Builds a menu of three text entries and forwards each tap to a ChargeCourseDetailMenuListener as
 * onGroupClick, onDescClick or onListClick. The layout and entries are sized through
 * ScreenViewBuilder in design units, and taps are ignored until a listener is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;

public class ChargeCourseDetailMenuView extends LinearLayout {

    private ScreenViewBuilder scaleHelper;

    private Context context;

    private ChargeCourseDetailMenuListener listener;

    public ChargeCourseDetailMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaleHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.charge_course_detail_menu_view, this);

        LinearLayout layout = (LinearLayout) viewRoot.findViewById(R.id.layout);
        // Fixes the menu width at 240 design units; each entry below gets a height of 100.
        scaleHelper.setView(layout).setWidth(240);

        TextView groupText = (TextView) viewRoot.findViewById(R.id.text_group);
        scaleHelper.setView(groupText).setHeight(100).setTextSize4(50);
        groupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is registered are dropped.
                if (listener != null) {
                    listener.onGroupClick();
                }
            }
        });

        TextView descText = (TextView) viewRoot.findViewById(R.id.text_desc);
        // The 2-unit top margin separates this entry from the one above it.
        scaleHelper.setView(descText).setHeight(100).setTopMargin(2).setTextSize4(50);
        descText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDescClick();
                }
            }
        });

        TextView listText = (TextView) viewRoot.findViewById(R.id.text_list);
        scaleHelper.setView(listText).setHeight(100).setTopMargin(2).setTextSize4(50);
        listText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onListClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes all three entries inert.
     */
    public void setOnChargeCourseDetailMenuClickListener(ChargeCourseDetailMenuListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per text entry: group, description and list.
     */
    public interface ChargeCourseDetailMenuListener {
        void onGroupClick();
        void onDescClick();
        void onListClick();

    }
}
