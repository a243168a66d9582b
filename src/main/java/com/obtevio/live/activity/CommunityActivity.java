/*
 * Runs the community screen: a tab bar swaps four lazily built views (chat, list, space, personal)
 * in and out of one container, and a title button opens a popup that leads to the add-friend,
 * message-list and create-group dialogs. Dialogs sit in dialogLayout, one at a time.
 * Confirmations, the picture picker and the picture preview opened from inside a dialog go in
 * dialogLayout1, so the dialog under them stays in place. Dialogs are built on first use and
 * reused. Their listeners call JMessageClient for the signature, user search and group creation,
 * or send a multipart upload for a space post. picPaths links the space-add dialog, the camera and
 * gallery results, preview deletions and that upload. onBackPressed closes the open overlays one
 * at a time before leaving. A broadcast registered in onCreate and unregistered in onDestroy jumps
 * to the chat tab.
 */
package com.obtevio.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.FileUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.base.BaseApplication;
import com.obtevio.live.info.CommunityFriendInfo;
import com.obtevio.live.info.CommunityMsgInfo;
import com.obtevio.live.view.CommunityAddFriendDialog;
import com.obtevio.live.view.CommunityAddPopupView;
import com.obtevio.live.view.CommunityChatView;
import com.obtevio.live.view.CommunityCreateGroupChatDialog;
import com.obtevio.live.view.CommunityDeleteDialog;
import com.obtevio.live.view.CommunityListView;
import com.obtevio.live.view.CommunityMsgListDialog;
import com.obtevio.live.view.CommunityPersonalSetSignDialog;
import com.obtevio.live.view.CommunityPersonalView;
import com.obtevio.live.view.CommunitySpaceAddDialog;
import com.obtevio.live.view.CommunitySpaceAddShowPicView;
import com.obtevio.live.view.CommunitySpacePicSelectView;
import com.obtevio.live.view.CommunitySpaceView;
import com.obtevio.live.view.CommunityTabView;
import com.obtevio.live.view.CommunityTitleView;
import com.obtevio.live.view.PhotoPagerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 社区
 */
public class CommunityActivity extends AppCompatActivity implements CommunitySpaceView.SpaceListener {

    /**
     * Codes 3 and 4 come back through onRequestPermissionsResult, and codes 1 and 2 through
     * onActivityResult. Code 4 is the one sent with the CAMERA permission request from
     * onTakePhoto, and code 3 goes with the storage request for picking.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE_FOR_PICK = 3;
    private static final int REQUEST_CODE_WRITE_STORAGE_FOR_TAKE = 4;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    /**
     * Holds this activity. It is set in onCreate before initView, because initView and every
     * dialog constructor read it.
     */
    private Activity activity;
    private RelativeLayout containerLayout;
    private CommunityTitleView titleView;
    private CommunityTabView tabView;
    private CommunityChatView chatView;
    private CommunityListView listView;
    private CommunitySpaceView spaceView;
    private CommunityPersonalView personalView;
    private CommunityAddPopupView addPopupView;
    private CommunityPersonalSetSignDialog personalSetSignDialog;
    private CommunityAddFriendDialog addFriendDialog;
    private CommunityCreateGroupChatDialog createGroupChatDialog;
    private CommunityMsgListDialog msgListDialog;
    private CommunityDeleteDialog deleteFriendDialog;
    /**
     * The request picked by a long press in the message list. The delete dialog's listener is
     * built once, so it reads this field rather than capturing the request.
     */
    private CommunityMsgInfo deleteMsgInfo;
    private PhotoPagerView photoPagerView;
    /**
     * The two overlay layers. Each show method calls removeAllViews before addView, so a layer
     * holds one view at a time. Re-adding a view that still had a parent would throw.
     */
    private RelativeLayout dialogLayout;
    private RelativeLayout dialogLayout1;
    private CommunitySpacePicSelectView spacePicSelectView;
    private CommunitySpaceAddShowPicView addShowPicView;
    private CommunitySpaceAddDialog spaceAddDialog;
    private DimensionViewBuilder autoLayoutHelper;
    /**
     * Paths chosen for the space-add dialog, at most 9. They are cleared whenever that dialog is
     * cancelled, backed out of or posted.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * The camera file name from takePhoto. onActivityResult rebuilds the full path from it,
     * because with EXTRA_OUTPUT the camera writes to that file and returns no path.
     */
    private String tempPhotoName;
    private TurnToChatReceiver turnToChatReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. autoLayoutHelper must exist before initView, which sizes views with
        // it. switchTab needs containerLayout and titleView, which initView looks up.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        initReceiver();
        activity = this;
        autoLayoutHelper = new DimensionViewBuilder(this);
        initView();
        switchTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The contact list is refreshed on every resume even when its tab is not shown, so it is
        // current when the user switches back.
        if (listView != null) {
            listView.refresh();
        }
        // A shown chat list shows the conversations as they are now (attaching it loads it too).
        if (chatView != null && chatView.isAttachedToWindow()) {
            chatView.loadChats();
        }
        // An open message list shows the requests as they are now (accepted or refused meanwhile).
        if (msgListDialog != null && msgListDialog.isShown()) {
            showMsgList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initReceiver. Leaving the receiver registered would
        // leak this activity.
        unregisterChatReceiver();
    }

