/*
 * Shows group members in a four-column grid, followed by an add tile and a delete tile, with a
 * "more" text below. The adapter reports the member count plus two cells. Positions below the
 * member count are members, the next position is add, and the one after is delete. Tapping a
 * member opens CommunityFriendDetailActivity with that member's phone. Taps on add, delete and
 * more go to MemberListener, and nothing happens while no listener is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.info.CommunityUserInfo;

import java.util.ArrayList;
import java.util.List;

public class CommunityGroupDetailMemberView extends RelativeLayout {
    public interface MemberListener {
        void onMoreClick();
        void onAddClick();
        void onDeleteClick();
    }

    /**
     * Null until the setter is called. The more, add and delete handlers check it at click time.
     */
    private MemberListener listener;
    private Context context;

    private DimensionViewBuilder scaler;

    private MemberAdapter adapter;

    public CommunityGroupDetailMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_group_detail_member_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Adds 50 scaled units of bottom padding below the grid and the more text.
        scaler.setView(layout).setPadding(0, 0, 0, 50);

        RecyclerView memberView = (RecyclerView) findViewById(R.id.view_recycler);
        // Four columns, so 6 members plus the two tiles make 8 cells, which fill two rows.
        memberView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new MemberAdapter(context);
        memberView.setAdapter(adapter);

        TextView moreText = (TextView) findViewById(R.id.text_more);
        scaler.setView(moreText).setTopMargin(50).setTextSize3(42.0F);
        moreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
    }

    /**
     * A null or empty input becomes a new empty list, so the grid still shows the add tile at
     * position 0 and the delete tile at position 1. A non-empty list is kept as passed, not
     * copied.
     */
    public void setFriendList(List<CommunityUserInfo> friends) {
        if (friends == null || friends.size() == 0) {
            adapter.setUsers(new ArrayList<CommunityUserInfo>());
        }
        else {
            adapter.setUsers(friends);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnCommunityGroupDetailMemberListener(MemberListener listener) {
        this.listener = listener;
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {
        private Context context;
        /**
         * Starts empty, so before setFriendList runs the grid shows only the two tiles.
         */
        private List<CommunityUserInfo> users = new ArrayList<>();

        MemberAdapter(Context context) {
            this.context = context;
        }

        void setUsers(List<CommunityUserInfo> users) {
            this.users = users;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View memberView = LayoutInflater.from(context).inflate(R.layout.
                    community_group_detail_member_list_item, parent, false);
            return new MemberViewHolder(memberView);
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            // With 3 users, positions 0 to 2 are members, position 3 is add and position 4 is
            // delete.
            if (position < users.size()) {
                CommunityUserInfo user = users.get(position);
                if (user != null) {
                    ImageLoader.loadUrlCenterCrop(holder.portraitView, user.user_head_portrait);
                    // 我们显示别人给自己设置的名字，如果别人没有设置
                    // 则显示好友自己的群昵称
                    if (user.others != null) {
                        holder.nameView.setText(user.others);
                    }
                    else {
                        holder.nameView.setText(user.nickname);
                    }
                    // Each bind sets a fresh listener, replacing any listener left on a recycled
                    // holder.
                    holder.layout.setOnClickListener(new UserClickListener(user));
                }
            }
            else if (position == users.size()) {
                ImageLoader.loadResourceCenterCrop(holder.portraitView, R.drawable.community_group_detail_add);
                // Clears any name a recycled holder carries over from a member row.
                holder.nameView.setText(null);
                holder.layout.setOnClickListener(new AddClickListener());
            }
            else if (position == (users.size() + 1)) {
                ImageLoader.loadResourceCenterCrop(holder.portraitView, R.drawable.community_group_detail_delete);
                // Clears a carried-over name here as well.
                holder.nameView.setText(null);
                holder.layout.setOnClickListener(new DeleteClickListener());
            }
        }

        @Override
        public int getItemCount() {
            // The two extra cells are the add and delete tiles, matching the position checks in
            // onBindViewHolder.
            return users.size() + 2;
        }

        private class UserClickListener implements OnClickListener {
            private CommunityUserInfo user;

            UserClickListener(CommunityUserInfo user) {
                this.user = user;
            }

            // Opens the member's profile as the contact list does ("src" "list").
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityFriendDetailActivity.class);
                intent.putExtra("src", "list");
                // The profile screen receives the member's phone under the key "UserName".
                intent.putExtra("UserName", user.phone);
                context.startActivity(intent);
            }
        }

        private class AddClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onAddClick();
                }
            }
        }

        private class DeleteClickListener implements OnClickListener {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onDeleteClick();
                }
            }
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final TextView nameView;
        private final ImageView portraitView;

        MemberViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            portraitView = (ImageView) view.findViewById(R.id.image_portrait);
            // Each cell has a 120-unit portrait with a 50-unit top margin and 36-size name text.
            scaler.setView(portraitView).setWidth(120).setHeight(120).setTopMargin(50);
            nameView = (TextView) view.findViewById(R.id.text_name);
            scaler.setView(nameView).setTextSize3(36.0F);
        }
    }
}
