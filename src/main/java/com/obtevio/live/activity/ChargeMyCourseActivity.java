/*
 * Shows a user's course records in four switchable lists (watch history, purchases, group buys and
 * failed group buys), each fetched from the server into one shared RecyclerView, alongside an
 * embedded video player and a purchase popup. A tab click waits 100 ms on the main-thread Handler,
 * updates currentTab and the highlighted button through selectTab, then runs the matching load
 * method, whose success callback attaches that tab's adapter and replaces its items. Tapping a
 * watch or purchase row plays its video and reports the view. A group row's button opens the group
 * detail screen, and a fail row's button opens the purchase popup. currentTab is the shared state
 * that decides which list is refreshed after playback stops and on resume, and the back key goes
 * to the player, then the popup, before leaving.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.info.CourseBuyRecordInfo;
import com.obtevio.live.info.CourseFailRecordInfo;
import com.obtevio.live.info.CourseGroupRecordInfo;
import com.obtevio.live.info.CourseWatchRecordInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenHeightAdapter1080;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ChargeCourseBuyView;
import com.obtevio.live.view.MyCourseBtnView;
import com.obtevio.live.view.RVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeMyCourseActivity extends AppCompatActivity {
    /**
     * Holds this instance so anonymous listeners and inner classes can pass it as a Context or
     * Activity without qualifying this.
     */
    private Activity activity;

    /**
     * Shared sizer used by initViews and by every view holder constructor; each use chains setView
     * with size, margin, padding or text settings for that one view.
     */
    private DensityViewBuilder autoLayout;
    /**
     * Created in onCreate on the main thread, so every runnable it posts for tab switches and row
     * actions runs on the UI thread.
     */
    private Handler handler;

    private MyCourseBtnView watchHistoryBtn;
    private MyCourseBtnView buyRecordBtn;
    private MyCourseBtnView groupRecordBtn;
    private MyCourseBtnView failRecordBtn;

    private RVideoView videoView;
    private RecyclerView recyclerView;

    /**
     * One adapter per tab, all built once in initViews; the load method that last succeeds decides
     * which one recyclerView shows.
     */
    private WatchRecordAdapter watchAdapter;
    private BuyRecordAdapter buyAdapter;
    private GroupRecordAdapter groupAdapter;
    private FailRecordAdapter failAdapter;

    /**
     * Index of the visible list: 0 watch history, 1 purchases, 2 group buys, 3 failed buys. It
     * defaults to 0, which matches the watch button selected in initViews and the watch load in
     * onCreate; only selectTab changes it.
     */
    private int currentTab;

    /**
     * The purchase popup from the layout: FailClickListener fills and shows it, onBackPressed
     * hides it, and payReceiver asks it to query the order.
     */
    private ChargeCourseBuyView buyPopup;

    // "buy again" paid by WeChat: the pay result comes as the course page's broadcast
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // buyPopup is assigned in initViews, which runs before the receiver is registered, so
            // it is already set when a broadcast arrives.
            buyPopup.queryOrderResult();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        autoLayout = new DensityViewBuilder(this);
        handler = new Handler();

        // initViews must run first because it assigns the buttons, RecyclerView, adapters and
        // popup that loadWatchHistory and the receiver rely on.
        initViews();
        loadWatchHistory();
        // Stays registered for the activity's whole life and is paired with unregisterReceiver in
        // onDestroy; the action string must match exactly the one the sender broadcasts.
        registerReceiver(payReceiver, new IntentFilter("action_charge_course_detail_wx_pay_success"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    private void initViews(){
        setContentView(R.layout.charge_my_course_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.my_course);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                // Routes the on-screen back arrow through onBackPressed, so it gets the same
                // player and popup handling as the system back key.
                onBackPressed();
            }
        });

        LinearLayout layoutBtn = (LinearLayout) findViewById(R.id.layout_btn);
        autoLayout.setView(layoutBtn).setTopMargin(50);
        watchHistoryBtn = (MyCourseBtnView) findViewById(R.id.view_history);
        autoLayout.setView(watchHistoryBtn).setLeftMargin(30);
        watchHistoryBtn.setContent(R.string.study_my_course_history);
        watchHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // short delay so the button's press feedback is visible before switching tabs
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The check runs inside the delayed runnable, not in onClick, so two quick
                        // taps both post. The first runnable switches the tab, and the second sees
                        // currentTab already 0 and returns instead of loading again.
                        if(currentTab == 0){
                            return;
                        }

                        // selectTab runs before the load, so currentTab and the button state
                        // change at once while the list keeps showing the previous adapter until
                        // the response arrives.
                        selectTab(0);
                        loadWatchHistory();
                    }
                }, 100);
            }
        });
        // This initial state agrees with currentTab's default of 0; the other three buttons are
        // set unselected below.
        watchHistoryBtn.setSelected(true);
        buyRecordBtn = (MyCourseBtnView) findViewById(R.id.view_buy);
        autoLayout.setView(buyRecordBtn).setLeftMargin(30);
        buyRecordBtn.setContent(R.string.study_my_course_buy);
        buyRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 100 ms delay and repeat-tap guard as the watch tab, here for tab 1 and the
                // purchase list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(currentTab == 1){
                            return;
                        }

                        selectTab(1);
                        loadBuyHistory();
                    }
                }, 100);
            }
        });
        buyRecordBtn.setSelected(false);
        groupRecordBtn = (MyCourseBtnView) findViewById(R.id.view_group);
        autoLayout.setView(groupRecordBtn).setLeftMargin(30);
        groupRecordBtn.setContent(R.string.study_my_course_group);
        groupRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for tab 2; the group list is also reloaded from onResume while this
                // tab is current.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(currentTab == 2){
                            return;
                        }

                        selectTab(2);
                        loadGroupHistory();
                    }
                }, 100);
            }
        });
        groupRecordBtn.setSelected(false);
        failRecordBtn = (MyCourseBtnView) findViewById(R.id.view_fail);
        autoLayout.setView(failRecordBtn).setLeftMargin(30);
        failRecordBtn.setContent(R.string.study_my_course_fail);
        failRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for tab 3, the failed group buy list.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(currentTab == 3){
                            return;
                        }

                        selectTab(3);
                        loadFailHistory();
                    }
                }, 100);
            }
        });
        failRecordBtn.setSelected(false);

        recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        autoLayout.setView(recyclerView).setTopMargin(30);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        // One vertical list serves all four tabs; only the adapter attached to it changes.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Each adapter starts with an empty list, so recyclerView has nothing to show until a load
        // succeeds and attaches one.
        watchAdapter = new WatchRecordAdapter(activity);
        buyAdapter = new BuyRecordAdapter(activity);
        groupAdapter = new GroupRecordAdapter(activity);
        failAdapter = new FailRecordAdapter(activity);

        videoView = (RVideoView) findViewById(R.id.view_video);
        videoView.setOnRVideoViewListener(new RVideoView.VideoViewListener(){

            @Override
            public void onPlaybackStopped() {
                // refresh the watch history so the last watched video shows up
                if(currentTab == 0){
                    // On the other tabs nothing is reloaded here; switching back to tab 0 runs
                    // loadWatchHistory anyway.
                    loadWatchHistory();
                }
            }
        });

        buyPopup = (ChargeCourseBuyView) findViewById(R.id.view_buy_popup);
    }

    /**
     * Sends videoId to the server under the "viewId" key, together with the common parameters from
     * RequestParams.createParams. All four overridden callbacks are empty, so nothing on screen
     * reacts to the outcome.
     */
    private void reportView(int videoId){
        Map<String, String> param = RequestParams.createParams(activity);
        RequestParams.putParam(param, "viewId", videoId);

        CourseRequests.CourseCancelRequest request = new CourseRequests.CourseCancelRequest(){

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        };
        request.request(activity, param);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in layers. A press for which stop() returns true ends there,
        // and next a press for which hideIfShowing() returns true ends there. Only a press for
        // which both return false reaches the default handling, which finishes the activity.
        boolean stop = videoView.stop();
        if(stop){
            return;
        }

        boolean hide = buyPopup.hideIfShowing();
        if(hide){
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the group list on return to this screen while tab 2 is current, for example
        // after leaving the group detail screen opened from a group row. On first launch onResume
        // also runs after onCreate, but currentTab is still 0 then, so only the watch load
        // happens.
        if(currentTab == 2){
            loadGroupHistory();
        }
    }

    /**
     * Clears all four buttons so that selectTab can then mark exactly one.
     */
    private void resetTabSelection(){
        watchHistoryBtn.setSelected(false);
        buyRecordBtn.setSelected(false);
        groupRecordBtn.setSelected(false);
        failRecordBtn.setSelected(false);
    }

    /**
     * Records tabId and highlights its button. A value outside 0..3 still updates currentTab but
     * leaves every button unselected. It loads no data, so callers follow it with the matching
     * load method.
     */
    private void selectTab(int tabId){
        currentTab = tabId;

        resetTabSelection();
        if(tabId == 0){
            watchHistoryBtn.setSelected(true);
        }
        else if(tabId == 1){
            buyRecordBtn.setSelected(true);
        }
        else if(tabId == 2){
            groupRecordBtn.setSelected(true);
        }
        else if(tabId == 3){
            failRecordBtn.setSelected(true);
        }
    }

    /**
     * Fetches watch records using only the common parameters. On success it points recyclerView at
     * watchAdapter and turns a null or empty result into a fresh empty list, so getItemCount never
     * meets null and the list simply shows no rows.
     */
    private void loadWatchHistory(){
        Map<String, String> param = RequestParams.createParams(activity);

        CourseRequests.CourseWatchRecordRequest request = new CourseRequests.CourseWatchRecordRequest(){

            // Each request gets its own dialog, shown in onStart and dismissed in both onComplete
            // and onFinish, so whichever of the two runs closes it.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(List<CourseWatchRecordInfo> result) {
                // Setting the adapter here rather than on the tab click keeps the previous tab's
                // rows visible while this request is pending.
                recyclerView.setAdapter(watchAdapter);

                if(result == null || result.size() == 0){
                    watchAdapter.setItems(new ArrayList<CourseWatchRecordInfo>());
                }
                else{
                    watchAdapter.setItems(result);
                }
                // setItems only swaps the list reference, so this call is what makes the
                // RecyclerView rebind its rows.
                watchAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        request.request(activity, param);
    }

    /**
     * Same flow as loadWatchHistory, but for purchase records, ending with buyAdapter attached.
     */
    private void loadBuyHistory(){
        Map<String, String> param = RequestParams.createParams(activity);

        CourseRequests.CourseBuyRecordRequest request = new CourseRequests.CourseBuyRecordRequest(){

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(List<CourseBuyRecordInfo> result) {
                recyclerView.setAdapter(buyAdapter);

                if(result == null || result.size() == 0){
                    buyAdapter.setItems(new ArrayList<CourseBuyRecordInfo>());
                }
                else{
                    buyAdapter.setItems(result);
                }
                buyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        request.request(activity, param);
    }

    /**
     * Same flow for group buy records, ending with groupAdapter attached; called both from the tab
     * button and from onResume.
     */
    private void loadGroupHistory(){
        Map<String, String> param = RequestParams.createParams(activity);

        CourseRequests.CourseGroupRecordRequest request = new CourseRequests.CourseGroupRecordRequest(){

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(List<CourseGroupRecordInfo> result) {
                recyclerView.setAdapter(groupAdapter);

                if(result == null || result.size() == 0){
                    groupAdapter.setItems(new ArrayList<CourseGroupRecordInfo>());
                }
                else{
                    groupAdapter.setItems(result);
                }
                groupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        request.request(activity, param);
    }

    /**
     * Same flow for failed group buys, ending with failAdapter attached; called from the tab
     * button and from the popup's onPaySuccess in FailClickListener.
     */
    private void loadFailHistory(){
        Map<String, String> param = RequestParams.createParams(activity);

        CourseRequests.CourseFailRecordRequest request = new CourseRequests.CourseFailRecordRequest(){

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(List<CourseFailRecordInfo> result) {
                recyclerView.setAdapter(failAdapter);

                if(result == null || result.size() == 0){
                    failAdapter.setItems(new ArrayList<CourseFailRecordInfo>());
                }
                else{
                    failAdapter.setItems(result);
                }
                failAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        request.request(activity, param);
    }

    // adds a gap above every item except the first
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // For a view being removed, getChildAdapterPosition returns RecyclerView.NO_POSITION
            // (-1), which fails the pos > 0 test, so that view gets no gap, just like the first
            // row.
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 0) {
                // Only the top offset is set, so with rows 0, 1 and 2 the gaps sit above rows 1
                // and 2, and there is none above row 0 or below the last row.
                outRect.top = ScreenHeightAdapter1080.scaleHeightPx(activity, 30.0F);
            }
        }
    }

    /**
     * Binds watch records to charge_my_course_history_list_item rows; its list starts empty and is
     * replaced whole through setItems.
     */
    private class WatchRecordAdapter extends RecyclerView.Adapter<WatchViewHolder> {

        private List<CourseWatchRecordInfo> items;
        private Context context;

        WatchRecordAdapter(Context context){
            this.items = new ArrayList<>();
            this.context = context;
        }

        /**
         * Keeps the given list itself, not a copy; the load methods always pass a non-null list
         * here.
         */
        void setItems(List<CourseWatchRecordInfo> items){
            this.items = items;
        }

        @Override
        public WatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.charge_my_course_history_list_item, parent, false);
            return new WatchViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WatchViewHolder holder, int position) {
            CourseWatchRecordInfo info = items.get(position);
            if(info != null){
                if(info.course != null){
                    ImageLoader.loadUrl(holder.picture, info.course.coursePicture);
                    holder.nameText.setText(info.course.courseName);
                    // When the teacher is missing, the line is cleared instead of formatting
                    // study_my_course_teacher with null.
                    if(info.course.courseTeacher != null){
                        holder.teacherText.setText(getResources().getString(R.string.study_my_course_teacher, info.course.courseTeacher));
                    }
                    else{
                        holder.teacherText.setText("");
                    }
                }

                if(info.video != null){
                    holder.videoNameText.setText(info.video.videoName);
                }

                // A new listener is attached on every bind, so a click uses the record bound at
                // that moment, even when the row view was recycled from another position.
                holder.layout.setOnClickListener(new WatchClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Passes the record's video name, file and 0 to the embedded player, then reports the view
         * by videoId; a record with no video does nothing.
         */
        private class WatchClickListener implements View.OnClickListener {

            private CourseWatchRecordInfo info;

            WatchClickListener(CourseWatchRecordInfo info){
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                if(info != null && info.video != null){
                    videoView.play(info.video.videoName, info.video.videoFile, 0);
                    reportView(info.video.videoId);
                }
            }
        }
    }

    /**
     * Looks up the row views and sizes them through autoLayout once per inflated row, not on every
     * bind.
     */
    private class WatchViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView picture;
        private final TextView nameText;
        private final TextView teacherText;
        private final TextView videoNameText;

        WatchViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            autoLayout.setView(layout).setWidth(1290).setHeight(330).setPadding(30, 0, 30, 0);
            picture = (ImageView) view.findViewById(R.id.image_pic);
            autoLayout.setView(picture).setWidth(350).setHeight(256);
            nameText = (TextView) view.findViewById(R.id.text_name);
            autoLayout.setView(nameText).setTopMargin(10).setLeftMargin(20).setTextSize2(44.0F);
            teacherText = (TextView) view.findViewById(R.id.text_teacher);
            autoLayout.setView(teacherText).setTopMargin(10).setLeftMargin(20).setTextSize2(36.0F);
            videoNameText = (TextView) view.findViewById(R.id.text_video_name);
            autoLayout.setView(videoNameText).setLeftMargin(20).setTextSize2(36.0F);
        }
    }

    /**
     * Binds purchase records to charge_my_course_buy_list_item rows the same way
     * WatchRecordAdapter does, but without a video name line.
     */
    private class BuyRecordAdapter extends RecyclerView.Adapter<BuyViewHolder> {

        private List<CourseBuyRecordInfo> items;
        private Context context;

        BuyRecordAdapter(Context context){
            this.items = new ArrayList<>();
            this.context = context;
        }

        void setItems(List<CourseBuyRecordInfo> items){
            this.items = items;
        }

        @Override
        public BuyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.charge_my_course_buy_list_item, parent, false);
            return new BuyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(BuyViewHolder holder, int position) {
            CourseBuyRecordInfo info = items.get(position);
            if(info != null){
                if(info.course != null){
                    ImageLoader.loadUrl(holder.picture, info.course.coursePicture);
                    holder.nameText.setText(info.course.courseName);
                    if(info.course.courseTeacher != null){
                        holder.teacherText.setText(getResources().getString(R.string.study_my_course_teacher, info.course.courseTeacher));
                    }
                    else{
                        holder.teacherText.setText("");
                    }
                }

                holder.layout.setOnClickListener(new BuyClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Same play-and-report action as WatchClickListener, here for a purchase record that
         * carries a video.
         */
        private class BuyClickListener implements View.OnClickListener {

            private CourseBuyRecordInfo info;

            BuyClickListener(CourseBuyRecordInfo info){
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                if(info != null && info.video != null){
                    videoView.play(info.video.videoName, info.video.videoFile, 0);
                    reportView(info.video.videoId);
                }
            }
        }
    }

    /**
     * Same sizing as WatchViewHolder, without the video name line.
     */
    private class BuyViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView picture;
        private final TextView nameText;
        private final TextView teacherText;

        BuyViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            autoLayout.setView(layout).setWidth(1290).setHeight(330).setPadding(30, 0, 30, 0);
            picture = (ImageView) view.findViewById(R.id.image_pic);
            autoLayout.setView(picture).setWidth(350).setHeight(256);
            nameText = (TextView) view.findViewById(R.id.text_name);
            autoLayout.setView(nameText).setTopMargin(10).setLeftMargin(20).setTextSize2(44.0F);
            teacherText = (TextView) view.findViewById(R.id.text_teacher);
            autoLayout.setView(teacherText).setTopMargin(10).setLeftMargin(20).setTextSize2(36.0F);
        }
    }

    /**
     * Binds group buy records. Unlike the two lists above, the click goes on the action text
     * instead of the whole row.
     */
    private class GroupRecordAdapter extends RecyclerView.Adapter<GroupViewHolder> {

        private List<CourseGroupRecordInfo> items;
        private Context context;

        GroupRecordAdapter(Context context){
            this.items = new ArrayList<>();
            this.context = context;
        }

        void setItems(List<CourseGroupRecordInfo> items){
            this.items = items;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.charge_my_course_group_list_item, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            CourseGroupRecordInfo info = items.get(position);
            if(info != null){
                if(info.course != null){
                    ImageLoader.loadUrl(holder.picture, info.course.coursePicture);
                    holder.nameText.setText(info.course.courseName);
                    if(info.course.courseTeacher != null){
                        holder.teacherText.setText(getResources().getString(R.string.study_my_course_teacher, info.course.courseTeacher));
                    }
                    else{
                        holder.teacherText.setText("");
                    }
                }
                // The label comes from a fixed string resource and is set again on every bind,
                // together with a new listener for this record.
                holder.actionText.setText(R.string.study_my_course_btn_group);
                holder.actionText.setOnClickListener(new GroupClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class GroupClickListener implements View.OnClickListener{

            private CourseGroupRecordInfo info;

            GroupClickListener(CourseGroupRecordInfo info){
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // After the usual 100 ms delay, opens ChargeCourseGroupDetailActivity with the
                // record's spellId as the "SpellId" extra; on return, onResume reloads the group
                // list because tab 2 is still current.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ChargeCourseGroupDetailActivity.class);
                        intent.putExtra("SpellId", info.spellId);
                        startActivity(intent);
                    }
                }, 100);
            }
        }
    }

    /**
     * Adds the action text to the shared row layout; its size, padding and background image are
     * set once when the row is created.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView picture;
        private final TextView nameText;
        private final TextView teacherText;
        private final TextView actionText;

        GroupViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            autoLayout.setView(layout).setWidth(1290).setHeight(330).setPadding(30, 0, 30, 0);
            picture = (ImageView) view.findViewById(R.id.image_pic);
            autoLayout.setView(picture).setWidth(350).setHeight(256);
            nameText = (TextView) view.findViewById(R.id.text_name);
            autoLayout.setView(nameText).setTopMargin(10).setLeftMargin(20).setTextSize2(44.0F);
            teacherText = (TextView) view.findViewById(R.id.text_teacher);
            autoLayout.setView(teacherText).setTopMargin(10).setLeftMargin(20).setTextSize2(36.0F);
            actionText = (TextView) view.findViewById(R.id.text_btn);
            autoLayout.setView(actionText).setWidth(219).setHeight(81).setTopMargin(20).setRightMargin(50).setPadding(20, 5, 0, 0).setTextSize2(40.0F);
            ImageLoader.loadResource(actionText, R.drawable.charge_course_my_course_btn);
        }
    }

    /**
     * Binds failed group buy records; each row's action text opens the purchase popup for that
     * record's course.
     */
    private class FailRecordAdapter extends RecyclerView.Adapter<FailViewHolder> {

        private List<CourseFailRecordInfo> items;
        private Context context;

        FailRecordAdapter(Context context){
            this.items = new ArrayList<>();
            this.context = context;
        }

        void setItems(List<CourseFailRecordInfo> items){
            this.items = items;
        }

        @Override
        public FailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.charge_my_course_fail_list_item, parent, false);
            return new FailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FailViewHolder holder, int position) {
            CourseFailRecordInfo info = items.get(position);
            if(info != null){
                if(info.course != null){
                    ImageLoader.loadUrl(holder.picture, info.course.coursePicture);
                    holder.nameText.setText(info.course.courseName);
                    if(info.course.courseTeacher != null){
                        holder.teacherText.setText(getResources().getString(R.string.study_my_course_teacher, info.course.courseTeacher));
                    }
                    else{
                        holder.teacherText.setText("");
                    }
                }
                holder.actionText.setText(R.string.study_my_course_btn_fail);
                holder.actionText.setOnClickListener(new FailClickListener(info));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class FailClickListener implements View.OnClickListener{

            private CourseFailRecordInfo info;

            FailClickListener(CourseFailRecordInfo info){
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // After the 100 ms delay, a record without a course does nothing. Otherwise the
                // popup is shown first, then given the spell price, origin price and course id,
                // plus a new listener built for this record.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(info.course == null){
                            return;
                        }
                        buyPopup.show(activity);
                        buyPopup.setGroupPrice(info.course.spellPrice);
                        buyPopup.setSinglePrice(info.course.originPrice);
                        buyPopup.setCourseId(info.course.courseId);
                        buyPopup.setOnChargeCourseBuyListener(new ChargeCourseBuyView.ChargeCourseBuyListener(){

                            @Override
                            public void onPaySuccess() {
                                // On a successful payment the popup is hidden and loadFailHistory
                                // fetches the list again and reattaches failAdapter.
                                buyPopup.hide();
                                loadFailHistory();
                            }
                        });
                    }
                }, 100);
            }
        }
    }

    /**
     * Same layout and sizing as GroupViewHolder, including the action text and its background
     * image.
     */
    private class FailViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView picture;
        private final TextView nameText;
        private final TextView teacherText;
        private final TextView actionText;

        FailViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            autoLayout.setView(layout).setWidth(1290).setHeight(330).setPadding(30, 0, 30, 0);
            picture = (ImageView) view.findViewById(R.id.image_pic);
            autoLayout.setView(picture).setWidth(350).setHeight(256);
            nameText = (TextView) view.findViewById(R.id.text_name);
            autoLayout.setView(nameText).setTopMargin(10).setLeftMargin(20).setTextSize2(44.0F);
            teacherText = (TextView) view.findViewById(R.id.text_teacher);
            autoLayout.setView(teacherText).setTopMargin(10).setLeftMargin(20).setTextSize2(36.0F);
            actionText = (TextView) view.findViewById(R.id.text_btn);
            autoLayout.setView(actionText).setWidth(219).setHeight(81).setTopMargin(20).setRightMargin(50).setPadding(20, 5, 0, 0).setTextSize2(40.0F);
            ImageLoader.loadResource(actionText, R.drawable.charge_course_my_course_btn);
        }
    }
}
