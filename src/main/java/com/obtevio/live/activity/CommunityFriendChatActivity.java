/*
 * Shows a one-to-one chat with the user named by the "UserName" intent extra, using the JMessage
 * client for messages and profile data. Stored messages of the conversation become rows through
 * row() and are handed to ChatAdapter, which draws sent rows on the right, received rows on the
 * left and one blank row after the last message. New text, camera and gallery messages all go
 * through send(), which appends a row only after the send-complete callback reports success. A
 * keyboard-panel library switches between the soft keyboard and two sub-panels, the function panel
 * and the emoji panel, which share the bottom panel layout.
 */
package com.obtevio.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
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
import com.obtevio.live.info.CommunityChatContentInfo;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.FileUtil;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.view.CommunityChatEditView;
import com.obtevio.live.view.CommunityChatEmojiView;
import com.obtevio.live.view.CommunityChatFuncView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CommunityFriendChatActivity extends AppCompatActivity {
    /**
     * Request code 1 serves both the camera permission request and the camera intent, so
     * onRequestPermissionsResult and onActivityResult each match it within their own callback.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    /**
     * Shared with ChatViewHolder, which sizes its views with it, so it must be set before
     * initViews creates the adapter; onCreate assigns it first for that reason.
     */
    private DimensionViewBuilder layoutHelper;
    /**
     * The same object as this, kept so anonymous listeners and the inner classes can pass the
     * activity as a Context.
     */
    private Activity activity;
    private TextView titleText;
    private ImageView otherAvatar, meAvatar;
    private RecyclerView recyclerView;
    private ChatAdapter adapter;

    private KPSwitchPanelLinearLayout panelLayout;
    private CommunityChatFuncView funcView;
    private CommunityChatEmojiView emojiView;
    private CommunityChatEditView editView;

    /**
     * Set in loadData and read later by the settings click to tell the detail screen which user to
     * show.
     */
    private String userName;
    /**
     * Assigned in loadData and never null afterwards, because a missing conversation is created
     * there; sendMessage and onActivityResult depend on that.
     */
    private Conversation conversation;
    /**
     * Overwritten by each takePhoto call, so onActivityResult rebuilds the path of the most recent
     * capture.
     */
    private String tempPhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        layoutHelper = new DimensionViewBuilder(this);
        // The order matters: initKeyboard reads panelLayout and editView, and loadData uses
        // adapter, titleText, the avatars and emojiView, all of which initViews assigns.
        initViews();
        initKeyboard();
        loadData();
    }

    private void initViews() {
        setContentView(R.layout.community_friend_chat_activity);

        View rootView = getWindow().getDecorView();
        ImageLoader.loadResource(rootView, R.drawable.community_chat);

        RelativeLayout layoutTitle = findViewById(R.id.layout_title);
        layoutHelper.setView(layoutTitle).setHeight(126);
        titleText = findViewById(R.id.text_title);
        layoutHelper.setView(titleText).setTextSize3(60.0F);

        ImageView backImage = findViewById(R.id.image_back);
        layoutHelper.setView(backImage).setWidth(197).setHeight(220).setTopMargin(20);
        ImageLoader.loadResource(backImage, R.drawable.community_back);

        // Clicks are taken by this view rather than by the back image, so the tappable area is
        // this 197 by 106 view while the image is drawn at 220 high.
        View backView = findViewById(R.id.view_back);
        layoutHelper.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout settingLayout = findViewById(R.id.layout_setting);
        layoutHelper.setView(settingLayout).setWidth(126).setHeight(126);
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "src" set to "chat" tells the detail screen it was opened from this
                // chat.
                Intent intent = new Intent(activity, CommunityFriendDetailActivity.class);
                intent.putExtra("src", "chat");
                intent.putExtra("UserName", userName);
                startActivity(intent);
            }
        });
        ImageView settingImage = findViewById(R.id.image_setting);
        layoutHelper.setView(settingImage).setWidth(80).setHeight(60);
        ImageLoader.loadResource(settingImage, R.drawable.community_chat_setting);

        panelLayout = findViewById(R.id.layout_panel);
        layoutHelper.setView(panelLayout).setHeight(800);
        funcView = findViewById(R.id.view_func);
        funcView.setOnCommunityChatFuncViewListener(new CommunityChatFuncView.CommunityChatFuncListener() {
            @Override
            public void onPictureClick() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
            }

            @Override
            public void onCameraClick() {
                // Without camera permission the request is made and takePhoto waits for
                // onRequestPermissionsResult, which calls it only when the permission is granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PHOTO);
                } else {
                    takePhoto();
                }
            }

            @Override
            public void onVisibilityChange(int visibility) {
                // Clearing focus when the function panel appears stops the edit text from holding
                // focus behind the panel.
                if (visibility == View.VISIBLE) {
                    editView.getEditText().clearFocus();
                }
            }
        });
        emojiView = findViewById(R.id.view_emoji);
        emojiView.setOnCommunityChatEmojiViewListener(new CommunityChatEmojiView.OnCommunityChatEmojiViewListener() {
            @Override
            public void onDeleteClick() {
                // A key-down followed by a key-up of KEYCODE_DEL lets the EditText apply its own
                // backspace handling, so the delete button acts like a keyboard backspace.
                editView.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editView.getEditText().onKeyUp(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiSelected(int position, String unicodeHex) {
                // The selection is replaced by the chosen string: with the cursor at 5 and no
                // selection, start and end are both 5, nothing is deleted and the string goes in
                // at 5; with 2 to 6 selected, four characters are removed and the string is
                // inserted at 2.
                int start = editView.getEditText().getSelectionStart();
                int end = editView.getEditText().getSelectionEnd();
                editView.getEditText().getText().delete(start, end);
                editView.getEditText().getText().insert(start, unicodeHex);
            }

            @Override
            public void onEmojiVisibilityChanged(int visibility) {
                if (visibility == View.VISIBLE) {
                    // Focus stays on the edit text while the soft input is set to hidden, so the
                    // emoji panel shows without the keyboard covering it.
                    editView.getEditText().requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });
        editView = findViewById(R.id.view_edit);
        editView.setOnCommunityChatEditViewListener(new CommunityChatEditView.ChatEditListener() {
            @Override
            public void onSend(String content) {
                // TextUtils.isEmpty is true for both null and "", so neither is sent; text made
                // only of spaces still goes out.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                sendMessage(content);
            }
        });

        RelativeLayout layoutCharacter = findViewById(R.id.layout_portrait);
        layoutHelper.setView(layoutCharacter).setPadding(30, 0, 30, 30);
        otherAvatar = findViewById(R.id.image_other);
        layoutHelper.setView(otherAvatar).setWidth(120).setHeight(120);
        meAvatar = findViewById(R.id.image_me);
        layoutHelper.setView(meAvatar).setWidth(120).setHeight(120);

        recyclerView = findViewById(R.id.view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps a short conversation at the bottom of the list, near the
        // input box.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        ChatItemDecoration itemDecoration = new ChatItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new ChatAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void scrollToBottom() {
        // Scrolls to the last position, which is the trailing blank row rather than the last
        // message. With 9 messages getItemCount() returns 10, so this scrolls to position 9. The
        // index is never negative, because getItemCount() is at least 1 even with an empty list.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void initKeyboard() {
        KeyboardUtil.attach(activity, panelLayout, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {

            }
        });
        // Links the panel, the edit text and two trigger pairs: the function button toggles
        // funcView and the emoji button toggles emojiView. When the switch reports the panel is
        // closing, the edit text regains focus so typing can resume.
        KPSwitchConflictUtil.attach(panelLayout, editView.getEditText(), new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View contentView, boolean show) {
                if (!show) {
                    editView.getEditText().requestFocus();
                }
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(funcView, editView.getFuncBtn()), new KPSwitchConflictUtil.SubPanelAndTrigger(emojiView, editView.getEmojiBtn()));
    }

    @Override
    public void onBackPressed() {
        // With the panel open, the first back press only closes the panel and the keyboard; only a
        // later press reaches the default back handling.
        if (panelLayout.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
            return;
        }
        super.onBackPressed();
    }

    private void loadData() {
        userName = getIntent().getStringExtra("UserName");
        // An existing conversation is reused with its stored messages; otherwise a new one is
        // created, so a first message to this user has somewhere to go.
        conversation = JMessageClient.getSingleConversation(userName);
        if (conversation == null) {
            conversation = Conversation.createSingleConversation(userName);
        }
        // User info arrives later in the callback; when handleResultCode returns true the callback
        // stops and the title and peer avatar stay unset.
        JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage, UserInfo info) {
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                // The note name is shown when it is set, otherwise the nickname.
                titleText.setText(TextUtils.isEmpty(info.getNotename()) ? info.getNickname() : info.getNotename());
                // The avatar file can be null, and then the peer avatar view keeps its layout
                // default.
                if (info.getAvatarFile() != null) {
                    ImageLoader.loadUrlCenterCrop(otherAvatar, info.getAvatarFile().getAbsolutePath());
                }
            }
        });
        // My own avatar comes from the locally held user info, so it loads at once with no
        // callback.
        File myAvatarFile = JMessageClient.getMyInfo().getAvatarFile();
        if (myAvatarFile != null) {
            ImageLoader.loadUrlCenterCrop(meAvatar, myAvatarFile.getAbsolutePath());
        }

        List<CommunityChatContentInfo> datalist = new ArrayList<>();
        // Each stored message, in the order getAllMessage returns, becomes one row; an empty
        // conversation gives an empty list, and the adapter then shows only its blank row.
        for (Message message : conversation.getAllMessage()) {
            datalist.add(row(message));
        }
        adapter.setData(datalist);
        adapter.notifyDataSetChanged();
        // Runs after setData so that getItemCount() counts the new list when the scroll target is
        // computed.
        scrollToBottom();

        // 34 code strings, handed to emojiView in this order.
        List<String> emojiList = new ArrayList<>();
        emojiList.add("1F600");
        emojiList.add("1F603");
        emojiList.add("1F604");
        emojiList.add("1F601");
        emojiList.add("1F606");
        emojiList.add("1F605");
        emojiList.add("1F923");
        emojiList.add("1F602");
        emojiList.add("1F642");
        emojiList.add("1F643");
        emojiList.add("1F609");
        emojiList.add("1F60A");
        emojiList.add("1F607");
        emojiList.add("1F970");
        emojiList.add("1F60D");
        emojiList.add("1F929");
        emojiList.add("1F618");
        emojiList.add("1F617");
        emojiList.add("263A");
        emojiList.add("1F61A");
        emojiList.add("1F619");
        emojiList.add("1F60B");
        emojiList.add("1F61B");
        emojiList.add("1F61C");
        emojiList.add("1F92A");
        emojiList.add("1F61D");
        emojiList.add("1F911");
        emojiList.add("1F917");
        emojiList.add("1F92D");
        emojiList.add("1F92B");
        emojiList.add("1F914");
        emojiList.add("1F910");
        emojiList.add("1F928");
        emojiList.add("1F610");
        emojiView.setEmojiList(emojiList);
    }

    private void sendMessage(String content) {
        // The input is cleared as soon as the message is handed to send, without waiting for the
        // send result.
        send(conversation.createSendTextMessage(content));
        editView.getEditText().setText(null);
    }

    /** Sends message; once sent, it shows as my row. */
    private void send(final Message message) {
        // The callback is registered before JMessageClient.sendMessage, so the completion cannot
        // arrive before a listener is attached.
        message.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int responseCode, String responseMessage) {
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) {
                    return;
                }
                // The row goes straight into the adapter's list, which after setData is the same
                // list object loadData built.
                adapter.contentList.add(row(message));
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
        JMessageClient.sendMessage(message);
    }

    /** A message's row: mine on the right, the peer's on the left; a picture shows as a placeholder. */
    private CommunityChatContentInfo row(Message message) {
        CommunityChatContentInfo contentInfo = new CommunityChatContentInfo();
        // Sent messages map to type 0, drawn on the right, and all others to type 1, drawn on the
        // left; row never produces type 2, the time row.
        contentInfo.type = message.getDirect() == MessageDirect.send ? 0 : 1;
        // Text content gives its text; content that is neither an image nor TextContent gives an
        // empty row.
        contentInfo.content = message.getContentType() == ContentType.image
                ? getString(R.string.community_chat_picture)
                : message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "";
        return contentInfo;
    }

    /** As CommunityActivity.takePhoto: the camera writes to a new file in the external cache dir. */
    private void takePhoto() {
        // The name is the current time in milliseconds followed by "_tmp.jpg", so each capture
        // writes to a new file.
        tempPhotoName = System.currentTimeMillis() + "_tmp.jpg";
        File file = new File(getExternalCacheDir() + "/" + tempPhotoName);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since a single permission was requested; a
        // denial or an empty result array (a cancelled request) does nothing.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    /** A taken or picked picture goes out as a picture message; a missing file shows JMessage's "file not found". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this returns when the result is not OK, or when a gallery
        // pick has no data; a camera result with null data goes on, because the photo was written
        // to the file named in takePhoto.
        if (resultCode != RESULT_OK || requestCode == REQUEST_CODE_PICK_PHOTO && data == null) {
            return;
        }
        // For the camera the path is rebuilt from tempPhotoName; for the gallery FileUtil turns
        // the returned Uri into a file path, which may be null.
        String path = requestCode == REQUEST_CODE_TAKE_PHOTO ? getExternalCacheDir() + "/" + tempPhotoName : FileUtil.getFilePath(activity, data.getData());
        try {
            // A null path becomes "" because java.io.File throws NullPointerException when given a
            // null path.
            send(conversation.createSendImageMessage(new File(path == null ? "" : path)));
        } catch (FileNotFoundException e) {
            ErrorCodeHandler.handleResultCode(activity, 871309);
        }
    }

    /**
     * Its list is also appended to directly by send(), which then calls notifyDataSetChanged
     * itself.
     */
    private class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
        private Context context;
        /**
         * Starts empty so getItemCount works before loadData calls setData.
         */
        private List<CommunityChatContentInfo> contentList = new ArrayList<>();

        ChatAdapter(Context context) {
            this.context = context;
        }

        void setData(List<CommunityChatContentInfo> datalist) {
            // Keeps the caller's list itself rather than a copy, so the list built in loadData is
            // the one that later rows are added to.
            this.contentList = datalist;
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.community_friend_chat_list_item, parent, false);
            ChatViewHolder viewHolder = new ChatViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            // Only position size() reaches this branch: the extra row that getItemCount() adds. For 9
            // messages, positions 0 to 8 are messages and position 9 is blank.
            if (position == contentList.size()) {
                showBlankItem(holder);
            } else {
                CommunityChatContentInfo contentInfo = contentList.get(position);
                if (contentInfo != null) {
                    // Type 0 gets the right bubble with the yellow angle, type 1 the left bubble
                    // with the white angle, type 2 the time row; any other type, or a null entry,
                    // leaves the holder as it was.
                    if (contentInfo.type == 0) {
                        showRightMessage(holder);
                        ImageLoader.loadResource(holder.rightAngleImage, R.drawable.community_chat_yellow_angle);
                        holder.rightContentText.setText(contentInfo.content);
                    } else if (contentInfo.type == 1) {
                        showLeftMessage(holder);
                        ImageLoader.loadResource(holder.leftAngleImage, R.drawable.community_chat_white_angle);
                        holder.leftContentText.setText(contentInfo.content);
                    } else if (contentInfo.type == 2) {
                        showTimeItem(holder);
                        holder.timeText.setText(contentInfo.content);
                    }
                }
            }
        }

        // one extra blank item after the last message
        @Override
        public int getItemCount() {
            return contentList.size() + 1;
        }

        /**
         * Each show method makes exactly one of the four areas visible and hides the other three,
         * because holders are reused and would otherwise keep the areas set for an earlier row.
         */
        private void showLeftMessage(ChatViewHolder holder) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showRightMessage(ChatViewHolder holder) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showTimeItem(ChatViewHolder holder) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showBlankItem(ChatViewHolder holder) {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An inner class rather than a static one, so it can use the outer layoutHelper and activity;
     * the views are sized once, when a holder is created, not on each bind.
     */
    private class ChatViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout leftLayout;
        private final ImageView leftAngleImage;
        private final TextView leftContentText;

        private final RelativeLayout rightLayout;
        private final ImageView rightAngleImage;
        private final TextView rightContentText;
        private final RelativeLayout timeLayout;
        private final TextView timeText;
        private final View blankView;

        ChatViewHolder(View itemView) {
            super(itemView);
            leftLayout = itemView.findViewById(R.id.layout_left);
            layoutHelper.setView(leftLayout).setLeftMargin(30);
            leftAngleImage = itemView.findViewById(R.id.image_left_angle);
            layoutHelper.setView(leftAngleImage).setWidth(12).setHeight(19).setTopMargin(20);
            leftContentText = itemView.findViewById(R.id.text_left_content);
            layoutHelper.setView(leftContentText).setPadding(20, 20, 20, 20).setTextSize3(40.0F);
            // The bubble text is capped at 800 units scaled by ScreenWidthAdapter1080, so long
            // messages wrap instead of running to the edge.
            leftContentText.setMaxWidth(ScreenWidthAdapter1080.scaleWidthPx(activity, 800.0F));

            rightLayout = itemView.findViewById(R.id.layout_right);
            layoutHelper.setView(rightLayout).setRightMargin(30);
            rightAngleImage = itemView.findViewById(R.id.image_right_angle);
            layoutHelper.setView(rightAngleImage).setWidth(12).setHeight(19).setTopMargin(20);
            rightContentText = itemView.findViewById(R.id.text_right_content);
            layoutHelper.setView(rightContentText).setPadding(20, 20, 20, 20).setTextSize3(40.0F);
            rightContentText.setMaxWidth(ScreenWidthAdapter1080.scaleWidthPx(activity, 800.0F));

            timeLayout = itemView.findViewById(R.id.layout_time);
            timeText = itemView.findViewById(R.id.text_time);
            layoutHelper.setView(timeText).setPadding(20, 0, 20, 0).setTextSize3(32.0F);

            blankView = itemView.findViewById(R.id.view_blank);
        }
    }

    /**
     * Puts a scaled gap of 50 above every item, including the trailing blank row.
     */
    private class ChatItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top is set; super.getItemOffsets has already set all four offsets to zero,
            // so the sides and bottom stay zero.
            outRect.top = ScreenWidthAdapter1080.scaleWidthPx(activity, 50.0F);
        }
    }
}
