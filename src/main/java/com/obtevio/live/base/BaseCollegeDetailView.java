/*
 * Base view for a course detail panel. Subclasses build their UI in initView and redraw in
 * updateView. bind supplies the host activity, a type id and the course data, then makes the panel
 * visible and refreshes it. Shared helpers open the course, an external link or a download page as
 * new activities. Other helpers add or remove a favourite through a network request while a
 * loading dialog is shown, and report the new state back through the subclass's setCollect.
 */
package com.obtevio.live.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.activity.ChargeCourseActivity;
import com.obtevio.live.activity.WebViewActivity;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.info.CollegeInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ToastUtils;

import java.util.Map;

/**
 * @desc 抽象的课程详情
 */
public abstract class BaseCollegeDetailView extends RelativeLayout {
    /**
     * -1 means no type has been bound. addCollect and removeCollect return without a request while
     * it stays -1.
     */
    protected int type = -1;
    protected CollegeInfo college;
    protected Context context;
    protected Activity activity;
    protected ScreenViewBuilder resourceHelper;
    protected ScreenViewBuilder sizeHelper;
    protected OnCollegeDetailClickListener clickListener;

    /**
     * initView runs inside this constructor, before any subclass field initializers, so it must
     * not rely on subclass fields having their declared values.
     */
    public BaseCollegeDetailView(Context context) {
        super(context);
        this.context = context;
        resourceHelper = new ScreenViewBuilder(context);
        sizeHelper = resourceHelper;
        initView();
    }

    /**
     * @desc 初始化ui
     */
    protected abstract void initView();

    /**
     * @desc 更新ui
     */
    protected abstract void updateView();

    /**
     * @desc 绑定数据
     *
     * @param activity
     *      activity
     * @param college
     *      数据
     */
    public void bind(Activity activity, int type, CollegeInfo college) {
        // activity is only set here, so bind must come before addCollect or removeCollect, which
        // use it for request parameters and the loading dialog.
        this.activity = activity;
        setVisibility(VISIBLE);
        this.type = type;
        this.college = college;
        // updateView runs after type and college are stored, so it sees the newly bound data.
        updateView();
    }

    /**
     * @desc 设置点击监听
     */
    public void setOnCollegeDetailClickListener(OnCollegeDetailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * @desc 设置是否为收藏
     *
     * @param isCollect
     *      是否已收藏
     */
    public abstract void setCollect(boolean isCollect);

    /**
     * @desc 打开会员课程
     *
     * @param college
     *      数据对象
     */
    protected void openCourse(CollegeInfo college) {
        if (college == null) {
            return;
        }

        Intent intent = new Intent(context, ChargeCourseActivity.class);
        // eduId is appended to an empty string, so the extra is always sent as a String. For
        // example, 42 becomes "42".
        intent.putExtra("CollegeId", college.eduId + "");
        context.startActivity(intent);
    }

    /**
     * @desc 打开外链
     *
     * @param college
     *      数据对象
     */
    protected void openLink(CollegeInfo college) {
        // A missing course or an empty link address shows a toast and starts no activity.
        if (college == null
                || TextUtils.isEmpty(college.linkAddress)) {

            ToastUtils.showMessage(context, "");
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", college.linkAddress);
        context.startActivity(intent);
    }

    /**
     * @desc 打开下载
     *
     * @param college
     *      数据对象
     */
    protected void openDownload(CollegeInfo college) {
        // Same guard as openLink, checking downloadAddress. The download address is opened in the
        // same WebViewActivity with the "url" extra.
        if (college == null
                || TextUtils.isEmpty(college.downloadAddress)) {

            ToastUtils.showMessage(context, "");
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", college.downloadAddress);
        context.startActivity(intent);
    }

    /**
     * @desc 添加收藏
     *
     * @param type
     *      数据类型
     * @param college
     *      数据对象
     */
    protected void addCollect(int type, CollegeInfo college) {
        // Both the bound type and a course are required. Otherwise no request is sent and the
        // favourite state is unchanged.
        if (type == -1
                || college == null) {

            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "typeId", type);
        RequestParams.putParam(params, "eduId", college.eduId);

        // The loading dialog shows on start and is dismissed on both onComplete and onFinish. The
        // favourite state is only set to true on success.
        new CourseRequests.CollegeCountRequest() {
            // The dialog is created together with the request object and belongs to the activity
            // given to bind.
            private LoadingDialog loadingDialog = new LoadingDialog(BaseCollegeDetailView.this.activity);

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
            public void onSuccess(Object data) {
                // 修改收藏记录
                BaseCollegeDetailView.this.setCollect(true);
            }
        }.request(activity, params);
    }

    /**
     * @desc 移除收藏
     *
     * @param type
     *      数据类型
     * @param college
     *      数据对象
     */
    protected void removeCollect(int type, CollegeInfo college) {
        if (type == -1
                || college == null) {

            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "typeId", type);
        RequestParams.putParam(params, "eduId", college.eduId);

        // Mirrors addCollect but uses CollegeActionRequest and calls setCollect(false) on success.
        // A failed request leaves the favourite state as it was.
        new CourseRequests.CollegeActionRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(BaseCollegeDetailView.this.activity);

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
            public void onSuccess(Object data) {
                // 修改收藏记录
                BaseCollegeDetailView.this.setCollect(false);
            }
        }.request(activity, params);
    }

    /**
     * @desc 大学详情的点击回调
     */
    public interface OnCollegeDetailClickListener {
        /**
         * @desc 详情被点击
         */
        void onDetailClick();
    }
}
