/*
 * Lists the products the user follows and lets each one be opened or unfollowed. Every onResume
 * calls loadFollows, which sends only the base request parameters and replaces the adapter's list
 * with the reply. Tapping a card opens GoodsMainActivity with that product's goods_id. Tapping the
 * card's cancel button calls cancelFollow with the follow's att_id; that request sends att_status
 * 0, and the follow list in its reply also replaces the one shown. Both requests show a loading
 * dialog while they run.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.obtevio.live.info.GoodsFollowInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好物关注
 */
public class GoodsFollowActivity extends BaseActivity {

    /**
     * Reloads on every return to the foreground, so a product followed on another screen shows up
     * without restarting this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFollows();
    }

    /**
     * Sets up the title and an empty list; the items arrive from loadFollows.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.goods_follow_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.follow);

        // 返回
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 标题
        ImageView image = (ImageView) findViewById(R.id.image_title);
        resourceHelper.with(image)
                .width(341).height(103)
                .marginTop(30);
        ImageLoader.loadResource(image, R.drawable.goods_follow_title);

        // 列表
        RecyclerView recycler = (RecyclerView) findViewById(R.id.view_recycler);
        resourceHelper.with(recycler)
                .marginTop(30);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.addItemDecoration(new FollowSpaceDecoration());
        adapter = new FollowAdapter(activity);
        recycler.setAdapter(adapter);
    }

    /**
     * Shared by both request callbacks and by the click listeners, which act on the entries it
     * shows.
     */
    private FollowAdapter adapter;

    /**
     * Puts a 30-unit gap, scaled to the screen width, above every card except the first; position
     * 0 and NO_POSITION get none.
     */
    private class FollowSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 0)
                outRect.top = ScreenWidthAdapter1920.scaleWidthPx(activity, 30.0F);
        }
    }

    /**
     * A null id returns without sending anything. The reply is used as the new follow list, so the
     * screen refreshes from this same response without calling loadFollows again.
     */
    private void cancelFollow(String id) {
        if (id == null) return;
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "att_status", 0);
        RequestParams.putParam(params, "att_id", id);
        new ShopRequests.GoodsFollowRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<GoodsFollowInfo> follows) {
                // A null or empty reply shows an empty list instead of keeping the card that was
                // just cancelled.
                if (follows == null || follows.size() == 0) {
                    adapter.setItems(new ArrayList<GoodsFollowInfo>());
                } else {
                    adapter.setItems(follows);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute(activity, params);
    }

    /**
     * Sends only the parameters from RequestParams.createParams, with no paging or filter values
     * added here.
     */
    private void loadFollows() {
        Map<String, String> params = RequestParams.createParams(activity);
        new ShopRequests.GoodsFollowPageRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<GoodsFollowInfo> follows) {
                // Same handling as in cancelFollow: a null or empty reply becomes an empty list,
                // then the view refreshes.
                if (follows == null || follows.size() == 0) {
                    adapter.setItems(new ArrayList<GoodsFollowInfo>());
                } else {
                    adapter.setItems(follows);
                }
                adapter.notifyDataSetChanged();
            }
        }.execute(activity, params);
    }

    /**
     * Keeps the given list by reference; both callbacks follow setItems with notifyDataSetChanged.
     */
    private class FollowAdapter extends RecyclerView.Adapter<FollowViewHolder> {
        private List<GoodsFollowInfo> items = new ArrayList<>();
        private Context context;

        FollowAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<GoodsFollowInfo> items) {
            this.items = items;
        }

        @Override
        public FollowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.goods_follow_list_item, parent, false);
            return new FollowViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FollowViewHolder holder, int position) {
            // New listeners are made on each bind, so a recycled card always acts on the entry it
            // currently shows. A null entry leaves the card unchanged.
            GoodsFollowInfo info = items.get(position);
            if (info != null) {
                // 背景
                ImageLoader.loadResource(holder.itemLayout, R.drawable.goods_follow_list_item);
                // 图像
                ImageLoader.loadUrl(holder.image, info.images);
                // 名称
                holder.nameText.setText(getResources().getString(R.string.goods_follow_name, info.goods_name));
                // 售价
                holder.priceText.setText(getResources().getString(R.string.goods_follow_price, info.price));
                // 详情点击监听
                holder.itemLayout.setOnClickListener(new GoodsClickListener(info));
                // 取消点击监听
                holder.cancelText.setOnClickListener(new CancelClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Opens the product page, passing goods_id under the "GoodsId" extra key.
         */
        private class GoodsClickListener implements View.OnClickListener {
            private GoodsFollowInfo info;

            public GoodsClickListener(GoodsFollowInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GoodsMainActivity.class);
                intent.putExtra("GoodsId", info.goods_id);
                startActivity(intent);
            }
        }

        /**
         * Unfollows by att_id rather than goods_id; the value reaches cancelFollow unchanged.
         */
        private class CancelClickListener implements View.OnClickListener {
            private GoodsFollowInfo info;

            CancelClickListener(GoodsFollowInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                cancelFollow(info.att_id);
            }
        }
    }

    /**
     * Applies the card's fixed sizes once when it is created: a 1478 by 259 unit card, a 200-unit
     * square image, a 199 by 95 cancel button with its own image, and a name and price column.
     */
    private class FollowViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView image;
        private final TextView cancelText;
        private final TextView nameText;
        private final TextView priceText;

        FollowViewHolder(View itemView) {
            super(itemView);
            // The outer layout serves both as the card's background target and as its tap area.
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            resourceHelper.with(itemLayout)
                    .width(1478).height(259);

            image = (ImageView) itemView.findViewById(R.id.image);
            resourceHelper.with(image)
                    .width(200).height(200)
                    .marginLeft(30);

            cancelText = (TextView) itemView.findViewById(R.id.text_cancel);
            resourceHelper.with(cancelText)
                    .width(199).height(95)
                    .marginRight(50)
                    .textSize(38.0F);
            ImageLoader.loadResource(cancelText, R.drawable.goods_follow_cancel_btn);

            LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_info);
            resourceHelper.with(linearLayout)
                    .marginLeft(30).marginRight(30);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            resourceHelper.with(nameText)
                    .textSize(50.0F);

            priceText = (TextView) itemView.findViewById(R.id.text_price);
            resourceHelper.with(priceText)
                    .marginTop(10)
                    .textSize(50.0F);
        }
    }
}
