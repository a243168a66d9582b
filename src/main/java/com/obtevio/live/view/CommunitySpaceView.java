/*
 * A RelativeLayout that shows a personal header (avatar, name and an add button) above a vertical
 * list of timeline posts. When attached to a window it sends two requests. On success, the profile
 * request fills the header, and the list request replaces the adapter's data and redraws the list.
 * Clicks on the add button and on post images go to a single optional SpaceListener, and nothing
 * happens while it is null. The adapter, view holder and item decoration are inner classes, so
 * they share the outer viewHelper, context and listener.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.CommunityTimelineInfo;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommunitySpaceView extends RelativeLayout {
    /**
     * context and viewHelper must be assigned before initViews runs, because initViews uses both.
     * There is no (Context, AttributeSet) constructor, so the view is built in code rather than
     * inflated from XML.
     */
    public CommunitySpaceView(Context context) {
        super(context);
        this.context = context;
        viewHelper = new DimensionViewBuilder(context);
        initViews();
    }

    private Context context;

    private DimensionViewBuilder viewHelper;

    private ImageView avatarView;

    private TextView nameView;

    /**
     * Created in initViews with an empty list, so the list shows no rows until the list request
     * succeeds.
     */
    private CommunityTimelineAdapter timelineAdapter;

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.community_space_view, this);

        RelativeLayout layoutPersonal = findViewById(R.id.layout_personal);
        viewHelper.setView(layoutPersonal)
                .setHeight(136)
                .setTopMargin(30)
                .setLeftMargin(30)
                .setRightMargin(30);

        ImageView addImage = findViewById(R.id.image_add);
        viewHelper.setView(addImage)
                .setWidth(100)
                .setHeight(100)
                .setRightMargin(30);
        ImageLoader.loadResource(addImage, R.drawable.community_space_add);
        // The listener is read at click time, so a listener set after construction still receives
        // clicks.
        addImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        avatarView = findViewById(R.id.image_portrait);
        viewHelper.setView(avatarView)
                .setWidth(100)
                .setHeight(100)
                .setLeftMargin(30);

        nameView = findViewById(R.id.text_name);
        viewHelper.setView(nameView)
                .setLeftMargin(20)
                .setTextSize3(42);

        RecyclerView timelineRecycler = findViewById(R.id.view_recycler);
        viewHelper.setView(timelineRecycler)
                .setTopMargin(30)
                .setLeftMargin(30)
                .setRightMargin(30);
        // A default LinearLayoutManager lays items out vertically.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        timelineRecycler.setLayoutManager(manager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
        timelineRecycler.addItemDecoration(itemDecoration);
        timelineAdapter = new CommunityTimelineAdapter(context);
        timelineRecycler.setAdapter(timelineAdapter);
    }

    /**
     * Both requests run on every attach, so detaching and re-attaching the view reloads the
     * profile and the timeline.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getUserInfo();

        loadTimelineData();
    }

    private void getUserInfo() {
        Map<String, String> params = RequestParams.createParams(context);
        RequestContainer.UserProfileRequest request = new RequestContainer.UserProfileRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfo info) {
                // A null profile leaves the name and avatar as they were.
                if (info != null) {
                    nameView.setText(info.user_account);
                    ImageLoader.loadUrlCenterCrop(avatarView, info.user_head_portrait);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        };
        request.request(context, params);
    }

    public void setOnCommunitySpaceViewListener(SpaceListener listener) {
        this.listener = listener;
    }

    /**
     * A raw Adapter is used, so onBindViewHolder casts to TimelineViewHolder. The cast holds
     * because createTimelineViewHolder is the only holder factory.
     */
    private class CommunityTimelineAdapter extends RecyclerView.Adapter {
        private List<CommunityTimelineInfo> items = new ArrayList<>();

        private Context context;

        CommunityTimelineAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the list reference as given and does not notify; the caller must call
         * notifyDataSetChanged. A null list would make getItemCount throw, which is why
         * loadTimelineData substitutes an empty list.
         */
        void setItems(List<CommunityTimelineInfo> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createTimelineViewHolder(viewGroup, viewType);
        }

        /**
         * viewType is ignored, so every row uses the same layout. attachToRoot is false because
         * RecyclerView adds the row itself.
         */
        public TimelineViewHolder createTimelineViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.community_timeline_list_item, viewGroup, false);
            TimelineViewHolder viewHolder = new TimelineViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            bindTimelineViewHolder((TimelineViewHolder) holder, position);
        }

        public void bindTimelineViewHolder(TimelineViewHolder viewHolder, int position) {
            final CommunityTimelineInfo info = items.get(position);
            // A null entry skips binding entirely.
            if (info != null) {
                ImageLoader.loadUrlCenterCrop(viewHolder.portraitView, info.portrait);
                viewHolder.nameView.setText(info.name);
                // info.date is read as epoch milliseconds and formatted to day precision with dot
                // separators in the default locale and time zone. For example, 0 gives 1970.01.01
                // in a UTC zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                String dateStr = simpleDateFormat.format(new Date(info.date));
                viewHolder.dateView.setText(dateStr);
                viewHolder.contentView.setText(info.content);
                // The image grid is shown only for a non-null, non-empty list. The click listener
                // is set again on each bind because holders are recycled across positions.
                if (info.imageList != null && info.imageList.size() > 0) {
                    viewHolder.imageView.show();
                    viewHolder.imageView.setImage(info.imageList);
                    viewHolder.imageView.setOnCommunitySpaceNineImageViewListener(new CommunitySpaceNineImageView.OnImageClickListener() {
                        @Override
                        public void onImageClick(List<String> images, int position) {
                            if (listener != null) {
                                listener.onImageClick(images, position);
                            }
                        }
                    });
                } else {
                    viewHolder.imageView.hide();
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Each holder sizes its views once, at creation, through the shared outer viewHelper. That
     * helper is re-targeted by every setView call, so its chains must run one after another.
     */
    private class TimelineViewHolder extends RecyclerView.ViewHolder {
        TimelineViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = itemView.findViewById(R.id.layout);
            viewHelper.setView(layout).setPadding(30, 30, 30, 30);

            portraitView = itemView.findViewById(R.id.image_portrait);
            viewHelper.setView(portraitView)
                    .setWidth(100)
                    .setHeight(100);

            nameView = itemView.findViewById(R.id.text_name);
            viewHelper.setView(nameView)
                    .setLeftMargin(30)
                    .setTextSize3(42);

            dateView = itemView.findViewById(R.id.text_date);
            viewHelper.setView(dateView)
                    .setLeftMargin(20)
                    .setTextSize3(24);

            contentView = itemView.findViewById(R.id.text_content);
            viewHelper.setView(contentView)
                    .setTopMargin(20)
                    .setLeftMargin(20);

            imageView = itemView.findViewById(R.id.view_nine_image);
            viewHelper.setView(imageView)
                    .setTopMargin(20)
                    .setLeftMargin(20);
        }

        //头像
        private final ImageView portraitView;

        //昵称
        private final TextView nameView;

        //日期
        private final TextView dateView;

        //内容
        private final TextView contentView;

        //图片
        private final CommunitySpaceNineImageView imageView;
    }

    /**
     * Null until setOnCommunitySpaceViewListener is called; every use checks for null first.
     */
    private SpaceListener listener;

    public interface SpaceListener {
        /**
         * 图片列表点击监听器
         *
         * @param images 图片列表
         * @param index  对应index
         */
        void onImageClick(List<String> images, int index);

        /**
         * 添加点击监听器
         */
        void onAddClick();
    }

    /**
     * Asks the service for my posts and my friends', newest first. Each call replaces the
     * adapter's whole list.
     */
    private void loadTimelineData() {
        Map<String, String> params = RequestParams.createParams(context);
        RequestContainer.SpaceListRequest request = new RequestContainer.SpaceListRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<CommunityTimelineInfo> list) {
                // A null response becomes an empty list, so getItemCount still works and the list
                // clears.
                timelineAdapter.setItems(list == null ? new ArrayList<CommunityTimelineInfo>() : list);
                // The whole list was replaced, so a full refresh is used rather than item-level
                // notifications.
                timelineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        };
        request.request(context, params);
    }

    /**
     * Adds a top gap to every row except the first, so space appears only between items.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Position 0 gets no offset. RecyclerView.NO_POSITION (-1), returned for views being
            // removed, also gets none.
            if (position > 0) {
                // 30 layout units, passed through scaleWidthPx for the current screen.
                outRect.top = ScreenWidthAdapter1080.scaleWidthPx(context, 30);
            }
        }
    }
}
