/*
 * Builds the content of a dialog that searches users by phone number and lists the results.
 * createContentView builds the search field, search button and result list. The search button
 * passes the trimmed input to onSearch, and the caller later shows results through setFriendList.
 * Tapping a result opens CommunityFriendDetailActivity with the extras "src" set to "add" and
 * "UserName". Closing maps to onCancel, and confirm does nothing. setFriendList and initViews use
 * views assigned in createContentView, so it must have run first.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.activity.CommunityFriendDetailActivity;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.util.ArrayList;
import java.util.List;

public class CommunityAddFriendDialog extends BaseCommunityDialog {
    public interface OnAddFriendListener {
        void onSearch(String phone);

        void onCancel();
    }

    private OnAddFriendListener listener;

    private EditText phoneEdit;
    private FriendListAdapter adapter;

    public CommunityAddFriendDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCloseClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onConfirmClick() {
    }

    @Override
    protected String getDialogTitle() {
        // The title is read from resources on each call.
        return getResources().getString(R.string.community_add_friend);
    }

    @Override
    protected String getDialogBtn() {
        return null;
    }

    @Override
    @SuppressLint("InflateParams")
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.community_add_friend_dialog, null);
        // The content height is 900 passed through ScreenWidthAdapter1080.scaleWidthPx; the width
        // fills the parent.
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenWidthAdapter1080.scaleWidthPx(context, 900.0F));
        dialogView.setLayoutParams(params);
        ImageView editBgImage = (ImageView) dialogView.findViewById(R.id.image_bg);
        sizer.setView(editBgImage).setWidth(624).setHeight(127).setTopMargin(50);
        ImageLoader.loadResource(editBgImage, R.drawable.community_dialog_edit_area_1);
        ImageView searchImage = (ImageView) dialogView.findViewById(R.id.image_search);
        sizer.setView(searchImage).setWidth(81).setHeight(90).setTopMargin(68);
        ImageLoader.loadResource(searchImage, R.drawable.search);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Input is trimmed before it is sent, so " 123 " arrives as "123"; an empty
                    // field is still sent as an empty string.
                    listener.onSearch(phoneEdit.getText().toString().trim());
                }
            }
        });
        phoneEdit = (EditText) dialogView.findViewById(R.id.edit_phone);
        sizer.setView(phoneEdit).setWidth(500).setHeight(127).setTopMargin(50).setLeftMargin(20).setRightMargin(20)
                .setTextSize3(40.0F);
        TextView tipText = (TextView) dialogView.findViewById(R.id.text_tip);
        sizer.setView(tipText).setTopMargin(10).setTextSize3(32.0F);
        TextView resultText = (TextView) dialogView.findViewById(R.id.text_result);
        sizer.setView(resultText).setTopMargin(20).setTextSize3(44.0F);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.view_recycler);
        sizer.setView(recyclerView).setTopMargin(10);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpacingDecoration());
        adapter = new FriendListAdapter(context);
        recyclerView.setAdapter(adapter);
        return dialogView;
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A position of 0 or less covers the first row and rows with no adapter position, so
            // only rows after the first get the gap.
            if (parent.getChildAdapterPosition(view) <= 0) {
                return;
            }
            // The gap is 10 passed through the same scaling as the dialog height.
            outRect.top = ScreenWidthAdapter1080.scaleWidthPx(context, 10.0F);
        }
    }

    public void setOnCommunityAddFriendDialogListener(OnAddFriendListener addFriendListener) {
        this.listener = addFriendListener;
    }

    public void setFriendList(List<UserInfo> list) {
        if (list == null || list.size() == 0) {
            // A fresh empty list replaces null, so getItemCount never dereferences null.
            adapter.setData(new ArrayList<UserInfo>());
        } else {
            // The adapter keeps the caller's list itself rather than a copy.
            adapter.setData(list);
        }
        // The whole list is rebound, since no item ranges are tracked.
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets the dialog by clearing the phone field and the result list.
     */
    public void initViews() {
        phoneEdit.setText(null);
        setFriendList(null);
    }

    private class FriendListAdapter extends RecyclerView.Adapter {
        private List<UserInfo> friends = new ArrayList<UserInfo>();
        private Context context;

        FriendListAdapter(Context context) {
            this.context = context;
        }

        void setData(List<UserInfo> list) {
            friends = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // This cast holds because createHolder always returns a FriendViewHolder.
            bindHolder((FriendViewHolder) holder, position);
        }

        public FriendViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.community_search_friend_list_item,
                    parent, false);
            FriendViewHolder holder = new FriendViewHolder(itemView);
            return holder;
        }

        public void bindHolder(FriendViewHolder holder, int position) {
            UserInfo info = friends.get(position);
            // A null entry leaves the holder as it was bound before.
            if (info == null) {
                return;
            }
            // The default portrait is loaded first and replaced only when an avatar file exists,
            // so a user without an avatar shows the default image.
            ImageLoader.loadResourceCenterCrop(holder.portrait, R.drawable.default_portrait);
            if (info.getAvatarFile() != null) {
                ImageLoader.loadUrlCenterCrop(holder.portrait, info.getAvatarFile().getAbsolutePath());
            }
            holder.nameText.setText(info.getNickname());
            holder.phoneText.setText(info.getUserName());
            // A new listener is set on every bind, so a reused row opens the user it currently
            // shows.
            holder.layout.setOnClickListener(new FriendClickListener(info));
        }

        private class FriendClickListener implements View.OnClickListener {
            private UserInfo user;

            FriendClickListener(UserInfo user) {
                this.user = user;
            }

            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // The activity receives only the user name and the "add" source flag, not the
                // UserInfo object.
                Intent i = new Intent(context, CommunityFriendDetailActivity.class);
                i.putExtra("src", "add");
                i.putExtra("UserName", user.getUserName());
                context.startActivity(i);
            }
        }

        @Override
        public int getItemCount() {
            return friends.size();
        }
    }

    private class FriendViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layout;
        private final ImageView portrait;
        private final TextView nameText;
        private final TextView phoneText;

        FriendViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            portrait = (ImageView) itemView.findViewById(R.id.image_portrait);
            // Sizes are applied once, when each holder is created, not on every bind.
            sizer.setView(portrait).setWidth(120).setHeight(120);
            LinearLayout infoLayout = (LinearLayout) itemView.findViewById(R.id.layout_info);
            sizer.setView(infoLayout).setLeftMargin(20);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            sizer.setView(nameText).setTextSize3(32.0F);
            phoneText = (TextView) itemView.findViewById(R.id.text_phone);
            sizer.setView(phoneText).setTextSize3(32.0F);
        }
    }
}
