/*
 * Lists the user's credit records in a RecyclerView over a background image, and requests them
 * once an Activity is attached. The list uses a reversed vertical LinearLayoutManager, and a
 * scroll listener rescales up to six attached rows by their vertical position. getCreditRecord
 * replaces the adapter's list on success, refreshes it and scrolls to the last item. The inner
 * adapter and view holder size each row through the outer view's shared scaler.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.info.CreditInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalCreditRecordView extends RelativeLayout {

    private Context context;
    /**
     * Set by attachActivity, which also starts the record request. getCreditRecord builds its
     * parameters from it.
     */
    private Activity activity;
    private ScreenViewBuilder scaler;

    private RecyclerView recyclerView;
    private CreditRecordAdapter adapter;

    public PersonalCreditRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initViews();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        getCreditRecord();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_credit_record_view, this);

        ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
        scaler.setView(imageBg).setHeight(700);
        ImageLoader.loadResource(imageBg, R.drawable.personal_credit_record);

        recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        scaler.setView(recyclerView).setWidth(1200).setHeight(400).setLeftMargin(230).setTopMargin(200);

        recyclerView.setRotation(1);
        // Passing true reverses the layout, so position 0 sits at the bottom and later records
        // stack upward.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true));
        adapter = new CreditRecordAdapter(context);
        recyclerView.setAdapter(adapter);
        // Runs after every scroll step, so the row scale keeps following each row's current
        // position.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scale the first rows by their vertical position
                for (int i = 0; i < 6; i++) {
                    // Touches at most six attached children, and skips any index at or past the
                    // current child count.
                    if (PersonalCreditRecordView.this.recyclerView.getChildCount() > i) {
                        float y = PersonalCreditRecordView.this.recyclerView.getChildAt(i).getY();

                        // The scale grows linearly with the child's top offset: 0.6 at y = 0, 1.0
                        // when y equals the screen-scaled width of 250, and more than 1.0 below
                        // that. For example, if that width scales to 250 px, y = 125 gives 0.8.
                        PersonalCreditRecordView.this.recyclerView.getChildAt(i).setScaleX(
                                y * 0.4f / ScreenWidthAdapter1920.scaleWidthPx(context, 250) + 0.6f);
                        PersonalCreditRecordView.this.recyclerView.getChildAt(i).setScaleY(
                                y * 0.4f / ScreenWidthAdapter1920.scaleWidthPx(context, 250) + 0.6f);
                    }
                }
            }
        });
    }

    /**
     * A null or empty result becomes a fresh empty list, so getItemCount never sees null. The list
     * is then refreshed and scrolled.
     */
    private void getCreditRecord() {
        Map<String, String> params = RequestParams.createParams(activity);
        new RequestContainer.CreditListRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<CreditInfo> credits) {
                if(credits == null || credits.size() == 0) {
                    adapter.setCredits(new ArrayList<CreditInfo>());
                } else {
                    adapter.setCredits(credits);
                }
                adapter.notifyDataSetChanged();
                // With the reversed layout the last record is drawn at the top, so this scrolls
                // the top end of the list into view.
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }
        }.request(context, params);
    }

    /**
     * Holds one list reference that setCredits replaces as a whole. The caller must then call
     * notifyDataSetChanged, as getCreditRecord does.
     */
    private class CreditRecordAdapter extends RecyclerView.Adapter<CreditRecordViewHolder> {

        private Context context;
        private List<CreditInfo> credits = new ArrayList<>();

        CreditRecordAdapter(Context context) {
            this.context = context;
        }

        void setCredits(List<CreditInfo> credits) {
            // Keeps the caller's list reference itself, not a copy.
            this.credits = credits;
        }

        @Override
        public CreditRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.personal_credit_record_list_item, parent, false);
            return new CreditRecordViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CreditRecordViewHolder holder, int position) {
            CreditInfo credit = credits.get(position);
            // The promotion string takes two format arguments: the price first, then the number.
            if (credit != null) {
                holder.textRecord.setText(getResources().getString(
                        R.string.credit_promotion, credit.credit_price, credit.credit_number));
            }
        }

        @Override
        public int getItemCount() {
            return credits.size();
        }
    }

    private class CreditRecordViewHolder extends RecyclerView.ViewHolder {

        private final TextView textRecord;

        /**
         * Runs once for each holder created. It uses the outer view's scaler to give every row a
         * height of 80 and a text size of 50.
         */
        CreditRecordViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            scaler.setView(layout).setHeight(80);

            textRecord = (TextView) itemView.findViewById(R.id.text_record);
            scaler.setView(textRecord).setTextSize4(50);
        }
    }
}
