/*
 * Renders a fixed-size settlement panel whose background image frames a vertical RecyclerView of
 * the goods being paid for. setGoodsList hands a list to the inner GoodsAdapter and asks for a
 * full redraw, and getGoodsList reads back the adapter's current list. Each row shows a product
 * picture, formatted name, price and amount, and attribute text. Tapping a row opens
 * GoodsDetailActivity for that product. Every pixel size is first passed through scaleSize, so the
 * layout keeps its proportions on screens of any height.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.activity.GoodsDetailActivity;
import com.obtevio.live.info.SettleAccountsGoodsInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class GoodsSettleAccountsGoodsView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder layoutHelper;

    /**
     * Holds the only reference to the displayed list; both setGoodsList and getGoodsList go
     * through it.
     */
    private GoodsAdapter adapter;

    public GoodsSettleAccountsGoodsView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_settle_accounts_goods_view, this);

        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        // Sizes are design values for a 1080px-high screen, e.g. 893 on a 720px-high screen
        // becomes 893*720/1080 = 595.33, which rounds to 595.
        params.width = scaleSize(893);
        params.height = scaleSize(923);
        mainLayout.setLayoutParams(params);
        ImageLoader.loadResource(mainLayout, R.drawable.goods_settle_accounts_goods);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.view_recycler);
        params = (RelativeLayout.LayoutParams)recyclerView.getLayoutParams();
        params.width = scaleSize(650);
        params.topMargin = scaleSize(130);
        // Only the width and top margin are set, so the list's height comes from the inflated
        // layout.
        recyclerView.setLayoutParams(params);

        // LinearLayoutManager defaults to a vertical list, so items stack top to bottom.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GoodsAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null or empty input is replaced by a fresh empty ArrayList, so the adapter's list is never
     * null and getItemCount can call size() safely. A non-empty list is stored as the same
     * instance, not copied, so later changes by the caller affect what is shown after the next
     * redraw.
     */
    public void setGoodsList(List<SettleAccountsGoodsInfo> list) {
        if (list == null || list.size() == 0) {
            adapter.setGoodsList2(new ArrayList<SettleAccountsGoodsInfo>());
        } else {
            adapter.setGoodsList2(list);
        }
        // Redraws every row, since the whole list may have been swapped out.
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's list itself, either the caller's last non-empty list or the empty list
     * created above.
     */
    public List<SettleAccountsGoodsInfo> getGoodsList() {
        return adapter.getGoodsList2();
    }

    /**
     * Binds SettleAccountsGoodsInfo entries to row views; it uses the outer view's getResources()
     * for its format strings.
     */
    private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {
        private Context context;
        private List<SettleAccountsGoodsInfo> goodsList;

        GoodsAdapter(Context context) {
            this.goodsList = new ArrayList<SettleAccountsGoodsInfo>();
            this.context = context;
        }

        public void setGoodsList2(List<SettleAccountsGoodsInfo> list) {
            this.goodsList = list;
        }

        public List<SettleAccountsGoodsInfo> getGoodsList2() {
            return goodsList;
        }

        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.goods_settle_accounts_goods_list_item, parent, false);

            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final GoodsViewHolder holder, int position) {
            SettleAccountsGoodsInfo info = goodsList.get(position);
            // A null entry is skipped, so that row is not bound at all.
            if (info == null) return;

            // The divider is hidden only on the first row, so lines appear between rows and never
            // above the top one.
            if (position == 0) {
                holder.divider.setVisibility(GONE);
            } else {
                holder.divider.setVisibility(VISIBLE);
            }

            ImageLoader.loadUrl(holder.goodsImage, info.goodsPic);

            // Each field goes through a format string resource, so labels and units come from the
            // string resources rather than from the raw values.
            holder.nameText.setText(getResources().getString(R.string.mall_settle_accounts_name, info.goodsName));
            holder.priceText.setText(getResources().getString(R.string.mall_settle_accounts_price, info.goodsPrice));
            holder.amountText.setText(getResources().getString(R.string.mall_settle_accounts_amount, info.goodsAmount));
            holder.attrText.setText(info.attrContent);

            // A new listener is attached on every bind, so a recycled holder always opens the item
            // it currently shows.
            holder.container.setOnClickListener(new GoodsClickListener(info));
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        private class GoodsClickListener implements View.OnClickListener {
            private SettleAccountsGoodsInfo goods;

            GoodsClickListener(SettleAccountsGoodsInfo goods) {
                this.goods = goods;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // The id is sent as a String under the "GoodsId" extra, whatever numeric type
                // goodsId has.
                intent.putExtra("GoodsId", String.valueOf(goods.goodsId));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Layout sizes are applied once, when a row view is created, not on each bind, so recycled
     * rows keep their scaled dimensions.
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final RelativeLayout container;
        private final ImageView goodsImage;
        private final TextView nameText;
        private final TextView priceText;
        private final TextView amountText;
        private final TextView attrText;

        GoodsViewHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.line);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)divider.getLayoutParams();
            // A 4px design line stays 4px at 1080 high, but at 720 high it is 4*720/1080 = 2.67,
            // which rounds to 3.
            params.height = scaleSize(4);
            divider.setLayoutParams(params);

            container = (RelativeLayout)itemView.findViewById(R.id.layout);
            int padding = scaleSize(30);
            container.setPadding(padding, padding, padding, padding);

            goodsImage = (ImageView)itemView.findViewById(R.id.image_goods);
            params = (RelativeLayout.LayoutParams)goodsImage.getLayoutParams();
            params.width = scaleSize(160);
            params.height = scaleSize(160);
            goodsImage.setLayoutParams(params);

            nameText = (TextView)itemView.findViewById(R.id.text_name);
            // Text size goes through ScreenViewBuilder, while margins in this holder use the local
            // scaleSize.
            layoutHelper.setView(nameText).setTextSize4(36);
            params = (RelativeLayout.LayoutParams)nameText.getLayoutParams();
            params.leftMargin = scaleSize(30);
            nameText.setLayoutParams(params);

            priceText = (TextView)itemView.findViewById(R.id.text_price);
            layoutHelper.setView(priceText).setTextSize4(36);
            params = (RelativeLayout.LayoutParams)priceText.getLayoutParams();
            params.leftMargin = scaleSize(30);
            priceText.setLayoutParams(params);

            amountText = (TextView)itemView.findViewById(R.id.text_amount);
            layoutHelper.setView(amountText).setTextSize4(36);
            params = (RelativeLayout.LayoutParams)amountText.getLayoutParams();
            params.leftMargin = scaleSize(30);
            amountText.setLayoutParams(params);

            attrText = (TextView)itemView.findViewById(R.id.text_attr);
            layoutHelper.setView(attrText).setTextSize4(36);
            params = (RelativeLayout.LayoutParams)attrText.getLayoutParams();
            params.leftMargin = scaleSize(30);
            attrText.setLayoutParams(params);
        }
    }

    // Scales a size designed for a 1080px-high screen to the current screen height.
    private int scaleSize(float size) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel, e.g. 130 at
        // 1920 high gives 231.11 + 0.5, which truncates to 231.
        return (int) (size * getResources().getDisplayMetrics().heightPixels / 1080f + 0.5f);
    }
}
