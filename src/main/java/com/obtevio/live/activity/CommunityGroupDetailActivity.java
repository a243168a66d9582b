/*
 * Shows one chat group's detail screen: a member strip, rows for the group name, notice and my
 * nickname in the group, a delete button, and one overlay container where six dialogs are shown
 * one at a time. The group id comes from the launching intent, and each onResume calls loadGroup,
 * which fetches the group through JMessageClient, caches it in groupInfo and members, and fills
 * the views. Each dialog's confirm checks its input and then calls an SDK method, and only on
 * success does it hide the container, reset the dialog and reload the group. The back key closes
 * any open dialog before it leaves the screen.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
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
import com.obtevio.live.info.CommunityUserInfo;
import com.obtevio.live.view.CommunityCreateGroupChatDialog;
import com.obtevio.live.view.CommunityDeleteDialog;
import com.obtevio.live.view.CommunityGroupDetailAddMemberDialog;
import com.obtevio.live.view.CommunityGroupDetailDeleteMemberDialog;
import com.obtevio.live.view.CommunityGroupDetailInfoView;
import com.obtevio.live.view.CommunityGroupDetailMemberView;
import com.obtevio.live.view.CommunitySetAnnounceDialog;
import com.obtevio.live.view.CommunitySetGroupNameDialog;
import com.obtevio.live.view.CommunitySetNicknameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */
public class CommunityGroupDetailActivity extends AppCompatActivity {

    /**
     * Holds this activity, so the anonymous listeners and SDK callbacks can pass it as the Context
     * for dialogs and toasts, where a bare this would be the callback object.
     */
    private Activity activity;

    /**
     * Used one view at a time: setView picks the target, and the chained setters apply the given
     * height, width, margins and text size to that view.
     */
    private DimensionViewBuilder layoutAdapter;

    /**
     * 群聊id
     */
    private int groupId;

    /**
     * 群聊成员
     */
    private CommunityGroupDetailMemberView memberView;

    /**
     * 群聊信息
     */
    private CommunityGroupDetailInfoView infoView;

    /**
     * 对话框
     */
    private RelativeLayout containerLayout;
    /**
     * Each dialog is built on its first show and then reused, so its listener is set only once,
     * and null means it was never opened; back handling and the success callbacks both rely on
     * these fields.
     */
    private CommunityGroupDetailAddMemberDialog addMemberDialog;
    private CommunityGroupDetailDeleteMemberDialog deleteMemberDialog;
    private CommunitySetGroupNameDialog groupNameDialog;
    private CommunitySetAnnounceDialog announceDialog;
    private CommunitySetNicknameDialog nicknameDialog;
    private CommunityDeleteDialog deleteDialog;

