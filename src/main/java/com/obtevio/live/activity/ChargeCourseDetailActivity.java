/*
 * Shows a paid course's details and lets the user play its videos once bought, buy it, join a
 * group purchase paid through Alipay or WeChat, and read and post comments. onResume fetches the
 * course by the id that onCreate read from the launching intent. bindCourseInfo then copies the
 * result into the views, into buyStatus and into the first chapter's video fields, which the buy
 * button and video area use. The group path runs showGroupPopup, showGroupJoinDialog, createOrder,
 * then payWithAlipay or payWithWechat; the orderId saved by createOrder is read later by
 * refreshAfterGroupJoin, reached from the Alipay result or from a broadcast caught by
 * PayResultReceiver. Most click actions run 100 ms later through the shared handler, and every
 * server success path ends by reloading the course detail.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.info.CourseEvaluateInfo;
import com.obtevio.live.info.CourseInfo;
import com.obtevio.live.info.CourseListInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ChargeCourseBuyView;
import com.obtevio.live.view.ChargeCourseDescPopupView;
import com.obtevio.live.view.ChargeCourseGroupJoinSelectPayTypeDialog;
import com.obtevio.live.view.ChargeCourseGroupPopupView;
import com.obtevio.live.view.ChargeCourseListPopupView;
import com.obtevio.live.view.MyCourseView;
import com.obtevio.live.view.RVideoView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 付费课程详情
 */
public class ChargeCourseDetailActivity extends AppCompatActivity {

    /**
     * This activity, kept as the Context for anonymous listeners, requests, adapters and
     * background threads.
     */
    private Activity activity;
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * that happens before registration.
     */
    private PayResultReceiver payReceiver;
    /**
     * Applies the numeric sizes, margins, paddings and text sizes to each view; EvaluateViewHolder
     * also uses it for every list row.
     */
    private DensityViewBuilder percentHelper;
    private EvaluateAdapter evaluateAdapter;
    /**
     * Created on the main thread in onCreate, so runnables posted to it, including those from the
     * payment threads, run on the UI thread.
     */
    private Handler handler;

    /**
     * Host for groupJoinDialog; it is visible only while the dialog is attached, and
     * hideGroupJoinDialog empties it again.
     */
    private RelativeLayout groupDialogContainer;
    /**
     * Created lazily on the first group selection and reused for every later one.
     */
    private ChargeCourseGroupJoinSelectPayTypeDialog groupJoinDialog;

    private Animation pushRightInAnim;
    private Animation pushLeftOutAnim;

    private RelativeLayout evaluateLayout;

    private ChargeCourseBuyView buyView;
    private ChargeCourseDescPopupView descPopup;
    private ChargeCourseListPopupView listPopup;
    private ChargeCourseGroupPopupView groupPopup;

    private RVideoView videoView;
    private TextView buyText;

    private EditText evaluateEdit;

    /**
     * Copied from courseInfo.buyOrNot on each bind: 1 makes play actions play, 0 makes them open
     * the buy popup, and 2 only changes the buy button label while play actions do nothing. Stays
     * 0 until the first detail load succeeds.
     */
    private int buyStatus;

    /**
     * Latest detail from the server; null until the first successful load, and showBuyPopup and
     * bindCourseInfo check for that.
     */
    private CourseInfo courseInfo;
    /**
     * Read from the intent extra CourseId; while it is null, detail loads and comment submits
     * return without sending a request.
     */
    private String courseId;
    /**
     * Taken from the first chapter on each bind; the buy button and video area play this video and
     * record a view for courseVideoId.
     */
    private int courseVideoId;
    private String videoName;
    private String videoFile;
    /**
     * Set from the last PayOrderRequest response and sent by refreshAfterGroupJoin, so that
     * refresh only refers to a real order after createOrder has succeeded.
     */
    private int orderId;

    private ImageView videoImage;
    private TextView courseNameText;
    private TextView platformText;
    private TextView teacherText;
    private TextView priceText;

