/*
 * Lists free courses in a vertical RecyclerView filled by one CourseAllRequest made in onCreate.
 * Tapping a row opens FreeCourseDetailActivity with that course's id, and the my-course view opens
 * FreeMyCourseActivity after a short delay. CourseAdapter holds the current list and binds it to
 * rows built by CourseViewHolder, which sizes its views through the activity's layoutHelper.
 * CourseSpaceDecoration adds the gap between rows.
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
import com.obtevio.live.api.CourseRequests;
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
 * 免费课程
 */
public class FreeCourseActivity extends AppCompatActivity {

    private Activity activity ;
    private DensityViewBuilder layoutHelper ;

    private CourseAdapter adapter ;

    /**
     * Created in onCreate on the main thread, so the runnables posted to it run there.
     */
    private Handler handler ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this ;
        layoutHelper = new DensityViewBuilder(this) ;
        handler = new Handler();

        initViews();
        loadCourseList();
    }

    private void initViews(){
        setContentView(R.layout.free_course_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout) ;
        ImageLoader.loadResource(layout,R.drawable.free_video);

        BackView backView = (BackView) findViewById(R.id.view_back) ;
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        MyCourseView myCourseView = (MyCourseView) findViewById(R.id.view_my_course) ;
        layoutHelper.setView(myCourseView).setTopMargin(30).setRightMargin(50) ;
        myCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Opens FreeMyCourseActivity 100 ms after the tap instead of at once.
                 handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         Intent intent = new Intent(activity, FreeMyCourseActivity.class) ;
                         startActivity(intent);
                     }
                 },100);
            }
        });

        ImageView titleImage = (ImageView) findViewById(R.id.image_title) ;
        layoutHelper.setView(titleImage).setWidth(620).setHeight(177).setTopMargin(30) ;
        ImageLoader.loadResource(titleImage,R.drawable.free_course_title);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler) ;
        LinearLayoutManager manager = new LinearLayoutManager(activity) ;
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new CourseSpaceDecoration());
        adapter = new CourseAdapter(activity) ;
        recyclerView.setAdapter(adapter);
    }

    private void openCourseDetail(CourseInfo info){
        Intent intent = new Intent(activity, FreeCourseDetailActivity.class) ;
        // The id is sent as a String extra, so courseId 42 becomes "42".
        intent.putExtra("CourseId",""+info.courseId) ;
        startActivity(intent);
    }

    /**
     * Fetches all free courses once with the default params; nothing here refreshes the list
     * later.
     */
    private void loadCourseList(){
        Map<String,String> params = RequestParams.createParams(activity);
        CourseRequests.CourseAllRequest request = new CourseRequests.CourseAllRequest(){
            private LoadingDialog loadingDialog = new LoadingDialog(activity) ;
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
                // A null or empty result becomes an empty list, so the adapter never holds null
                // and getItemCount always has a list to measure.
                if(result==null|| result.size()==0){
                    adapter.setCourses(new ArrayList<CourseInfo>());
                }else {
                    adapter.setCourses(result);
                }
                // setCourses only swaps the reference, so this notify is what makes the
                // RecyclerView redraw.
                adapter.notifyDataSetChanged();
            }
        };
        request.request(activity,params);
    }

    /**
     * courses starts as an empty list, so the RecyclerView shows no rows until the request
     * answers.
     */
    private class CourseAdapter extends RecyclerView.Adapter<CourseViewHolder> {

        private List<CourseInfo> courses = new ArrayList<>();
        private Context context ;

        CourseAdapter(Context context){
            this.context = context ;
        }

        void setCourses(List<CourseInfo> list){
            this.courses = list ;
        }

        @Override
        public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.free_course_list_item, parent, false) ;
            CourseViewHolder holder = new CourseViewHolder(view) ;

            return holder;
        }

        @Override
        public void onBindViewHolder(CourseViewHolder holder, int position) {
            CourseInfo info = courses.get(position);
            // A null entry keeps its row slot but binds nothing into it.
            if(info!=null) {
                ImageLoader.loadUrl(holder.coverImage,info.coursePicture);
                holder.nameText.setText(info.courseName);
                holder.descText.setText(info.courseComment);
                holder.collegeText.setText(getResources().getString(R.string.study_free_course_teacher
                        , info.courseTeacher));
                // A new listener is attached on every bind, so a recycled row opens the course it
                // was last bound to.
                holder.layout.setOnClickListener(new CourseClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }

        /**
         * Captures one CourseInfo so the tap handler knows which course the row showed.
         */
        private class CourseClickListener implements View.OnClickListener {

            private CourseInfo courseInfo ;

            public CourseClickListener(CourseInfo courseInfo){
                this.courseInfo = courseInfo ;
            }

            @Override
            public void onClick(View v) {
                openCourseDetail(courseInfo);
            }
        }
    }

    /**
     * Not static, because it uses the activity's layoutHelper; the sizing runs once per created
     * holder, not on every bind.
     */
    private class CourseViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout ;
        private final ImageView coverImage ;
        private final TextView nameText ;
        private final TextView descText ;
        private final TextView collegeText ;
        CourseViewHolder(View itemView){
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout) ;
            layoutHelper.setView(layout).setWidth(1400).setHeight(400) ;
            ImageLoader.loadResource(layout,R.drawable.free_course_list_item);

            coverImage = (ImageView) itemView.findViewById(R.id.image_video) ;
            layoutHelper.setView(coverImage).setWidth(300).setHeight(356).setLeftMargin(20) ;

            nameText = (TextView) itemView.findViewById(R.id.text_name) ;
            layoutHelper.setView(nameText).setTopMargin(20).setLeftMargin(30).setTextSize2(60.0F) ;

            descText = (TextView) itemView.findViewById(R.id.text_desc) ;
            layoutHelper.setView(descText).setTopMargin(20).setLeftMargin(30).setTextSize2(40.0F) ;

            collegeText = (TextView) itemView.findViewById(R.id.text_college) ;
            layoutHelper.setView(collegeText).setRightMargin(20).setBottomMargin(20).setTextSize2(40.0F) ;
        }
    }

    private class CourseSpaceDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect,view,parent,state);
            int position = parent.getChildAdapterPosition(view);
            // every item except the first gets a top gap
            if (position > 0) {
                // With three rows, the top offsets are 0, then 50 scaled by
                // ScreenHeightAdapter1080.scaleHeightPx, then the same scaled value again.
                // NO_POSITION, which is -1, also gets no gap.
                outRect.top = ScreenHeightAdapter1080.scaleHeightPx(activity, 50.0F);
            }
        }
    }
}
