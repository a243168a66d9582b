/*
 * Lists the paid courses of one college, named by the CollegeId extra, and opens a course's detail
 * screen when a row is tapped, or the user's own courses from the header view. onCreate sets the
 * activity, layoutAdapter and handler fields first, then builds the views, reads the intent and
 * loads the list, in that order. The order matters because initView and the view holders use
 * layoutAdapter, and loadCourses needs collegeId. The list is fetched once per creation, and the
 * response replaces the adapter's list wholesale.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests.CourseListRequest;
import com.obtevio.live.info.CourseInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenHeightAdapter1080;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.MyCourseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 付费课程
 */
public class ChargeCourseActivity extends AppCompatActivity {
    /**
     * Held so the inner and anonymous classes can pass this activity as a Context.
     */
    private Activity activity;
    /**
     * Sizes the views in initView and in every CourseViewHolder; it must be set before initView
     * runs.
     */
    private DensityViewBuilder layoutAdapter;
    private CourseAdapter adapter;
    private String collegeId;
    /**
     * Created on the main thread in onCreate, so the runnables posted to it run on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.layoutAdapter = new DensityViewBuilder(this);
        this.handler = new Handler();

        // 加载视图
        initView();

        // 读取Intent
        readIntent();

        // 加载课程列表
        loadCourses();
    }

    // 加载视图
    private void initView() {
        setContentView(R.layout.charge_course_activity);

        // 设置背景
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.free_video);

        // 返回按钮
        BackView viewBack = findViewById(R.id.view_back);
        viewBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 我的课程
        MyCourseView viewMyCourse = findViewById(R.id.view_my_course);
        layoutAdapter.setView(viewMyCourse).setTopMargin(30).setRightMargin(50);
        viewMyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening My Courses is posted to run 100 ms after the click instead of inside the
                // click callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMyCourse();
                    }
                }, 100);
            }
        });

        // 标题
        ImageView imageTitle = findViewById(R.id.image_title);
        layoutAdapter.setView(imageTitle).
                setWidth(594).setHeight(163).setTopMargin(30);
        ImageLoader.loadResource(imageTitle, R.drawable.charge_course_title);

        // 加载课程列表
        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new CourseSpacing());
        adapter = new CourseAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    // 打开我的课程
    private void openMyCourse() {
        Intent intent = new Intent(activity, ChargeMyCourseActivity.class);
        startActivity(intent);
    }

    // 打开课程详情
    private void openCourseDetail(CourseInfo course) {
        Intent intent = new Intent(activity, ChargeCourseDetailActivity.class);
        // Concatenating with an empty string sends the id as a String extra; a courseId of 42 goes
        // out as "42".
        intent.putExtra("CourseId", "" + course.courseId);
        startActivity(intent);
    }

    // 读取Intent
    private void readIntent() {
        Intent intent = getIntent();
        // A null intent leaves collegeId null, which makes loadCourses return without a request.
        if (intent != null) {
            collegeId = intent.getStringExtra("CollegeId");
        }
    }

    // 加载课程列表
    private void loadCourses() {
        // With no college id nothing is requested, so the list keeps the adapter's initial empty
        // list and no loading dialog appears.
        if (collegeId == null) return;

        Map<String, String> params = RequestParams.createParams(activity);
        // The college id is sent under the parameter name eduId.
        RequestParams.putParam(params, "eduId", collegeId);
        CourseListRequest request = new CourseListRequest() {
            // Each request makes its own loading dialog, dismissed from both onComplete and
            // onFinish.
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
            public void onSuccess(List<CourseInfo> result) {
                // A null or empty result becomes a fresh empty list, so getItemCount can always
                // call size().
                if (result == null || result.size() == 0) {
                    adapter.setCourses(new ArrayList<CourseInfo>());
                } else {
                    adapter.setCourses(result);
                }
                adapter.notifyDataSetChanged();
            }
        };
        request.request(activity, params);
    }

    // 课程适配器
    private class CourseAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so getItemCount returns 0 until a load succeeds.
         */
        private List<CourseInfo> courses = new ArrayList<>();
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CourseViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        CourseAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the caller's list itself and does not notify; onSuccess calls
         * notifyDataSetChanged afterwards.
         */
        void setCourses(List<CourseInfo> courses) {
            this.courses = courses;
        }

