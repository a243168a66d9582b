/*
 * Shows another user's profile, loaded through the JMessage SDK, and offers actions that depend on
 * whether that user is already a friend. onCreate builds and sizes the views, then reads the
 * target user name and the caller tag "src" from the launching intent. Each onResume fetches the
 * UserInfo for that name into the shared userInfo field. It then shows either the friend controls
 * (note, personal space, chat, delete) or the single add button. The note and delete dialogs are
 * placed in one overlay container when needed and removed by hideDialogs, which back presses,
 * cancel buttons and successful SDK calls all go through.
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
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.CommunityDeleteDialog;
import com.obtevio.live.view.CommunityFriendDetailInfoView;
import com.obtevio.live.view.CommunityFriendDetailNoteView;
import com.obtevio.live.view.CommunityFriendDetailPersonalView;
import com.obtevio.live.view.CommunityFriendDetailSetNoteDialog;

public class CommunityFriendDetailActivity extends AppCompatActivity {

    /**
     * Holds this screen so anonymous listeners and SDK callbacks can use it as the context.
     */
    private Activity activity;
    /**
     * Shared sizing builder: each chain first points it at one view with setView, then applies
     * sizes in its own numeric units; it must exist before initViews runs.
     */
    private DimensionViewBuilder autoLayoutHelper;

    /**
     * Overlay that hosts whichever dialog is open; it is made visible when a dialog is added and
     * emptied and hidden again by hideDialogs.
     */
    private RelativeLayout dialogContainer;
    /**
     * Both dialogs are created on first use and reused afterwards; they stay null until then,
     * which onBackPressed checks.
     */
    private CommunityFriendDetailSetNoteDialog setNoteDialog;
    private CommunityDeleteDialog deleteDialog;

    private CommunityFriendDetailInfoView infoView;
    private CommunityFriendDetailNoteView noteView;
    private CommunityFriendDetailPersonalView personalView;
    private TextView startChatText;
    private TextView deleteText;
    private TextView addText;

    /**
     * Null until the first successful refreshUserInfo; showDeleteDialog, removeFriend and
     * updateNoteName do nothing while it is null.
     */
    private UserInfo userInfo;
    private String userName;
    /**
     * Value of the "src" extra; only "list" and "chat" change what the chat button does.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setupStatusBar(this);
        activity = this;
        autoLayoutHelper = new DimensionViewBuilder(this);

        // readIntent runs after the views exist and before onResume, so the first refreshUserInfo
        // call already has userName.
        initViews();
        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries on every return to the foreground, for example after the verify screen
        // closes, so the friend or stranger layout follows the current server state.
        refreshUserInfo();
    }

    private void initViews() {
        setContentView(R.layout.community_friend_detail_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.community_detail);

        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // Sizes the placeholder view to the status bar height so the title starts below the bar.
        statusParams.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusParams);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        autoLayoutHelper.setView(titleLayout).setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        autoLayoutHelper.setView(titleText).setTextSize3(60.0F);

        infoView = (CommunityFriendDetailInfoView) findViewById(R.id.view_info);
        autoLayoutHelper.setView(infoView).setTopMargin(50);
        noteView = (CommunityFriendDetailNoteView) findViewById(R.id.view_note);
        autoLayoutHelper.setView(noteView).setTopMargin(50);
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetNoteDialog();
            }
        });

        personalView = (CommunityFriendDetailPersonalView) findViewById(R.id.view_personal);
        autoLayoutHelper.setView(personalView).setTopMargin(50);
        personalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this user's space by name; the extra is null if the launching intent had
                // no "UserName".
                Intent intent = new Intent(activity, CommunityOtherSpaceActivity.class);
                intent.putExtra("UserName", userName);
                startActivity(intent);
            }
        });

        startChatText = (TextView) findViewById(R.id.text_start_chat);
        autoLayoutHelper.setView(startChatText).setHeight(120).setTopMargin(50)
                .setLeftMargin(50).setRightMargin(50).setTextSize3(50.0F);
        startChatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "src" extra the chat button does nothing.
                if (source == null) {
                    return;
                }
                if (source.equals("list")) {
                    // For "list", a broadcast is sent, the chat screen is opened and this screen
                    // is finished; for "chat", finishing alone returns to the activity below this
                    // one in the task.
                    activity.sendBroadcast(new Intent("action_turn_to_chat"));
                    Intent intent = new Intent(activity, CommunityFriendChatActivity.class);
                    intent.putExtra("UserName", userName);
                    startActivity(intent);
                    activity.finish();
                } else if (source.equals("chat")) {
                    activity.finish();
                }
            }
        });
        deleteText = (TextView) findViewById(R.id.text_delete);
        autoLayoutHelper.setView(deleteText).setHeight(120).setTopMargin(50)
                .setLeftMargin(50).setRightMargin(50).setTextSize3(50.0F);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        addText = (TextView) findViewById(R.id.text_add);
        autoLayoutHelper.setView(addText).setHeight(120).setTopMargin(50)
                .setLeftMargin(50).setRightMargin(50).setTextSize3(50.0F);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerifyActivity();
            }
        });

        ImageView backImage = (ImageView) findViewById(R.id.image_back);
        autoLayoutHelper .setView(backImage).setWidth(197).setHeight(220).setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);
        View backView = findViewById(R.id.view_back);
        autoLayoutHelper.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dialogContainer = (RelativeLayout) findViewById(R.id.layout_container);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open dialog instead of leaving: the note dialog is reset with
        // initViews and the delete dialog is cleared. Only when neither is shown does the screen
        // close.
        if (setNoteDialog != null && setNoteDialog.isShown()) {
            hideDialogs();
            setNoteDialog.initViews();
            return;
        }
        if (deleteDialog != null && deleteDialog.isShown()) {
            hideDialogs();
            deleteDialog.clearContent();
            return;
        }
        super.onBackPressed();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        source = intent.getStringExtra("src");
        userName = intent.getStringExtra("UserName");
    }

    private void showSetNoteDialog() {
        if (setNoteDialog == null) {
            setNoteDialog = new CommunityFriendDetailSetNoteDialog(activity);
            // The listener is attached once, when the dialog is first created, and stays in place
            // for each later show.
            setNoteDialog.setOnCommunityFriendDetailSetNoteListener(
                    new CommunityFriendDetailSetNoteDialog.OnSetNoteListener() {
                        @Override
                        public void onCancel() {
                            hideDialogs();
                            setNoteDialog.initViews();
                        }
                        @Override
                        public void onSave(String content) {
                            // An empty note is rejected with a toast, and the dialog stays open
                            // for another try.
                            if (TextUtils.isEmpty(content)) {
                                ToastUtils.showRes(activity, R.string.tip_community_set_note_is_empty);
                                return;
                            }
                            updateNoteName(content);
                        }
                    });
        }
        // The current note name is used to prefill the dialog. With no userInfo yet, the dialog
        // keeps whatever content it held before.
        if (userInfo != null) {
            setNoteDialog.setContent(userInfo.getNotename());
        }
        dialogContainer.addView(setNoteDialog);
        dialogContainer.setVisibility(View.VISIBLE);
    }

    private void showDeleteDialog() {
        // Deleting needs userInfo, both to name the friend in the prompt and to call
        // removeFromFriendList.
        if (userInfo == null) {
            return;
        }
        if (deleteDialog == null) {
            deleteDialog = new CommunityDeleteDialog(activity);
            deleteDialog.setOnCommunityDeleteDialogListener(new CommunityDeleteDialog.OnDeleteListener() {
                @Override
                public void onCancel() {
                    hideDialogs();
                }
                @Override
                public void onConfirm() {
                    removeFriend();
                }
            });
        }
        // The prompt prefers the note name, then the nickname. If both are null, the text from the
        // previous showing stays.
        if (userInfo.getNotename() != null) {
            deleteDialog.setContent(getResources().getString(R.string.community_delete_friend, userInfo.getNotename()));
        } else if (userInfo.getNickname() != null){
            deleteDialog.setContent(getResources().getString(R.string.community_delete_friend, userInfo.getNickname()));
        }
        dialogContainer.addView(deleteDialog);
        dialogContainer.setVisibility(View.VISIBLE);
    }

    private void hideDialogs() {
        // Removing every child detaches whichever dialog is open, so the same instance can be
        // added again next time.
        dialogContainer.removeAllViews();
        dialogContainer.setVisibility(View.GONE);
    }

    private void refreshUserInfo() {
        if (userName == null) {
            return;
        }
        JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String status, UserInfo result) {
                // A true result from ErrorCodeHandler ends the callback without touching userInfo
                // or the views.
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                // A null result keeps the previous userInfo and the current visibility.
                if (result == null) {
                    return;
                }
                userInfo = result;
                infoView.setUserInfo(userInfo);
                // The SDK's friend flag alone decides which set of controls appears.
                if (userInfo.isFriend()) {
                    showFriendViews();
                } else {
                    showStrangerViews();
                }
            }
        });
    }

    /**
     * Friend layout: the note, personal, chat and delete controls are shown, and add is hidden.
     */
    private void showFriendViews() {
        noteView.setVisibility(View.VISIBLE);
        personalView.setVisibility(View.VISIBLE);
        startChatText.setVisibility(View.VISIBLE);
        deleteText.setVisibility(View.VISIBLE);
        addText.setVisibility(View.GONE);
    }

    /**
     * Stranger layout: only the add button is shown.
     */
    private void showStrangerViews() {
        noteView.setVisibility(View.GONE);
        personalView .setVisibility(View.GONE);
        startChatText.setVisibility(View.GONE);
        deleteText.setVisibility(View.GONE);
        addText.setVisibility(View.VISIBLE);
    }

    private void removeFriend() {
        if (userInfo == null) {
            return;
        }
        // On success the overlay is cleared and the screen is finished, since the user is no
        // longer a friend. On a handled error, the delete dialog stays open.
        userInfo.removeFromFriendList(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String s) {
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                hideDialogs();
                activity.finish();
            }
        });
    }

    private void updateNoteName(String noteName) {
        if (userInfo != null) {
            // On success the dialog closes and refreshUserInfo reloads the profile so infoView
            // shows the new note. On a handled error, the dialog stays open with the typed text.
            userInfo.updateNoteName(noteName, new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String s) {
                    if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                        return;
                    }
                    hideDialogs();
                    refreshUserInfo();
                }
            });
        }
    }

    private void openVerifyActivity() {
        // Hands the same user name to the verify screen; returning from it triggers onResume,
        // which refreshes the friend state.
        Intent intent = new Intent(activity, CommunityFriendVerifyActivity.class);
        intent.putExtra("UserName", userName);
        startActivity(intent);
    }

}
