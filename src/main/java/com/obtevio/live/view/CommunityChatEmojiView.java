/*
 * Shows a seven-column grid of emoji strings followed by one delete cell, and reports visibility
 * changes, emoji taps and delete taps to one optional listener. The constructor inflates the
 * layout and builds the adapter, so setEmojiList can be called as soon as the view exists. Each
 * call to setEmojiList replaces the adapter's list and redraws the whole grid. Emoji strings are
 * passed through StatusBarUtil.decodeEmoji both when drawn and before being handed to the
 * listener. The delete cell sits at index emojis.size(), a slot that getItemCount reserves by
 * adding one.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityChatEmojiView extends RelativeLayout {

    private Context context;
    private CommunityChatEmojiAdapter adapter;
    private OnCommunityChatEmojiViewListener listener;
    /**
     * Shared with EmojiViewHolder, which sizes each cell's layout, text and delete image through
     * it.
     */
    private DimensionViewBuilder sizeHelper;

    public CommunityChatEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.community_chat_emoji_view, this);
        RecyclerView recyclerView = findViewById(R.id.view_recycler);
        // Seven columns: with 20 emojis the grid has 21 cells, three full rows, and the last cell
        // is the delete button.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        adapter = new CommunityChatEmojiAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            listener.onEmojiVisibilityChanged(visibility);
        }
    }

    public void setEmojiList(List<String> emojis) {
        // A null list and an empty list both end as an empty list, which leaves only the delete
        // cell on screen.
        if (emojis != null && emojis.size() != 0) {
            adapter.setEmojis(emojis);
        } else {
            adapter.setEmojis(new ArrayList<>());
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnCommunityChatEmojiViewListener(OnCommunityChatEmojiViewListener listener) {
        this.listener = listener;
    }

    public interface OnCommunityChatEmojiViewListener {
        void onEmojiVisibilityChanged(int visibility);
        void onEmojiSelected(int position, String emoji);
        void onDeleteClick();
    }

    private class CommunityChatEmojiAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Starts empty so getItemCount is 1 and the delete cell shows before setEmojis is first
         * called; setEmojis keeps the given list itself, not a copy.
         */
        private List<String> emojis = new ArrayList<>();

        CommunityChatEmojiAdapter(Context context) {
            this.context = context;
        }

        void setEmojis(List<String> emojis) {
            this.emojis = emojis;
        }

        public EmojiViewHolder createEmojiViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.community_chat_emoji_list_item
                    , parent, false);
            return new EmojiViewHolder(contentView);
        }

        public void bindEmojiItem(EmojiViewHolder holder, int position) {
            // Only the extra last position reaches this branch: with 3 emojis, positions 0 to 2
            // are emojis and 3 is delete.
            if (position == emojis.size()) { // 删除按钮
                // Holders are recycled between the two kinds of cell, so both branches set the
                // visibility of both the text and the image.
                showDeleteButton(holder);

                ImageLoader.loadResource(holder.deleteImage, R.drawable.community_chat_emoji_delete);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteClick();
                        }
                    }
                });
            } else {
                showEmoji(holder);

                // EmojiCompat.get() needs EmojiCompat to have been initialized before the first
                // emoji is bound.
                holder.text.setText(EmojiCompat.get().process(StatusBarUtil.decodeEmoji(emojis.get(position))));
                // A fresh listener per bind holds the position as it was at bind time.
                holder.layout.setOnClickListener(new EmojiItemClickListener(position));
            }
        }

        private void showEmoji(EmojiViewHolder holder) {
            holder.text.setVisibility(VISIBLE);
            holder.deleteImage.setVisibility(GONE);
        }

        private void showDeleteButton(EmojiViewHolder holder) {
            holder.text.setVisibility(GONE);
            holder.deleteImage.setVisibility(VISIBLE);
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEmojiViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEmojiItem((EmojiViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return emojis.size() + 1;
        }

        private class EmojiItemClickListener implements View.OnClickListener {

            private int position;

            EmojiItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Skips the tap when the list has been replaced by a shorter one since this cell
                // was bound, so get(position) cannot go out of range.
                if (listener != null
                        && emojis != null
                        && emojis.size() > position) {
                    listener.onEmojiSelected(position, StatusBarUtil.decodeEmoji(emojis.get(position)));
                }
            }
        }
    }

    private class EmojiViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;// 布局
        private final TextView text;// 文字
        private final ImageView deleteImage;// 删除图片

        EmojiViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);
            sizeHelper.setView(layout).setHeight(140);

            text = itemView.findViewById(R.id.text_emoji);
            sizeHelper.setView(text).setTextSize(70f);

            deleteImage = itemView.findViewById(R.id.image_delete);
            sizeHelper.setView(deleteImage).setWidth(89).setHeight(64);
        }
    }
}
