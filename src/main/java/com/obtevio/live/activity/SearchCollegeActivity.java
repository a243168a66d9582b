/*
 * Searches colleges by name and lets the user open one result in a full detail view. A search
 * starts either from the "search_info" intent extra when the page opens or from the search button.
 * Either way it goes through searchColleges, whose request fills SearchResultAdapter and redraws
 * the list. Binding a row attaches a click listener that calls showCollegeDetail. That method
 * swaps in a detail view chosen by eduDetailType and slides the root layout out. Back, or a click
 * inside the detail view, goes through onBackPressed: it first closes the detail, and only when no
 * detail is showing does it return the current input to the caller and finish.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.base.BaseCollegeDetailView;
import com.obtevio.live.info.CollegeInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.CollegeDetailView;
import com.obtevio.live.view.CollegeDetailView1;
import com.obtevio.live.view.CollegeDetailView2;
import com.obtevio.live.view.CollegeDetailView3;
import com.obtevio.live.view.CollegeDetailView4;
import com.obtevio.live.view.SearchCollegeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索院校页面
 */
public class SearchCollegeActivity extends BaseActivity implements SearchCollegeView.SearchCollegeListener {
    /**
     * Read from the "tp_id" extra, so it is -1 when the extra is missing and stays 0 when the
     * activity has no intent at all; it is passed as-is to every detail view's bind.
     */
    private int tpId;
    private RelativeLayout rootLayout;
    private SearchCollegeView searchView;
    private SearchResultAdapter collegeAdapter;
    private RelativeLayout detailContainer;
    /**
     * The detail view currently placed in detailContainer, or null; onBackPressed checks whether
     * it is shown to decide between closing the detail and leaving the page.
     */
    private BaseCollegeDetailView detailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses searchView, which is only assigned in initView, so this must run after
        // super.onCreate; a non-empty incoming term starts a request immediately.
        loadSearchFromIntent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.search_college_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(rootLayout, R.drawable.search_college_bg);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        searchView = (SearchCollegeView) findViewById(R.id.view_search_college);
        resourceHelper.with(searchView).marginTop(30);
        searchView.setOnSearchClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        resourceHelper.with(recyclerView).marginTop(50);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        collegeAdapter = new SearchResultAdapter(activity);
        recyclerView.setAdapter(collegeAdapter);