    /**
     * Order matters: views must exist before listeners and animations use them, and readCourseId
     * runs here so courseId is set before onResume triggers the first loadCourseDetail.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        percentHelper = new DensityViewBuilder(activity);
        handler = new Handler();
        initViews();
        loadAnimations();
        initPayReceiver();
        readCourseId();
    }

    /**
     * Pairs with initPayReceiver, so the receiver, which touches this activity's views, stops
     * being called after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePayReceiver();
    }

    /**
     * Listens for two WeChat payment broadcasts: one for a direct purchase, handled by buyView,
     * and one for a group join, handled by refreshAfterGroupJoin. The receiver is registered for
     * the whole life of the activity, not only while it is resumed, so a result that arrives while
     * the activity is paused is still handled.
     */
    private void initPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_charge_course_detail_wx_pay_success");
        filter.addAction("action_charge_course_group_join_wx_pay_success");
        payReceiver = new PayResultReceiver();
        registerReceiver(payReceiver, filter);
    }

    private void releasePayReceiver() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    /**
     * Inflates the layout, sizes every view through percentHelper and wires the click listeners.
     * It only caches views and never reads course data, which arrives later in bindCourseInfo.
     */
    private void initViews() {
        setContentView(R.layout.charge_course_detail_activity);
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.free_video_detail);

        BackView backView = findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        MyCourseView myCourseView = findViewById(R.id.view_my_course);
        percentHelper.setView(myCourseView).setTopMargin(30).setRightMargin(50);
        myCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs 100 ms after the click, posted to the main-thread handler; the
                // other action buttons follow the same pattern.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openMyCourse();
                    }
                }, 100);
            }
        });

        buyText = findViewById(R.id.text_buy);
        percentHelper.setView(buyText).setWidth(352).setHeight(130).setTopMargin(10).setTextSize2(50.0F);
        ImageLoader.loadResource(buyText, R.drawable.study_charge_course_buy);
        buyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Before the first load buyStatus is 0, so this calls showBuyPopup, which
                        // returns at once because courseInfo is still null. With status 2 nothing
                        // happens.
                        if (buyStatus == 1) {
                            // Plays from position 0 the first chapter video cached by
                            // bindCourseInfo, then reports the view to the server.
                            videoView.play(videoName, videoFile, 0);
                            recordVideoView(courseVideoId);
                        } else if (buyStatus == 0) {
                            showBuyPopup();
                        }
                    }
                }, 100);
            }
        });

        RelativeLayout videoAreaLayout = findViewById(R.id.layout_video_area);
        percentHelper.setView(videoAreaLayout).setWidth(450).setHeight(280).setTopMargin(50)
                .setLeftMargin(20);
        videoAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the same choice as the buy button, but runs immediately without the 100 ms
                // delay.
                if (buyStatus == 1) {
                    videoView.play(videoName, videoFile, 0);
                    recordVideoView(courseVideoId);
                } else if (buyStatus == 0) {
                    showBuyPopup();
                }
            }
        });

        videoImage = findViewById(R.id.image_video);
        percentHelper.setView(videoImage).setWidth(430).setHeight(260);

        ImageView playView = findViewById(R.id.image_play);
        percentHelper.setView(playView).setWidth(65).setHeight(67);
        ImageLoader.loadResource(playView, R.drawable.free_course_detail_play);

        courseNameText = findViewById(R.id.text_course);
        percentHelper.setView(courseNameText).setLeftMargin(30).setTopMargin(50).setTextSize2(48.0F);

        platformText = findViewById(R.id.text_platform);
        percentHelper.setView(platformText).setLeftMargin(30).setTopMargin(5).setTextSize2(48.0F);

        teacherText = findViewById(R.id.text_teacher);
        percentHelper.setView(teacherText).setLeftMargin(30).setTopMargin(5).setTextSize2(48.0F);

        priceText = findViewById(R.id.text_price);
        percentHelper.setView(priceText).setLeftMargin(30).setTopMargin(5).setTextSize2(48.0F);

        View line = findViewById(R.id.line);
        percentHelper.setView(line).setHeight(4).setTopMargin(50);

        RelativeLayout actionLayout = findViewById(R.id.layout_action);
        percentHelper.setView(actionLayout).setPadding(30, 50, 30, 50).setTopMargin(50);
        TextView descView = findViewById(R.id.text_desc);
        percentHelper.setView(descView).setWidth(266).setHeight(87).setTextSize2(44.0F);
        ImageLoader.loadResource(descView, R.drawable.free_course_detail_action);
        descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDescPopup();
                    }
                }, 100);
            }
        });
        TextView listView = findViewById(R.id.text_list);
        percentHelper.setView(listView).setWidth(266).setHeight(87).setTopMargin(30).setTextSize2(44.0F);
        ImageLoader.loadResource(listView, R.drawable.free_course_detail_action);
        listView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showListPopup();
                    }
                }, 100);
            }
        });
        TextView groupView = findViewById(R.id.text_group);
        percentHelper.setView(groupView).setWidth(266).setHeight(87).setTopMargin(30).setTextSize2(44.0F);
        ImageLoader.loadResource(groupView, R.drawable.free_course_detail_action);

        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGroupPopup();
                    }
                }, 100);
            }
        });

        ImageView evaluateView = findViewById(R.id.image_evaluate);
        percentHelper.setView(evaluateView).setWidth(715).setHeight(112).setLeftMargin(20).setBottomMargin(50);
        ImageLoader.loadResource(evaluateView, R.drawable.free_course_detail_evaluate_btn);
        evaluateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEvaluate();
                    }
                }, 100);
            }
        });

        evaluateLayout = findViewById(R.id.layout_evaluate);
        // Setting even a null listener makes the overlay clickable, so taps on the comment panel
        // are consumed instead of reaching the views beneath it.
        evaluateLayout.setOnClickListener(null);

        RelativeLayout evaluateContentLayout = findViewById(R.id.layout_evaluate_content);
        percentHelper.setView(evaluateContentLayout).setWidth(1000);
        View topView = findViewById(R.id.view_top);
        percentHelper.setView(topView).setHeight(80);

        RelativeLayout evaluateBottomLayout = findViewById(R.id.layout_evaluate_bottom);
        percentHelper.setView(evaluateBottomLayout).setWidth(1000).setHeight(148);
        ImageLoader.loadResource(evaluateBottomLayout, R.drawable.free_course_detail_evaluate_bottom);

        ImageView iconView = findViewById(R.id.image_icon);
        percentHelper.setView(iconView).setWidth(113).setHeight(113).setLeftMargin(20);
        ImageLoader.loadResource(iconView, R.drawable.free_course_detail_evaluate_icon);

        RelativeLayout evaluateEditLayout = findViewById(R.id.layout_evaluate_edit);
        percentHelper.setView(evaluateEditLayout).setWidth(600).setHeight(82).setLeftMargin(5);
        ImageLoader.loadResource(evaluateEditLayout, R.drawable.free_course_detail_evaluate_edit);

        evaluateEdit = findViewById(R.id.edit_evaluate);
        percentHelper.setView(evaluateEdit).setPadding(10, 10, 10, 10).setTextSize2(40.0F);

        ImageView submitView = findViewById(R.id.image_submit);
        percentHelper.setView(submitView).setWidth(154).setHeight(61).setRightMargin(30);
        ImageLoader.loadResource(submitView, R.drawable.free_course_detail_evaluate_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Input is trimmed first, so a comment of only spaces counts as empty and
                        // shows a toast instead of being sent.
                        String comment = evaluateEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(comment)) {
                            ToastUtils.showRes(activity, R.string.tip_video_evaluate_is_empty);
                        } else {
                            submitEvaluate(comment);
                        }
                    }
                }, 100);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with an empty list, so no rows show until bindCourseInfo supplies
        // comments.
        evaluateAdapter = new EvaluateAdapter();
        recyclerView.setAdapter(evaluateAdapter);

        ImageView closeView = findViewById(R.id.image_evaluate_close);
        percentHelper.setView(closeView).setWidth(80).setHeight(248);
        ImageLoader.loadResource(closeView, R.drawable.free_course_detail_evaluate_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEvaluate();
            }
        });

        // These popups and the video view are looked up last; onPause, onResume and onBackPressed
        // call them without null checks, so initViews must finish before those run.
        buyView = findViewById(R.id.view_buy_popup);
        descPopup = findViewById(R.id.view_desc_popup);
        listPopup = findViewById(R.id.view_list_popup);
        groupPopup = findViewById(R.id.view_group_popup);
        videoView = findViewById(R.id.view_video);
        groupDialogContainer = findViewById(R.id.layout_container);
    }

    private void loadAnimations() {
        pushRightInAnim = AnimationUtils.loadAnimation(activity, R.anim.push_right_in);
        pushLeftOutAnim = AnimationUtils.loadAnimation(activity, R.anim.push_left_out);
    }

    private void showEvaluate() {
        evaluateLayout.setVisibility(View.VISIBLE);
        evaluateLayout.startAnimation(pushRightInAnim);
    }

    private void hideEvaluate() {
        evaluateLayout.startAnimation(pushLeftOutAnim);
        evaluateLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused here; onResume resumes it and reloads the detail, so buy state and
        // comments refresh every time the screen returns, for example after coming back from
        // ChargeMyCourseActivity.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        loadCourseDetail();
    }

    @Override
    public void onBackPressed() {
        // Layers are closed one at a time, topmost first: a playing video, the buy view, the
        // description, the chapter list, the group popup, the comment panel, then the group join
        // dialog. The first one that reports being open consumes the press, and only when none is
        // open does the default back handling finish the activity.
        if (videoView.stop()) return;
        if (buyView.hideIfShowing()) return;
        if (descPopup.hideIfShowing()) return;
        if (listPopup.dismissIfShowing()) return;
        if (groupPopup.dismissIfShowing()) return;
        if (evaluateLayout.isShown()) {
            hideEvaluate();
            return;
        }

        if (groupJoinDialog != null && groupJoinDialog.isShown()) {
            hideGroupJoinDialog();
            return;
        }

        super.onBackPressed();
    }

    private void showGroupPopup() {
        // The listener is replaced on every open; picking a group opens the pay type dialog for
        // that group id.
        groupPopup.setOnChargeCourseGroupPopupViewListener(new ChargeCourseGroupPopupView.GroupSelectListener() {
            @Override
            public void onGroupSelected(int groupId) {
                showGroupJoinDialog(groupId);
            }
        });
        groupPopup.showForCourse(activity, courseId);
    }

    private void showDescPopup() {
        descPopup.setVisibility(View.VISIBLE);
    }

    private void showListPopup() {
        listPopup.setVisibility(View.VISIBLE);
    }

    private void showBuyPopup() {
        // Returns silently until a detail load has succeeded, since the prices and ids come from
        // courseInfo.
        if (courseInfo == null) {
            return;
        }
        buyView.show(activity);
        buyView.setGroupPrice(courseInfo.spellPrice);
        buyView.setSinglePrice(courseInfo.originPrice);
        buyView.setCourseId(courseInfo.courseId);
        // After the buy view reports its own payment success, it is hidden and the detail is
        // reloaded, which updates buyStatus and the button label.
        buyView.setOnChargeCourseBuyListener(new ChargeCourseBuyView.ChargeCourseBuyListener() {
            @Override
            public void onPaySuccess() {
                buyView.hide();
                loadCourseDetail();
            }
        });
    }

    private void openMyCourse() {
        Intent intent = new Intent(activity, ChargeMyCourseActivity.class);
        startActivity(intent);
    }

    private void readCourseId() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // A missing extra leaves courseId null, which turns loadCourseDetail and submitEvaluate
        // into no-ops.
        courseId = intent.getStringExtra("CourseId");
    }

    private void showGroupJoinDialog(final int groupId) {
        if (groupJoinDialog == null) {
            groupJoinDialog = new ChargeCourseGroupJoinSelectPayTypeDialog(activity);
        }
        // The listener is set on every call so the currently selected group is used.
        groupJoinDialog.setOnChargeCourseGroupJoinSelectPayTypeDialogListener(new ChargeCourseGroupJoinSelectPayTypeDialog.ChargeCourseGroupJoinPayTypeListener() {
            @Override
            public void onClose() {
                hideGroupJoinDialog();
            }

            @Override
            public void onDone(int payMode) {
                // The dialog is closed before the order request starts, so only the loading dialog
                // shows while the order is created.
                hideGroupJoinDialog();
                createOrder(groupId, payMode);
            }
        });

        // The same instance is attached here and detached by removeAllViews in
        // hideGroupJoinDialog, so each show must be paired with a hide before the instance is
        // added again.
        groupDialogContainer.addView(groupJoinDialog);
        groupDialogContainer.setVisibility(View.VISIBLE);
    }

    private void hideGroupJoinDialog() {
        groupDialogContainer.removeAllViews();
        groupDialogContainer.setVisibility(View.GONE);
    }

    /**
     * Sends the comment through CourseJoinRequest. On success the field is cleared and the detail
     * is reloaded, which refreshes the list from courseCommentList.
     */
    private void submitEvaluate(String comment) {
        if (courseId == null) {
            return;
        }
        if (comment == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "courseId", courseId);
        RequestParams.putParam(params, "commentMessage", comment);

        new CourseRequests.CourseJoinRequest() {

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onSuccess(Object data) {
                evaluateEdit.setText(null);
                loadCourseDetail();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            // The dialog is dismissed in both onComplete and onFinish, so it closes whichever of
            // the two the request fires.
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, params);
    }

    /**
     * Called from onResume, after a purchase, after a comment and after a group join, and each
     * call makes its own LoadingDialog. A failed load leaves courseInfo and the views as they
     * were.
     */
    private void loadCourseDetail() {
        if (courseId == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "courseId", courseId);

        new CourseRequests.CourseDetailRequest() {

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onSuccess(CourseInfo info) {
                courseInfo = info;
                bindCourseInfo();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, params);
    }

    private void bindCourseInfo() {
        if (courseInfo == null) {
            return;
        }
        buyStatus = courseInfo.buyOrNot;

        ImageLoader.loadUrl(videoImage, courseInfo.coursePicture);
        courseNameText.setText(getResources().getString(R.string.study_charge_course_detail_course_name, courseInfo.courseName));
        platformText.setText(getResources().getString(R.string.study_charge_course_detail_edu_name, courseInfo.eduName));
        teacherText.setText(getResources().getString(R.string.study_charge_course_detail_teacher_name, courseInfo.courseTeacher));

        // A spell_YoN of 1 shows spellPrice, and any other value shows originPrice; for example,
        // with spell_YoN 0 only originPrice appears even when a group price exists.
        if (courseInfo.spell_YoN == 1) {
            priceText.setText(getResources().getString(R.string.study_charge_course_detail_price, courseInfo.spellPrice));
        } else {
            priceText.setText(getResources().getString(R.string.study_charge_course_detail_price, courseInfo.originPrice));
        }

        // Status 2 sets the group label here, while the click handlers ignore it.
        if (buyStatus == 1) {
            buyText.setText(R.string.study_charge_course_play_course);
        } else if (buyStatus == 0) {
            buyText.setText(R.string.study_charge_course_buy_course);
        } else if (buyStatus == 2) {
            buyText.setText(R.string.study_charge_course_group);
        }

        // A null or empty comment list is replaced by a new empty list so the adapter never holds
        // null. notifyDataSetChanged is needed because setEvaluates only swaps the reference.
        if (courseInfo.courseCommentList != null && courseInfo.courseCommentList.size() > 0) {
            evaluateAdapter.setEvaluates(courseInfo.courseCommentList);
        } else {
            evaluateAdapter.setEvaluates(new ArrayList<CourseEvaluateInfo>());
        }
        evaluateAdapter.notifyDataSetChanged();

        listPopup.setList(courseInfo.courseChapter);
        // Chapter taps follow the same buyStatus rule as the buy button, but they play the tapped
        // chapter's video and record its id instead of the first chapter's.
        listPopup.setOnChargeCourseListClickListener(new ChargeCourseListPopupView.ListSelectListener() {
            @Override
            public void onItemSelected(CourseListInfo info) {
                if (buyStatus == 1) {
                    videoView.play(info.videoName, info.videoFile, 0);
                    recordVideoView(info.videoId);
                } else if (buyStatus == 0) {
                    showBuyPopup();
                }
            }
        });

        // With no chapters, the cached video fields keep their previous values, so the buy button
        // plays whatever an earlier bind set, or null fields before any bind.
        if (courseInfo.courseChapter != null && courseInfo.courseChapter.size() > 0) {
            CourseListInfo info = courseInfo.courseChapter.get(0);
            if (info != null) {
                courseVideoId = info.videoId;
                videoName = info.videoName;
                videoFile = info.videoFile;
            }
        }

        descPopup.setContent(courseInfo.courseDetail);

    }

    /**
     * Reports a view of videoId as viewId through CourseCancelRequest. All callbacks are empty, so
     * success and failure are both ignored and nothing is shown to the user.
     */
    private void recordVideoView(int videoId) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "viewId", videoId);

        new CourseRequests.CourseCancelRequest() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(activity, params);
    }

    /**
     * The first argument receives the group id from showGroupJoinDialog, and it is sent as orderId
     * together with payMode. On success the server's order_id is stored, and payMode picks the
     * client: 0 uses Alipay with payInfo.payInfo, 1 uses WeChat with payInfo.wxMap, and any other
     * mode creates the order but starts no payment.
     */
    private void createOrder(int courseId, final int payMode) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", courseId);
        RequestParams.putParam(params, "payMode", payMode);

        new CourseRequests.PayOrderRequest() {

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onSuccess(PayInfo payInfo) {
                // A null response ends here, leaving orderId unchanged.
                if (payInfo == null) return;
                orderId = payInfo.order_id;
                if (payMode == 0) {
                    payWithAlipay(payInfo.payInfo);
                } else if (payMode == 1) {
                    payWithWechat(payInfo);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, params);
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is then
     * handed back to the main thread through handler before any toast or refresh.
     */
    private void payWithAlipay(final String payInfo) {
        if (payInfo == null) return;

        new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final Map<String, String> map = alipay.payV2(payInfo, true);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (map == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(map);
                            int resultStatus = object.getInt("resultStatus");

                            // Only a resultStatus of 9000 triggers refreshAfterGroupJoin, and any
                            // other status ends silently. A missing or non-numeric resultStatus
                            // makes getInt throw, and the exception message is shown as a toast.
                            if (resultStatus == 9000) {
                                refreshAfterGroupJoin();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(activity, e.getMessage());
                        }

                    }
                });

            }
        }.start();
    }

    /**
     * Builds a PayReq from the server's wxMap fields and sends it from a background thread. This
     * method gets no result back; in this activity, success arrives only through the broadcasts
     * handled by PayResultReceiver.
     */
    private void payWithWechat(PayInfo payInfo) {
        final WechatPayInfo wechatPayInfo = payInfo.wxMap;
        if (wechatPayInfo == null) return;

        new Thread() {
            @Override
            public void run() {
                final String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
                api.registerApp(appId);

                PayReq request = new PayReq();
                // Fixed package value; the fields from partnerId through sign are copied unchanged
                // from the server response.
                request.packageValue = "Sign=WXPay";
                request.appId = appId;
                request.partnerId = wechatPayInfo.partnerid;
                request.prepayId = wechatPayInfo.prepayid;
                request.nonceStr = wechatPayInfo.noncestr;
                request.timeStamp = wechatPayInfo.timestamp;
                request.sign = wechatPayInfo.sign;

                // Writes the shared static AppConfig.value just before sending, so any code that
                // reads it afterwards sees this payment tagged as ChargeCourseGroupJoin.
                AppConfig.value = "ChargeCourseGroupJoin";
                api.sendReq(request);
            }
        }.start();
    }

    /**
     * Sends the stored orderId through CourseActionRequest. On success it closes the group popup
     * and reloads the detail so buyStatus and the labels change. It is called both from the Alipay
     * result and from PayResultReceiver.
     */
    public void refreshAfterGroupJoin() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", orderId);

        new CourseRequests.CourseActionRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                groupPopup.hide();
                loadCourseDetail();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(activity, params);
    }

    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are checked independently; an intent with another action, or none, does
            // nothing.
            if (intent == null) return;
            if ("action_charge_course_detail_wx_pay_success".equals(intent.getAction())) {
                // A direct purchase paid through WeChat is handed to buyView, which queries the
                // order result.
                buyView.queryOrderResult();
            }

            if ("action_charge_course_group_join_wx_pay_success".equals(intent.getAction())) {
                refreshAfterGroupJoin();
            }
        }
    }

    /**
     * Binds the comments from courseInfo to rows. setEvaluates stores the list reference as given,
     * so a caller must call notifyDataSetChanged after setting it.
     */
    private class EvaluateAdapter extends RecyclerView.Adapter<EvaluateViewHolder> {

        private List<CourseEvaluateInfo> evaluates = new ArrayList<>();

        @Override
        public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEvaluateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(EvaluateViewHolder holder, int position) {
            bindEvaluate(holder, position);
        }

        @Override
        public int getItemCount() {
            return evaluates.size();
        }

        void setEvaluates(List<CourseEvaluateInfo> list) {
            evaluates = list;
        }

        public EvaluateViewHolder createEvaluateHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.free_course_evaluate_list_item, parent, false);
            return new EvaluateViewHolder(itemView);
        }

        public void bindEvaluate(EvaluateViewHolder holder, int position) {
            // Null entries are skipped, which leaves the recycled row's previous texts and image
            // in place.
            CourseEvaluateInfo info = evaluates.get(position);

            if (info != null) {
                ImageLoader.loadUrlCenterCrop(holder.portraitImage, info.user_head_portrait);
                holder.nameText.setText(info.user_account);
                // commentTime is read as milliseconds since the epoch and formatted in the
                // device's default time zone; for example, 86400000 shows 1970-01-02 in a UTC
                // zone. A new formatter is built on every bind.
                holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(info.commentTime)));
                holder.messageText.setText(info.commentMessage);
            }
        }
    }

    /**
     * A non-static inner class, so its constructor can reach percentHelper. Every row's views are
     * sized once, when the holder is created, not on each bind.
     */
    private class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView portraitImage;
        private final TextView nameText;
        private final TextView dateText;
        private final TextView messageText;

        EvaluateViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = itemView.findViewById(R.id.layout);
            percentHelper.setView(layout).setPadding(30, 30, 30, 30);

            RelativeLayout portraitLayout = itemView.findViewById(R.id.layout_portrait);
            percentHelper.setView(portraitLayout).setWidth(130).setHeight(130);

            portraitImage = itemView.findViewById(R.id.image_portrait);
            percentHelper.setView(portraitImage).setWidth(120).setHeight(120);

            nameText = itemView.findViewById(R.id.text_name);
            percentHelper.setView(nameText).setLeftMargin(10).setTextSize2(38.0F);

            dateText = itemView.findViewById(R.id.text_date);
            percentHelper.setView(dateText).setLeftMargin(10).setTextSize2(24.0F);

            messageText = itemView.findViewById(R.id.text_msg);
            percentHelper.setView(messageText).setTopMargin(5).setLeftMargin(10).setPadding(10, 5, 10, 5).setTextSize2(36.0F);

            ImageView arrowView = itemView.findViewById(R.id.image_arrow);
            // A left margin of -17, equal to the arrow's own width of 17, shifts the arrow left by
            // its full width from where it would otherwise sit.
            percentHelper.setView(arrowView).setWidth(17).setHeight(17).setLeftMargin(-17).setTopMargin(25);
            ImageLoader.loadResource(arrowView, R.drawable.free_course_detail_evaluate_msg_arrow);
        }
    }
}
