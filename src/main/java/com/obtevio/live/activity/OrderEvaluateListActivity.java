/*
 * Shows the goods of one order as a scrolling list, each row with an evaluate button that opens
 * EvaluateActivity for that item. The order id is read from the launching Intent in onCreate, and
 * the order is fetched again on every onResume, so the list refreshes after the user comes back
 * from evaluating. A successful fetch hands the order's goods list to GoodsAdapter, which binds
 * one GoodsViewHolder per item and attaches a GoodsClickListener that carries the order id and
 * that item. GoodsSpaceDecoration supplies the vertical gaps between rows.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.MyOrderGoodsInfo;
import com.obtevio.live.info.MyOrderInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderEvaluateListActivity extends BaseActivity {
    /**
     * Order id sent with the fetch and forwarded to EvaluateActivity; -1 when the Intent lacks the
     * "OrderId" extra, and left at 0 when there is no Intent at all.
     */
    private int orderId;
    private GoodsAdapter goodsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the first onResume, so orderId is set before loadOrder first reads it.
        loadArguments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once in onCreate makes the list reload each time the screen
        // returns to the foreground.
        loadOrder();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.order_evaluate_list_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.order_evaluate_list);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        ImageView title = (ImageView) findViewById(R.id.image_title);
        resourceHelper.of(title).width(462).height(139).topMargin(30);
        ImageLoader.loadResource(title, R.drawable.order_evaluate_list_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // Without this decoration the rows would touch; it adds a scaled gap above each row after
        // the first.
        GoodsSpaceDecoration spaceDecoration = new GoodsSpaceDecoration();
        recyclerView.addItemDecoration(spaceDecoration);
        goodsAdapter = new GoodsAdapter(activity);
        recyclerView.setAdapter(goodsAdapter);
    }

    private void loadArguments() {
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra falls back to -1 when the key is missing.
            orderId = intent.getIntExtra("OrderId", -1);
        }
    }

    private void loadOrder() {
        Map<String, String> params = RequestParams.createParams(activity);
        // The server request is keyed by the order id read in loadArguments.
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.MyOrderRequest() {
            // A new dialog is built for each request object, so each reload shows its own loading
            // indicator.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed in both onComplete and onFinish, so it closes whichever
                // of the two callbacks the request invokes.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(MyOrderInfo orderInfo) {
                // A null result leaves the current list on screen unchanged.
                if (orderInfo == null) {
                    return;
                }
                showOrder(orderInfo);
            }
        }.execute(activity, params);
    }

    private void showOrder(MyOrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        // The adapter keeps this list reference itself rather than a copy, and
        // notifyDataSetChanged then rebinds every visible row.
        goodsAdapter.setGoods(orderInfo.goodsList);
        goodsAdapter.notifyDataSetChanged();
    }

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        private Context context;
        /**
         * Starts as an empty list so getItemCount returns 0 before the first fetch completes.
         */
        private List<MyOrderGoodsInfo> goods = new ArrayList<MyOrderGoodsInfo>();

        GoodsAdapter(Context context) {
            this.context = context;
        }

        public void setGoods(List<MyOrderGoodsInfo> goods) {
            this.goods = goods;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.order_evaluate_list_item, parent, false);
            GoodsViewHolder viewHolder = new GoodsViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GoodsViewHolder viewHolder, int index) {
            // index comes from RecyclerView and lies between 0 and getItemCount() - 1.
            MyOrderGoodsInfo goods = this.goods.get(index);
            if (goods == null) {
                // A null entry returns before any view of the row is bound.
                return;
            }

            ImageLoader.loadResource(viewHolder.itemLayout, R.drawable.goods_follow_list_item);

            ImageLoader.loadUrl(viewHolder.goodsImage, goods.images);
            // Name and price are inserted into formatted string resources rather than set as raw
            // text.
            viewHolder.nameView.setText(getResources().getString(R.string.goods_follow_name, goods.goods_name));
            viewHolder.priceView.setText(getResources().getString(R.string.goods_follow_price, goods.goods_price));

            // A fresh listener is attached on each bind, so a recycled row always opens the item
            // it currently shows.
            viewHolder.evaluateButton.setOnClickListener(new GoodsClickListener(goods));
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        private class GoodsClickListener implements View.OnClickListener {
            private MyOrderGoodsInfo goodsInfo;

            GoodsClickListener(MyOrderGoodsInfo goodsInfo) {
                this.goodsInfo = goodsInfo;
            }

            @Override
            public void onClick(View v) {
                // The outer activity's context is named explicitly because the local Intent
                // variable is itself called activity.
                Intent activity = new Intent(OrderEvaluateListActivity.this.activity, EvaluateActivity.class);
                activity.putExtra("OrderId", orderId);
                // Passing the goods object as an extra requires MyOrderGoodsInfo to be
                // Serializable or Parcelable.
                activity.putExtra("MyOrderGoodsInfo", goodsInfo);
                startActivity(activity);
            }
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView goodsImage;
        private final TextView evaluateButton;
        private final TextView nameView;
        private final TextView priceView;

        GoodsViewHolder(View itemView) {
            super(itemView);
            // Sizes and margins are applied once when the row view is created, not on every bind.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            resourceHelper.of(itemLayout).width(1478).height(259);

            goodsImage = (ImageView) itemView.findViewById(R.id.image);
            resourceHelper.of(goodsImage).width(200).height(200).leftMargin(30);

            evaluateButton = (TextView) itemView.findViewById(R.id.text_evaluate);
            resourceHelper.of(evaluateButton).width(199).height(95).rightMargin(50).textSize(38f);
            ImageLoader.loadResource(evaluateButton, R.drawable.goods_follow_cancel_btn);

            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.layout_info);
            resourceHelper.of(layout).leftMargin(30).rightMargin(30);

            nameView = (TextView) itemView.findViewById(R.id.text_name);
            resourceHelper.of(nameView).textSize(50f);

            priceView = (TextView) itemView.findViewById(R.id.text_price);
            resourceHelper.of(priceView).topMargin(10).textSize(50f);
        }
    }

    // Adds a gap above every item except the first.
    private class GoodsSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns -1 (NO_POSITION) for a view no longer tied to an
            // adapter item, so such a view also gets no gap, just as position 0 does.
            int itemPosition = parent.getChildAdapterPosition(view);
            if (itemPosition > 0) {
                // The gap is 30 units scaled by the screen-width adapter, so the spacing grows and
                // shrinks with screen width.
                outRect.top = ScreenWidthAdapter1920.scaleWidthPx(activity, 30.0F);
            }
        }
    }
}
