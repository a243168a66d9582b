/*
 * Displays a JMessage group's members in a four-column grid, followed by an "add" cell and a
 * "delete" cell that open add and delete panels inside an overlay container. onCreate builds the
 * views, reads the group id from the intent, then fetches the group with
 * JMessageClient.getGroupInfo and converts its members into CommunityFriendInfo items for the
 * adapter. Confirming a panel calls addGroupMembers or removeGroupMembers with the list
 * CommunityCreateGroupChatDialog.phones builds from the selection. On success it hides the
 * overlay, resets the panel and reloads the members. Each panel is created once and reused, and a
 * back press closes an open panel before it leaves the screen.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.info.CommunityFriendInfo;
import com.obtevio.live.view.CommunityCreateGroupChatDialog;
import com.obtevio.live.view.CommunityGroupDetailAddMemberDialog;
import com.obtevio.live.view.CommunityGroupDetailDeleteMemberDialog;

import java.util.ArrayList;
import java.util.List;

public class CommunityGroupDetailMemberActivity extends AppCompatActivity {

    private Activity activity;
    private MemberAdapter adapter;
    /**
     * Shared by initView and by every MemberViewHolder for scaled sizes and text sizes; each chain
     * of setters starts with setView on the view it applies to.
     */
    private DimensionViewBuilder layoutHelper;
    private RelativeLayout containerLayout;
    /**
     * Created on first open and reused afterwards; initViews is called on it whenever it is closed
     * or an add succeeds.
     */
    private CommunityGroupDetailAddMemberDialog addMemberDialog;
    /**
     * Created on first open and reused; before each showing it is handed the adapter's current
     * member list.
     */
    private CommunityGroupDetailDeleteMemberDialog deleteMemberDialog;

    /**
     * Read from the "GroupId" extra and stays 0 when the extra is absent; every SDK call in this
     * class targets this id.
     */
    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        activity = this;
        layoutHelper = new DimensionViewBuilder(this);
        // Order matters: initView creates the adapter that the loadMembers callback fills, and
        // initIntentData must set groupId before loadMembers sends the request.
        initView();
        initIntentData();
        loadMembers();
    }

    private void initView() {
        setContentView(R.layout.community_group_detail_member_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.community_detail);
        // The status bar is made translucent in onCreate, so this spacer view is sized to the
        // status bar's height to keep the title below it.
        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams statusLayoutParames = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusLayoutParames.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusLayoutParames);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        layoutHelper.setView(titleLayout)
                .setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        layoutHelper.setView(titleText)
                .setTextSize3(60.0F);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        // Four cells per row including the two action cells; for example, 5 members give 7 cells
        // in two rows (4 + 3), with "add" at index 5 and "delete" at index 6.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        adapter = new MemberAdapter(activity);
        recyclerView.setAdapter(adapter);
        final ImageView backImage = (ImageView) findViewById(R.id.image_back);
        layoutHelper.setView(backImage)
                .setWidth(197)
                .setHeight(220)
                .setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);
        View backView = findViewById(R.id.view_back);
        layoutHelper.setView(backView)
                .setWidth(197)
                .setHeight(106)
                .setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);
    }

    private void initIntentData() {
        Intent intentInfo = getIntent();
        // Without an intent, groupId keeps its default of 0.
        if (intentInfo != null) {
            groupId = intentInfo.getIntExtra("GroupId", 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The add panel is checked first. A back press with a panel open hides it and resets it
        // instead of finishing the activity.
        if (addMemberDialog != null && addMemberDialog.isShown()) {
            hideDialog();
            addMemberDialog.initViews();
        } else if (deleteMemberDialog != null && deleteMemberDialog.isShown()) {
            hideDialog();
            deleteMemberDialog.initViews();
        } else {
            super.onBackPressed();
        }
    }

    private void showAddMemberDialog() {
        if (addMemberDialog == null) {
            addMemberDialog = new CommunityGroupDetailAddMemberDialog(activity);
            addMemberDialog.setOnCommunityGroupDetailAddMemberDialogListener(new CommunityGroupDetailAddMemberDialog.OnAddMemberListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    addMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> friends) {
                    // An empty or null selection only shows a toast and leaves the panel open with
                    // no SDK call.
                    if (friends == null || friends.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_add_member_is_empty);
                    } else {
                        addMembers(friends);
                    }
                }
            });
        }
        // Clearing first keeps at most one panel in the container, because both panels share it.
        containerLayout.removeAllViews();
        containerLayout.addView(addMemberDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showDeleteMemberDialog() {
        if (deleteMemberDialog == null) {
            deleteMemberDialog = new CommunityGroupDetailDeleteMemberDialog(activity);
            deleteMemberDialog.setOnCommunityGroupDetailDeleteMemberDialogListener(new CommunityGroupDetailDeleteMemberDialog.DeleteMemberListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    deleteMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> friends) {
                    if (friends == null || friends.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_delete_member_is_empty);
                    } else {
                        deleteMembers(friends);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        // The delete panel gets the adapter's list reference (an assignment, not a copy) at each
        // opening, so it sees the members from the latest load.
        deleteMemberDialog.members = adapter.friends;
        containerLayout.addView(deleteMemberDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides and detaches the panel without resetting it; callers call initViews on the panel
     * themselves.
     */
    private void hideDialog() {
        containerLayout.setVisibility(View.GONE);
        containerLayout.removeAllViews();
    }

    /**
     * Shows the group's members (name shown: note name, else nickname).
     */
    private void loadMembers() {
        // The callback returns early when ErrorCodeHandler reports the result code as handled, so
        // a failed fetch leaves the grid showing its previous contents.
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, GroupInfo info) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                List<UserInfo> users = new ArrayList<>();
                // Members are passed on in the order the group info lists them, and that order
                // becomes the grid order.
                for (GroupMemberInfo member : info.getGroupMemberInfos()) {
                    users.add(member.getUserInfo());
                }
                // The new list replaces the old one entirely, and a full refresh is needed because
                // the add and delete cells shift to new positions when the member count changes.
                adapter.setFriends(CommunityCreateGroupChatDialog.friendInfos(users));
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void addMembers(List<CommunityFriendInfo> friends) {
        // After a successful change the membership is fetched again rather than edited locally. On
        // a failure the panel stays open with its selection.
        JMessageClient.addGroupMembers(groupId, CommunityCreateGroupChatDialog.phones(friends), new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialog();
                addMemberDialog.initViews();
                loadMembers();
            }
        });
    }

    private void deleteMembers(List<CommunityFriendInfo> friends) {
        // Same flow as addMembers, with removeGroupMembers and the delete panel.
        JMessageClient.removeGroupMembers(groupId, CommunityCreateGroupChatDialog.phones(friends), new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialog();
                deleteMemberDialog.initViews();
                loadMembers();
            }
        });
    }

    /**
     * Sizes for the portrait and name are applied once, when each holder is created, through the
     * activity's shared builder.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView portraitImage;
        private final TextView nameText;

        MemberViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            portraitImage = (ImageView) itemView.findViewById(R.id.image_portrait);
            layoutHelper.setView(portraitImage)
                    .setWidth(120)
                    .setHeight(120)
                    .setTopMargin(50);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            layoutHelper.setView(nameText)
                    .setTextSize3(36.0F);
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        private Context context;
        /**
         * Starts empty, so before the first load finishes getItemCount returns 2 and only the add
         * and delete cells are shown.
         */
        private List<CommunityFriendInfo> friends = new ArrayList<>();

        MemberAdapter(Context context) {
            this.context = context;
        }

        void setFriends(List<CommunityFriendInfo> friends) {
            this.friends = friends;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.community_group_detail_more_member_list_item, parent, false);
            MemberViewHolder viewHolder = new MemberViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            final int index = position;
            // Positions below the member count are members, the next one is "add" and the one
            // after is "delete". With 3 members, positions 0–2 are members, 3 is add and 4 is
            // delete.
            if (index < friends.size()) {
                CommunityFriendInfo friend = friends.get(index);
                if (friend != null) {
                    ImageLoader.loadUrlCenterCrop(holder.portraitImage, friend.portrait);
                    holder.nameText.setText(friend.name);
                    // Holders are recycled, so a member cell clears any add or delete click
                    // listener left from an earlier binding.
                    holder.layout.setOnClickListener(null);
                }
            } else if (index == friends.size()) {
                ImageLoader.loadResourceCenterCrop(holder.portraitImage, R.drawable.community_group_detail_add);
                // The name is cleared so a recycled holder shows no leftover member name under the
                // action icon.
                holder.nameText.setText(null);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddMemberDialog();
                    }
                });
            } else if (index == friends.size()+1) {
                ImageLoader.loadResourceCenterCrop(holder.portraitImage, R.drawable.community_group_detail_delete);
                holder.nameText.setText(null);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteMemberDialog();
                    }
                });
            }
        }

        // Two extra cells after the members: "add" and "delete"
        @Override
        public int getItemCount() {
            return friends.size()+2;
        }
    }
}
