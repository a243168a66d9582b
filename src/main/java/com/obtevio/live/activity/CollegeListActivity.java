/*
 * Shows a three-column grid of colleges for the type passed in the launching intent, with a search
 * box and, for most types, a side list of sub-categories that filters the grid. Data flows from
 * initFromIntent either straight to loadColleges or through loadCategories, which picks the first
 * sub-category and then loads its colleges; each response replaces the adapter's items. Tapping a
 * college plays a cloud-closing animation, then showCollegeDetail builds one of five detail views
 * inside detailLayout and opens the clouds again. Back, from the detail view or its own click,
 * hides the detail, slides the list back and reloads the grid with the stored typeId and
 * secTypeId.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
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
import com.obtevio.live.info.CollegeCategoryInfo;
import com.obtevio.live.info.CollegeInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.CollegeDetailView;
import com.obtevio.live.view.CollegeDetailView1;
import com.obtevio.live.view.CollegeDetailView2;
import com.obtevio.live.view.CollegeDetailView3;
import com.obtevio.live.view.CollegeDetailView4;
import com.obtevio.live.view.CollegeTypeView;
import com.obtevio.live.view.SearchCollegeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 专栏列表页
 */

public class CollegeListActivity extends BaseActivity implements
        SearchCollegeView.SearchCollegeListener{
    /**
     * Container of the search box, type list and grid; animateListIn slides it back when the
     * detail view closes.
     */
    private RelativeLayout listLayout;
    /**
     * Host for the single detail view; showCollegeDetail clears it before adding a new one.
     */
    private RelativeLayout detailLayout;
    /**
     * Current detail view, or null before the first tap and after a tap whose detail type is not 0
     * to 4; onBackPressed uses it to decide between closing the detail and leaving the activity.
     */
    private BaseCollegeDetailView detailView;

    private SearchCollegeView searchView;
    private CollegeTypeView typeView;
    private RecyclerView collegeList;
    private CollegeAdapter adapter;

    /**
     * Used to delay the first sub-category selection after the category list arrives.
     */
    private Handler handler;

    /**
     * Top-level type read from the "tp_id" extra; stays -1 when the intent is missing or has no
     * such extra, and -1 is then sent as the request parameter.
     */
    private int typeId = -1;
    /**
     * Selected sub-category; -1 means none, which is what types 1 and 5 always send.
     */
    private int secTypeId = -1;

    private ImageView leftCloud;
    private ImageView rightCloud;
    private Animation leftCloudIn;
    private Animation rightCloudIn;
    private Animation leftCloudOut;
    private Animation rightCloudOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // initFromIntent reads typeView and collegeList, so those fields must already be set by
        // initView before this line runs.
        initFromIntent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.college_list_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_list);

        listLayout = (RelativeLayout) findViewById(R.id.layout_list);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setIcon(1);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        searchView = (SearchCollegeView) findViewById(R.id.view_search_college);
        // autoLayout sizes are given in its own design units, not raw pixels.
        autoLayout.with(searchView).marginTop(30);
        searchView.setOnSearchClickListener(this);

        typeView = (CollegeTypeView) findViewById(R.id.view_college_type);
        autoLayout.with(typeView).width(240).marginTop(30).marginBottom(50);
        // A tap on a sub-category stores it so later reloads, such as the one after closing a
        // detail view, keep the same filter.
        typeView.setOnCollegeTypeViewListener(new CollegeTypeView.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int secTypeId) {
                CollegeListActivity.this.secTypeId = secTypeId;

                CollegeListActivity.this.typeView.showAndSelect(secTypeId);
                loadColleges(typeId, secTypeId);
            }
        });

        collegeList = (RecyclerView) findViewById(R.id.view_recycler);
        autoLayout.with(collegeList).marginLeft(50).marginTop(30).marginBottom(50).marginRight(30).padding(30, 30, 30, 30);
        ImageLoader.loadResource(collegeList, R.drawable.college_list_area);
        // Three columns; for example, seven colleges fill two full rows and one cell of a third.
        collegeList.setLayoutManager(new GridLayoutManager(activity, 3));

        adapter = new CollegeAdapter(activity);
        collegeList.setAdapter(adapter);

        detailLayout = (RelativeLayout) findViewById(R.id.layout_detail);

        //添加云动画效果
        leftCloud = (ImageView) findViewById(R.id.image_left);
        // Passing null removes any click listener the cloud images had.
        leftCloud.setOnClickListener(null);
        rightCloud = (ImageView) findViewById(R.id.image_right);
        rightCloud.setOnClickListener(null);

        ImageLoader.loadResource(leftCloud,R.drawable.cloud_left);
        ImageLoader.loadResource(rightCloud,R.drawable.cloud_right);

        leftCloudIn = AnimationUtils.loadAnimation(activity, R.anim.cloud_left_in);
        rightCloudIn = AnimationUtils.loadAnimation(activity, R.anim.cloud_right_in);
        // Both directions are forced to one second whatever the animation resources declare, so
        // the left and right clouds finish together.
        leftCloudIn.setDuration(1000);
        rightCloudIn.setDuration(1000);

        leftCloudOut = AnimationUtils.loadAnimation(activity, R.anim.cloud_left_out);
        rightCloudOut = AnimationUtils.loadAnimation(activity, R.anim.cloud_right_out);
        leftCloudOut.setDuration(1000);
        rightCloudOut.setDuration(1000);
    }

    /**
     * Shows the clouds and starts them closing; the detail for info is built only when the left
     * cloud's animation ends, so the grid stays covered while the view is swapped.
     */
    private void animateCloudsIn(final CollegeInfo info) {
        leftCloud.setVisibility(View.VISIBLE);
        rightCloud.setVisibility(View.VISIBLE);
        leftCloud.startAnimation(leftCloudIn);
        rightCloud.startAnimation(rightCloudIn);
        // The shared animation object gets a new listener on each call, so after two quick taps
        // only the college from the last tap is shown.
        leftCloudIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showCollegeDetail(info);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Hides both clouds and plays their opening animations; the listener does nothing on any
     * event.
     */
    private void animateCloudsOut() {
        leftCloud.setVisibility(View.GONE);
        rightCloud.setVisibility(View.GONE);
        leftCloud.startAnimation(leftCloudOut);
        rightCloud.startAnimation(rightCloudOut);
        leftCloudOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Decides the first load from the intent; without an intent nothing is requested and the grid
     * stays empty.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        typeId = intent.getIntExtra("tp_id", -1);

        // For example tp_id 5 hides the sub-category list, centres the grid and loads colleges
        // with secTypeId -1; tp_id 3 goes through loadCategories instead.
        if(typeId==1||typeId==5){//这两种类型不显示类型视图，直接加载列表
            typeView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) collegeList
                    .getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            collegeList.setLayoutParams(params);

            loadColleges(typeId, -1);
        }else{
            loadCategories();
        }
    }

    /**
     * Fetches the sub-categories of typeId; the grid is filled only after this answer arrives with
     * at least one entry.
     */
    private void loadCategories() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "typeId", typeId);

        new CourseRequests.CollegeCategoryListRequest() {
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
            public void onSuccess(List<CollegeCategoryInfo> list) {
                // The list is handed over even when null or empty, before the size check below.
                typeView.setTypeList(list);

                // An empty or null list, or a null first entry, leaves secTypeId unchanged and
                // loads no colleges.
                if (list != null && list.size() > 0) {
                    CollegeCategoryInfo info = list.get(0);
                    if (info != null) {
                        secTypeId = info.secTypeId;

                        // Selection and loading wait 300 ms after the list is set; the runnable
                        // reads the fields, so a tap within that time changes what it selects.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                typeView.showAndSelect(secTypeId);
                                loadColleges(typeId, secTypeId);
                            }
                        }, 300);
                    }
                }
            }
        }.request(activity, params);
    }

    /**
     * 加载专栏列表
     */
    private void loadColleges(int typeId, int secTypeId) {
        // Both ids are sent on every request, including -1 for secTypeId when no sub-category
        // applies.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "typeId", typeId);
        RequestParams.putParam(params, "secTypeId", secTypeId);

        new CourseRequests.CollegeSearchRequest() {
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
            public void onSuccess(List<CollegeInfo> list) {
                // A null or empty answer becomes a new empty list, so the grid is cleared instead
                // of keeping the previous type's colleges.
                if (list != null && !(list.size() == 0)) {
                    adapter.setItems(list);
                }else{
                    adapter.setItems(new ArrayList<CollegeInfo>());
                }
                // Rebinds every cell because the whole list reference was replaced.
                adapter.notifyDataSetChanged();
            }
        }.request(activity, params);
    }

    @Override
    public void onBackPressed() {
        // isShown also requires the parents to be visible, so a detail view in a hidden
        // detailLayout counts as closed and back leaves the activity.
        if (detailView != null && detailView.isShown()) {
            hideView(detailView);

            animateListIn();

            // The grid is fetched again with the current filter each time a detail view is closed.
            loadColleges(typeId,secTypeId);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Slides the list layout up from the bottom using a freshly loaded animation each time.
     */
    private void animateListIn() {
        Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.activity_bottom_in);
        listLayout.startAnimation(inAnim);
    }

    /**
     * The view is set to GONE right after its exit animation starts.
     */
    private void hideView(View view) {
        Animation topOut = AnimationUtils.loadAnimation(this, R.anim.activity_top_out);
        view.startAnimation(topOut);
        view.setVisibility(View.GONE);
    }

    /**
     * Binds CollegeInfo entries to grid cells, each cell opening that college's detail when
     * tapped.
     */
    private class CollegeAdapter extends RecyclerView.Adapter<CollegeViewHolder> {
        private List<CollegeInfo> items = new ArrayList<>();
        private Context context;

        CollegeAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list by reference; callers must call notifyDataSetChanged afterwards, as
         * loadColleges does.
         */
        void setItems(List<CollegeInfo> items) {
            this.items = items;
        }

        @Override
        public CollegeViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.college_list_item, parent,
                    false);
            return new CollegeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CollegeViewHolder holder, int position) {
            // Only non-null entries get a logo, name and click listener.
            CollegeInfo info = items.get(position);
            if (info != null) {
                ImageLoader.loadUrl(holder.logoView, info.eduLogo);
                holder.nameView.setText(info.eduName);
                holder.itemLayout.setOnClickListener(new ItemClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemClickListener implements View
                .OnClickListener {
            private CollegeInfo college;

            public ItemClickListener(CollegeInfo college) {
                this.college = college;
            }

            /**
             * Starts the cloud sequence that ends in showCollegeDetail for this college.
             */
            @Override
            public void onClick(View v) {
                animateCloudsIn(college);
            }
        }
    }

    /**
     * Holds the cell's views and applies their autoLayout sizes once, when the holder is created.
     */
    private class CollegeViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView logoView;
        private final TextView nameView;

        CollegeViewHolder(View view) {
            super(view);

            itemLayout = (RelativeLayout) view.findViewById(R.id.layout);
            autoLayout.with(itemLayout).height(280);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_area);
            autoLayout.with(layout).width(368).height(240);
            View bottomView = view.findViewById(R.id.view_bottom);
            autoLayout.with(bottomView).height(28);
            logoView = (ImageView) view.findViewById(R.id.image_college);
            autoLayout.with(logoView).width(180).height(180).marginTop(16).marginLeft(20);
            nameView = (TextView) view.findViewById(R.id.text_name);
            autoLayout.with(nameView).marginLeft(20).marginRight(20).marginTop(30).textSize(36.0F);
        }
    }

    /**
     * Lets a detail view close itself through the same path as the back key.
     */
    private class CollegeDetailListener implements BaseCollegeDetailView
            .OnCollegeDetailClickListener {
        @Override
        public void onDetailClick() {
            CollegeListActivity.this.onBackPressed();
        }
    }

    /**
     * Builds the detail view that matches the college's eduDetailType and reveals it by opening
     * the clouds.
     */
    private void showCollegeDetail(CollegeInfo college) {
        if (college == null) {
            return;
        }

        // Only one detail view lives in the layout at a time.
        detailLayout.removeAllViews();
        detailLayout.setVisibility(View.VISIBLE);

        detailView = null;
        // Types 0 to 4 map to CollegeDetailView and CollegeDetailView1 to 4; for example type 2
        // builds CollegeDetailView2.
        if (college.eduDetailType == 0) {
            detailView = new CollegeDetailView(activity);
        } else if (college.eduDetailType == 1) {
            detailView = new CollegeDetailView1(activity);
        } else if (college.eduDetailType == 2) {
            detailView = new CollegeDetailView2(activity);
        } else if (college.eduDetailType == 3) {
            detailView = new CollegeDetailView3(activity);
        } else if (college.eduDetailType == 4) {
            detailView = new CollegeDetailView4(activity);
        } else {
            // Any other type shows no detail; detailView stays null, so back then leaves the
            // activity.
            detailLayout.setVisibility(View.GONE);
        }
        if (detailView != null) {
            // The listener is attached before bind so the view is wired up when it is filled.
            detailView.setOnCollegeDetailClickListener(new CollegeDetailListener());
            detailLayout.addView(detailView);
            // The detail view gets the current typeId along with the college.
            detailView.bind(activity, typeId, college);
        }

        // Runs for every non-null college, including unknown types, so the clouds always reopen.
        animateCloudsOut();
    }

    /**
     * Opens the search screen with the typed text and current typeId.
     */
    @Override
    public void onSearchClick() {
        String searchInfo = searchView.getInputValue();

        // Empty text only shows a toast and starts nothing.
        if (TextUtils.isEmpty(searchInfo)) {
            ToastUtils.showRes(activity, R.string.study_detail_search_empty);
            return;
        }

        Intent intent = new Intent(this, SearchCollegeActivity.class);
        intent.putExtra("search_info", searchInfo);
        intent.putExtra("tp_id", typeId);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the search screen with data writes its "input" extra back
        // into the search box.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                searchView.setInputValue(data.getStringExtra("input"));
            }
        }
    }
}