        public CourseViewHolder inflateViewHolder(ViewGroup parent, int index) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.charge_course_list_item, parent, false);
            return new CourseViewHolder(view);
        }

        /**
         * A new CourseClickListener holding this row's course is set on every bind, so a recycled
         * holder opens the course it currently shows.
         */
        public void bindItem(CourseViewHolder holder, int index) {
            CourseInfo course = courses.get(index);
            if (course == null) return;

            // Only the cover picture comes from a URL; the frame and price backgrounds are local
            // drawables.
            ImageLoader.loadUrl(holder.imageVideo, course.coursePicture);
            holder.nameText.setText(course.courseName);
            holder.descText.setText(course.courseComment);
            holder.collegeText.setText(
                    getResources().getString(R.string.study_free_course_teacher, course.courseTeacher));

            // spell_YoN equal to 1 shows spellPrice, and any other value shows originPrice; for
            // example, spell_YoN 1 with spellPrice 9.9 and originPrice 19.9 shows 9.9 in the
            // study_charge_course_price format.
            if (course.spell_YoN == 1) {
                holder.priceText.setText(
                        getResources().getString(R.string.study_charge_course_price, course.spellPrice));
            } else {
                holder.priceText.setText(
                        getResources().getString(R.string.study_charge_course_price, course.originPrice));
            }

            // 课程项点击
            holder.layout.setOnClickListener(new CourseClickListener(course));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        // 点击项点击下的Listener
        private class CourseClickListener implements View.OnClickListener {
            private CourseInfo course;

            public CourseClickListener(CourseInfo course) {
                this.course = course;
            }

            @Override
            public void onClick(View v) {
                openCourseDetail(course);
            }
        }
    }

    // ViewHolder
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView imageVideo;
        private final TextView nameText;
        private final TextView descText;
        private final TextView collegeText;
        private final TextView priceText;

        CourseViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            // Each row is 1400 by 400, and the 356-high cover image fits inside that 400 height.
            layoutAdapter.setView(layout).setWidth(1400).setHeight(400);
            ImageLoader.loadResource(layout, R.drawable.free_course_list_item);

            imageVideo = itemView.findViewById(R.id.image_video);
            layoutAdapter.setView(imageVideo).
                    setWidth(300).setHeight(356).setLeftMargin(20);

            nameText = itemView.findViewById(R.id.text_name);
            layoutAdapter.setView(nameText).
                    setTopMargin(20).setLeftMargin(30).setTextSize2(60);

            descText = itemView.findViewById(R.id.text_desc);
            layoutAdapter.setView(descText).
                    setTopMargin(20).setLeftMargin(30).setTextSize2(40);

            collegeText = itemView.findViewById(R.id.text_college);
            layoutAdapter.setView(collegeText).
                    setRightMargin(20).setBottomMargin(20).setTextSize2(40);

            priceText = itemView.findViewById(R.id.text_price);
            layoutAdapter.setView(priceText).setHeight(50).
                    setLeftMargin(30).setBottomMargin(20).setPadding(5, 5, 5, 5).setTextSize2(32);
            // The price tag's background is a drawable behind its text, with 5 units of padding on
            // every side.
            ImageLoader.loadResource(priceText, R.drawable.charge_course_price);
        }
    }

    // 课程间距
    private class CourseSpacing extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);

            int index = parent.getChildAdapterPosition(view);
            // Position 0 and NO_POSITION (-1) get no gap; every later row gets 50 scaled by screen
            // height through ScreenHeightAdapter1080, where AddressActivity scales its gap by
            // width.
            if (index > 0) {
                rect.top = ScreenHeightAdapter1080.scaleHeightPx(activity, 50);
            }
        }
    }
}