        detailContainer = (RelativeLayout) findViewById(R.id.layout_detail);
    }

    @Override
    public void onSearchClick() {
        String input = searchView.getInputValue();
        // Null or "" only shows a toast; any other text, even spaces alone, is sent as the search
        // name.
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showRes(activity, R.string.study_detail_search_empty);
        } else {
            searchColleges(input);
        }
    }

    /**
     * 从Intent中加载搜索的数据
     */
    private void loadSearchFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String searchInfo = intent.getStringExtra("search_info");
        // The view gets the extra even when it is null or empty, so the field always mirrors what
        // the caller passed in.
        searchView.setInputValue(searchInfo);
        tpId = intent.getIntExtra("tp_id", -1);
        if (!TextUtils.isEmpty(searchInfo)) {
            searchColleges(searchInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // hideView sets the detail view to GONE, so isShown becomes false and the next back press
        // takes the else branch and leaves the page.
        if (detailView != null && detailView.isShown()) {
            hideView(detailView);
            animateRootIn();
        } else {
            // Returns the current search text under "input" with RESULT_OK whether or not a search
            // ran, so the caller can keep the last term.
            Intent intent = new Intent();
            intent.putExtra("input", searchView.getInputValue());
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        }
    }

    /**
     * 根布局进入动画
     */
    private void animateRootIn() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_in);
        rootLayout.startAnimation(animation);
    }

    /**
     * 隐藏界面
     *
     * @param view 内容界面
     */
    private void hideView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_top_out);
        view.startAnimation(animation);
        // The view becomes GONE at once rather than after the animation ends, which is what makes
        // isShown false straight away in onBackPressed.
        view.setVisibility(View.GONE);
    }

    /**
     * 显示搜索到的院校详情
     *
     * @param info 院校信息
     */
    private void showCollegeDetail(CollegeInfo info) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.activity_top_in);
        // Removing old children first keeps at most one detail view in the container. Resetting
        // detailView means an unrecognised type cannot leave the previous view referenced.
        detailContainer.removeAllViews();
        detailContainer.setVisibility(View.VISIBLE);
        detailView = null;
        // eduDetailType picks the layout: 0 gives CollegeDetailView and 1 to 4 give the numbered
        // variants; any other value leaves detailView null, so nothing is added or bound.
        if (info.eduDetailType == 0) {
            detailView = new CollegeDetailView(activity);
        } else if (info.eduDetailType == 1) {
            detailView = new CollegeDetailView1(activity);
        } else if (info.eduDetailType == 2) {
            detailView = new CollegeDetailView2(activity);
        } else if (info.eduDetailType == 3) {
            detailView = new CollegeDetailView3(activity);
        } else if (info.eduDetailType == 4) {
            detailView = new CollegeDetailView4(activity);
        }
        if (detailView != null) {
            detailView.setOnCollegeDetailClickListener(new DetailClickListener());
            detailContainer.addView(detailView);
            // bind runs after addView, so the view is already attached to the container when it
            // receives tpId and the college data.
            detailView.bind(activity, tpId, info);
            detailView.startAnimation(animation);
        }

        // The root slides out while the detail slides in; animateRootIn plays the reverse when
        // back closes the detail.
        Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.activity_bottom_out);
        rootLayout.startAnimation(hideAnimation);
    }

    /**
     * 搜索院校
     *
     * @param info 搜索条件
     */
    private void searchColleges(String info) {
        if (info == null) {
            return;
        }
        // The request carries the common parameters from RequestParams plus the search text under
        // "name".
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "name", info);
        new CourseRequests.CollegeListRequest() {
            // One dialog is created for each request object, so overlapping searches each show and
            // dismiss their own dialog.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                // Both onComplete and onFinish dismiss the dialog, so it closes whichever of the
                // two ends the request.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<CollegeInfo> data) {
                // A null or empty result is replaced by a fresh empty list, so getItemCount never
                // calls size on null and the previous results are cleared from the screen.
                if (data == null || data.size() == 0) {
                    collegeAdapter.setData(new ArrayList<CollegeInfo>());
                } else {
                    collegeAdapter.setData(data);
                }
                // setData only swaps the list reference, so this notify call is what makes the
                // RecyclerView rebind its rows.
                collegeAdapter.notifyDataSetChanged();
            }
        }.request(activity, params);
    }

    /**
     * 搜索结果列表适配器
     */
    private class SearchResultAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * Starts empty, so the list shows no rows before the first search returns.
         */
        private List<CollegeInfo> collegeList = new ArrayList<>();

        SearchResultAdapter(Context context) {
            this.context = context;
        }

        void setData(List<CollegeInfo> data) {
            // Keeps the caller's list object itself rather than a copy; the adapter reads it on
            // every bind and count.
            collegeList = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CollegeViewHolder) holder, position);
        }

        public CollegeViewHolder inflateItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.search_college_list_item, parent, false);
            return new CollegeViewHolder(view);
        }

        public void bindItem(CollegeViewHolder holder, int position) {
            CollegeInfo info = collegeList.get(position);
            if (info == null) {
                return;
            }
            ImageLoader.loadResource(holder.areaImage, R.drawable.study_search_college_result_item);
            // The first three rows get gold, silver and copper marks; for example, position 3 and
            // beyond clear the image. The clear is needed because a recycled holder may still hold
            // a medal from a top-three row.
            if (position == 0) {
                ImageLoader.loadResource(holder.rankImage, R.drawable.ranking_gold);
            } else if (position == 1) {
                ImageLoader.loadResource(holder.rankImage, R.drawable.ranking_silver);
            } else if (position == 2) {
                ImageLoader.loadResource(holder.rankImage, R.drawable.ranking_copper);
            } else {
                ImageLoader.clearImage(holder.rankImage);
            }
            ImageLoader.loadUrl(holder.picImage, info.eduLogo);
            holder.nameText.setText(info.eduName);
            holder.contentText.setText(info.eduDetail);
            // A new listener is created on every bind, capturing this row's info and replacing
            // whatever the recycled holder carried before.
            holder.itemLayout.setOnClickListener(new CollegeClickListener(info));
        }

        @Override
        public int getItemCount() {
            return collegeList.size();
        }

        /**
         * Carries the college of one row into showCollegeDetail when that row is tapped.
         */
        private class CollegeClickListener implements View.OnClickListener {
            private CollegeInfo info;

            public CollegeClickListener(CollegeInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View view) {
                showCollegeDetail(info);
            }
        }
    }

    private class CollegeViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView areaImage;
        private final ImageView rankImage;
        private final ImageView picImage;
        private final TextView nameText;
        private final TextView contentText;

        /**
         * Sizes, margins and text sizes go through resourceHelper once, when the holder is
         * created, so rebinding a recycled holder does not repeat them.
         */
        CollegeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            resourceHelper.with(itemLayout)
                    .height(350);

            areaImage = (ImageView) itemView.findViewById(R.id.image_area);
            resourceHelper.with(areaImage)
                    .width(1498)
                    .height(292);

            rankImage = (ImageView) itemView.findViewById(R.id.image_rank);
            resourceHelper.with(rankImage)
                    .width(353)
                    .height(287)
                    .marginLeft(300)
                    .marginTop(40);

            picImage = (ImageView) itemView.findViewById(R.id.image_pic);
            resourceHelper.with(picImage)
                    .width(150)
                    .height(150)
                    .marginLeft(400)
                    .marginTop(130);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            resourceHelper.with(nameText)
                    .width(900)
                    .marginLeft(700)
                    .marginTop(80)
                    .textSize(72.0F);

            contentText = (TextView) itemView.findViewById(R.id.text_content);
            resourceHelper.with(contentText)
                    .width(900)
                    .marginTop(10)
                    .marginLeft(700)
                    .textSize(60.0F);
        }
    }

    private class DetailClickListener implements BaseCollegeDetailView.OnCollegeDetailClickListener {

        @Override
        public void onDetailClick() {
            onBackPressed();
        }
    }
}