    private void initReceiver() {
        turnToChatReceiver = new TurnToChatReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts carrying exactly this action string reach TurnToChatReceiver.
        intentFilter.addAction("action_turn_to_chat");
        registerReceiver(turnToChatReceiver, intentFilter);
    }

    private void unregisterChatReceiver() {
        // Guards the case where onCreate failed before the receiver was created.
        if (turnToChatReceiver != null) {
            unregisterReceiver(turnToChatReceiver);
        }
    }

    private void initView() {
        setContentView(R.layout.community_activity);
        RelativeLayout iamgeLayout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(iamgeLayout, R.drawable.community);
        View statusView = findViewById(R.id.view_status);
        // The spacer view takes the status bar's height. With the translucent status bar set in
        // onCreate, the layout starts under the bar, and this pushes the title below it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        params.height = StatusBarUtil.getStatusBarHeight(activity);
        statusView.setLayoutParams(params);

        titleView = (CommunityTitleView) findViewById(R.id.view_title);
        titleView.setOnCommunityTitleClickListener(new CommunityTitleView.TitleClickListener() {
            @Override
            public void onTitleClick() {
                // The title button only opens the add popup. It is visible on tabs 0 and 1 only
                // (see switchTab).
                addPopupView.show();
            }
        });
        tabView = (CommunityTabView) findViewById(R.id.view_tab);
        tabView.setOnTabClickListener(new CommunityTabView.TabClickListener() {
            @Override
            public void onTabClick(int index) {
                switchTab(index);
            }
        });
        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);

        ImageView backImageView = (ImageView) findViewById(R.id.image_back);
        // The back image and its touch view share width and top margin through the helper, but the
        // touch view is shorter (106 against 220), so only the top part of the image responds to
        // taps.
        autoLayoutHelper.setView(backImageView).setWidth(197).setHeight(220).setTopMargin(20);
        ImageLoader.loadResource(backImageView, R.drawable.community_back);

        View backView = findViewById(R.id.view_back);
        autoLayoutHelper.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        // The on-screen back button goes through onBackPressed, so it closes open overlays before
        // it leaves the screen.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addPopupView = (CommunityAddPopupView) findViewById(R.id.view_add_popup);
        addPopupView.setOnCommunityAddPopupListener(new CommunityAddPopupView.PopupListener() {
            @Override
            public void onAddFriendClick() {
                addPopupView.hide();
                showAddFriend();
            }

            @Override
            public void onMsgClick() {
                addPopupView.hide();
                showMsgList();
            }

            @Override
            public void onCreateGroupClick() {
                addPopupView.hide();
                showCreateGroupChat();
            }
        });

