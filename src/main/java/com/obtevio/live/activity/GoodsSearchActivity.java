/*
 * Lets the user search products by name and shows the results in a three-column grid. Each search
 * from the search box sends the keyword as "goods_name" through a goods-list request, and the
 * success handler replaces the adapter's list and refreshes the grid. Tapping a result uses the
 * handler made in onCreate to open GoodsMainActivity 100 ms later, passing the product id as the
 * "GoodsId" string extra.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsSearchBoxView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsSearchActivity extends BaseActivity {

    /* UI */
    private GoodsAdapter adapter;

    /* Data */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handler
        handler = new Handler();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.goods_search_activity);

        // 背景
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.goods_search);

        // 返回
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 搜索框
        GoodsSearchBoxView searchBox = findViewById(R.id.view_search_box);
        resourceHelper.with(searchBox).marginTop(30);
        searchBox.setOnGoodsSearchBoxViewListener(new GoodsSearchBoxView.OnSearchListener() {

            @Override
            public void onSearch(String keyword) {
                searchGoods(keyword);
            }
        });

        // 搜索结果
        RecyclerView listView = findViewById(R.id.view_recycler);
        resourceHelper.with(listView).marginTop(50).marginLeft(30).marginRight(30);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        listView.setLayoutManager(layoutManager);

        adapter = new GoodsAdapter(activity);
        listView.setAdapter(adapter);
    }

    /**
     * 搜索商品
     */
    private void searchGoods(String goodsName) {
        // 参数
        Map<String, String> params = RequestParams.createParams(activity);
        // The keyword is sent as received from the search box, with no trimming or empty check
        // here.
        RequestParams.putParam(params, "goods_name", goodsName);

        // 商品搜索
        new ShopRequests.GoodsListRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<GoodsInfo> response) {
                // A null or empty response is replaced by a new empty list, so getItemCount never
                // calls size() on null and an earlier result set is cleared from the grid.
                if (response == null || response.size() == 0) {
                    adapter.setData(new ArrayList<GoodsInfo>());
                } else {
                    adapter.setData(response);
                }

                // Needed because setData only swaps the list reference and never notifies the
                // RecyclerView itself.
                adapter.notifyDataSetChanged();
            }
        }.execute(activity, params);
    }

    /* RecyclerView */

    private class GoodsAdapter extends RecyclerView.Adapter<GoodsViewHolder> {

        private Context context;
        /**
         * Starts empty, so the grid shows nothing before the first search.
         */
        private List<GoodsInfo> goods = new ArrayList<>();

        GoodsAdapter(Context context) {
            this.context = context;
        }

        /**
         * 设置数据
         */
        public void setData(List<GoodsInfo> goods) {
            // Stores the caller's list itself, not a copy.
            this.goods = goods;
        }

        /**
         * 创建项目视图
         */
        @Override
        public GoodsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches item views
            // itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.goods_search_grid_item, parent, false);
            return new GoodsViewHolder(itemView);
        }

        /**
         * 绑定项目视图
         */
        @Override
        public void onBindViewHolder(GoodsViewHolder holder, int position) {
            GoodsInfo info = goods.get(position);
            if (info != null) {
                // A new listener on each bind captures this position's product, so a recycled
                // holder opens the product it currently shows.
                holder.layout.setOnClickListener(new ItemClickListener(info));
                ImageLoader.loadUrl(holder.image, info.images);
                holder.nameText.setText(info.goods_name);
                holder.priceText.setText(getResources().getString(R.string.goods_search_price, StatusBarUtil.formatPrice(info.price)));
            }
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        /**
         * 项目点击监听器
         */
        private class ItemClickListener implements View.OnClickListener {

            private GoodsInfo goodsInfo;

            ItemClickListener(GoodsInfo goodsInfo) {
                this.goodsInfo = goodsInfo;
            }

            @Override
            public void onClick(View v) {
                if (goodsInfo == null) {
                    return;
                }

                // 进到商品详情
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, GoodsMainActivity.class);
                        // String.valueOf matches the string extra that GoodsMainActivity reads
                        // with getStringExtra under the same key.
                        intent.putExtra("GoodsId", String.valueOf(goodsInfo.id));
                        startActivity(intent);
                    }
                }, 100);
            }
        }
    }

    /**
     * 项目视图容器
     */
    private class GoodsViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView image;
        private final TextView nameText;
        private final TextView priceText;

        GoodsViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            // All sizing and background images are applied once, when the holder is created, so
            // recycled holders keep them and onBindViewHolder only sets content.
            resourceHelper.with(layout).padding(0, 0, 0, 100);

            RelativeLayout areaLayout = (RelativeLayout) itemView.findViewById(R.id.layout_area);
            resourceHelper.with(areaLayout).width(539).height(325);
            ImageLoader.loadResource(areaLayout, R.drawable.goods_search_grid_item);

            image = (ImageView) itemView.findViewById(R.id.image_goods);
            resourceHelper.with(image).width(200).height(200).marginTop(30).marginLeft(50);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            resourceHelper.with(nameText).marginTop(135).marginLeft(20).marginRight(20).textSize(36f);

            priceText = (TextView) itemView.findViewById(R.id.text_price);
            resourceHelper.with(priceText).height(54).marginBottom(10).textSize(32f);
            ImageLoader.loadResource(priceText, R.drawable.goods_search_grid_price);
        }
    }
}
