/*
 * A dialog for choosing friends to add to a group chat. Each time it is attached to a window, it
 * fetches the friend list from the IM ContactManager, converts it through
 * CommunityCreateGroupChatDialog.friendInfos and shows it in a RecyclerView. Tapping a row toggles
 * that friend's selected flag, and the confirm button hands the selected friends to an
 * OnAddMemberListener. The adapter built in createContentView holds the only copy of the list, and
 * both initViews and each reload replace it, which drops earlier selections.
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

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.info.CommunityFriendInfo;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.util.ArrayList;
import java.util.List;

public class CommunityGroupDetailAddMemberDialog extends BaseCommunityDialog {

    private OnAddMemberListener listener;

    private MemberAdapter adapter;

    public CommunityGroupDetailAddMemberDialog(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadFriends();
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
            // getSelectedMembers builds a new list, so the listener can change it without touching
            // the adapter's rows.
            listener.onConfirm(adapter.getSelectedMembers());
        }
    }
    @Override
    protected String getDialogTitle() {
        return getResources().getString(R.string.community_group_detail_add_member);
    }
    @Override
    protected String getDialogBtn() {
        // The confirm button reuses the title string.
        return getResources().getString(R.string.community_group_detail_add_member);
    }
    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.community_group_detail_add_member_dialog, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenWidthAdapter1080.scaleWidthPx(context, 1000.0F)));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MemberAdapter(context);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setOnCommunityGroupDetailAddMemberDialogListener(OnAddMemberListener listener) {
        this.listener = listener;
    }
    public void initViews() {
        // Swaps in an empty list and redraws, so no rows show until loadFriends runs again.
        adapter.setMembers(new ArrayList<CommunityFriendInfo>());
        adapter.notifyDataSetChanged();
    }

    // Fills the list with my friends (those already in the group stay in; the IM refuses them)
    private void loadFriends() {
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, List<UserInfo> list) {
                // When the handler returns true, the callback stops and the current rows stay as
                // they are. Otherwise the whole list is replaced and redrawn.
                if (ErrorCodeHandler.handleResultCode(context, resultCode)) {
                    return;
                }
                adapter.setMembers(CommunityCreateGroupChatDialog.friendInfos(list));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class MemberAdapter extends RecyclerView.Adapter {

        private Context context;

        private List<CommunityFriendInfo> members;

        MemberAdapter(Context context) {
            members = new ArrayList<>();
            this.context = context;
        }

        /**
         * Keeps the given list itself, so later toggles write their selected flags straight into
         * it.
         */
        void setMembers(List<CommunityFriendInfo> members) {
            this.members = members;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup , int i) {
            return createHolder(viewGroup, i);
        }

        public MemberViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_group_detail_add_member_list_item, parent, false);
            return new MemberViewHolder(view);
        }
        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder viewHolder ,int i) {
            bindMember((MemberViewHolder) viewHolder, i);
        }
        public void bindMember(final MemberViewHolder holder, final int position) {
            // A null entry binds nothing, so a recycled row keeps its previous content and click
            // listener.
            final CommunityFriendInfo info = members.get(position);
            if (info == null) {
                return;
            }
            ImageLoader.loadUrlCenterCrop(holder.portraitView, info.portrait);
            holder.nameView.setText(info.name);
            if (info.selected) {
                ImageLoader.loadResource(holder.selectView, R.drawable.community_friend_selected);
            } else {
                ImageLoader.loadResource(holder.selectView, R.drawable.community_friend_unselected);
            }
            // Each bind makes a new listener carrying this row's friend; the tap later finds the
            // matching entry in members by id.
            holder.layout.setOnClickListener(new ItemClickListener(info));
        }

        private class ItemClickListener implements View.OnClickListener {

            private CommunityFriendInfo friend;

            ItemClickListener(CommunityFriendInfo friend) {
                this.friend = friend;
            }

            @Override
            public void onClick(View v) {
                // Toggles only the first entry whose id equals the tapped friend's, then redraws
                // every row so its select icon follows the flag.
                for (int i=0; i<members.size(); i++) {
                    if (friend.id == members.get(i).id) {
                        members.get(i).selected = !members.get(i).selected;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return members.size();
        }

        /**
         * Walks members in order, so the selected friends keep list order; with none selected, an
         * empty list is returned.
         */
        List<CommunityFriendInfo> getSelectedMembers() {
            List<CommunityFriendInfo> selectedMembers = new ArrayList<>();

            for (int i=0; i<members.size(); i++) {
                if (members.get(i).selected) {
                    selectedMembers.add(members.get(i));
                }
            }
            return selectedMembers;
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView portraitView;
        private final TextView nameView;
        private final ImageView selectView;

        MemberViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            // Rows are 200 high with a 2-high divider. The 120 portrait sits 100 in from the left,
            // and the 46 select icon sits 50 in from the right.
            sizer.setView(layout).setHeight(200);

            View line = itemView.findViewById(R.id.view_line);
            sizer.setView(line).setHeight(2);

            portraitView = (ImageView) itemView.findViewById(R.id.image_portrait);
            sizer.setView(portraitView).setWidth(120).setHeight(120).setLeftMargin(100);

            nameView = (TextView) itemView.findViewById(R.id.text_name);
            sizer.setView(nameView).setTextSize3(44.0F).setLeftMargin(20);

            selectView = (ImageView) itemView.findViewById(R.id.image_select);
            sizer.setView(selectView).setWidth(46).setHeight(46).setRightMargin(50);
        }
    }

    public interface OnAddMemberListener {
        void onCancel();
        void onConfirm(List<CommunityFriendInfo> members);
    }
}