    /**
     * The group as last loaded, and its members as rows of the delete dialog.
     */
    private GroupInfo groupInfo;
    /**
     * Starts empty, so a delete dialog opened before the first load succeeds gets an empty list,
     * not null; each load replaces the list instead of editing it.
     */
    private List<CommunityFriendInfo> members = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is drawn under a translucent status bar, and initViews later sets a placeholder
        // view to the bar's height so the title sits below it.
        StatusBarUtil.setTranslucentStatus(this);
        activity = this;
        layoutAdapter = new DimensionViewBuilder(this);
        initViews();
        // groupId is only read by loadGroup, whose first call comes from onResume after onCreate
        // returns, so reading the intent after building the views is early enough.
        readIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every return too, so changes made on the member screen show here.
        loadGroup();
    }

    /**
     * Inflates the layout, sizes the views, and wires the click listeners; containerLayout must be
     * set here before any show or hide dialog method runs.
     */
    private void initViews() {
        setContentView(R.layout.community_group_detail_activity);

        // 背景
        RelativeLayout background = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(background, R.drawable.community_detail);

        // 状态栏占位
        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams statusLayoutParam = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusLayoutParam.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusLayoutParam);

        // 标题
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        layoutAdapter.setView(titleLayout)
                .setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        layoutAdapter.setView(titleText)
                .setTextSize3(60.0F);

        // 群成员
        memberView = (CommunityGroupDetailMemberView) findViewById(R.id.view_member);
        layoutAdapter.setView(memberView)
                .setTopMargin(50);
        // Add and delete open overlay dialogs on this screen, while "more" starts a separate
        // member screen with the group id under "GroupId", the same key readIntentData reads.
        memberView.setOnCommunityGroupDetailMemberListener(new CommunityGroupDetailMemberView.MemberListener() {
            @Override
            public void onAddClick() {
                showAddMemberDialog();
            }

            @Override
            public void onDeleteClick() {
                showDeleteMemberDialog();
            }

            @Override
            public void onMoreClick() {
                Intent intent = new Intent(activity, CommunityGroupDetailMemberActivity.class);
                intent.putExtra("GroupId", groupId);
                startActivity(intent);
            }
        });

        // 群聊信息
        infoView = (CommunityGroupDetailInfoView) findViewById(R.id.view_info);
        layoutAdapter.setView(infoView)
                .setTopMargin(50);
        // Each info row opens a one-field dialog whose confirm rejects empty text before any
        // request is made.
        infoView.setOnCommunityGroupDetailInfoListener(new CommunityGroupDetailInfoView.InfoListener() {
            @Override
            public void onGroupNameClick() {
                showGroupNameDialog();
            }

            @Override
            public void onAnnounceClick() {
                showAnnounceDialog();
            }

            @Override
            public void onNicknameClick() {
                showNicknameDialog();
            }
        });

        // 删除群聊
        TextView deleteText = (TextView) findViewById(R.id.text_delete);
        layoutAdapter.setView(deleteText)
                .setHeight(120)
                .setTopMargin(50)
                .setLeftMargin(50)
                .setRightMargin(50)
                .setTextSize3(50.0F);
        // Opens a confirmation first; leaving the group only happens from that dialog's confirm.
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteGroupDialog();
            }
        });

        // 返回
        ImageView backImage = (ImageView) findViewById(R.id.image_back);
        layoutAdapter.setView(backImage)
                .setWidth(197)
                .setHeight(220)
                .setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);
        // Clicks go to this separate view, not to the back image, and the two are sized
        // separately, so the clickable area is set apart from the drawn arrow.
        View backView = findViewById(R.id.view_back);
        layoutAdapter.setView(backView)
                .setWidth(197)
                .setHeight(106)
                .setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so this button closes an open dialog in the same way
                // as the system back key.
                onBackPressed();
            }
        });

        //对话框
        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);
    }

    /**
     * A missing extra gives 0, and a null intent leaves groupId at its default 0, so loadGroup
     * would then ask for group 0.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getIntExtra("GroupId", 0);
        }
    }

    /**
     * Checks the dialogs in a fixed order and acts on the first one shown; since every show
     * removes all views from the container and hide detaches them, at most one is attached, and a
     * detached dialog reports isShown as false. The delete dialog is cleared with clearContent,
     * the others reset with initViews, and only when none is shown does the screen close.
     */
    @Override
    public void onBackPressed() {
        if (addMemberDialog != null && addMemberDialog.isShown()) {//添加群成员
            hideDialogContainer();
            addMemberDialog.initViews();
        } else if (deleteMemberDialog != null && deleteMemberDialog.isShown()) {//删除群成员
            hideDialogContainer();
            deleteMemberDialog.initViews();
        } else if (groupNameDialog != null && groupNameDialog.isShown()) {//设置群名称
            hideDialogContainer();
            groupNameDialog.initViews();
        } else if (announceDialog != null && announceDialog.isShown()) {//设置群公告
            hideDialogContainer();
            announceDialog.initViews();
        } else if (nicknameDialog != null && nicknameDialog.isShown()) {//设置昵称
            hideDialogContainer();
            nicknameDialog.initViews();
        } else if (deleteDialog != null && deleteDialog.isShown()) {//删除
            hideDialogContainer();
            deleteDialog.clearContent();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An empty selection only shows a toast and keeps the dialog open; a non-empty one goes to
     * addMembers, which closes the dialog only when the request succeeds.
     */
    private void showAddMemberDialog() {
        if (addMemberDialog == null) {
            addMemberDialog = new CommunityGroupDetailAddMemberDialog(activity);
            addMemberDialog.setOnCommunityGroupDetailAddMemberDialogListener(new CommunityGroupDetailAddMemberDialog.OnAddMemberListener() {
                @Override
                public void onCancel() {
                    hideDialogContainer();
                    addMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> newFriendList) {
                    if (newFriendList == null || newFriendList.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_add_member_is_empty);
                    } else {
                        addMembers(newFriendList);
                    }
                }
            });
        }
        // Clearing the container first matters because the reused dialog may still be attached,
        // and addView throws if a child already has a parent.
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
                    hideDialogContainer();
                    deleteMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> selectedList) {
                    if (selectedList == null || selectedList.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_delete_member_is_empty);
                    } else {
                        removeMembers(selectedList);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        // Given on every show so the dialog lists the members of the latest load; since loadGroup
        // swaps in a new list, a dialog already open keeps the list it got here.
        deleteMemberDialog.members = members;
        containerLayout.addView(deleteMemberDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showGroupNameDialog() {
        if (groupNameDialog == null) {
            groupNameDialog = new CommunitySetGroupNameDialog(activity);
            groupNameDialog.setOnCommunitySetGroupNameDialogListener(new CommunitySetGroupNameDialog.GroupNameDialogListener() {
                @Override
                public void onCancel() {
                    hideDialogContainer();
                    groupNameDialog.initViews();
                }

                @Override
                public void onConfirm(String groupName) {
                    // TextUtils.isEmpty is true for null or "", so a name of only spaces still
                    // passes to renameGroup.
                    if (TextUtils.isEmpty(groupName)) {
                        ToastUtils.showRes(activity, R.string.tip_community_set_group_name_is_empty);
                    } else {
                        renameGroup(groupName);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        containerLayout.addView(groupNameDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showAnnounceDialog() {
        if (announceDialog == null) {
            announceDialog = new CommunitySetAnnounceDialog(activity);
            announceDialog.setOnCommunitySetAnnounceDialogListener(new CommunitySetAnnounceDialog.SetAnnounceDialogListener() {
                @Override
                public void onCancel() {
                    hideDialogContainer();
                    announceDialog.initViews();
                }

                @Override
                public void onConfirm(String content) {
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showRes(activity, R.string.tip_community_set_announce_is_empty);
                    } else {
                        updateAnnounce(content);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        containerLayout.addView(announceDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showNicknameDialog() {
        if (nicknameDialog == null) {
            nicknameDialog = new CommunitySetNicknameDialog(activity);
            nicknameDialog.setOnCommunitySetNicknameDialogListener(new CommunitySetNicknameDialog.NicknameDialogListener() {
                @Override
                public void onCancel() {
                    hideDialogContainer();
                    nicknameDialog.initViews();
                }

                @Override
                public void onConfirm(String nickname) {
                    if (TextUtils.isEmpty(nickname)) {
                        ToastUtils.showRes(activity, R.string.tip_community_set_nickname_is_empty);
                    } else {
                        changeNickname(nickname);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        containerLayout.addView(nicknameDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other confirms, this one hides the container before the request, so if leaving
     * fails the user stays on the screen with no dialog open.
     */
    private void showDeleteGroupDialog() {
        if (deleteDialog == null) {
            deleteDialog = new CommunityDeleteDialog(activity);
            deleteDialog.setOnCommunityDeleteDialogListener(new CommunityDeleteDialog.OnDeleteListener() {
                @Override
                public void onCancel() {
                    hideDialogContainer();
                }

                @Override
                public void onConfirm() {
                    hideDialogContainer();
                    deleteGroup(groupId);
                }
            });
        }
        containerLayout.removeAllViews();
        // Set on every show because back handling clears the content with clearContent.
        deleteDialog.setContent(R.string.community_delete_group);
        containerLayout.addView(deleteDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Detaching the dialog matters as well as hiding the container: onBackPressed treats a
     * detached dialog as closed.
     */
    private void hideDialogContainer() {
        containerLayout.setVisibility(View.GONE);
        containerLayout.removeAllViews();
    }

    /**
     * Shows the group: its members (group nickname, else nickname; note name as others), name,
     * notice and my nickname in it.
     */
    private void loadGroup() {
        // The request is asynchronous; views change only inside the callback, and a failed load
        // keeps the earlier values on screen, groupInfo included.
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, GroupInfo info) {
                // When handleResultCode returns true the rest is skipped, so nothing below runs
                // for that result.
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                groupInfo = info;
                List<CommunityUserInfo> friendList = new ArrayList<>();
                List<UserInfo> users = new ArrayList<>();
                // Builds two lists in member order: display rows for the member strip, and the raw
                // users from which friendInfos makes the delete dialog's rows.
                for (GroupMemberInfo member : info.getGroupMemberInfos()) {
                    UserInfo user = member.getUserInfo();
                    CommunityUserInfo friend = new CommunityUserInfo();
                    friend.phone = user.getUserName();
                    // An empty note name is stored as null, so an empty name and a missing one
                    // look the same to the views.
                    friend.others = TextUtils.isEmpty(user.getNotename()) ? null : user.getNotename();
                    // The group nickname wins over the account nickname: a member with group
                    // nickname "Ann" and nickname "Anna" shows "Ann", and with an empty group
                    // nickname shows "Anna".
                    friend.nickname = TextUtils.isEmpty(member.getNickName()) ? user.getNickname() : member.getNickName();
                    // Null when the user has no avatar file, otherwise that file's absolute path.
                    friend.user_head_portrait = user.getAvatarFile() == null ? null : user.getAvatarFile().getAbsolutePath();
                    friendList.add(friend);
                    users.add(user);
                }
                members = CommunityCreateGroupChatDialog.friendInfos(users);
                memberView.setFriendList(friendList);
                String notSet = getResources().getString(R.string.community_not_set);
                String arrow = getResources().getString(R.string.community_arrow);
                // Finds the current user among the members by user name; a null result is handled
                // below by showing the not-set text.
                GroupMemberInfo me = info.getGroupMember(JMessageClient.getMyInfo().getUserName(), null);
                infoView.setGroupName(info.getGroupName() + arrow);
                // Each row gets the arrow text appended, so an empty notice shows the not-set text
                // followed by the arrow, and a set notice shows itself followed by the arrow.
                infoView.setAnnounce((TextUtils.isEmpty(info.getGroupDescription()) ? notSet : info.getGroupDescription()) + arrow);
                infoView.setNickname((me == null || TextUtils.isEmpty(me.getNickName()) ? notSet : me.getNickName()) + arrow);
            }
        });
    }

    /**
     * Needs a group from a successful load; before that it returns at once and the name dialog
     * stays open with nothing sent.
     */
    private void renameGroup(String groupName) {
        if (groupInfo == null) {
            return;
        }
        groupInfo.updateName(groupName, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                // Hides first and then resets the dialog, as cancel does, and the reload makes the
                // name row show the new value.
                hideDialogContainer();
                groupNameDialog.initViews();
                loadGroup();
            }
        });
    }

    private void addMembers(List<CommunityFriendInfo> friendList) {
        // Works from groupId, not groupInfo, so it can run even before a load succeeds; the ids
        // sent are those that phones builds from the selected rows.
        JMessageClient.addGroupMembers(groupId, CommunityCreateGroupChatDialog.phones(friendList), new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialogContainer();
                addMemberDialog.initViews();
                loadGroup();
            }
        });
    }

    /**
     * Same guard as renameGroup: without a loaded group nothing is sent and the dialog stays open.
     */
    private void updateAnnounce(String content) {
        if (groupInfo == null) {
            return;
        }
        groupInfo.updateDescription(content, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialogContainer();
                announceDialog.initViews();
                loadGroup();
            }
        });
    }

    private void removeMembers(List<CommunityFriendInfo> friendList) {
        // Removes the selected rows by the ids phones builds from them; on success the reload
        // gives the delete dialog a fresh member list for its next show.
        JMessageClient.removeGroupMembers(groupId, CommunityCreateGroupChatDialog.phones(friendList), new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialogContainer();
                deleteMemberDialog.initViews();
                loadGroup();
            }
        });
    }

    private void changeNickname(String nickname) {
        // Sets the current user's own nickname inside this group, found by user name; on success
        // the reload updates the nickname row.
        groupInfo.setMemNickname(JMessageClient.getMyInfo().getUserName(), null, nickname, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialogContainer();
                nicknameDialog.initViews();
                loadGroup();
            }
        });
    }

    /**
     * Leaves the group and drops its conversation; the group list refreshes when the community
     * screen resumes.
     */
    private void deleteGroup(int groupId) {
        // The groupId parameter shadows the field of the same name; the caller passes that field.
        JMessageClient.exitGroup(groupId, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                // The local conversation is deleted only after leaving succeeds, so a failed
                // request keeps both the membership and the conversation.
                JMessageClient.deleteGroupConversation(groupId);
                // Opened from the group's chat: the chat closes too, back to the community screen.
                if ("chat".equals(getIntent().getStringExtra("src"))) {
                    // With CLEAR_TOP and SINGLE_TOP an existing community screen is brought to the
                    // front, with the activities above it, the chat included, finished, and it
                    // gets the intent in onNewIntent instead of being created again.
                    startActivity(new Intent(activity, CommunityActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                // Runs whether or not the community screen was started, so this screen always
                // closes after leaving succeeds.
                finish();
            }
        });
    }
}
