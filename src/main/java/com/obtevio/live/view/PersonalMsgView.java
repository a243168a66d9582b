/*
 * Lists messages, each with a title and content, in a vertical scrolling list inside a fixed-size
 * panel. When the view is attached, it requests the message list; on success the adapter's list is
 * replaced, with a null or empty result turning into zero rows, and the list is redrawn. A spacing
 * decoration adds a gap above every row after the first. Rows have no click handling, and taps on
 * the panel are consumed.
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
import com.obtevio.live.info.MsgInfo;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenHeightAdapter1080;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalMsgView extends RelativeLayout {
    private Context context;

    private DensityViewBuilder autoLayout;

    private MsgAdapter adapter;

    public PersonalMsgView(Context context) {
        super(context);

        this.context = context;

        autoLayout = new DensityViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_msg_view, this);
        
        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        autoLayout.setView(areaLayout).setWidth(960).setHeight(919);
        ImageLoader.loadResource(areaLayout, R.drawable.personal_msg);
        // A null listener still makes the panel clickable, so taps inside it do not fall through
        // to views behind.
        areaLayout.setOnClickListener(null);
        
        ImageView titleImage = (ImageView) findViewById(R.id.image_title);
        autoLayout.setView(titleImage).setWidth(367).setHeight(98);
        ImageLoader.loadResource(titleImage, R.drawable.personal_msg_title);
        
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        // The list occupies 850 by 500 units, starting 200 units from the panel top, below the
        // title image.
        autoLayout.setView(recyclerView).setWidth(850).setHeight(500).setTopMargin(200);
        recyclerView.addItemDecoration(new MsgSpacingDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new MsgAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach triggers a new request, so the list is refreshed whenever the view is shown
        // again.
        getMsgList();
    }

    /**
     * Only onSuccess changes anything; on failure the previously shown messages stay.
     */
    private void getMsgList() {
        Map<String, String> params = RequestParams.createParams(context);
        new RequestContainer.MsgListRequest() {
            @Override
            public void onSuccess(List<MsgInfo> msgInfoList) {
                // A null or empty result is replaced by an empty list, so getItemCount returns 0
                // and no rows are drawn.
                if (msgInfoList != null && msgInfoList.size() != 0) {
                    adapter.setMessages(msgInfoList);
                } else {
                    adapter.setMessages(new ArrayList<MsgInfo>());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(context, params);
    }

    private class MsgAdapter extends RecyclerView.Adapter<MsgViewHolder> {
        private Context context;

        private List<MsgInfo> messages = new ArrayList<>();

        MsgAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the given list by reference; notifyDataSetChanged must follow for the change to
         * appear.
         */
        void setMessages(List<MsgInfo> messages) {
            this.messages = messages;
        }

        @Override
        public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.personal_msg_list_item, parent, false);
            return new MsgViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MsgViewHolder holder, int position) {
            // getItemCount equals the list size, so position is always a valid index here.
            MsgInfo msgInfo = messages.get(position);
            // For a null entry both texts are left as they were.
            if (msgInfo != null) {
                holder.titleText.setText(msgInfo.msg_title);
                holder.contentText.setText(msgInfo.msg_content);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private class MsgViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView contentText;

        MsgViewHolder(View itemView) {
            super(itemView);

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            // Padding is 30 units on the left and right and 10 units on the top and bottom, scaled
            // like the other sizes.
            autoLayout.setView(layout).setPadding(30, 10, 30, 10);

            titleText = (TextView) itemView.findViewById(R.id.text_title);
            // Titles use a 50-unit text size and content uses 40, so the two lines stay visually
            // distinct.
            autoLayout.setView(titleText).setTextSize2(50.0F);

            contentText = (TextView) itemView.findViewById(R.id.text_content);
            autoLayout.setView(contentText).setTextSize2(40.0F);
        }
    }

    private class MsgSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The superclass leaves outRect at zero, so rows get no offset unless the check below
            // sets one.
            super.getItemOffsets(outRect, view, parent, state);

            // Space above every item except the first
            if (parent.getChildAdapterPosition(view) > 0) {
                // The first row (position 0) and views without an adapter position (NO_POSITION,
                // which is -1) get no gap; every other row gets 30 units of space scaled by screen
                // height.
                outRect.top = ScreenHeightAdapter1080.scaleHeightPx(context, 30.0F);
            }
        }
    }
}
