/*
 * Popup that shows an order's shipment from an ExpressInfo: carrier logo, name and tracking
 * number, a status label, and a scrollable list of tracking entries. showExpress makes the popup
 * visible and fills the views. hide sets it to GONE and clears every field and the trace list, so
 * the next showExpress starts from empty views. A tap outside the background card, or on the close
 * image, hides the popup; dismissIfShown lets a caller hide it and learn whether it was showing.
 * stateToText turns status codes into fixed Chinese labels.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.ExpressInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class OrderDetailExpressPopupView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private ImageView image_express;
    private TextView text_name;
    private TextView text_num;
    private TextView text_status;
    private LinearLayout layout_trace;

    public OrderDetailExpressPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
        // The root listener hides the popup on any tap that no clickable child consumes, which
        // covers taps outside the card.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.order_detail_express_popup_view, this);

        ImageView image_bg = (ImageView) findViewById(R.id.image_bg);
        scaler.of(image_bg).width(1052).height(1080);
        ImageLoader.loadResource(image_bg, R.drawable.order_detail_express_popup);
        // Making the card clickable with a null listener keeps taps on it from reaching the root's
        // hide listener.
        image_bg.setOnClickListener(null);

        ImageView image_close = (ImageView) findViewById(R.id.image_close);
        // The close image is placed by a 1150 left margin and a 50 top margin; the title, status
        // and scroll areas below share the same 600 left margin.
        scaler.of(image_close).width(60).height(62).topMargin(50).leftMargin(1150);
        ImageLoader.loadResource(image_close, R.drawable.modify_pwd_delete);
        image_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // layout_title
        RelativeLayout layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        scaler.of(layout_title).topMargin(30).leftMargin(600);

        image_express = (ImageView) findViewById(R.id.image_express);
        scaler.of(image_express).width(120).height(120);

        text_name = (TextView) findViewById(R.id.text_name);
        scaler.of(text_name).leftMargin(10).textSize(50.0F);
        text_num = (TextView) findViewById(R.id.text_num);
        scaler.of(text_num).leftMargin(10).textSize(50.0F);

        // layout_status
        LinearLayout layout_status = (LinearLayout) findViewById(R.id.layout_status);
        scaler.of(layout_status).topMargin(30).leftMargin(600);

        ImageView image_status = (ImageView) findViewById(R.id.image_status);
        scaler.of(image_status).width(34).height(34);
        ImageLoader.loadResource(image_status, R.drawable.express_status);
        text_status = (TextView) findViewById(R.id.text_status);
        scaler.of(text_status).leftMargin(10).textSize(42.0F);

        NestedScrollView view_scroll = (NestedScrollView) findViewById(R.id.view_scroll);
        scaler.of(view_scroll).width(700).height(380).leftMargin(600);
        // setExpressInfo adds rows to layout_trace, and clearViews empties it.
        layout_trace = (LinearLayout) findViewById(R.id.layout_trace);
    }

    public void showExpress(ExpressInfo expressInfo) {
        // Visibility is set before the data, so the popup shows even when expressInfo is null,
        // keeping whatever the views held; after hide, that is empty views.
        setVisibility(VISIBLE);
        setExpressInfo(expressInfo);
    }

    public void hide() {
        setVisibility(GONE);
        clearViews();
    }

    /**
     * Returns true only when the popup was showing and has now been hidden and cleared; false
     * means nothing changed.
     */
    public boolean dismissIfShown() {
        if (isShown()) {
            hide();
            return true;
        }
        return false;
    }

    private void setExpressInfo(ExpressInfo expressInfo) {
        // A null info leaves every view as it is.
        if (expressInfo == null) {
            return;
        }

        // Each of logo, name and code is reset to empty when its value is null, so values from an
        // earlier info don't linger in these fields.
        if (expressInfo.express_logo != null) {
            ImageLoader.loadUrlCenterCrop(image_express, expressInfo.express_logo);
        } else {
            ImageLoader.clearImage(image_express);
        }
        if (expressInfo.express_name != null) {
            text_name.setText(expressInfo.express_name);
        } else {
            text_name.setText("");
        }
        if (expressInfo.express_code != null) {
            text_num.setText(getResources().getString(R.string.order_detail_express_code, expressInfo.express_code));
        } else {
            text_num.setText("");
        }
        // When express itself is null, the status text and the trace list are both left as they
        // are.
        if (expressInfo.express != null) {
            String status_text = stateToText(expressInfo.express.State);
            if (status_text != null) {
                text_status.setText(status_text);
            } else {
                text_status.setText("");
            }
            // Rows are appended to whatever layout_trace already holds; hide is the call that
            // empties it between showings.
            if (expressInfo.express.Traces != null && expressInfo.express.Traces.size() > 0) {
                for (int i = 0; i < expressInfo.express.Traces.size(); i ++) {
                    ExpressInfo.Trace trace = expressInfo.express.Traces.get(i);
                    // Null entries are skipped without ending the loop.
                    if (trace == null) {
                        continue;
                    }
                    String time_text = trace.AcceptTime;
                    String station_text = trace.AcceptStation;
                    // An entry adds rows only when it has both a time and a station, and then adds
                    // two TextViews, time first and station second. For example, three traces
                    // where the second has no station add four views: time and station for the
                    // first trace and for the third.
                    if (time_text != null && station_text != null) {
                        TextView text_time = new TextView(context);
                        text_time.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        // Time rows get a 20 top margin and text size 32, against 40 for station
                        // rows, which sets each entry apart from the one before it.
                        scaler.of(text_time).topMargin(20).textSize(32.0F);
                        text_time.setTextColor(getResources().getColor(R.color.gray4));
                        text_time.setText(time_text);
                        TextView text_station = new TextView(context);
                        text_station.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        scaler.of(text_station).textSize(40.0F);
                        text_station.setTextColor(getResources().getColor(R.color.gray4));
                        text_station.setText(station_text);
                        layout_trace.addView(text_time);
                        layout_trace.addView(text_station);
                    }
                }
            } else {
                // A null or empty trace list removes any rows already shown.
                layout_trace.removeAllViews();
            }
        }
    }

    /**
     * Resets every view that setExpressInfo can fill, including the rows in layout_trace.
     */
    private void clearViews() {
        ImageLoader.clearImage(image_express);
        text_name.setText("");
        text_num.setText("");
        text_status.setText("");
        layout_trace.removeAllViews();
    }

    private String stateToText(String state) {
        // Maps the state codes "0" to "4" to fixed labels, in order: awaiting pickup, picked up,
        // out for delivery, signed for, delivery failed. Null or any other code gives null, which
        // setExpressInfo shows as empty status text.
        if (state == null) {
            return null;
        }
        if (state.equals("0")) {
            return "待揽件";
        }
        if (state.equals("1")) {
            return "已揽件";
        }
        if (state.equals("2")) {
            return "派件中";
        }
        if (state.equals("3")) {
            return "已签收";
        }
        if (state.equals("4")) {
            return "派件失败";
        }
        return null;
    }
}
