/*
 * Dialog built on BaseCommunityDialog that lists the user's IM friends, each with a check mark, so
 * several can be picked for a new group chat. createContentView builds the list and its adapter,
 * attaching to a window loads the friend list through ContactManager.getFriendList, and the
 * confirm button hands the selected friends to OnCreateGroupChatListener while close calls
 * onCancel. Selection is kept in each CommunityFriendInfo's selected flag and toggled by matching
 * id. friendInfos and phones are static helpers that turn UserInfo lists into friend rows and
 * friend rows into user names.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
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

public class CommunityCreateGroupChatDialog extends BaseCommunityDialog {

    private OnCreateGroupChatListener listener;
    /**
     * Created only in createContentView; onConfirmClick, initViews and loadFriends all use it, so
     * they need that method to have run first.
     */
    private GroupFriendAdapter adapter;

    public CommunityCreateGroupChatDialog(Context context) {
        super(context);
    }

    /**
     * Reloads my friends on every attach. This replaces the list, so earlier selections are
     * cleared.
     */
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
            // The listener gets the same friend objects as the rows, in list order, and an empty
            // list when nothing is checked.
            listener.onConfirm(adapter.getSelectedFriends());
        }
    }

    @Override
    protected String getDialogTitle() {
        return getResources().getString(R.string.community_create_group_chat);
    }

    @Override
    protected String getDialogBtn() {
        return getResources().getString(R.string.community_create_group_chat);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        // 创建view
        View view = LayoutInflater.from(context).inflate(R.layout.community_create_group_chat_dialog, null);
        // 等比例适配控件
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenWidthAdapter1080.scaleWidthPx(context, 1000f));
        view.setLayoutParams(lp);
        RecyclerView recyclerView = view.findViewById(R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new GroupFriendAdapter(context);
        recyclerView.setAdapter(adapter);
        return view;
    }

    public void setOnCommunityCreateGroupChatDialogListener(OnCreateGroupChatListener listener) {
        this.listener = listener;
    }

    /**
     * Clears all rows, and with them every selection.
     */
    public void initViews() {
        adapter.setFriends(new ArrayList<CommunityFriendInfo>());
        adapter.notifyDataSetChanged();
    }

    private void loadFriends() {
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, List<UserInfo> list) {
                // When handleResultCode returns true the result is dropped and the rows already
                // shown stay as they were.
                if (ErrorCodeHandler.handleResultCode(context, resultCode)) {
                    return;
                }
                adapter.setFriends(friendInfos(list));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * IM users as rows of the friend-choosing dialogs: id = index + 1 (rows toggle by id), the
     * name shown is the note name when set, else the nickname.
     */
    public static List<CommunityFriendInfo> friendInfos(List<UserInfo> users) {
        List<CommunityFriendInfo> friends = new ArrayList<>();
        // A null users list gives an empty result instead of throwing.
        for (int i = 0; users != null && i < users.size(); i++) {
            CommunityFriendInfo friend = new CommunityFriendInfo();
            // Three users get ids 1, 2 and 3, so ids are unique only within one returned list.
            friend.id = i + 1;
            friend.phone = users.get(i).getUserName();
            friend.note = users.get(i).getNotename();
            friend.name = TextUtils.isEmpty(friend.note) ? users.get(i).getNickname() : friend.note;
            friend.sign = users.get(i).getSignature();
            friend.portrait = users.get(i).getAvatarFile() == null ? null
                    : users.get(i).getAvatarFile().getAbsolutePath();
            friends.add(friend);
        }
        return friends;
    }

    /** The IM user names (phones) of friends. */
    public static List<String> phones(List<CommunityFriendInfo> friends) {
        // friends must be non-null; names come out in the same order as the friends.
        List<String> phones = new ArrayList<>();
        for (CommunityFriendInfo friend : friends) {
            phones.add(friend.phone);
        }
        return phones;
    }

    public interface OnCreateGroupChatListener {
        void onCancel();
        void onConfirm(List<CommunityFriendInfo> selectedFriends);
    }

    private class GroupFriendAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so the list shows no rows before the first load.
         */
        private List<CommunityFriendInfo> friends;
        private Context context;

        GroupFriendAdapter(Context context) {
            this.friends = new ArrayList<>();
            this.context = context;
        }

        void setFriends(List<CommunityFriendInfo> friends) {
            this.friends = friends;
        }

        public FriendViewHolder createFriendViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.community_create_group_chat_list_item
                    , parent, false);
            return new FriendViewHolder(contentView);
        }

        public void bindFriendItem(FriendViewHolder holder, int position) {
            CommunityFriendInfo friend = friends.get(position);
            // A null entry is not bound and its holder keeps its earlier content.
            if (friend != null) {
                ImageLoader.loadUrlCenterCrop(holder.portraitImage, friend.portrait);
                holder.nameText.setText(friend.name);
                // Both states load an image, so a recycled row never keeps another friend's check
                // mark.
                if (friend.selected) {
                    ImageLoader.loadResource(holder.selectImage, R.drawable.community_friend_selected);
                } else {
                    ImageLoader.loadResource(holder.selectImage, R.drawable.community_friend_unselected);
                }
                holder.layout.setOnClickListener(new FriendClickListener(friend));
            }
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFriendViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFriendItem((FriendViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        /**
         * Walks the rows in order and returns the checked ones, the same objects rather than
         * copies.
         */
        List<CommunityFriendInfo> getSelectedFriends() {
            List<CommunityFriendInfo> selectedFriends = new ArrayList<>();
            for (int i=0; i<friends.size(); i++) {
                if (friends.get(i).selected) {
                    selectedFriends.add(friends.get(i));
                }
            }
            return selectedFriends;
        }

        private class FriendClickListener implements View.OnClickListener {

            private CommunityFriendInfo friend;

            FriendClickListener(CommunityFriendInfo friend) {
                this.friend = friend;
            }

            @Override
            public void onClick(View v) {
                // Finds the row by id instead of using the held object, so after a reload the row
                // with the same id in the new list is toggled; only the first match is changed.
                for (int i=0;i<friends.size();i++) {
                    if (friend.id == friends.get(i).id) {
                        friends.get(i).selected = !friends.get(i).selected;
                        break;
                    }
                }
                // Redraws every row so the tapped row's check mark updates.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;// 布局
        private final ImageView portraitImage;// 头像
        private final TextView nameText;// 姓名
        private final ImageView selectImage;// 选中框

        FriendViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);// 布局
            sizer.setView(layout).setHeight(200);

            View viewLine = itemView.findViewById(R.id.view_line);
            sizer.setView(viewLine).setHeight(2);

            portraitImage = itemView.findViewById(R.id.image_portrait);// 头像
            sizer.setView(portraitImage).setWidth(120).setHeight(120).setLeftMargin(100);

            nameText = itemView.findViewById(R.id.text_name);// 姓名
            sizer.setView(nameText).setTextSize(44f).setLeftMargin(20);

            selectImage = itemView.findViewById(R.id.image_select);// 选中框
            sizer.setView(selectImage).setWidth(46).setHeight(46).setRightMargin(50);
        }
    }
}