        photoPagerView = (PhotoPagerView) findViewById(R.id.view_photo_pager);
        photoPagerView.setOnPhotoPagerViewListener(new PhotoPagerView.PhotoPagerListener() {
            @Override
            public void onPhotoClicked() {
                photoPagerView.hide(activity);
            }
        });

        dialogLayout = (RelativeLayout) findViewById(R.id.layout_dialog);
        dialogLayout1 = (RelativeLayout) findViewById(R.id.layout_dialog_1);
    }

    private void switchTab(int index) {
        // Only one tab view is in the container at a time. Each view is kept in its field after
        // its first build, so switching back re-attaches the same instance. An index outside 0 to
        // 3 leaves the container empty with the title unchanged.
        containerLayout.removeAllViews();

        if (index == 0) {
            titleView.setCommunityTitle(R.string.community_tab_0);
            // Tabs 0 and 1 show the title's add button. Tabs 2 and 3 hide it, since the space tab
            // has its own add action through onAddClick.
            titleView.setAddBtnVisible(true);
            if (chatView == null) {
                chatView = new CommunityChatView(activity);
            }
            containerLayout.addView(chatView);
        } else if (index == 1) {
            titleView.setCommunityTitle(R.string.community_tab_1);
            titleView.setAddBtnVisible(true);
            if (listView == null) {
                listView = new CommunityListView(activity);
            }
            containerLayout.addView(listView);
        } else if (index == 2) {
            titleView.setCommunityTitle(R.string.community_tab_2);
            titleView.setAddBtnVisible(false);
            if (spaceView == null) {
                spaceView = new CommunitySpaceView(activity);
                // This activity receives the space view's picture taps (onImageClick) and its add
                // taps (onAddClick).
                spaceView.setOnCommunitySpaceViewListener(this);
            }
            containerLayout.addView(spaceView);
        } else if (index == 3) {
            titleView.setCommunityTitle(R.string.community_tab_3);
            titleView.setAddBtnVisible(false);
            if (personalView == null) {
                personalView = new CommunityPersonalView(activity);
                personalView.setOnCommunityPersonalListener(new CommunityPersonalView.OnPersonalClickListener() {
                    @Override
                    public void onClick() {
                        showPersonalSetSign();
                    }
                });
            }
            containerLayout.addView(personalView);
        }
    }

    @Override
    public void onImageClick(List<String> picList, int position) {
        // Opens the full-screen pager at the tapped picture. A tap on any photo closes it again
        // (see initView).
        photoPagerView.show(activity, picList, position);
    }

    @Override
    public void onAddClick() {
        showSpaceAdd();
    }

    @Override
    public void onBackPressed() {
        // Each check closes one thing and returns, so every back press closes only the top
        // overlay. The popups in dialogLayout1 (delete confirm, picture picker, preview) are
        // checked before the message-list and space-add dialogs they are opened over.
        if (addPopupView.hideIfShown()) {
            return;
        }
        if (photoPagerView.hideIfShowing(activity)) {
            return;
        }
        if (personalSetSignDialog != null && personalSetSignDialog.isShown()) {
            // initViews resets the dialog, so its next opening does not show the old input.
            hideDialog();
            personalSetSignDialog.initViews();
            return;
        }
        if (addFriendDialog != null && addFriendDialog.isShown()) {
            hideDialog();
            addFriendDialog.initViews();
            return;
        }
        if (createGroupChatDialog != null && createGroupChatDialog.isShown()) {
            hideDialog();
            createGroupChatDialog.initViews();
            return;
        }
        if (deleteFriendDialog != null && deleteFriendDialog.isShown()) {
            hidePopupView();
            // The delete confirm lives in dialogLayout1, so hidePopupView closes it and the
            // message list underneath stays open.
            deleteFriendDialog.clearContent();
            return;
        }
        if (msgListDialog != null && msgListDialog.isShown()) {
            hideDialog();
            msgListDialog.initViews();
            return;
        }
        if (spacePicSelectView != null && spacePicSelectView.isShown()) {
            hidePopupView();
            return;
        }
        if (addShowPicView != null && addShowPicView.isShown()) {
            hidePopupView();
            return;
        }
        if (spaceAddDialog != null && spaceAddDialog.isShown()) {
            hideDialog();
            spaceAddDialog.initViews();
            // Backing out of the space-add dialog drops the chosen pictures, like onCancel does.
            picPaths.clear();
            return;
        }
        // Reached only when nothing is open, so the activity finishes as usual.
        super.onBackPressed();
    }

    private void showPersonalSetSign() {
        if (personalSetSignDialog == null) {
            personalSetSignDialog = new CommunityPersonalSetSignDialog(activity);
            personalSetSignDialog.setOnCommunityPersonalSetSignDialogListener(new CommunityPersonalSetSignDialog.SignListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    personalSetSignDialog.initViews();
                }

                @Override
                public void onConfirm(String sign) {
                    // An empty signature is refused with a toast and the dialog stays open.
                    // Otherwise the dialog closes only after the server accepts it (see
                    // updateSignature).
                    if (TextUtils.isEmpty(sign)) {
                        ToastUtils.showRes(activity, R.string.tip_community_sign_is_empty);
                        return;
                    }
                    updateSignature(sign);
                }
            });
        }
        // 设置签名
        UserInfo info = JMessageClient.getMyInfo();
        // Pre-fills the current signature. If getMyInfo returns null, the dialog keeps whatever
        // content it had.
        if (info != null) {
            personalSetSignDialog.setContent(info.getSignature());
        }
        dialogLayout.removeAllViews();
        dialogLayout.addView(personalSetSignDialog);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    private void showAddFriend() {
        if (addFriendDialog == null) {
            addFriendDialog = new CommunityAddFriendDialog(activity);
            addFriendDialog.setOnCommunityAddFriendDialogListener(new CommunityAddFriendDialog.OnAddFriendListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    addFriendDialog.initViews();
                }

                @Override
                public void onSearch(String phone) {
                    // An empty phone number is refused before any lookup. A non-empty one is sent
                    // to searchFriend as the user name.
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showRes(activity, R.string.tip_community_search_phone_is_empty);
                        return;
                    }
                    searchFriend(phone);
                }
            });
        }
        dialogLayout.removeAllViews();
        dialogLayout.addView(addFriendDialog);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    private void showCreateGroupChat() {
        if (createGroupChatDialog == null) {
            createGroupChatDialog = new CommunityCreateGroupChatDialog(activity);
            createGroupChatDialog.setOnCommunityCreateGroupChatDialogListener(new CommunityCreateGroupChatDialog.OnCreateGroupChatListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    createGroupChatDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> friendInfoList) {
                    // Both null and an empty selection are refused, so createGroupChat always gets
                    // at least one friend.
                    if (friendInfoList == null || friendInfoList.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_create_group_chat_member_is_empty);
                        return;
                    }
                    createGroupChat(friendInfoList);
                }
            });
        }
        dialogLayout.removeAllViews();
        dialogLayout.addView(createGroupChatDialog);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    private void showMsgList() {
        if (msgListDialog == null) {
            msgListDialog = new CommunityMsgListDialog(activity);
            msgListDialog.setOnCommunityMsgListDialogListener(new CommunityMsgListDialog.MsgListDialogListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    msgListDialog.initViews();
                }

                @Override
                public void onMsgLongPress(CommunityMsgInfo info) {
                    deleteMsgInfo = info;
                    // The confirm text uses info.userInfo.others when it is non-null, and nickname
                    // otherwise.
                    if (info.userInfo.others != null) {
                        showDeleteFriendDialog(info.userInfo.others);
                    } else {
                        showDeleteFriendDialog(info.userInfo.nickname);
                    }
                }
            });
        }
        dialogLayout.removeAllViews();
        dialogLayout.addView(msgListDialog);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    private void showDeleteFriendDialog(String name) {
        if (deleteFriendDialog == null) {
            // Built once. Later calls only change its text, and onConfirm acts on deleteMsgInfo as
            // it stands at that moment.
            deleteFriendDialog = new CommunityDeleteDialog(activity);
            deleteFriendDialog.setOnCommunityDeleteDialogListener(new CommunityDeleteDialog.OnDeleteListener() {
                @Override
                public void onCancel() {
                    hidePopupView();
                }

                @Override
                public void onConfirm() {
                    ((BaseApplication) getApplication()).msgs.remove(deleteMsgInfo);
                    // Only the confirm layer closes here, so the message list stays in
                    // dialogLayout until showMsgList re-adds it.
                    hidePopupView();
                    // Adding the list again reloads it without the request.
                    showMsgList();
                }
            });
        }
        dialogLayout1.removeAllViews();
        // The name from onMsgLongPress is placed into the resource string's format argument.
        deleteFriendDialog.setContent(getResources().getString(R.string.community_delete_friend_request, name));
        dialogLayout1.addView(deleteFriendDialog);
        dialogLayout1.setVisibility(View.VISIBLE);
    }

    private void showSpaceAdd() {
        if (spaceAddDialog == null) {
            spaceAddDialog = new CommunitySpaceAddDialog(activity);
            spaceAddDialog.setOnCommunitySpaceAddDialogListener(new CommunitySpaceAddDialog.SpaceAddListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    spaceAddDialog.initViews();
                    // Cancelling the dialog drops the chosen pictures, as the back key and a
                    // successful upload do.
                    picPaths.clear();
                }

                @Override
                public void onAddPic() {
                    // Opens the camera/gallery chooser in dialogLayout1, above this dialog.
                    showPicSelect();
                }

                @Override
                public void onDone() {
                    // "Done" starts the upload. The dialog closes and is reset only in the
                    // upload's onSuccess.
                    onAddPicClick();
                }

                @Override
                public void onPicClick(List<String> picList, int position) {
                    showAddShowPic(picList, position);
                }
            });
        }
        dialogLayout.removeAllViews();
        dialogLayout.addView(spaceAddDialog);
        dialogLayout.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        // Hides the layer and detaches the dialog, so the next show method can add another dialog.
        dialogLayout.setVisibility(View.GONE);
        dialogLayout.removeAllViews();
    }

    private void showPicSelect() {
        if (spacePicSelectView == null) {
            spacePicSelectView = new CommunitySpacePicSelectView(activity);
            spacePicSelectView.setOnCommunitySpacePicSelectViewListener(new CommunitySpacePicSelectView.OnPicSelectListener() {
                @Override
                public void onClose() {
                    hidePopupView();
                }

                @Override
                public void onTakePhoto() {
                    // Without the CAMERA grant, the request goes out with code 4 and takePhoto
                    // runs from onRequestPermissionsResult. With the grant, the chooser closes and
                    // the camera opens at once.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.CAMERA};
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_WRITE_STORAGE_FOR_TAKE);
                    } else {
                        hidePopupView();
                        takePhoto();
                    }
                }

                @Override
                public void onPickPicture() {
                    // Picking from the gallery is gated on WRITE_EXTERNAL_STORAGE and uses code 3.
                    // A grant leads to pickPhoto through onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_WRITE_STORAGE_FOR_PICK);
                    } else {
                        hidePopupView();
                        pickPhoto();
                    }
                }
            });
        }
        dialogLayout1.removeAllViews();
        dialogLayout1.addView(spacePicSelectView);
        dialogLayout1.setVisibility(View.VISIBLE);
    }

    private void showAddShowPic(List<String> picList, int current) {
        if (addShowPicView == null) {
            addShowPicView = new CommunitySpaceAddShowPicView(activity);
            addShowPicView.setOnCommunitySpaceAddShowPicViewListener(new CommunitySpaceAddShowPicView.ShowPicListener() {
                @Override
                public void onBack() {
                    hidePopupView();
                }

                @Override
                public void onDelete(int newCurrent) {
                    // newCurrent is an int, so this is remove(int) and deletes by position, not by
                    // value. The preview then stays at the same index if one remains there, or
                    // moves to the new last one. With 3 pictures, deleting index 2 leaves size 2,
                    // which is not greater than 2, so index 1 is shown.
                    picPaths.remove(newCurrent);
                    // The space-add dialog gets the changed list at once, so its thumbnails match
                    // the preview.
                    spaceAddDialog.setPicList(picPaths);
                    if (picPaths.size() > newCurrent) {
                        addShowPicView.show(activity, picPaths, newCurrent, true);
                    } else {
                        addShowPicView.show(activity, picPaths, picPaths.size() - 1, true);
                    }
                }
            });
        }
        // The first display passes false, while re-displays after a delete pass true. The view is
        // set up before it is attached to dialogLayout1.
        addShowPicView.show(activity, picList, current, false);
        dialogLayout1.removeAllViews();
        dialogLayout1.addView(addShowPicView);
        dialogLayout1.setVisibility(View.VISIBLE);
    }

    private void hidePopupView() {
        dialogLayout1.setVisibility(View.GONE);
        dialogLayout1.removeAllViews();
    }

    private void updateSignature(final String sign) {
        UserInfo info = JMessageClient.getMyInfo();
        if (info != null) {
            // The signature is written into the local UserInfo, and updateMyInfo then sends that
            // same object with only the signature field named.
            info.setSignature(sign);
        }
        JMessageClient.updateMyInfo(UserInfo.Field.signature, info, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                // When ErrorCodeHandler reports the code as handled, nothing else happens and the
                // dialog stays open with the typed text.
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                hideDialog();
                personalSetSignDialog.initViews();
                ToastUtils.showRes(activity, R.string.community_set_success);
                // personalView is non-null here, because this dialog opens only from the personal
                // view's click listener.
                personalView.refreshInfo();
            }
        });
    }

    private void searchFriend(String phone) {
        // The phone number is looked up as a user name. The dialog always gets a list: one user,
        // or an empty list that clears earlier results.
        JMessageClient.getUserInfo(phone, new GetUserInfoCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc, UserInfo userInfo) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                if (userInfo == null) {
                    addFriendDialog.setFriendList(new ArrayList<UserInfo>());
                    return;
                }
                List<UserInfo> list = new ArrayList<>();
                list.add(userInfo);
                addFriendDialog.setFriendList(list);
            }
        });
    }

    private void takePhoto() {
        // A timestamp name in the external cache directory, such as 1700000000000_tmp.jpg. Only
        // the name is kept, and onActivityResult rebuilds the same path from getExternalCacheDir.
        tempPhotoName = System.currentTimeMillis() + "_tmp.jpg";
        String FileName = getExternalCacheDir() + "/" + tempPhotoName;
        File file = new File(FileName);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("FileName", tempPhotoName);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Lets the user pick from images in external media storage. The chosen item's URI comes
        // back in data.getData().
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_WRITE_STORAGE_FOR_PICK) {
            // Only index 0 is read, since each request asks for a single permission. On denial, a
            // false rationale flag (the "don't ask again" case) shows a toast. Otherwise the
            // denial passes silently.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showRes(activity, R.string.tip_need_permission);
            }
        }
        if (requestCode == REQUEST_CODE_WRITE_STORAGE_FOR_TAKE) {
            if (Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ToastUtils.showRes(activity, R.string.tip_need_permission);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is taken from RESULT_OK alone. The path is rebuilt from tempPhotoName without
        // checking that the file exists.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && resultCode == RESULT_OK) {
            String fileName = getExternalCacheDir() + "/" + tempPhotoName;
            addPicPath(fileName);
            return;
        }
        if (requestCode == REQUEST_CODE_PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            // FileUtil turns the picked content URI into a file path. Whatever it returns goes
            // straight into the list.
            String picPath = FileUtil.getFilePath(activity, data.getData());
            addPicPath(picPath);
        }
    }

    private void addPicPath(String path) {
        // Camera and gallery results share this cap. A tenth picture is refused with a toast and
        // the list stays at 9.
        if (picPaths.size() >= 9) {
            ToastUtils.showRes(activity, R.string.tip_at_most_9_pics);
            return;
        }
        picPaths.add(path);
        refreshPicList();
    }

    private void refreshPicList() {
        // spaceAddDialog is non-null here, because pictures can only be added through the chooser
        // that this dialog opens.
        spaceAddDialog.setPicList(picPaths);
    }

    /**
     * Creates a public group (the group list lists public groups only) named after me and the
     * chosen friends, adds them, and opens its chat.
     */
    private void createGroupChat(List<CommunityFriendInfo> friendInfoList) {
        // The group name joins my nickname and the friends' names with "、". For me "A" with
        // friends "B" and "C", it is "A、B、C". When getMyInfo is null, it is just "B、C".
        UserInfo me = JMessageClient.getMyInfo();
        List<String> names = new ArrayList<>();
        for (CommunityFriendInfo friend : friendInfoList) {
            names.add(friend.name);
        }
        String groupName = (me == null ? "" : me.getNickname() + "、") + TextUtils.join("、", names);
        JMessageClient.createPublicGroup(groupName, "", new CreateGroupCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc, long groupId) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                // Members are added only after the group exists, using the id from the first
                // callback. A failure at either step stops the chain and leaves the dialog open.
                JMessageClient.addGroupMembers(groupId, CommunityCreateGroupChatDialog.phones(friendInfoList), new BasicCallback() {
                    @Override
                    public void gotResult(int resultCode, String resultDesc) {
                        if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                            return;
                        }
                        hideDialog();
                        createGroupChatDialog.initViews();
                        // The local group conversation is created before the chat activity starts,
                        // which receives the id as an int extra under "GroupId".
                        Conversation.createGroupConversation(groupId);
                        Intent intent = new Intent(activity, CommunityGroupChatActivity.class);
                        intent.putExtra("GroupId", (int) groupId);
                        startActivity(intent);
                        // The contact list is refreshed so the new group shows up when the user
                        // returns.
                        if (listView != null) {
                            listView.refresh();
                        }
                    }
                });
            }
        });
    }

    private void onAddPicClick() {
        // The form is built from the token parameters, a "content" text part and one part per
        // picture, in picPaths order. For index 0 and the file a.jpg, the key is file";
        // filename="pic_0_a.jpg.
        Map<String, RequestBody> body = RequestParams.createTokenParams(activity);
        RequestParams.putPart(body, "content", RequestParams.textPart(spaceAddDialog.getContent()));
        for (int i = 0; i < picPaths.size(); i++) {
            // the part key also carries the multipart file name, as in EvaluateActivity
            File file = new File(picPaths.get(i));
            RequestParams.putPart(body, "file\"; filename=\"pic_" + i + "_" + file.getName(), RequestParams.imagePart(file));
        }
        new RequestContainer.SpaceUploadRequest() {
            // Each request makes its own loading dialog, shown in onStart.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onSuccess(Object result) {
                hideDialog();
                spaceAddDialog.initViews();
                // The dialog and the picture list are reset only on success. On failure the text
                // and pictures stay so the user can send again.
                picPaths.clear();
                // Adding the space view again reloads its timeline, with the new post first.
                switchTab(2);
            }

            @Override
            public void onComplete() {
                // onComplete and onFinish both dismiss, so the loading dialog closes through
                // either end callback.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, body);
    }

    /**
     * Handles "action_turn_to_chat" broadcasts by bringing the chat tab to the front.
     */
    private class TurnToChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored, which also keeps equals from running on null.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("action_turn_to_chat")) {
                // The tab bar's selection and the shown content change together, so they stay in
                // step.
                tabView.setSelected(0);
                switchTab(0);
            }
        }

    }

}
