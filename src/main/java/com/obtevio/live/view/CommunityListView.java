/*
 * Shows the signed-in user's friends and groups in two lists that share one area, with a round
 * button that flips between them. Tapping the button spins the button and two icons, and when the
 * button's spin ends it hides one list and shows the other. Both lists reload from the JMessage IM
 * service whenever the view is attached to a window, or on refresh() while attached. The group
 * list has two steps: it fetches the user's group IDs, then the app's public groups, and keeps
 * only the public groups whose IDs are in that first list. Tapping a row opens a friend or group
 * detail activity.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.activity.CommunityGroupDetailActivity;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityListView extends RelativeLayout {
    private Context context;

    /**
     * Shared by the outer view and both view holder classes, so each one sizes its child views
     * with this single builder.
     */
    private DimensionViewBuilder sizeAdjuster;

    private RelativeLayout expandButton;

    private ImageView groupImage;
    private ImageView friendImage;

    private RecyclerView groupListView;
    private RecyclerView friendListView;

    private GroupListAdapter groupAdapter;
    private FriendListAdapter friendAdapter;

    /**
     * True means the next tap turns the button from 0 to -180 degrees and then shows the group
     * list. False means it turns from -180 to -360 and then shows the friend list.
     */
    private boolean expanded = true;

    /**
     * The only constructor takes just a Context, so this view is built in code and inflates its
     * own children at once.
     */
    public CommunityListView(Context context) {
        super(context);

        this.context = context;

        sizeAdjuster = new DimensionViewBuilder(context);

        initViews();
    }

    private void initViews() {
        // Inflating with this as the root puts the layout's children inside this RelativeLayout,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.community_list_view, this);

        expandButton = (RelativeLayout) findViewById(R.id.layout_btn);
        sizeAdjuster.setView(expandButton)
                .setWidth(250)
                .setHeight(250)
                .setTopMargin(50);
        ImageLoader.loadResource(expandButton, R.drawable.community_list_btn);

        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icon rotations read expanded before toggleList flips it, so these two calls
                // must stay ahead of toggleList or the icons would start from the wrong angle.
                rotateGroupImage();
                rotateFriendImage();

                toggleList();
            }
        });

        groupImage = (ImageView) findViewById(R.id.image_group);
        sizeAdjuster.setView(groupImage)
                .setWidth(84)
                .setHeight(84)
                .setTopMargin(20)
                .setRightMargin(50);
        ImageLoader.loadResource(groupImage, R.drawable.community_list_btn_group);

        friendImage = (ImageView) findViewById(R.id.image_friend);
        sizeAdjuster.setView(friendImage)
                .setWidth(100)
                .setHeight(62)
                .setLeftMargin(35)
                .setBottomMargin(50);
        ImageLoader.loadResource(friendImage, R.drawable.community_list_btn_friend);

        RelativeLayout listLayout = (RelativeLayout) findViewById(R.id.layout_list);
        sizeAdjuster.setView(listLayout)
                .setTopMargin(30)
                .setLeftMargin(30)
                .setRightMargin(30);

        friendListView = (RecyclerView) findViewById(R.id.view_friend_list);
        sizeAdjuster.setView(friendListView)
                .setLeftMargin(30)
                .setRightMargin(30);
        friendListView.setLayoutManager(new LinearLayoutManager(context));
        friendAdapter = new FriendListAdapter(context);
        friendListView.setAdapter(friendAdapter);

        groupListView = (RecyclerView) findViewById(R.id.view_group_list);
        sizeAdjuster.setView(groupListView)
                .setLeftMargin(30)
                .setRightMargin(30);
        groupListView.setLayoutManager(new LinearLayoutManager(context));
        groupAdapter = new GroupListAdapter(context);
        groupListView.setAdapter(groupAdapter);
    }

    /**
     * Flips expanded and starts the button's half-turn. The list swap waits for onAnimationEnd, so
     * the lists change only once the spin is done.
     */
    private void toggleList() {
        Animation animation;
        if(expanded) {
            expanded = false;

            // RotationAnimation sets the view's rotation property directly, so the button stays at
            // -180 after this ends and the next tap starts from there.
            animation = new RotationAnimation(expandButton, 0f, -180f);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showGroupList();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        else {
            expanded = true;

            // Ends at -360, which looks the same as 0, so the button returns to its starting
            // orientation.
            animation = new RotationAnimation(expandButton, -180f, -360f);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showFriendList();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        expandButton.startAnimation(animation);
    }

    /**
     * Turns the group icon 0 to 180 on the first tap and 180 to 360 on the next. This mirrors the
     * button's turn, which goes the other way.
     */
    private void rotateGroupImage() {
        RotationAnimation animation;

        if(expanded) {
            animation = new RotationAnimation(groupImage, 0f, 180f);
        }
        else {
            animation = new RotationAnimation(groupImage, 180f, 360f);
        }

        groupImage.startAnimation(animation);
    }

    private void rotateFriendImage() {
        RotationAnimation animation;

        if(expanded) {
            animation = new RotationAnimation(friendImage, 0f, 180f);
        }
        else {
            animation = new RotationAnimation(friendImage, 180f, 360f);
        }

        friendImage.startAnimation(animation);
    }

    /**
     * The two lists fill the same area, so one is always set to GONE when the other becomes
     * visible.
     */
    private void showFriendList() {
        friendListView.setVisibility(VISIBLE);
        groupListView.setVisibility(GONE);
    }

    private void showGroupList() {
        friendListView.setVisibility(GONE);
        groupListView.setVisibility(VISIBLE);
    }

    /**
     * Each time the view is attached, both lists reload, so they are fresh whenever the view comes
     * back on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getFriendList();
        getGroupList();
    }

    /**
     * Does nothing while detached. The next attach reloads both lists through onAttachedToWindow
     * anyway.
     */
    public void refresh() {
        if(isAttachedToWindow()) {
            getFriendList();
            getGroupList();
        }
    }

    /**
     * Asks the contact manager for all friends and places the result in the friend adapter. The
     * adapter does not notify itself, so the notifyDataSetChanged call at the end is needed for
     * the rows to redraw.
     */
    private void getFriendList() {
        ContactManager.getFriendList(new GetUserInfoListCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, List<UserInfo> list) {
                // When the handler returns true for this result code, the callback stops here, and
                // the adapter keeps its previous list unchanged.
                if(ErrorCodeHandler.handleResultCode(context, resultCode)) {
                    return;
                }

                // A null or empty result becomes a new empty list. This keeps getItemCount from
                // calling size() on null.
                if(list == null || list.size() == 0) {
                    friendAdapter.setFriends(new ArrayList<UserInfo>());
                }
                else {
                    friendAdapter.setFriends(list);
                }

                friendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * First fetches the IDs of the groups the user belongs to. Only if that list is not empty does
     * it make a second request, for the app's public groups.
     */
    private void getGroupList() {
        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, List<Long> list) {
                if(ErrorCodeHandler.handleResultCode(context, resultCode)) {
                    return;
                }

                // If the user has no group IDs, the list is cleared and the public group request
                // is never sent.
                if(list == null || list.size() == 0) {
                    groupAdapter.setGroups(new ArrayList<GroupBasicInfo>());
                }
                else {
                    // The app's public groups, of which only those in my ID list are shown.
                    final List<Long> ids = list;
                    // Passes start 0 and count Integer.MAX_VALUE, so every public group is
                    // requested in one call.
                    JMessageClient.getPublicGroupListByApp(null, 0, Integer.MAX_VALUE, new RequestCallback<List<GroupBasicInfo>>() {
                        @Override
                        public void gotResult(int resultCode, String resultMessage, List<GroupBasicInfo> list) {
                            handleGroups(resultCode, resultMessage, list);
                        }

                        // Example: ids holds 5 and 9, and the public groups are 3, 5 and 7. Only
                        // group 5 is kept. Group 9 is dropped because it is not among the public
                        // groups, and 3 and 7 because the user is not in them.
                        public void handleGroups(int resultCode, String resultMessage, List<GroupBasicInfo> list) {
                            if(list == null || list.size() == 0) {
                                groupAdapter.setGroups(new ArrayList<GroupBasicInfo>());
                            }
                            else {
                                List<GroupBasicInfo> mine = new ArrayList<>();
                                for (GroupBasicInfo group : list) {
                                    if (ids.contains(group.getGroupID())) {
                                        mine.add(group);
                                    }
                                }
                                groupAdapter.setGroups(mine);
                            }

                            groupAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Runs in every non-error case. In the filtered branch it fires right after the
                // public group request is sent, and the adapter is notified again from
                // handleGroups once the filtered list arrives.
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the friend list that getFriendList supplies. Each row shows an avatar and a display
     * name, and opens the friend's detail screen when tapped.
     */
    private class FriendListAdapter extends RecyclerView.Adapter {
        private List<UserInfo> friends = new ArrayList<>();
        private Context context;

        FriendListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Replaces the list reference only. Callers must call notifyDataSetChanged afterward.
         */
        void setFriends(List<UserInfo> friends) {
            this.friends = friends;
        }

        @Override
        public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_friend_list_item, parent, false);
            return new FriendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FriendViewHolder friendHolder = (FriendViewHolder) holder;

            UserInfo user = friends.get(position);

            if(user != null) {
                // Passes a null path when the user has no avatar file. Otherwise it passes the
                // local file's absolute path, even if that file is not on disk yet.
                ImageLoader.loadUrlCenterCrop(friendHolder.portrait, user.getAvatarFile() == null ? null : user.getAvatarFile().getAbsolutePath());
                // A note name set by the signed-in user takes priority. The nickname is used only
                // when the note name is null or empty.
                if(TextUtils.isEmpty(user.getNotename())) {
                    friendHolder.nameText.setText(user.getNickname());
                }
                else {
                    friendHolder.nameText.setText(user.getNotename());
                }

                friendHolder.layout.setOnClickListener(new FriendClickListener(user));

                // Avatar not cached locally yet: fetch the user info so it gets downloaded
                if(user.getAvatarFile() != null && !user.getAvatarFile().getAbsoluteFile().exists()) {
                    // The callback captures this holder and loads the fetched user's avatar path
                    // into its portrait once the info arrives, if the row still shows that user.
                    final String userName = user.getUserName();
                    JMessageClient.getUserInfo(user.getUserName(), new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int resultCode, String resultMessage, UserInfo userInfo) {
                            if(ErrorCodeHandler.handleResultCode(context, resultCode)) {
                                return;
                            }

                            if(userInfo == null) {
                                return;
                            }

                            // getAdapterPosition returns NO_POSITION while the holder is detached
                            // or its position is pending. For example, if this holder was first
                            // bound to user "a" and later rebound to "b", a late reply for "a"
                            // fails the name check and leaves b's avatar in place.
                            int current = friendHolder.getAdapterPosition();
                            if(current == RecyclerView.NO_POSITION || current >= friends.size()
                                    || friends.get(current) == null
                                    || !TextUtils.equals(userName, friends.get(current).getUserName())) {
                                return;
                            }

                            ImageLoader.loadUrlCenterCrop(friendHolder.portrait, userInfo.getAvatarFile().getAbsolutePath());
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }

        /**
         * Stores the UserInfo bound to the row, so a tap opens the user that was shown when the
         * row was last bound.
         */
        private class FriendClickListener implements OnClickListener {
            private UserInfo user;

            FriendClickListener(UserInfo user) {
                this.user = user;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityFriendDetailActivity.class);
                // The detail activity receives "src" set to "list" and the friend's user name
                // under "UserName".
                intent.putExtra("src", "list");
                intent.putExtra("UserName", user.getUserName());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sets the row height to 160 and the divider height to 2 through the shared builder, and sets
     * the avatar to a 100 by 100 square. The sizes are applied once when the holder is created,
     * not on every bind.
     */
    private class FriendViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView portrait;
        private final TextView nameText;

        FriendViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            sizeAdjuster.setView(layout)
                    .setHeight(160);

            View lineView = itemView.findViewById(R.id.view_line);
            sizeAdjuster.setView(lineView)
                    .setHeight(2);

            portrait = (ImageView) itemView.findViewById(R.id.image_portrait);
            sizeAdjuster.setView(portrait)
                    .setWidth(100)
                    .setHeight(100);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            sizeAdjuster.setView(nameText)
                    .setTextSize3(44.0f)
                    .setLeftMargin(20);
        }
    }

    /**
     * Same pattern as the friend adapter, but each row shows the group's avatar in a
     * CommunityPortraitView with the group name, and a tap opens the group detail screen.
     */
    private class GroupListAdapter extends RecyclerView.Adapter {
        private List<GroupBasicInfo> groups = new ArrayList<>();
        private Context context;

        GroupListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Like setFriends, this only swaps the reference, so getGroupList calls
         * notifyDataSetChanged itself.
         */
        void setGroups(List<GroupBasicInfo> groups) {
            this.groups = groups;
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_group_list_item, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GroupViewHolder groupHolder = (GroupViewHolder) holder;

            GroupBasicInfo group = groups.get(position);

            // A null entry leaves the recycled row's old avatar, name and click listener as they
            // were.
            if(group != null) {
                groupHolder.portrait.setPortrait(group.getAvatar());
                groupHolder.nameText.setText(group.getGroupName());
                groupHolder.layout.setOnClickListener(new GroupClickListener(group));
            }
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        private class GroupClickListener implements OnClickListener {
            private GroupBasicInfo group;

            GroupClickListener(GroupBasicInfo group) {
                this.group = group;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityGroupDetailActivity.class);
                // The detail activity reads the group ID as an int under the key "GroupId".
                intent.putExtra("GroupId", (int) group.getGroupID());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Matches FriendViewHolder's sizes, except that the portrait is a CommunityPortraitView
     * instead of an ImageView.
     */
    private class GroupViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final CommunityPortraitView portrait;
        private final TextView nameText;

        GroupViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            sizeAdjuster.setView(layout)
                    .setHeight(160);

            View lineView = itemView.findViewById(R.id.view_line);
            sizeAdjuster.setView(lineView)
                    .setHeight(2);

            portrait = (CommunityPortraitView) itemView.findViewById(R.id.view_portrait);
            sizeAdjuster.setView(portrait)
                    .setWidth(100)
                    .setHeight(100);

            nameText = (TextView) itemView.findViewById(R.id.text_name);
            sizeAdjuster.setView(nameText)
                    .setTextSize3(44.0f)
                    .setLeftMargin(20);
        }
    }

    /**
     * Drives a view's rotation property over 300 milliseconds, using linear interpolation between
     * two angles given in degrees.
     */
    private class RotationAnimation extends Animation {
        private View view;

        private float fromDegrees;
        private float toDegrees;

        RotationAnimation(View view, float fromDegrees, float toDegrees) {
            this.view = view;
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;

            setDuration(300);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // The Transformation t is ignored and setRotation is called on the view instead, so
            // the final angle stays after the animation ends. Example: going from -180 to -360
            // with interpolatedTime 0.5 gives -180 + 0.5 × -180 = -270.
            view.setRotation(fromDegrees + interpolatedTime * (toDegrees - fromDegrees));
        }
    }
}
