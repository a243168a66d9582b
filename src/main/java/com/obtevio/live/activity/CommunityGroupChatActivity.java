/*
 * Shows a group chat screen: onCreate builds and sizes the views, links the keyboard with the
 * function and emoji panels, then loads the group's name, member count and stored messages through
 * JMessageClient into a RecyclerView. Typed text and pictures from the camera or gallery all go
 * through send, which adds a row only when the send-complete callback reports success. The shared
 * state is groupId and conversation, both set in initData, plus tempPhotoName, which takePhoto
 * sets and onActivityResult reads back. initViews must run before initKeyboard and initData
 * because both use the views it looks up. Each row is a CommunityChatContentInfo whose type picks
 * a right, left or time layout, and the adapter always adds one trailing blank row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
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

public class CommunityGroupChatActivity extends AppCompatActivity
{
    /**
     * Serves as the request code for both the camera permission request and the camera activity;
     * onRequestPermissionsResult and onActivityResult each check for it.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private Activity activity;
    private DimensionViewBuilder layoutHelper;

    private TextView titleText;
    private TextView numText;
    private RecyclerView recyclerView;

    private KPSwitchPanelLinearLayout panelLayout;
    private CommunityChatFuncView funcView;
    private CommunityChatEmojiView emojiView;
    private CommunityChatEditView editView;

    private MessageAdapter adapter;

    /**
     * Read from the "GroupId" extra in initData and passed to the detail screen under the same
     * key.
     */
    private int groupId;
    private Conversation conversation;
    /**
     * Holds the camera file name between takePhoto and onActivityResult, so the result handler can
     * rebuild the same path.
     */
    private String tempPhotoName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous listeners below can pass the Activity itself as a context or
        // permission target.
        activity = this;
        layoutHelper = new DimensionViewBuilder(this);

        // Order matters: initKeyboard uses panelLayout, funcView, emojiView and editView, and
        // initData uses the adapter and emojiView, all of which initViews looks up or creates.
        initViews();
        initKeyboard();
        initData();
    }

    private void initViews()
    {
        setContentView(R.layout.community_group_chat_activity);
        ImageLoader.loadResource(getWindow().getDecorView(), R.drawable.community_chat);

        LinearLayout titleLayout = findViewById(R.id.layout_title);
        layoutHelper.setView(titleLayout)
            .setHeight(126);

        titleText = findViewById(R.id.text_title);
        layoutHelper.setView(titleText).setTextSize3(60);
        // Caps the title's width and ends it with an ellipsis, so a long group name cannot crowd
        // out numText on the same line.
        titleText.setMaxWidth(ScreenWidthAdapter1080.scaleWidthPx(activity,400));
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        numText = findViewById(R.id.text_num);
        layoutHelper.setView(numText).setTextSize3(60);

        //返回
        ImageView backImage = findViewById(R.id.image_back);
        layoutHelper.setView(backImage)
                .setWidth(197)
                .setHeight(220)
                .setTopMargin(20);
        ImageLoader.loadResource(backImage,R.drawable.community_back);

        // Clicks land on this separate view, not on backImage, so the touch area is 197 by 106
        // while the image is drawn 220 high.
        View backView = findViewById(R.id.view_back);
        layoutHelper.setView(backView).setWidth(197).setHeight(106).setTopMargin(20);
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes through the overridden onBackPressed, so an open panel is closed first
                // rather than leaving the screen.
                onBackPressed();
            }
        });

        RelativeLayout settingLayout = findViewById(R.id.layout_setting);
        layoutHelper.setView(settingLayout)
            .setWidth(126)
            .setHeight(126);
        settingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(activity,CommunityGroupDetailActivity.class);
                // The detail screen receives "src" set to "chat" along with the group id.
                intent.putExtra("src","chat");
                intent.putExtra("GroupId",groupId);
                startActivity(intent);
            }
        });

        ImageView settingImage = findViewById(R.id.image_setting);
        layoutHelper.setView(settingImage).setWidth(80).setHeight(60);
        ImageLoader.loadResource(settingImage,R.drawable.community_chat_setting);

        panelLayout = findViewById(R.id.layout_panel);
        layoutHelper.setView(panelLayout)
            .setHeight(800);

        funcView = findViewById(R.id.view_func);
        funcView.setOnCommunityChatFuncViewListener(new CommunityChatFuncView.CommunityChatFuncListener()
        {
            @Override
            public void onVisibilityChange(int visibility)
            {
                // Clearing focus when the function panel appears takes the cursor out of the input
                // box while the panel is on screen.
                if(visibility == View.VISIBLE)
                    editView.getEditText().clearFocus();
            }

            @Override
            public void onPictureClick()
            {
                // The picked image comes back in onActivityResult under REQUEST_CODE_PICK_PHOTO,
                // where its Uri is turned into a file path.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
            }

            @Override
            public void onCameraClick()
            {
                // Without camera permission, the request is made and takePhoto runs later from
                // onRequestPermissionsResult once it is granted; with permission, the camera opens
                // at once.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_TAKE_PHOTO);
                } else
                {
                    takePhoto();
                }
            }
        });

        emojiView = findViewById(R.id.view_emoji);
        emojiView.setOnCommunityChatEmojiViewListener(new CommunityChatEmojiView.OnCommunityChatEmojiViewListener()
        {
            @Override
            public void onEmojiSelected(int position, String emoji)
            {
                // Replaces the current selection with the emoji. With a plain cursor, start equals
                // end, so nothing is deleted and the emoji is inserted at the cursor. With a
                // selection from 3 to 5, the characters at 3 and 4 are removed and the emoji goes
                // in at 3.
                int start = editView.getEditText().getSelectionStart();
                int end = editView.getEditText().getSelectionEnd();
                editView.getEditText().getText().delete(start, end);
                editView.getEditText().getText().insert(start, emoji);
            }

            @Override
            public void onDeleteClick()
            {
                // Sends a real delete key down and up to the EditText, so its own delete-key
                // handling decides what is removed, as it would for a keypress.
                editView.getEditText().onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editView.getEditText().onKeyUp(KeyEvent.KEYCODE_DEL,new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmojiVisibilityChanged(int visibility)
            {
                // While the emoji panel is shown, the input keeps focus so inserted emoji land at
                // its cursor, and the soft keyboard stays hidden so it does not cover the panel.
                if(visibility == View.VISIBLE)
                {
                    editView.getEditText().requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });

        editView = findViewById(R.id.view_edit);
        editView.setOnCommunityChatEditViewListener(new CommunityChatEditView.ChatEditListener()
        {
            @Override
            public void onSend(String text)
            {
                // Null or empty text is dropped here: nothing is sent and the field is left as it
                // is.
                if(TextUtils.isEmpty(text)) return;
                sendMessage(text);
            }
        });

        //RecyclerView
        recyclerView = findViewById(R.id.view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Stacking from the end keeps a short history pinned to the bottom of the list, like a
        // chat.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a fixed top gap above every row; see SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        adapter = new MessageAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void scrollToBottom()
    {
        // getItemCount includes the blank spacer, so the last position is the spacer itself. With
        // no messages the count is 1, and this scrolls to position 0.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }


    private void initKeyboard()
    {
        // Links panelLayout to KeyboardUtil's tracking of the soft keyboard, so the library can
        // size and swap the panel against it.
        KeyboardUtil.attach(activity, panelLayout, new KeyboardUtil.OnKeyboardShowingListener()
        {
            @Override
            public void onKeyboardShowing(boolean visible)
            {
            }
        });

        // Each SubPanelAndTrigger pairs a panel inside panelLayout with its button: funcBtn
        // toggles funcView and emojiBtn toggles emojiView. When a switch hides the panel (shown is
        // false), focus returns to the input so typing can resume.
        KPSwitchConflictUtil.attach(panelLayout,editView.getEditText(), new KPSwitchConflictUtil.SwitchClickListener()
        {
            @Override
            public void onClickSwitch(View focusView, boolean shown)
            {
                if (!shown)
                {
                    editView.getEditText().requestFocus();
                }
            }
        },new KPSwitchConflictUtil.SubPanelAndTrigger(funcView,editView.getFuncBtn()),
                new KPSwitchConflictUtil.SubPanelAndTrigger(emojiView,editView.getEmojiBtn()));
    }

    @Override
    public void onBackPressed()
    {
        // While the panel is visible, back is passed to hidePanelAndKeyboard instead of leaving the screen. Only
        // with the panel not visible does the default back handling run.
        if (panelLayout.getVisibility() == View.VISIBLE)
        {
            KPSwitchConflictUtil.hidePanelAndKeyboard(panelLayout);
        } else
        {
            super.onBackPressed();
        }
    }

    private void initData()
    {
        // A missing extra gives 0, and that 0 is then used for the lookups below.
        groupId = getIntent().getIntExtra("GroupId", 0);
        // The lookup is asynchronous, so the title and count fill in later. If handleResultCode
        // returns true, the callback stops and both texts keep their layout values.
        JMessageClient.getGroupInfo(groupId, new GetGroupInfoCallback()
        {
            @Override
            public void gotResult(int responseCode, String responseMessage, GroupInfo groupInfo)
            {
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) return;
                titleText.setText(groupInfo.getGroupName());
                // The member count is the size of the group's member info list, formatted into the
                // community_group_chat_num string.
                numText.setText(getString(R.string.community_group_chat_num, groupInfo.getGroupMemberInfos().size()));
            }
        });
        // Reuses the stored conversation, or creates one when none exists so sending works on a
        // first visit. A new conversation has no messages, so the list then shows only the spacer
        // row.
        conversation = JMessageClient.getGroupConversation(groupId);
        if (conversation == null)
        {
            conversation = Conversation.createGroupConversation(groupId);
        }

        List<CommunityChatContentInfo> list = new ArrayList<>();
        // Every stored message becomes one row, in the order getAllMessage returns them.
        for (Message message : conversation.getAllMessage())
        {
            list.add(row(message));
        }
        // setData keeps this very list, so the rows that send appends later through adapter.items
        // go into it.
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        scrollToBottom();



        // Each entry is a hexadecimal code point string, the form StatusBarUtil.hexToEmoji takes.
        List<String> emojis = new ArrayList<>();
        emojis.add("1F600");
        emojis.add("1F603");
        emojis.add("1F604");
        emojis.add("1F601");
        emojis.add("1F606");
        emojis.add("1F605");
        emojis.add("1F923");
        emojis.add("1F602");
        emojis.add("1F642");
        emojis.add("1F643");
        emojis.add("1F609");
        emojis.add("1F60A");
        emojis.add("1F607");
        emojis.add("1F970");
        emojis.add("1F60D");
        emojis.add("1F929");
        emojis.add("1F618");
        emojis.add("1F617");
        emojis.add("263A");
        emojis.add("1F61A");
        emojis.add("1F619");
        emojis.add("1F60B");
        emojis.add("1F61B");
        emojis.add("1F61C");
        emojis.add("1F92A");
        emojis.add("1F61D");
        emojis.add("1F911");
        emojis.add("1F917");
        emojis.add("1F92D");
        emojis.add("1F92B");
        emojis.add("1F914");
        emojis.add("1F910");
        emojis.add("1F928");
        emojis.add("1F610");
        emojiView.setEmojiList(emojis);
    }

    private void sendMessage(String message)
    {
        // The input is cleared right after the send call, before the send-complete callback
        // reports a result.
        send(conversation.createSendTextMessage(message));
        editView.getEditText().setText(null);
    }

    /** Sends message; once sent, it shows as my row. */
    private void send(final Message message)
    {
        // The callback is set before sendMessage is called, so the result is always delivered to
        // it. On failure, handleResultCode handles the code and no row is added.
        message.setOnSendCompleteCallback(new BasicCallback()
        {
            @Override
            public void gotResult(int responseCode, String responseMessage)
            {
                if (ErrorCodeHandler.handleResultCode(activity, responseCode)) return;
                // Appends to items directly; because getItemCount adds one, the new row lands just
                // before the blank spacer.
                adapter.items.add(row(message));
                adapter.notifyDataSetChanged();
                scrollToBottom();
            }
        });
        JMessageClient.sendMessage(message);
    }

    /**
     * A message's row with its sender's name shown and portrait: mine on the right, others' on the
     * left; a picture shows as a placeholder.
     */
    private CommunityChatContentInfo row(Message message)
    {
        UserInfo from = message.getFromUser();
        CommunityChatContentInfo info = new CommunityChatContentInfo();
        // Type 0 (outgoing) is bound on the right and type 1 (incoming) on the left. This method
        // produces only 0 or 1, never the time type 2.
        info.type = message.getDirect() == MessageDirect.send ? 0 : 1;
        // Prefers the sender's note name and falls back to the nickname when the note name is null
        // or empty.
        info.name = TextUtils.isEmpty(from.getNotename()) ? from.getNickname() : from.getNotename();
        // Image messages show the placeholder string, text messages show their text, and any other
        // content shows an empty string.
        info.content = message.getContentType() == ContentType.image
                ? getString(R.string.community_chat_picture)
                : message.getContent() instanceof TextContent ? ((TextContent) message.getContent()).getText() : "";
        // Passes the avatar file's absolute path to the adapter, or null when the sender has no
        // avatar file.
        info.portrait = from.getAvatarFile() == null ? null : from.getAvatarFile().getAbsolutePath();
        return info;
    }

    /** As CommunityActivity.takePhoto: the camera writes to a new file in the external cache dir. */
    private void takePhoto()
    {
        // The name is the current time in milliseconds followed by "_tmp.jpg", so each shot gets a
        // new file.
        tempPhotoName = System.currentTimeMillis() + "_tmp.jpg";
        File file = new File(getExternalCacheDir() + "/" + tempPhotoName);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera app is told to write the full image to this file, which is why
        // onActivityResult rebuilds the path instead of reading data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The photo is taken only when the camera request's first result is granted; a denial does
        // nothing.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            takePhoto();
        }
    }

    /** A taken or picked picture goes out as a picture message; a missing file shows JMessage's "file not found". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so this returns when the result is not OK, or when a gallery
        // pick returns no data. A camera result needs no data because its path is already known.
        if (resultCode != RESULT_OK || requestCode == REQUEST_CODE_PICK_PHOTO && data == null) return;
        // The camera path is rebuilt exactly as takePhoto built it; the gallery path comes from
        // FileUtil.getFilePath on the returned Uri and may be null.
        String path = requestCode == REQUEST_CODE_TAKE_PHOTO ? getExternalCacheDir() + "/" + tempPhotoName : FileUtil.getFilePath(activity, data.getData());
        try
        {
            // A null path becomes an empty string so the File constructor gets a non-null
            // argument; a file that cannot be found ends in the catch below.
            send(conversation.createSendImageMessage(new File(path == null ? "" : path)));
        } catch (FileNotFoundException e)
        {
            ErrorCodeHandler.handleResultCode(activity, 871309);
        }
    }

    /**
     * One item layout holds the left, right, time and blank parts. The adapter's show methods make
     * exactly one of them visible per bind.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder
    {
        private final RelativeLayout leftLayout;
        private final ImageView leftPortrait;
        private final TextView leftName;
        private final ImageView leftAngle;
        private final TextView leftContent;

        private final RelativeLayout rightLayout;
        private final ImageView rightPortrait;
        private final TextView rightName;
        private final ImageView rightAngle;
        private final TextView rightContent;

        private final RelativeLayout timeLayout;
        private final TextView timeText;

        private final View blankView;

        /**
         * All sizing happens once, when the holder is created, not on each bind.
         */
        MessageViewHolder(View view)
        {
            super(view);

            leftLayout = view.findViewById(R.id.layout_left);
            layoutHelper.setView(leftLayout).setLeftMargin(30);
            leftPortrait = view.findViewById(R.id.image_left_portrait);
            layoutHelper.setView(leftPortrait).setWidth(120).setHeight(120);
            leftName = view.findViewById(R.id.text_left_name);
            layoutHelper.setView(leftName)
                .setLeftMargin(30)
                .setTextSize3(42);
            leftAngle = view.findViewById(R.id.image_left_angle);
            layoutHelper.setView(leftAngle)
                .setWidth(12)
                .setHeight(19)
                .setLeftMargin(10)
                .setTopMargin(20);
            leftContent = view.findViewById(R.id.text_left_content);
            layoutHelper.setView(leftContent)
                .setTopMargin(10)
                .setPadding(20,20,20,20)
                .setTextSize3(40);
            // Both bubbles are capped at the same scaled width, so long messages wrap instead of
            // stretching across the row.
            leftContent.setMaxWidth(ScreenWidthAdapter1080.scaleWidthPx(activity,700));

            rightLayout = view.findViewById(R.id.layout_right);
            layoutHelper.setView(rightLayout).setRightMargin(30);
            rightPortrait = view.findViewById(R.id.image_right_portrait);
            layoutHelper.setView(rightPortrait).setWidth(120).setHeight(120);
            rightName = view.findViewById(R.id.text_right_name);
            layoutHelper.setView(rightName)
                .setRightMargin(30)
                .setTextSize3(42);
            rightAngle = view.findViewById(R.id.image_right_angle);
            layoutHelper.setView(rightAngle)
                .setWidth(12)
                .setHeight(19)
                .setRightMargin(10)
                .setTopMargin(20);
            rightContent = view.findViewById(R.id.text_right_content);
            layoutHelper.setView(rightContent)
                .setTopMargin(10)
                .setPadding(20,20,20,20)
                .setTextSize3(40);
            rightContent.setMaxWidth(ScreenWidthAdapter1080.scaleWidthPx(activity,700));

            timeLayout = view.findViewById(R.id.layout_time);
            timeText = view.findViewById(R.id.text_time);
            layoutHelper.setView(timeText)
                .setPadding(20,0,20,0)
                .setTextSize3(32);

            blankView = view.findViewById(R.id.view_blank);
        }
    }

    private class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder>
    {
        private Context context;
        /**
         * Starts empty, so before setData the count is 1 and the list shows only the spacer.
         */
        private List<CommunityChatContentInfo> items = new ArrayList<>();

        MessageAdapter(Context context)
        {
            this.context = context;
        }

        void setData(List<CommunityChatContentInfo> datas)
        {
            // Stores the given list itself, so the caller's list and adapter.items are the same
            // object.
            items = datas;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.community_group_chat_list_item,parent,false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder,int position)
        {
            // the extra last row is a blank spacer
            if(position == items.size())
            {
                showBlank(holder);
            }
            else
            {
                CommunityChatContentInfo info  = items.get(position);
                if(info != null)
                {
                    // Each branch calls its show method before filling the views, so a recycled
                    // holder loses the visibility set by an earlier bind of another kind.
                    if(info.type == 0)
                    {
                        showRight(holder);
                        ImageLoader.loadResource(holder.rightAngle,R.drawable.community_chat_yellow_angle);
                        ImageLoader.loadUrlRounded(holder.rightPortrait,info.portrait);
                        holder.rightName.setText(info.name);
                        holder.rightContent.setText(info.content);
                    }
                    else if(info.type == 1)
                    {
                        showLeft(holder);
                        ImageLoader.loadResource(holder.leftAngle,R.drawable.community_chat_white_angle);
                        ImageLoader.loadUrlRounded(holder.leftPortrait,info.portrait);
                        holder.leftName.setText(info.name);
                        holder.leftContent.setText(info.content);
                    }
                    else if(info.type == 2)
                    {
                        showTime(holder);
                        holder.timeText.setText(info.content);
                    }
                }
            }
        }

        @Override
        public int getItemCount()
        {
            // The extra row is the blank spacer bound by showBlank.
            return items.size() + 1;
        }

        private void showLeft(MessageViewHolder holder)
        {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showRight(MessageViewHolder holder)
        {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showTime(MessageViewHolder holder)
        {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.VISIBLE);
            holder.blankView.setVisibility(View.GONE);
        }

        private void showBlank(MessageViewHolder holder)
        {
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.timeLayout.setVisibility(View.GONE);
            holder.blankView.setVisibility(View.VISIBLE);
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item, the spacer included, gets the same top gap of 50 passed through
            // scaleWidthPx.
            outRect.top = ScreenWidthAdapter1080.scaleWidthPx(activity,50);
        }
    }
}
