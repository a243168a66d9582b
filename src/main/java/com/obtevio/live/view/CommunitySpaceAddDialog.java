/*
 * Composes a space post inside a BaseCommunityDialog: a text field over a framed image, and a
 * three-column grid of chosen pictures ending in an add-picture cell. The listener hears about
 * cancel, done, add-picture taps and taps on a picture. Done carries no data, so the owner reads
 * getContent and keeps its own picture list. Pictures arrive only through setPicList, which
 * redraws the whole grid. editText and adapter are created in createContentView, so it must run
 * before initViews, getContent or setPicList.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.util.ArrayList;
import java.util.List;

public class CommunitySpaceAddDialog extends BaseCommunityDialog {
    private EditText editText;
    private PicAdapter adapter;

    private SpaceAddListener listener;

    public CommunitySpaceAddDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCloseClick() {
        if(null != this.listener) {
            this.listener.onCancel();
        }
    }

    /**
     * Unlike the other community dialogs, confirm passes no text; the owner pulls it with
     * getContent.
     */
    @Override
    protected void onConfirmClick() {
        if(null != this.listener) {
            this.listener.onDone();
        }
    }

    @Override
    protected String getDialogTitle() {
        return this.getResources().getString(R.string.community_space_add);
    }

    /**
     * The title and the button both use the community_space_add string.
     */
    @Override
    protected String getDialogBtn() {
        return this.getResources().getString(R.string.community_space_add);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.community_space_add_dialog, null);
        // Taller than the single-field dialogs (1100 against 900 through ScreenWidthAdapter1080)
        // to leave room for the picture grid.
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenWidthAdapter1080.scaleWidthPx(this.context, 1100.0F)
        ));

        // 区域
        ImageView areaView = (ImageView) view.findViewById(R.id.image_area);
        this.sizer.setView(areaView)
                .setWidth(759)
                .setHeight(250)
                .setTopMargin(50);
        ImageLoader.loadResource(areaView, R.drawable.community_dialog_edit_area);

        // 编辑框
        this.editText = (EditText) view.findViewById(R.id.edit_content);
        // Top 75 against the frame's 50, and 700 by 200 inside the frame's 759 by 250; keep the
        // two sets of numbers in step.
        this.sizer.setView(this.editText)
                .setWidth(700)
                .setHeight(200)
                .setTopMargin(75)
                .setTextSize3(40.0F);

        // 图片列表
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.view_recycler);
        this.sizer.setView(recyclerView)
                .setTopMargin(50);
        // Three columns, and with the nine-cell cap in getItemCount the grid never goes past three
        // rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.adapter = new PicAdapter(this.context);
        recyclerView.setAdapter(this.adapter);

        return view;
    }

    public void setOnCommunitySpaceAddDialogListener(SpaceAddListener listener) {
        this.listener = listener;
    }

    /**
     * Resets both the text and the pictures; the fresh empty list leaves exactly one cell, the add
     * button.
     */
    public void initViews() {
        this.editText.setText(null);
        this.adapter.setPics(new ArrayList<String>());
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Not trimmed, unlike the text the other dialogs pass on confirm.
     */
    public String getContent() {
        return this.editText.getText().toString();
    }

    /**
     * Null and empty both become a new empty list, so the adapter never holds null. A non-empty
     * list is kept by reference, not copied, so later changes by the caller show up at the next
     * rebind.
     */
    public void setPicList(List<String> pics) {
        if(null != pics && pics.size() != 0) {
            this.adapter.setPics(pics);
        } else {
            this.adapter.setPics(new ArrayList<String>());
        }

        // Rebinds every cell, because the adapter has no record of which items changed.
        this.adapter.notifyDataSetChanged();
    }

    private class PicAdapter extends RecyclerView.Adapter<PicViewHolder> {
        private List<String> pics = new ArrayList<>();
        private Context context;

        PicAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged afterwards, as
         * initViews and setPicList do.
         */
        void setPics(List<String> pics) {
            this.pics = pics;
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.community_space_add_dialog_list_item, parent, false);
            return new PicViewHolder(view);
        }

        /**
         * The position equal to pics.size() is the trailing add cell: with 2 pictures, positions 0
         * and 1 load URLs and position 2 shows the add image. Each branch sets a new click
         * listener, because a recycled holder may still carry one for the other kind of cell.
         */
        @Override
        public void onBindViewHolder(PicViewHolder holder, int position) {
            // 添加图片按钮
            if (position == this.pics.size()) {
                ImageLoader.loadResource(holder.picView, R.drawable.community_space_add_pic);
                holder.layout.setOnClickListener(new AddPicClickListener());
                return;
            }

            ImageLoader.loadUrl(holder.picView, this.pics.get(position));
            holder.layout.setOnClickListener(new PicClickListener(this.pics, position));
        }

        @Override
        public int getItemCount() {
            // 图片数加添加按钮，最多9格
            int size = this.pics.size() + 1;
            return size > 9 ? 9 : size;
        }

        /**
         * Stores the list and position captured at bind time, so the callback reports the list
         * this cell was bound with.
         */
        private class PicClickListener implements OnClickListener {
            private List<String> pics;
            private int position;

            PicClickListener(List<String> pics, int position) {
                this.pics = pics;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // 查看图片
                if(null != listener) {
                    // Goes through the outer dialog's listener field, read at tap time.
                    listener.onPicClick(this.pics, this.position);
                }
            }
        }

        private class AddPicClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                // 添加图片
                if(null != listener) {
                    listener.onAddPic();
                }
            }
        }
    }

    /**
     * Sizing is applied once, when the holder is created with the outer dialog's sizer, and is not
     * repeated on rebind.
     */
    private class PicViewHolder extends RecyclerView.ViewHolder {
        private final ImageView picView;
        private final RelativeLayout layout;

        PicViewHolder(View view) {
            super(view);

            this.layout = (RelativeLayout) view.findViewById(R.id.layout);
            this.picView = (ImageView) view.findViewById(R.id.image_pic);

            sizer.setView(this.picView)
                    .setWidth(200)
                    .setHeight(200)
                    .setTopMargin(30);
        }
    }

    /**
     * onDone has no arguments; getContent and the owner's own picture list supply the post's data.
     */
    public interface SpaceAddListener {
        void onCancel();
        void onDone();
        void onAddPic();
        void onPicClick(List<String> pics, int position);
    }

}
