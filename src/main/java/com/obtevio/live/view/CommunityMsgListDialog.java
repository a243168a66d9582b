/*
 * Shows the community friend-request list inside a dialog. It puts the kept requests into a
 * RecyclerView, split into a pending section and a second section, each starting with an inserted
 * title row. showMessages copies the application's msgs list into MsgAdapter, whose setMessages
 * adds the title rows. updateFloatTitle then sets the floating header's visibility and text. While
 * the list scrolls, MsgScrollListener swaps the header text between the two section titles and
 * slides the header up as a short row reaches it. Tapping a request row opens the detail activity,
 * a long press goes to the listener, and the agree button accepts the invitation through
 * ContactManager and marks the shared entry accepted.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.activity.CommunityMsgDetailActivity;
import com.obtevio.live.base.BaseApplication;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.info.CommunityMsgInfo;
import com.obtevio.live.util.ErrorCodeHandler;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.util.ArrayList;
import java.util.List;

public class CommunityMsgListDialog extends BaseCommunityDialog {

    private RecyclerView recyclerView;
    private MsgAdapter adapter;
    private RelativeLayout floatTitleLayout;
    private TextView floatTitleText;
    /**
     * Gets close and long-press events; while null, both are ignored.
     */
    private MsgListDialogListener listener;

    public CommunityMsgListDialog(Context context) {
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
        return getResources().getString(R.string.community_msg);
    }

    @Override
    protected String getDialogBtn() {
        // No button text is supplied, and onConfirmClick has nothing to do.
        return null;
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.community_msg_list_dialog, null);
        // Width fills the parent; height is 1200 design units scaled to the screen width by
        // ScreenWidthAdapter1080.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenWidthAdapter1080.scaleWidthPx(context, 1200.0F));
        view.setLayoutParams(layoutParams);
        recyclerView = view.findViewById(R.id.view_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // adapter and the two float-title fields are assigned only here, so initViews,
        // showMessages and updateFloatTitle must not run before this method.
        adapter = new MsgAdapter(context);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener holds a single listener, so a later call with another listener would
        // replace this one.
        recyclerView.setOnScrollListener(new MsgScrollListener());
        floatTitleLayout = view.findViewById(R.id.layout_float_title);
        // The scroll listener later moves this layout by changing its RelativeLayout top margin,
        // so its parent must give it RelativeLayout.LayoutParams.
        sizer.setView(floatTitleLayout).setHeight(82);
        floatTitleText = view.findViewById(R.id.text_float_title);
        sizer.setView(floatTitleText).setLeftMargin(10).setTextSize3(40.0F);
        return view;
    }

    // Keeps the floating section title in sync with the list while scrolling
    private class MsgScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Is 0 while the floating text shows title 1 and 1 while it shows title 2, so setText runs
         * only when the section changes. It starts at 0 because updateFloatTitle shows title 1
         * whenever pending rows exist.
         */
        private int titleState;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With no pending rows there is only the second section, so the header keeps the text
            // and position set by updateFloatTitle.
            if (adapter.countPendingMessages() <= 0) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Relies on the row order built by setMessages: title 1 at 0, pending rows at
                // 1..n, title 2 at n + 1. With n = 2, the text switches to
                // title 2 once firstCompletelyVisibleItemPosition reaches 3, and back to title 1
                // once it drops to 2 or less.
                if (firstCompletelyVisibleItemPosition > adapter.countPendingMessages() && titleState == 0) {
                    titleState = 1;
                    floatTitleText.setText(R.string.community_msg_title_2);
                } else if (firstCompletelyVisibleItemPosition < adapter.countPendingMessages() + 1 && titleState == 1) {
                    titleState = 0;
                    floatTitleText.setText(R.string.community_msg_title_1);
                }
            }
            // Gives the push-up effect. The child at index 1 is the second row on screen. A row
            // shorter than 100 scaled units is treated as a title row, since MsgViewHolder sizes
            // titles at 80 and request content at 160. Once that row's top reaches the header's
            // bottom, the header's top margin becomes top minus header height. For example, a
            // header 82 px high and a row top of 40 give a margin of -42, so the header slides up.
            // A taller row puts the margin back to 0.
            if (CommunityMsgListDialog.this.recyclerView.getChildCount() > 1) {
                View view = CommunityMsgListDialog.this.recyclerView.getChildAt(1);
                if (view.getHeight() < ScreenWidthAdapter1080.scaleWidthPx(context, 100.0F)) {
                    if (view.getTop() <= floatTitleLayout.getHeight()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatTitleLayout.getLayoutParams();
                        params.topMargin = view.getTop() - floatTitleLayout.getHeight();
                        floatTitleLayout.setLayoutParams(params);
                    }
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatTitleLayout.getLayoutParams();
                    params.topMargin = 0;
                    floatTitleLayout.setLayoutParams(params);
                }
            }
        }
    }

    public void setOnCommunityMsgListDialogListener(MsgListDialogListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        // An empty list gives an item count of 0, so updateFloatTitle hides the floating header.
        adapter.setMessages(new ArrayList<>());
        adapter.notifyDataSetChanged();
        updateFloatTitle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, replacing whatever list initViews or an earlier attach left with
        // the kept requests from showMessages.
        showMessages();
    }

    /**
     * Lists the kept friend requests, newest first. A copy is handed over because setMessages
     * inserts title rows into it; the entries are the kept ones, so status changes show.
     */
    private void showMessages() {
        adapter.setMessages(new ArrayList<>(((BaseApplication) context.getApplicationContext()).msgs));
        adapter.notifyDataSetChanged();
        updateFloatTitle();
    }

    /**
     * getItemCount includes title rows. If only second-section requests exist, the header shows
     * title 2, matching the first row at the top.
     */
    private void updateFloatTitle() {
        if (adapter.getItemCount() == 0) {
            floatTitleLayout.setVisibility(View.GONE);
        } else {
            floatTitleLayout.setVisibility(View.VISIBLE);
            if (adapter.countPendingMessages() == 0) {
                floatTitleText.setText(R.string.community_msg_title_2);
            } else {
                floatTitleText.setText(R.string.community_msg_title_1);
            }
        }
    }

    private class MsgAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * Holds the request rows and the inserted title rows. It is replaced whole by setMessages
         * and changed in place by it.
         */
        private List<CommunityMsgInfo> messages = new ArrayList<>();

        MsgAdapter(Context context) {
            this.context = context;
        }

        // Inserts section title rows before the first pending and the first group message
        void setMessages(List<CommunityMsgInfo> messages) {
            // Stores the caller's list and inserts into it directly. For example, pending p1, p2
            // and second-section g1 become title 1, p1, p2, title 2, g1. Title 1 is added only
            // when the first entry is in group 0. The break stops after one title-2 insert, at the
            // first group-1 entry found.
            this.messages = messages;
            if (this.messages != null && this.messages.size() > 0) {
                CommunityMsgInfo msgInfo = this.messages.get(0);
                if (msgInfo != null && msgInfo.group == 0) {
                    CommunityMsgInfo titleInfo = new CommunityMsgInfo();
                    titleInfo.type = 1;
                    titleInfo.title = getResources().getString(R.string.community_msg_title_1);
                    this.messages.add(0, titleInfo);
                }
                for (int i = 0; i < this.messages.size(); i++) {
                    CommunityMsgInfo communityMsgInfo = this.messages.get(i);
                    if (communityMsgInfo != null && communityMsgInfo.group == 1) {
                        CommunityMsgInfo titleInfo = new CommunityMsgInfo();
                        titleInfo.type = 1;
                        titleInfo.title = getResources().getString(R.string.community_msg_title_2);
                        this.messages.add(i, titleInfo);
                        break;
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Every row uses the same layout and viewType is ignored. Each holder has both a request
         * layout and a title layout, and bindMessage switches between them.
         */
        public MsgViewHolder createMsgViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.community_msg_list_dialog_item, parent, false);
            return new MsgViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((MsgViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMsgViewHolder(parent, viewType);
        }

        /**
         * Type 0 is a request row; any other type is drawn as a title row. The name shown is
         * others when it is non-null, otherwise nickname.
         */
        public void bindMessage(MsgViewHolder holder, int position) {
            CommunityMsgInfo msgInfo = messages.get(position);
            if (msgInfo != null) {
                if (msgInfo.type == 0) {
                    holder.itemLayout.setOnClickListener(new MsgDetailClickListener(msgInfo));
                    holder.itemLayout.setOnLongClickListener(new MsgLongClickListener(msgInfo));
                    showNormalLayout(holder);
                    ImageLoader.loadUrlCenterCrop(holder.portraitView, msgInfo.userInfo.user_head_portrait);
                    if (msgInfo.userInfo.others != null) {
                        holder.nameText.setText(msgInfo.userInfo.others);
                    } else {
                        holder.nameText.setText(msgInfo.userInfo.nickname);
                    }
                    holder.contentText.setText(msgInfo.content);
                    // Status 0 gets the agree button with its background and click handler.
                    // Statuses 1 and 2 clear the background and the handler, because a recycled
                    // holder may still carry them from a pending row.
                    if (msgInfo.status == 0) {
                        ImageLoader.loadResource(holder.actionButton, R.drawable.community_msg_list_btn);
                        holder.actionButton.setTextColor(getResources().getColor(R.color.gray1));
                        holder.actionButton.setText(R.string.community_msg_agree);
                        holder.actionButton.setOnClickListener(new AgreeClickListener(msgInfo));
                    } else if (msgInfo.status == 1) {
                        ImageLoader.loadUrl(holder.actionButton, null);
                        holder.actionButton.setTextColor(getResources().getColor(R.color.gray3));
                        holder.actionButton.setText(R.string.community_msg_accepted);
                        holder.actionButton.setOnClickListener(null);
                    } else if (msgInfo.status == 2) {
                        ImageLoader.loadUrl(holder.actionButton, null);
                        holder.actionButton.setTextColor(getResources().getColor(R.color.gray3));
                        holder.actionButton.setText(R.string.community_msg_refused);
                        holder.actionButton.setOnClickListener(null);
                    }
                } else {
                    // Clears the click and long-click listeners that a message row may have left
                    // on a recycled holder.
                    holder.itemLayout.setOnClickListener(null);
                    holder.itemLayout.setOnLongClickListener(null);
                    showTitleLayout(holder);
                    holder.titleText.setText(msgInfo.title);
                }
            }
        }

        private class MsgLongClickListener implements OnLongClickListener {

            private CommunityMsgInfo msgInfo;

            MsgLongClickListener(CommunityMsgInfo msgInfo) {
                this.msgInfo = msgInfo;
            }

            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onMsgLongPress(msgInfo);
                }
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        }

        private class MsgDetailClickListener implements OnClickListener {
            private CommunityMsgInfo msgInfo;

            MsgDetailClickListener(CommunityMsgInfo msgInfo) {
                this.msgInfo = msgInfo;
            }

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommunityMsgDetailActivity.class);
                // putExtra accepts the entry directly, which holds only because CommunityMsgInfo
                // is Serializable or Parcelable.
                intent.putExtra("MsgInfo", msgInfo);
                context.startActivity(intent);
            }
        }

        private class AgreeClickListener implements OnClickListener {

            private CommunityMsgInfo msgInfo;

            AgreeClickListener(CommunityMsgInfo msgInfo) {
                this.msgInfo = msgInfo;
            }

            @Override
            public void onClick(View view) {
                // The invitation is identified by the sender's phone. If handleResultCode reports
                // the code as handled, the entry is left pending. Otherwise status 1 is set on the
                // entry shared with the application list, and the whole list is redrawn so the
                // button reads accepted.
                ContactManager.acceptInvitation(msgInfo.userInfo.phone, null, new BasicCallback() {
                    @Override
                    public void gotResult(int resultCode, String resultDesc) {
                        if (ErrorCodeHandler.handleResultCode(context, resultCode)) {
                            return;
                        }
                        msgInfo.status = 1;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Counts message rows in group 0, leaving out title rows (type 1) and group 1 rows.
         * Returns 0 for a null or empty list.
         */
        int countPendingMessages() {
            // Runs on a full pass over the list, and onScrolled calls it up to three times per
            // scroll event.
            int count = 0;
            if (messages != null && messages.size() > 0) {
                for (int i = 0; i < messages.size(); i++) {
                    CommunityMsgInfo msgInfo = messages.get(i);
                    if (msgInfo != null && msgInfo.type == 0 && msgInfo.group == 0) {
                        count++;
                    }
                }
            }
            return count;
        }

        /**
         * Request rows show the content layout and hide the title layout; showTitleLayout does the
         * reverse. Both are needed because holders are reused across row types.
         */
        private void showNormalLayout(MsgViewHolder holder) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.titleLayout.setVisibility(View.GONE);
        }

        private void showTitleLayout(MsgViewHolder holder) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every size here is given in design units through sizer, and is applied once when the holder
     * is created.
     */
    private class MsgViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final RelativeLayout contentLayout;
        private final ImageView portraitView;
        private final TextView nameText;
        private final TextView contentText;
        private final TextView actionButton;
        private final RelativeLayout titleLayout;
        private final TextView titleText;

        MsgViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout);
            View lineView = itemView.findViewById(R.id.line);
            sizer.setView(lineView).setHeight(2);
            contentLayout = itemView.findViewById(R.id.layout_content);
            sizer.setView(contentLayout).setHeight(160);
            portraitView = itemView.findViewById(R.id.image_portrait);
            sizer.setView(portraitView).setWidth(120).setHeight(120).setLeftMargin(30);
            nameText = itemView.findViewById(R.id.text_name);
            sizer.setView(nameText).setTopMargin(10).setLeftMargin(30).setTextSize3(44.0F);
            contentText = itemView.findViewById(R.id.text_content);
            sizer.setView(contentText).setBottomMargin(10).setLeftMargin(30).setTextSize3(40.0F);
            actionButton = itemView.findViewById(R.id.text_btn);
            sizer.setView(actionButton).setWidth(178).setHeight(86).setRightMargin(30).setTopMargin(10).setTextSize3(40.0F);
            titleLayout = itemView.findViewById(R.id.layout_title);
            sizer.setView(titleLayout).setHeight(80);
            titleText = itemView.findViewById(R.id.text_title);
            sizer.setView(titleText).setLeftMargin(10).setTextSize3(40.0F);
        }
    }

    /**
     * Implemented by the dialog's owner. onCancel comes from the close action, and onMsgLongPress
     * comes from a long press on a request row.
     */
    public interface MsgListDialogListener {
        void onCancel();

        void onMsgLongPress(CommunityMsgInfo msgInfo);
    }
}
