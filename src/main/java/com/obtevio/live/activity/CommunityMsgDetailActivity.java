/*
 * Receives a CommunityMsgInfo through the "MsgInfo" extra, then fetches the sender's JMessage
 * UserInfo to fill the info view and the request and chat lines. Accept and refuse call
 * ContactManager with the sender's phone. On success each writes a status into the application's
 * kept copy of the request and finishes. The reply panel sends a single text message to the sender
 * and then rebuilds the lines. Every SDK result first goes to ErrorCodeHandler, and the flow stops
 * there when that call returns true.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseApplication;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.info.CommunityMsgInfo;
import com.obtevio.live.view.CommunityFriendDetailInfoView;
import com.obtevio.live.view.CommunityReplyDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one friend request with the sender's info, the request and the two latest chat lines with
 * the sender. It offers accept, refuse and a reply dialog shown in an overlay container.
 */
public class CommunityMsgDetailActivity extends AppCompatActivity {

    private DimensionViewBuilder layoutHelper;
    private Activity activity;

    /**
     * Null when the intent carries no "MsgInfo" extra; fillData checks for that and then does
     * nothing.
     */
    private CommunityMsgInfo msgInfo;

    private RelativeLayout containerLayout;

    private CommunityFriendDetailInfoView userInfoView;
    /**
     * chatText1 shows the request itself; chatText2 and chatText3 show up to two recent messages,
     * the older one in chatText2.
     */
    private TextView chatText1, chatText2, chatText3;
    /**
     * Created on first open and reused; it lives in containerLayout while shown.
     */
    private CommunityReplyDialog replyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        layoutHelper = new DimensionViewBuilder(this);
        // Views must exist before fillData, whose callback writes into them, and msgInfo must be
        // read from the intent before fillData uses it.
        initView();
        initIntentData();
        fillData();
    }

    private void initView() {
        setContentView(R.layout.community_msg_detail_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.community_detail);
        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams statusLayoutParames = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        // Sizes the spacer to the status bar's height so the title starts below it.
        statusLayoutParames.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusLayoutParames);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        layoutHelper.setView(titleLayout)
                .setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        layoutHelper.setView(titleText)
                .setTextSize3(60.0F);
        userInfoView = (CommunityFriendDetailInfoView) findViewById(R.id.view_info);
        layoutHelper.setView(userInfoView)
                .setTopMargin(50);
        LinearLayout chatLayout = (LinearLayout) findViewById(R.id.layout_chat);
        layoutHelper.setView(chatLayout)
                .setTopMargin(50)
                .setPadding(50, 50, 50, 50);
        chatText1 = (TextView) findViewById(R.id.text_chat_1);
        layoutHelper.setView(chatText1)
                .setTextSize3(40.0F);
        chatText2 = (TextView) findViewById(R.id.text_chat_2);
        layoutHelper.setView(chatText2)
                .setTextSize3(40.0F);
        chatText3 = (TextView) findViewById(R.id.text_chat_3);
        layoutHelper.setView(chatText3)
                .setTextSize3(40.0F);
        TextView replyText = (TextView) findViewById(R.id.text_reply);
        layoutHelper.setView(replyText)
                .setWidth(180)
                .setHeight(80)
                .setTextSize3(40.0F);
        ImageLoader.loadResource(replyText, R.drawable.community_reply);
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyDialog();
            }
        });
        TextView acceptedText = (TextView) findViewById(R.id.text_accepted);
        layoutHelper.setView(acceptedText)
                .setHeight(120)
                .setTopMargin(50)
                .setLeftMargin(50)
                .setRightMargin(50)
                .setTextSize3(50.0F);
        acceptedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the request is marked with status 1; refusing marks it with 2 (see
                // closeWithStatus).
                ContactManager.acceptInvitation(msgInfo.userInfo.phone, null, new BasicCallback() {
                    @Override
                    public void gotResult(int resultCode, String resultDesc) {
                        if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                            return;
                        }
                        closeWithStatus(1);
                    }
                });
            }
        });
        TextView refusedText = (TextView) findViewById(R.id.text_refused);
        layoutHelper.setView(refusedText)
                .setHeight(120)
                .setTopMargin(50)
                .setLeftMargin(50)
                .setRightMargin(50)
                .setTextSize3(50.0F);
        refusedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactManager.declineInvitation(msgInfo.userInfo.phone, null, "", new BasicCallback() {
                    @Override
                    public void gotResult(int resultCode, String resultDesc) {
                        if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                            return;
                        }
                        closeWithStatus(2);
                    }
                });
            }
        });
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
        if (intentInfo != null) {
            msgInfo = (CommunityMsgInfo) intentInfo.getSerializableExtra("MsgInfo");
        }
    }

    private void fillData() {
        if (msgInfo == null) {
            return;
        }
        // The sender's profile is fetched again instead of using only the data carried in msgInfo,
        // so the info view and the display name come from the SDK's current UserInfo.
        JMessageClient.getUserInfo(msgInfo.userInfo.phone, new GetUserInfoCallback() {
            @Override
            public void gotResult(int resultCode, String resultMessage, UserInfo info) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                userInfoView.setUserInfo(info);
                // The note name is used when set, otherwise the nickname; the same name labels
                // incoming chat lines below.
                String name = TextUtils.isEmpty(info.getNotename()) ? info.getNickname() : info.getNotename();
                chatText1.setText(getString(R.string.community_msg_line, name, msgInfo.content));
                // The two newest messages between us, the older one first.
                Conversation conversation = JMessageClient.getSingleConversation(msgInfo.userInfo.phone);
                // With no conversation the list is empty, so chatText2 and chatText3 keep their
                // earlier text. With newer message B and older A, the fetch gives [B, A], the
                // reversal gives [A, B], and A goes to chatText2 and B to chatText3. With a single
                // message only chatText2 is set.
                List<Message> messages = conversation == null ? new ArrayList<Message>() : conversation.getMessagesFromNewest(0, 2);
                Collections.reverse(messages);
                TextView[] lines = {chatText2, chatText3};
                for (int i = 0; i < messages.size(); i++) {
                    Message message = messages.get(i);
                    // Text messages show their text. Every other content type shows the
                    // community_chat_picture string.
                    String text = message.getContentType() == ContentType.text
                            ? ((TextContent) message.getContent()).getText() : getString(R.string.community_chat_picture);
                    // Messages sent by this user are labelled with the community_msg_me string,
                    // and received ones with the sender's display name.
                    lines[i].setText(getString(R.string.community_msg_line,
                            message.getDirect() == MessageDirect.send ? getString(R.string.community_msg_me) : name, text));
                }
            }
        });
    }

    /**
     * Marks the kept request from this sender (the extra is a copy) and closes the screen.
     */
    private void closeWithStatus(int status) {
        // Looks up the application's stored request by the sender's phone. If none is found
        // nothing is marked, but the screen still closes.
        CommunityMsgInfo kept = ((BaseApplication) getApplication()).findMsg(msgInfo.userInfo.phone);
        if (kept != null) {
            kept.status = status;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press with the reply panel open hides it and discards the typed text, while the
        // cancel button only hides it and keeps the text for the next opening.
        if (replyDialog != null && replyDialog.isShown()) {
            hideReplyDialog();
            replyDialog.clearText();
        } else {
            super.onBackPressed();
        }
    }

    private void showReplyDialog() {
        if (replyDialog == null) {
            replyDialog = new CommunityReplyDialog(activity);
            replyDialog.setOnCommunityReplyDialogListener(new CommunityReplyDialog.ReplyDialogListener() {
                @Override
                public void onCancel() {
                    hideReplyDialog();
                }

                @Override
                public void onConfirm(String message) {
                    // Empty text shows a toast and keeps the panel open without sending.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtils.showRes(activity, R.string.community_reply_content_is_empty);
                    } else {
                        // The panel is hidden before the send finishes. clearText runs only on
                        // success, so after a failure the typed text is still there when the panel
                        // reopens.
                        hideReplyDialog();
                        sendReply(message);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        containerLayout.addView(replyDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void hideReplyDialog() {
        containerLayout.removeAllViews();
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * The SDK has no reply to a request: the reply goes to the sender as a chat message.
     */
    private void sendReply(String replyMsg) {
        // The message goes to the single conversation keyed by the sender's phone, the same key
        // fillData reads the chat lines from.
        Message message = JMessageClient.createSingleTextMessage(msgInfo.userInfo.phone, replyMsg);
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                if (ErrorCodeHandler.handleResultCode(activity, resultCode)) {
                    return;
                }
                replyDialog.clearText();
                // Re-runs the whole fill, so the profile and the latest two messages are read
                // again after the send.
                fillData();
            }
        });
        // The completion callback is attached before sending so the result is not missed.
        JMessageClient.sendMessage(message);
    }
}
