/*
 * Lets the user write a friend-request message to the user named by the "UserName" intent extra
 * and send it with ContactManager.sendInvitationRequest. initViews lays out and sizes the screen
 * and wires the send, clear and back controls, and readIntent then stores the target name. Sending
 * trims the text and rejects empty input with a toast. A successful SDK result leaves the screen
 * through onBackPressed.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;

public class CommunityFriendVerifyActivity extends AppCompatActivity {

    /**
     * Holds this screen as the context for toasts and for the SDK callback.
     */
    private Activity activity;
    private DimensionViewBuilder autoLayoutHelper;

    private EditText contentEdit;

    /**
     * Null when the intent has no "UserName" extra; sendFriendRequest then returns without sending
     * or showing anything.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        autoLayoutHelper = new DimensionViewBuilder(this);

        initViews();
        // The target name is read after the views are built; nothing in initViews depends on it.
        readIntent();
    }

    private void initViews() {
        setContentView(R.layout.community_friend_verify_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.community_detail);

        View statusView = findViewById(R.id.view_status);
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusParams.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusParams);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        autoLayoutHelper.setView(titleLayout).setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        autoLayoutHelper.setView(titleText).setTextSize3(60.0F);
        TextView sendText = (TextView) findViewById(R.id.text_send);
        autoLayoutHelper.setView(sendText).setWidth(120).setHeight(80).setRightMargin(30).setTextSize3(40.0F);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentEdit is looked up later in initViews, but this listener reads it only at
                // click time, when it is set. Trimming makes whitespace-only input count as empty:
                // "   " becomes "" and triggers the toast.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showRes(activity, R.string.community_send_friend_verify_content_is_empty);
                    return;
                }
                sendFriendRequest(content);
            }
        });

        TextView tipText = (TextView) findViewById(R.id.text_tip);
        autoLayoutHelper.setView(tipText).setTopMargin(30).setLeftMargin(30).setTextSize3(40.0F);
        LinearLayout editLayout = (LinearLayout) findViewById(R.id.layout_edit);
        autoLayoutHelper.setView(editLayout).setTopMargin(30);
        View line1 = findViewById(R.id.line1);
        autoLayoutHelper.setView(line1).setHeight(2);
        ImageView deleteImage = (ImageView) findViewById(R.id.image_delete);
        autoLayoutHelper.setView(deleteImage).setWidth(56).setHeight(56).setRightMargin(30);
        ImageLoader.loadResource(deleteImage, R.drawable.community_friend_verify_delete);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear icon empties the message field. It does not send anything or leave the
                // screen.
                contentEdit.setText(null);
            }
        });
        contentEdit = (EditText) findViewById(R.id.edit_content);
        // Fixed height, with horizontal padding of 30 units on each side and none vertically.
        autoLayoutHelper.setView(contentEdit).setHeight(120).setPadding(30, 0, 30 ,0).setTextSize3(40.0F);
        View line2 = findViewById(R.id.line2);
        autoLayoutHelper.setView(line2).setHeight(2);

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
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        userName = intent.getStringExtra("UserName");
    }

    private void sendFriendRequest(String content) {
        if (userName == null) {
            return;
        }
        // Sends the target user name, a null second argument and the trimmed message; the result
        // arrives later in gotResult.
        ContactManager.sendInvitationRequest(userName, null, content, new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String s) {
                // After an error is handled, the screen stays open so the user can edit the
                // message and send again.
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                // On success the screen goes back the same way as the back button, returning to
                // the screen that opened it.
                onBackPressed();
            }
        });
    }

}
