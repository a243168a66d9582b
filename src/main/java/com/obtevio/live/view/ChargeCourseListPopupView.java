/*
 * Shows a popup list of a course's videos and reports which one the user taps. setList replaces
 * the adapter's items and redraws. Each row's side icon is picked by its position, and its title
 * comes from the item's videoName. Tapping a row passes that row's CourseListInfo to the
 * registered ListSelectListener, while tapping outside the background closes the popup.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.CourseListInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChargeCourseListPopupView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private ListAdapter adapter;
    private ListSelectListener listener;

    public ChargeCourseListPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.charge_course_list_popup_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Tapping the outer layout hides the popup.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
        scaler.setView(imageBg).setWidth(1078).setHeight(722);
        ImageLoader.loadResource(imageBg, R.drawable.free_course_detail_list_dialog);
        // A null listener still makes the background clickable, so taps on it are consumed and do
        // not reach the outer layout that closes the popup.
        imageBg.setOnClickListener(null);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        scaler.setView(recyclerView).setWidth(960).setHeight(500).setTopMargin(180);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true only if the popup was showing and has been hidden, letting a caller such as a
     * back-key handler know the event was used.
     */
    public boolean dismissIfShowing() {
        if (isShown()) {
            setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void setList(List<CourseListInfo> list) {
        // Null or empty input becomes a new empty list so getItemCount stays valid; otherwise the
        // caller's list itself is kept, not copied.
        if (list == null || list.size() == 0) {
            adapter.setItems(new ArrayList<CourseListInfo>());
        } else {
            adapter.setItems(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnChargeCourseListClickListener(ListSelectListener listener) {
        this.listener = listener;
    }

    private class ListAdapter extends RecyclerView.Adapter<ListViewHolder> {
        private Context context;
        private List<CourseListInfo> items;

        ListAdapter(Context context) {
            this.items = new ArrayList<>();
            this.context = context;
        }

        void setItems(List<CourseListInfo> itemList) {
            this.items = itemList;
        }

        @Override
        public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.charge_course_list_popup_item, parent, false);
            return new ListViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ListViewHolder holder, int position) {
            final CourseListInfo courseInfo = items.get(position);

            if (courseInfo != null) {
                // Icon choice by position: a lone item gets the single icon; otherwise position 0
                // gets the top icon, the last position gets the bottom icon and all others get the
                // center icon. For three items: 0 top, 1 center, 2 bottom.
                if (items.size() == 1) ImageLoader.loadResource(holder.icon, R.drawable.study_charge_course_list_single);
                else if (position == 0) ImageLoader.loadResource(holder.icon, R.drawable.free_course_detail_list_top_icon);
                else if (position == (items.size() - 1)) ImageLoader.loadResource(holder.icon, R.drawable.free_course_detail_list_bottom_icon);
                else ImageLoader.loadResource(holder.icon, R.drawable.free_course_detail_list_center_icon);

                // A null videoName clears the text so a recycled row does not keep an earlier
                // title.
                if (courseInfo.videoName != null) holder.titleText.setText(courseInfo.videoName);
                else holder.titleText.setText("");

                // A new handler is set on each bind so the click reports the item now in this row.
                holder.layout.setOnClickListener(new ItemClickHandler(courseInfo));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ItemClickHandler implements OnClickListener {
            private CourseListInfo courseInfo;

            public ItemClickHandler(CourseListInfo courseInfo) {
                this.courseInfo = courseInfo;
            }

            @Override
            public void onClick(View v) {
                // Ignored when no listener is registered.
                if (listener != null) listener.onItemSelected(courseInfo);
            }
        }
    }

    private class ListViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView icon;
        private final TextView titleText;

        ListViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            // Sizes are applied once per holder, when onCreateViewHolder inflates the row, not on
            // each bind.
            scaler.setView(layout).setHeight(100);

            icon = (ImageView) itemView.findViewById(R.id.image);
            scaler.setView(icon).setWidth(36).setHeight(100);

            titleText = (TextView) itemView.findViewById(R.id.text_title);
            scaler.setView(titleText).setHeight(80).setLeftMargin(30).setPadding(30, 0, 30, 0).setTextSize4(48.0F);
        }
    }

    public interface ListSelectListener {
        void onItemSelected(CourseListInfo courseInfo);
    }
}
