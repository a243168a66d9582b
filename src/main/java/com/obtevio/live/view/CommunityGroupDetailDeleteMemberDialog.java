/*
 * Shows a dialog that lists the group's members other than the signed-in user, each with a toggle,
 * and hands the toggled ones to a listener on confirm. createContentView builds the list and its
 * adapter before the dialog is attached. Each attach then runs loadMembers, which clears the
 * selected flags on the host's member objects and fills the adapter with them. Row clicks flip the
 * flag on those shared objects, and onConfirmClick collects the flagged rows in list order. The
 * title and the button use the same string resource.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.info.CommunityFriendInfo;

import java.util.ArrayList;
import java.util.List;

public class CommunityGroupDetailDeleteMemberDialog extends BaseCommunityDialog {

    /**
     * Receives the outcome of the dialog. onConfirm gets a new list of the toggled rows, and that
     * list is empty when nothing was toggled.
     */
    public interface DeleteMemberListener {
        void onCancel();
        void onConfirm(List<CommunityFriendInfo> friends);
    }

    /**
     * The group's members, set by the host before it adds this dialog.
     */
    public List<CommunityFriendInfo> members = new ArrayList<>();
    /**
     * Stays null until the setter is called, and until then close and confirm clicks do nothing.
     */
    private DeleteMemberListener listener;
    /**
     * Created in createContentView. loadMembers, initViews and onConfirmClick all read it, so they
     * depend on that method having run first.
     */
    private FriendAdapter adapter;

    public CommunityGroupDetailDeleteMemberDialog(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach and clears the toggles, so toggles from an earlier showing never
        // carry over. It relies on createContentView having already set adapter.
        loadMembers();
    }

    @Override
    protected void onCloseClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            // getSelected returns a fresh list, but its elements are the objects held in members,
            // so changing their fields also changes the host's members.
            listener.onConfirm(adapter.getSelected());
        }
    }

    @Override
    protected String getDialogTitle() {
        return getResources().getString(R.string.community_group_detail_delete_member);
    }

    @Override
    protected String getDialogBtn() {
        return getResources().getString(R.string.community_group_detail_delete_member);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.community_group_detail_delete_member_dialog, null);
        // Fixes the content height at 1000 px of a 1080-wide design, scaled to the screen width,
        // so the dialog keeps one height whatever the member count.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenWidthAdapter1080.scaleWidthPx(context, 1000.0F)));

        RecyclerView friendView = (RecyclerView) view.findViewById(R.id.view_recycler);
        friendView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FriendAdapter(context);
        friendView.setAdapter(adapter);

        return view;
    }

    public void setOnCommunityGroupDetailDeleteMemberDialogListener(DeleteMemberListener listener) {
        this.listener = listener;
    }

    /**
     * Empties only the displayed rows and leaves members as it is. The next attach refills the
     * rows through loadMembers.
     */
    public void initViews() {
        adapter.setFriends(new ArrayList<CommunityFriendInfo>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Offers the members but me, none toggled. The rows are the host's objects (ids must differ,
     * because a click toggles the first row whose id matches).
     */
    private void loadMembers() {
        List<CommunityFriendInfo> friends = new ArrayList<>();
        UserInfo me = JMessageClient.getMyInfo();
        for (CommunityFriendInfo member : members) {
            // The flag is cleared on every member, including the signed-in user, before the filter
            // below runs.
            member.selected = false;
            // Compares the JMessage user name with the member's phone. When getMyInfo returns
            // null, every member is listed. For example, members A, B and me give two rows, A and
            // B.
            if (me == null || !me.getUserName().equals(member.phone)) {
                friends.add(member);
            }
        }
        adapter.setFriends(friends);
        adapter.notifyDataSetChanged();
    }

    private class FriendAdapter extends RecyclerView.Adapter<FriendViewHolder> {
        private Context context;

        /**
         * Holds the list passed to setFriends itself rather than a copy, so click toggles and
         * getSelected work on the list that loadMembers built.
         */
        private List<CommunityFriendInfo> friends = new ArrayList<>();

        FriendAdapter(Context context) {
            this.context = context;
        }

        void setFriends(List<CommunityFriendInfo> friends) {
            this.friends = friends;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View friendView = LayoutInflater.from(context).inflate(R.layout.community_group_detail_delete_member_list_item, parent, false);
            return new FriendViewHolder(friendView);
        }

        @Override
        public void onBindViewHolder(FriendViewHolder holder, int position) {
            CommunityFriendInfo friend = friends.get(position);
            if (friend != null) {
                ImageLoader.loadUrlCenterCrop(holder.portraitView, friend.portrait);
                holder.nameView.setText(friend.name);
                if (friend.selected) {
                    ImageLoader.loadResource(holder.selectView, R.drawable.community_friend_selected);
                }
                else {
                    ImageLoader.loadResource(holder.selectView, R.drawable.community_friend_unselected);
                }

                // Each bind attaches a new listener that holds this row's object, replacing any
                // listener left on a recycled holder.
                holder.layout.setOnClickListener(new FriendClickListener(friend));
            }
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        /**
         * Scans in display order, so rows A (selected), B and C (selected) give [A, C].
         */
        List<CommunityFriendInfo> getSelected() {
            List<CommunityFriendInfo> selected = new ArrayList<>();
            for (int i = 0; i < friends.size(); ++i) {
                if (friends.get(i).selected) {
                    selected.add(friends.get(i));
                }
            }
            return selected;
        }

        private class FriendClickListener implements View.OnClickListener {
            private CommunityFriendInfo friend;

            FriendClickListener(CommunityFriendInfo friend) {
                this.friend = friend;
            }

            @Override
            public void onClick(View v) {
                // Finds the row by id and flips only the first match. The full redraw that follows
                // rebinds every row, so the icon shows the new state.
                for (int i = 0; i < friends.size(); ++i) {
                    if (friend.id == friends.get(i).id) {
                        friends.get(i).selected = !friends.get(i).selected;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView portraitView;
        private final TextView nameView;
        private final ImageView selectView;

        FriendViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.layout);
            // Sizes the row to 200 units with a 2-unit divider, a 120-unit portrait, 44-size text
            // and a 46-unit select icon.
            sizer.setView(layout).setHeight(200);

            View lineView = view.findViewById(R.id.view_line);
            sizer.setView(lineView).setHeight(2);

            portraitView = (ImageView) view.findViewById(R.id.image_portrait);
            sizer.setView(portraitView).setWidth(120).setHeight(120).setLeftMargin(100);

            nameView = (TextView) view.findViewById(R.id.text_name);
            sizer.setView(nameView).setTextSize3(44.0F).setLeftMargin(20);

            selectView = (ImageView) view.findViewById(R.id.image_select);
            sizer.setView(selectView).setWidth(46).setHeight(46).setRightMargin(50);
        }
    }
}
