/*
 * Builds the signed-in user's conversation list from the JMessage IM client each time the view is
 * attached, and shows one row per conversation with portrait, name, latest-message preview and
 * time. loadChats turns every Conversation into a CommunityChatListInfo, setting userName for
 * single chats and groupId for all others. The adapter binds those entries, and a tap on a row
 * opens the friend or group chat activity depending on which of the two was set. loadChats can
 * also be called directly to refresh the list.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.obtevio.live.R;
import com.obtevio.live.activity.CommunityFriendChatActivity;
import com.obtevio.live.activity.CommunityGroupChatActivity;
import com.obtevio.live.info.CommunityChatListInfo;
import com.obtevio.live.util.DimensionViewBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunityChatView extends RelativeLayout {

    private Context context;
    private CommunityChatAdapter adapter;
    private DimensionViewBuilder sizeHelper;

    public CommunityChatView(Context context) {
        super(context);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.community_chat_view, this);
        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        // Left and right margins of 30 on the list; the rows themselves are sized by
        // ChatViewHolder.
        sizeHelper.setView(recyclerView).setLeftMargin(30).setRightMargin(30);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommunityChatAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadChats();
    }

    /**
     * One entry per conversation of the signed-in user, newest first, with its latest message.
     */
    public void loadChats() {
        List<CommunityChatListInfo> chats = new ArrayList<>();
        List<Conversation> conversations = JMessageClient.getConversationList();
        // A null list from the client is walked as an empty one, which leaves the view with no
        // rows.
        for (Conversation conversation : conversations == null ? new ArrayList<Conversation>() : conversations) {
            Message latest = conversation.getLatestMessage();
            CommunityChatListInfo chat = new CommunityChatListInfo();
            chat.name = conversation.getTitle();
            // Stays null when the conversation has no avatar file; the row passes it to
            // CommunityPortraitView unchanged.
            chat.portrait = conversation.getAvatarFile() == null ? null : conversation.getAvatarFile().getAbsolutePath();
            // No latest message gives an empty preview, an image the localized picture label, text
            // content its text, and any other content type an empty preview.
            chat.content = latest == null ? "" : latest.getContentType() == ContentType.image
                    ? context.getString(R.string.community_chat_picture) : latest.getContent() instanceof TextContent
                    ? ((TextContent) latest.getContent()).getText() : "";
            // 0 marks a conversation without messages; bindChatItem shows no time for it.
            chat.time = latest == null ? 0 : latest.getCreateTime();
            if (conversation.getType() == ConversationType.single) {
                chat.userName = conversation.getTargetId();
            } else {
                // Every non-single target id is parsed as an int; a non-numeric id throws
                // NumberFormatException and stops the whole load before the adapter is updated.
                chat.groupId = Integer.parseInt(conversation.getTargetId());
            }
            chats.add(chat);
        }

        // Replaces the adapter's list and redraws every row.
        adapter.setChats(chats);
        adapter.notifyDataSetChanged();
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;// 布局
        private final CommunityPortraitView portraitView;// 头像
        private final TextView nameText;// 昵称
        private final TextView contentText;// 内容
        private final TextView timeText;// 时间

        ChatViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            sizeHelper.setView(layout).setHeight(160);

            View lineView = itemView.findViewById(R.id.line);
            sizeHelper.setView(lineView).setHeight(2);

            RelativeLayout layoutContent = itemView.findViewById(R.id.layout_content);
            sizeHelper.setView(layoutContent).setLeftMargin(20);

            portraitView = itemView.findViewById(R.id.view_portrait);

            nameText = itemView.findViewById(R.id.text_name);
            sizeHelper.setView(nameText).setTextSize(44f);

            contentText = itemView.findViewById(R.id.text_content);
            sizeHelper.setView(contentText).setTextSize(36f);

            timeText = itemView.findViewById(R.id.text_time);
            sizeHelper.setView(timeText).setTextSize(36f);
        }
    }

    private class CommunityChatAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Starts empty so the list shows no rows until loadChats runs.
         */
        private List<CommunityChatListInfo> chats = new ArrayList<>();

        CommunityChatAdapter(Context context) {
            this.context = context;
        }

        void setChats(List<CommunityChatListInfo> chats) {
            this.chats = chats;
        }

        public ChatViewHolder createChatViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.community_chat_list_item
                    , parent, false);
            return new ChatViewHolder(contentView);
        }

        public void bindChatItem(ChatViewHolder holder, int position) {
            CommunityChatListInfo chat = chats.get(position);
            // A null entry is not bound and its holder keeps whatever it showed before.
            if (chat != null) {
                // A new formatter for each bind, since SimpleDateFormat is not thread-safe. HH is
                // 24-hour, so 3:05 PM prints as 15:05. A conversation without messages shows no date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
                holder.timeText.setText(chat.time == 0 ? "" : sdf.format(new Date(chat.time)));

                holder.portraitView.setPortrait(chat.portrait);

                // Null name and content are cleared to empty text so a recycled row does not keep
                // an earlier chat's text.
                if (chat.name != null) {
                    holder.nameText.setText(chat.name);
                } else {
                    holder.nameText.setText("");
                }

                if (chat.content != null) {
                    holder.contentText.setText(chat.content);
                } else {
                    holder.contentText.setText("");
                }

                // The listener holds the chat entry itself, not its position, so the tap still
                // opens that chat after the list is replaced.
                holder.layout.setOnClickListener(new ChatItemClickListener(chat));
            }
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createChatViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindChatItem((ChatViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return chats.size();
        }

        private class ChatItemClickListener implements View.OnClickListener {

            private CommunityChatListInfo chat;

            ChatItemClickListener(CommunityChatListInfo chat) {
                this.chat = chat;
            }

            @Override
            public void onClick(View v) {
                // A chat with a user opens the friend chat, a group's chat the group chat.
                if (chat.userName != null) {
                    // userName is null for group chats, because loadChats sets only one of
                    // userName and groupId, so this branch is taken only for single chats.
                    context.startActivity(new Intent(context, CommunityFriendChatActivity.class).putExtra("UserName", chat.userName));
                    return;
                }
                Intent groupIntent = new Intent(context, CommunityGroupChatActivity.class);
                // The group id reaches the activity as an int extra under the key GroupId.
                groupIntent.putExtra("GroupId", chat.groupId);
                context.startActivity(groupIntent);
            }
        }
    }
}
