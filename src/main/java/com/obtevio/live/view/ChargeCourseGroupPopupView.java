/*
 * Shows a popup listing the open groups for one course and lets the user pick one to join.
 * showForCourse stores the activity and course id, makes the view visible and fetches the group
 * list. The request shows a loading dialog while it runs, and on success it swaps the adapter's
 * items. Each row is a ChargeCourseGroupPopupItemView bound to an ItemActionHandler, which
 * refetches the list when that row's countdown ends and passes the group's order id to the
 * GroupSelectListener on join. hide stops the countdowns of the attached rows as it hides the
 * popup.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests.CourseGroupListRequest;
import com.obtevio.live.info.CourseGroupInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeCourseGroupPopupView extends RelativeLayout {
    private Context context;
    private DensityViewBuilder sizer;

    private String courseId;
    private RecyclerView recyclerView;
    private GroupAdapter adapter;

    private GroupSelectListener listener;

    /**
     * Set by showForCourse and read when each request builds its LoadingDialog, so it must be set
     * before getGroupList runs, including refetches started by a row countdown.
     */
    private Activity activity;

    public ChargeCourseGroupPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizer = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.charge_course_group_popup_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // A tap anywhere on the outer layout hides the popup and stops the row countdowns.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
        sizer.setView(imageBg).setWidth(1078).setHeight(722);
        ImageLoader.loadResource(imageBg, R.drawable.charge_course_detail_group_dialog);
        // Setting a null listener still makes the image clickable, so taps on the dialog
        // background are consumed here instead of reaching the outer layout and closing the popup.
        imageBg.setOnClickListener(null);

        recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        sizer.setView(recyclerView).setWidth(1046).setHeight(559).setTopMargin(143);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true only when the popup was showing and has now been hidden, so a caller such as a
     * back-key handler can tell whether the press was used; isShown also needs every ancestor
     * visible and the view attached.
     */
    public boolean dismissIfShowing() {
        if (isShown()) {
            hide();
            return true;
        }
        return false;
    }

    public void showForCourse(Activity activity, String courseId) {
        this.activity = activity;
        this.courseId = courseId;
        setVisibility(View.VISIBLE);
        getGroupList();
    }

    public void hide() {
        setVisibility(View.GONE);
        // Only rows currently attached as children of the RecyclerView are visited.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            if (itemView instanceof ChargeCourseGroupPopupItemView) {
                ((ChargeCourseGroupPopupItemView) itemView).stopCountDown();
            }
        }
    }

    /**
     * Each call issues a fresh request with its own LoadingDialog, which is dismissed in both
     * onComplete and onFinish.
     */
    private void getGroupList() {
        Map<String, String> params = RequestParams.createParams(context);
        RequestParams.putParam(params, "courseId", courseId);
        new CourseGroupListRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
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
            public void onSuccess(List<CourseGroupInfo> groupInfoList) {
                // A null or empty result becomes a new empty list, so getItemCount never sees null
                // and old rows are cleared.
                if (groupInfoList == null || groupInfoList.size() == 0) {
                    adapter.setItems(new ArrayList<CourseGroupInfo>());
                } else {
                    adapter.setItems(groupInfoList);
                }
                adapter.notifyDataSetChanged();
            }
        }.request(context, params);
    }

    public void setOnChargeCourseGroupPopupViewListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupViewHolder> {
        private Context context;
        private List<CourseGroupInfo> items;

        GroupAdapter(Context context) {
            this.items = new ArrayList<>();
            this.context = context;
        }

        void setItems(List<CourseGroupInfo> itemList) {
            // Keeps the given list reference without copying; callers must call
            // notifyDataSetChanged afterwards, as onSuccess does.
            this.items = itemList;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ChargeCourseGroupPopupItemView popupItemView = new ChargeCourseGroupPopupItemView(context);
            return new GroupViewHolder(popupItemView);
        }

        @Override
        public void onBindViewHolder(GroupViewHolder holder, int position) {
            final CourseGroupInfo groupInfo = items.get(position);
            // Null entries are skipped. A new ItemActionHandler is attached on every bind so the
            // row's callbacks refer to the group it now shows.
            if (groupInfo != null && holder.itemView instanceof ChargeCourseGroupPopupItemView) {
                ((ChargeCourseGroupPopupItemView) holder.itemView).setGroupInfo(groupInfo);
                ((ChargeCourseGroupPopupItemView) holder.itemView).setOnChargeCourseGroupPopupItemClickListener(new ItemActionHandler(groupInfo));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemActionHandler implements ChargeCourseGroupPopupItemView.ChargeCourseGroupPopupItemListener {
            private CourseGroupInfo groupInfo;

            public ItemActionHandler(CourseGroupInfo groupInfo) {
                this.groupInfo = groupInfo;
            }

            @Override
            public void onCountDownFinished() {
                // Reloads the whole list for the stored course id when a row's countdown ends,
                // showing the loading dialog again.
                getGroupList();
            }

            @Override
            public void onJoinClick() {
                // Only the order id of the group's spell is passed out, and only when a listener
                // is registered.
                if (listener != null) listener.onGroupSelected(groupInfo.spell.orderId);
            }
        }
    }

    private class GroupViewHolder extends RecyclerView.ViewHolder {
        GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface GroupSelectListener {
        void onGroupSelected(int orderId);
    }
}
