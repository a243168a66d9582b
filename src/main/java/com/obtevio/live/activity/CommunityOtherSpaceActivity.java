/*
 * Shows another user's community space: a title bar with their display name and avatar, and a
 * scrolling list of their timeline posts. onCreate makes the status bar transparent, builds and
 * sizes the views, then bindData starts two loads keyed by the "UserName" intent extra: the
 * profile through JMessageClient and the post list through a SpaceListRequest. Tapping the avatar
 * area opens fullImage in full-screen mode, and tapping a post image opens photoPager at that
 * image. onBackPressed closes these overlays, fullImage first, before leaving the activity.
 * autoLayout is shared by the activity and its inner view holders to apply view sizes.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.info.CommunityTimelineInfo;
import com.obtevio.live.view.CommunitySpaceNineImageView;
import com.obtevio.live.view.PhotoPagerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommunityOtherSpaceActivity extends AppCompatActivity {

    private Activity activity;
    /**
     * Shared sizing helper: each call to setView retargets it, so every chained setter applies to
     * the view passed in the most recent setView.
     */
    private DimensionViewBuilder autoLayout;

    private TextView loadData;
    private ImageView settingImage;
    private ImageView fullImage;
    private TimelineAdapter timelineAdapter;
    private PhotoPagerView photoPager;
    /**
     * Local path of the avatar file, set only when the profile callback delivers a file. It is
     * null until then, and showFullImage receives whatever it holds at the time of the tap.
     */
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTransparent(this);
        activity = this;
        // Must be assigned before initViews, which calls setView on it throughout.
        autoLayout = new DimensionViewBuilder(this);
        initViews();
        // Runs after initViews because both of its callbacks write into loadData, settingImage and
        // timelineAdapter.
        bindData();
    }

    private void initViews() {
        setContentView(R.layout.community_other_space_activity);

        RelativeLayout rootLayout = findViewById(R.id.layout);
        ImageLoader.loadResource(rootLayout, R.drawable.community);

        // The spacer is given the status bar height so the title bar starts below the transparent
        // status bar.
        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(layoutParams);

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        autoLayout.setView(titleLayout).setHeight(126);

        loadData  = findViewById(R.id.text_title);
        autoLayout.setView(loadData).setTextSize3(60.0F);

        ImageView backImage = findViewById(R.id.image_back);
        autoLayout.setView(backImage).setWidth(197).setHeight(220).setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);

        // The back click is handled by this separate view rather than by the image, so its own
        // width and height define the touch area.
        View backView = findViewById(R.id.view_back);
        autoLayout.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed means this button also closes an open full image or
                // photo pager before leaving.
                onBackPressed();
            }
        });

        RelativeLayout settingLayout = findViewById(R.id.layout_setting);
        autoLayout.setView(settingLayout).setWidth(180).setHeight(126);
        // This area opens the avatar in full screen; it leads to no other screen.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullImage(avatar);
            }
        });

        settingImage = findViewById(R.id.image_setting);
        autoLayout.setView(settingImage).setWidth(100).setHeight(100);

        fullImage = findViewById(R.id.image_full);
        // Tapping the enlarged image closes it and restores the status bar.
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFullImage();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        autoLayout.setView(recyclerView).setLeftMargin(30).setRightMargin(30);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Adds the gap above every row; see SpacingItemDecoration.
        recyclerView.addItemDecoration(new SpacingItemDecoration());
        timelineAdapter = new TimelineAdapter(activity);
        recyclerView.setAdapter(timelineAdapter);

        photoPager = findViewById(R.id.view_photo_pager);
        // A tap on a photo in the pager closes the pager.
        photoPager.setOnPhotoPagerViewListener(new PhotoPagerView.PhotoPagerListener() {
            @Override
            public void onPhotoClicked() {
                photoPager.hide(activity);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Order matters: the full image is closed first, then the photo pager, and only when
        // neither is open does the activity handle back itself.
        if (fullImage.isShown()) {
            hideFullImage();
            return;
        }

        // A true result means the pager was showing and has been hidden, so this press is
        // consumed.
        if (photoPager.hideIfShowing(activity)) {
            return;
        }

        super.onBackPressed();
    }

    private void showFullImage(String url) {
        // Full screen is entered before the image is shown; hideFullImage undoes both steps.
        StatusBarUtil.enterFullScreen(activity);
        fullImage.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(fullImage, url);
    }

    private void hideFullImage() {
        StatusBarUtil.exitFullScreen(activity);
        fullImage.setVisibility(View.GONE);
    }

    private void bindData() {
        // The same extra serves as the JMessage user name and as the user_phone request parameter
        // below.
        String userName = getIntent().getStringExtra("UserName");
        JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String status, UserInfo result) {
                // When handleResultCode returns true the response counts as failed, and neither
                // the title nor the avatar is updated.
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                // loadData is the title text view. The note name is shown when set, else the
                // nickname.
                loadData.setText(TextUtils.isEmpty(result.getNotename()) ? result.getNickname() : result.getNotename());
                // Without an avatar file, avatar keeps its previous value and settingImage is left
                // unchanged.
                File avatarFile = result.getAvatarFile();
                if (avatarFile != null) {
                    avatar = avatarFile.getAbsolutePath();
                    ImageLoader.loadUrlCenterCrop(settingImage, avatar);
                }
            }
        });

        // The friend's posts, newest first.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_phone", userName);
        new RequestContainer.SpaceListRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CommunityTimelineInfo> list) {
                // A null list is replaced with an empty one, so getItemCount never dereferences
                // null.
                timelineAdapter.setData(list == null ? new ArrayList<CommunityTimelineInfo>() : list);
                timelineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(activity, params);
    }

    private class TimelineAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so the list shows zero rows until the request succeeds.
         */
        private List<CommunityTimelineInfo> timelineList = new ArrayList<>();
        private Context context;

        TimelineAdapter(Context context) {
            this.context = context;
        }

        void setData(List<CommunityTimelineInfo> dataList) {
            // Keeps the caller's list reference without copying; the caller must then call
            // notifyDataSetChanged, as onSuccess does.
            this.timelineList = dataList;
        }

        @Override
        public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_other_space_timeline_list_item, parent, false);
            return new TimelineViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TimelineViewHolder viewHolder = (TimelineViewHolder) holder;
            CommunityTimelineInfo timelineInfo = timelineList.get(position);
            // A null entry is skipped, so nothing is bound for that position.
            if (timelineInfo != null) {
                // date is read as milliseconds since the epoch and formatted in the default time
                // zone as year.month.day, with a four-digit year and two-digit month and day.
                viewHolder.dateText.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date(timelineInfo.date)));
                viewHolder.contentText.setText(timelineInfo.content);

                // The grid is hidden when there are no images; otherwise a recycled holder could
                // still show another post's pictures.
                if (timelineInfo.imageList != null && timelineInfo.imageList.size() > 0) {
                    viewHolder.nineImageView.show();
                    viewHolder.nineImageView.setImage(timelineInfo.imageList);
                    // The listener is replaced on every bind so that taps report this row's image
                    // list.
                    viewHolder.nineImageView.setOnCommunitySpaceNineImageViewListener(new CommunitySpaceNineImageView.OnImageClickListener() {
                        @Override
                        public void onImageClick(List<String> imageList, int position) {
                            // Opens the pager on the tapped image, using the index supplied by the
                            // grid.
                            photoPager.show(activity, imageList, position);
                        }
                    });
                } else {
                    viewHolder.nineImageView.hide();
                }
            }
        }

        @Override
        public int getItemCount() {
            return timelineList.size();
        }
    }

    /**
     * Sizes are applied once, when each holder is created, not on every bind.
     */
    private class TimelineViewHolder extends RecyclerView.ViewHolder {
        private final TextView dateText;
        private final TextView contentText;
        private final CommunitySpaceNineImageView nineImageView;

        TimelineViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = itemView.findViewById(R.id.layout);
            autoLayout.setView(layout).setPadding(30, 30, 30, 30);

            dateText = itemView.findViewById(R.id.text_date);
            autoLayout.setView(dateText).setTextSize3(30.0F);

            contentText = itemView.findViewById(R.id.text_content);
            autoLayout.setView(contentText).setTopMargin(20);

            nineImageView = itemView.findViewById(R.id.view_nine_image);
            autoLayout.setView(nineImageView).setTopMargin(10);
        }
    }

    // item间的间距，适用于LinearLayoutManager
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top offset is set, so every row, the first included, gets the same gap;
            // scaleWidthPx converts 30 into pixels for the current screen width.
            outRect.top = ScreenWidthAdapter1080.scaleWidthPx(activity, 30.0F);
        }
    }
}
