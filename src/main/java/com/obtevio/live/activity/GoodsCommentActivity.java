/*
 * Shows the reviews of the product passed in as a serialized GoodsInfo, with a score filter, a
 * percentage banner and a scrolling list of review cards. onCreate stores the product in goods.
 * Every onResume, and every pick in the score filter, calls loadComments with the score field, so
 * the chosen filter is still applied after the screen is left and resumed. loadComments sends the
 * product id and score; its success callback swaps the reply into CommentAdapter, refreshes the
 * list, and then fills or hides percentText. CommentViewHolder sizes each card's views once when
 * the card is created, and onBindViewHolder fills them for each comment.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.GoodsCommentInfo;
import com.obtevio.live.info.GoodsCommentResultInfo;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsCommentPicView;
import com.obtevio.live.view.GoodsCommentScoreView;
import com.obtevio.live.view.GoodsCommentSelectView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 商品评论
 */
public class GoodsCommentActivity extends BaseActivity {

    /**
     * Product whose reviews are listed; it is set only by parseIntent from the "GoodsInfo" extra,
     * and its id goes into every comment request.
     */
    private GoodsInfo goods;

    /**
     * Builds the fixed layout and wires the filter and the list. It also assigns percentText and
     * adapter, which the success callback in loadComments writes to later.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.goods_comment_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.goods_main);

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
        // Each resourceHelper chain applies the given width, height, margins, padding or text size
        // to one view; the same pattern is used for every view below.
        resourceHelper.with(image)
                .width(316).height(157)
                .marginTop(30);
        ImageLoader.loadResource(image, R.drawable.goods_comment_title);

        // 按评分筛选
        GoodsCommentSelectView selectView = (GoodsCommentSelectView) findViewById(R.id.view_select);
        resourceHelper.with(selectView).marginRight(30);
        selectView.setOnSelectClickListener(new GoodsCommentSelectView.OnSelectClickListener() {
            @Override
            public void onSelect(int index) {
                // The choice is stored before the request so that the next onResume reloads with
                // this filter rather than the starting value 0.
                score = index;
                loadComments(score);
            }
        });

        // 百分比
        RelativeLayout percentLayout = (RelativeLayout) findViewById(R.id.layout_percent);
        resourceHelper.with(percentLayout).marginTop(80);
        percentText = (TextView) findViewById(R.id.text_percent);
        resourceHelper.with(percentText)
                .width(275).height(134)
                .textSize(50.0F);
        ImageLoader.loadResource(percentText, R.drawable.goods_comment_percent);

        // 评论
        RecyclerView commentView = (RecyclerView) findViewById(R.id.view_comment_list);
        resourceHelper.with(commentView)
                .marginTop(30).marginLeft(50).marginRight(50);
        commentView.setLayoutManager(new LinearLayoutManager(this));
        // Adds the spacing between cards; the list itself is filled later by loadComments.
        commentView.addItemDecoration(new CommentSpaceDecoration());
        adapter = new CommentAdapter(this);
        commentView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Reads the product from the launching Intent; the comments themselves are requested in
        // onResume.
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list each time the screen comes back to the foreground, with the last
        // selected score, or 0 if none has been picked.
        loadComments(score);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Leaves goods null when the Intent is null or has no "GoodsInfo" extra.
            goods = (GoodsInfo) intent.getSerializableExtra("GoodsInfo");
        }
    }

    /**
     * Puts a 50-unit gap, scaled by ScreenWidthAdapter1920, above every card except the first.
     * Position 0 and RecyclerView.NO_POSITION (-1, used for views being removed) get no gap.
     */
    private class CommentSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 0) outRect.top = ScreenWidthAdapter1920.scaleWidthPx(activity, 50.0F);
        }
    }

    /**
     * Posts goods_id and evl_score and replaces the whole list with the reply. The parameter
     * shadows the score field, so the value sent is always the one passed in. The empty onStart,
     * onComplete and onFinish mean that no loading dialog is shown here, unlike on the detail and
     * follow screens.
     */
    private void loadComments(int score) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goods.id);
        RequestParams.putParam(params, "evl_score", score);
        new ShopRequests.GoodsCommentRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(GoodsCommentResultInfo result) {
                // A missing result or payload clears the list, so comments from the previous
                // filter do not stay on screen. percentText is not touched in this case.
                if (result == null || result.dataHandle == null) {
                    adapter.setItems(new ArrayList<GoodsCommentInfo>());
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The reply nests twice: dataHandle.dataList holds the comments and
                // dataHandle.dataHandle holds the percentage string.
                List<GoodsCommentInfo> comments = result.dataHandle.dataList;
                if (comments != null && comments.size() != 0) {
                    // The reply list is kept by reference and is not copied.
                    adapter.setItems(comments);
                } else {
                    adapter.setItems(new ArrayList<GoodsCommentInfo>());
                }
                adapter.notifyDataSetChanged();

                // The text is always set, and only visibility depends on the value. A percent such
                // as "95" is formatted into goods_comment_percent and shown; null hides the
                // banner.
                String percent = result.dataHandle.dataHandle;
                percentText.setText(getResources().getString(R.string.goods_comment_percent, percent));
                if (percent != null) {
                    percentText.setVisibility(View.VISIBLE);
                } else {
                    percentText.setVisibility(View.GONE);
                }
            }
        }.execute(activity, params);
    }

    /**
     * Created in initView; loadComments replaces its list with each reply.
     */
    private CommentAdapter adapter;

    /**
     * Holds the current comment list. setItems only swaps the reference, so each caller follows it
     * with notifyDataSetChanged.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {
        private List<GoodsCommentInfo> items = new ArrayList<>();
        private Context context;

        CommentAdapter(Context context) {
            this.context = context;
        }

        void setItems(List<GoodsCommentInfo> items) {
            this.items = items;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.goods_comment_list_item, parent, false);
            return new CommentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            // A null entry binds nothing, and the card keeps whatever a recycled holder last
            // showed.
            GoodsCommentInfo comment = items.get(position);
            if (comment != null) {
                // 头像
                ImageLoader.loadUrlCenterCrop(holder.portrait, comment.user_head_portrait);

                // 用户名
                holder.nameText.setText(comment.user_account);

                // 日期
                String date = "";
                // evl_create_time is read as milliseconds since the epoch, and 0 or less gives an
                // empty date. For example, 86400000 is one day past the epoch and formats as
                // 1970-01-02 when the default zone is UTC.
                if (comment.evl_create_time > 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    date = format.format(new Date(comment.evl_create_time));
                }
                holder.dateText.setText(date);

                // 类型
                String type = "";
                // A null goodsDetail clears the type text, so a recycled card does not keep the
                // previous comment's type.
                if (comment.goodsDetail != null) {
                    type = comment.goodsDetail;
                    holder.typeText.setText(type);
                } else {
                    holder.typeText.setText("");
                }

                // 分数
                if (comment.evl_score > 0) {
                    // Only a positive score is passed to the score view; zero or less leaves it as
                    // it was.
                    holder.scoreView.setScore(comment.evl_score);
                }

                // 内容
                if (comment.evl_content != null) {
                    holder.contentText.setText(comment.evl_content);
                } else {
                    holder.contentText.setText("");
                }

                // 图像
                if (comment.evl_images != null) {
                    // TextUtils.split returns an empty array for an empty string and keeps empty
                    // pieces. So "a.jpg,b.jpg" gives two URLs, "" gives none and hides the strip,
                    // and "a.jpg," gives two entries, the second one empty.
                    String[] images = TextUtils.split(comment.evl_images, ",");
                    ArrayList<String> pics = new ArrayList<>();
                    Collections.addAll(pics, images);
                    if (pics.size() > 0) {
                        holder.picView.setPicList(pics);
                        holder.picView.setVisibility(View.VISIBLE);
                    } else {
                        holder.picView.setVisibility(View.GONE);
                    }
                } else {
                    holder.picView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Counts the current list, which is empty until the first reply arrives.
            return items.size();
        }
    }

    /**
     * Looks up each card's views once and applies their fixed sizes and images; only the content
     * that depends on the comment is set in onBindViewHolder.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private final ImageView portrait;
        private final TextView nameText;
        private final TextView dateText;
        private final TextView typeText;
        private final GoodsCommentScoreView scoreView;
        private final TextView contentText;
        private final GoodsCommentPicView picView;

        CommentViewHolder(View view) {
            super(view);
            // 区域
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
            // The outer frame image covers the whole card. The inner block below sits 10 units
            // inside it, with its own image and 30 units of padding.
            ImageLoader.loadResource(layout, R.drawable.goods_comment_list_item_out);

            // 块
            layout = (RelativeLayout) view.findViewById(R.id.layout_area);
            resourceHelper.with(layout)
                    .marginTop(10).marginBottom(10).marginLeft(10).marginRight(10)
                    .padding(30, 30, 30, 30);
            ImageLoader.loadResource(layout, R.drawable.goods_comment_list_item_in);

            // 用户
            layout = (RelativeLayout) view.findViewById(R.id.layout_user);
            resourceHelper.with(layout)
                    .height(120);

            // 头像
            portrait = (ImageView) view.findViewById(R.id.image_portrait);
            // A square 120-unit portrait with 1 unit of padding on each side; the image is loaded
            // center-cropped during binding.
            resourceHelper.with(portrait)
                    .width(120).height(120)
                    .marginLeft(30)
                    .padding(1, 1, 1, 1);

            // 用户名
            nameText = (TextView) view.findViewById(R.id.text_name);
            resourceHelper.with(nameText)
                    .marginLeft(20)
                    .textSize(60.0F);

            // 日期
            dateText = (TextView) view.findViewById(R.id.text_date);
            resourceHelper.with(dateText)
                    .marginLeft(30)
                    .textSize(42.0F);

            // 类型
            typeText = (TextView) view.findViewById(R.id.text_type);
            resourceHelper.with(typeText)
                    .marginLeft(30)
                    .textSize(42.0F);

            // 分数
            scoreView = (GoodsCommentScoreView) view.findViewById(R.id.view_score);
            resourceHelper.with(scoreView)
                    .marginLeft(30);

            // 内容
            contentText = (TextView) view.findViewById(R.id.text_content);
            resourceHelper.with(contentText)
                    .marginLeft(30).marginRight(30).marginTop(30)
                    .textSize(50.0F);

            // 图片
            picView = (GoodsCommentPicView) view.findViewById(R.id.view_pic);
            resourceHelper.with(picView)
                    .marginLeft(30).marginTop(20);

            // 装饰
            ImageView image = (ImageView) view.findViewById(R.id.image_corner_top);
            // Corner decorations are fixed images, so they are set here and not on each bind.
            resourceHelper.with(image)
                    .width(89).height(95);
            ImageLoader.loadResource(image, R.drawable.goods_comment_list_item_corner_top);

            image = (ImageView) view.findViewById(R.id.image_corner_bottom);
            resourceHelper.with(image)
                    .width(89).height(91)
                    .marginBottom(-10);
            ImageLoader.loadResource(image, R.drawable.goods_comment_list_item_corner_bottom);
        }
    }

    /**
     * Percentage banner; shown or hidden after each successful load.
     */
    private TextView percentText;

    /**
     * Score filter last chosen in the select view, sent as evl_score; it starts at 0.
     */
    private int score;
}
