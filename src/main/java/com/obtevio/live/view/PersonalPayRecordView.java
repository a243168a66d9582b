/*
 * Lists the user's payment records (source, payment method, amount, time) in a vertical list
 * inside a fixed-size panel. When the view is attached, it requests the records; on success the
 * adapter's list is replaced, with a null or empty result turning into zero rows, and the list is
 * redrawn. Each row is filled from one PayRecordInfo, with fixed labels for two payment categories
 * and a formatted timestamp. A spacing decoration adds a gap above every row after the first.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.PayRecordInfo;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalPayRecordView extends RelativeLayout {
    private Context context;

    private DensityViewBuilder autoLayout;

    private PayRecordAdapter adapter;

    public PersonalPayRecordView(Context context) {
        super(context);

        this.context = context;

        autoLayout = new DensityViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_pay_record_view, this);

        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        autoLayout.setView(areaLayout).setWidth(960).setHeight(919);
        ImageLoader.loadResource(areaLayout, R.drawable.personal_pay_record);
        // A null click listener still makes the panel clickable, so it swallows taps meant for
        // views behind it.
        areaLayout.setOnClickListener(null);

        ImageView titleImage = (ImageView) findViewById(R.id.image_title);
        autoLayout.setView(titleImage).setWidth(367).setHeight(98);
        ImageLoader.loadResource(titleImage, R.drawable.personal_pay_record_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        autoLayout.setView(recyclerView).setWidth(850).setHeight(500).setTopMargin(200);
        recyclerView.addItemDecoration(new PayRecordSpacingDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new PayRecordAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach triggers a new request, so the records are refreshed whenever the view is
        // shown again.
        getPayRecordList();
    }

    /**
     * Only onSuccess acts; if the request fails, the records already shown stay.
     */
    private void getPayRecordList() {
        Map<String, String> params = RequestParams.createParams(context);
        new RequestContainer.PayRecordListRequest() {
            @Override
            public void onSuccess(List<PayRecordInfo> payRecordInfoList) {
                // Null and empty both become an empty list, so the row count drops to 0.
                if (payRecordInfoList != null && payRecordInfoList.size() != 0) {
                    adapter.setRecords(payRecordInfoList);
                } else {
                    adapter.setRecords(new ArrayList<PayRecordInfo>());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(context, params);
    }

    private class PayRecordAdapter extends RecyclerView.Adapter<PayRecordViewHolder> {
        private Context context;

        private List<PayRecordInfo> records = new ArrayList<>();

        PayRecordAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the list reference; callers follow it with notifyDataSetChanged.
         */
        void setRecords(List<PayRecordInfo> records) {
            this.records = records;
        }

        @Override
        public PayRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.personal_pay_record_list_item, parent, false);
            return new PayRecordViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PayRecordViewHolder holder, int position) {
            PayRecordInfo payRecordInfo = records.get(position);
            if (payRecordInfo != null) {
                // Every text field is set in every branch, including to an empty string, so a
                // recycled holder never shows a previous record's values.
                if (payRecordInfo.spend_origin != null) {
                    holder.nameText.setText(payRecordInfo.spend_origin);
                } else {
                    holder.nameText.setText("");
                }
                // Category 0 and 1 map to two fixed payment-method labels; any other value clears
                // the field.
                if (payRecordInfo.spend_category == 0) {
                    holder.typeText.setText("支付宝支付");
                } else if (payRecordInfo.spend_category == 1){
                    holder.typeText.setText("微信支付");
                } else {
                    holder.typeText.setText("");
                }
                if (payRecordInfo.spend_price != null) {
                    holder.moneyText.setText(payRecordInfo.spend_price);
                } else {
                    holder.moneyText.setText("");
                }
                // Date(long) treats spend_create_time as milliseconds since the epoch in the
                // device's default time zone; for example, 0 formats as 1970-01-01 00:00:00 when
                // that zone is UTC. The formatter is a local created on each bind, so it is never
                // shared between threads.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                holder.timeText.setText(format.format(new Date(payRecordInfo.spend_create_time)));
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private class PayRecordViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView typeText;
        private final TextView moneyText;
        private final TextView timeText;

        PayRecordViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            autoLayout.setView(layout).setPadding(10, 10, 10, 10);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            autoLayout.setView(nameText).setTextSize2(50.0F);
            typeText = (TextView) itemView.findViewById(R.id.text_type);
            // The 300-unit left margin offsets the type label from the row's left edge.
            autoLayout.setView(typeText).setLeftMargin(300).setTextSize2(50.0F);
            moneyText = (TextView) itemView.findViewById(R.id.text_money);
            autoLayout.setView(moneyText).setTextSize2(50.0F);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            autoLayout.setView(timeText).setTextSize2(40.0F);
        }
    }

    private class PayRecordSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Space above every item except the first
            if (parent.getChildAdapterPosition(view) > 0) {
                // Unlike the message list, this gap of 30 units is scaled by screen width; the
                // first row and views without an adapter position get none.
                outRect.top = ScreenWidthAdapter1920.scaleWidthPx(context, 30.0F);
            }
        }
    }
}
