package com.obtevio.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.info.CommunityFriendInfo;
import com.obtevio.live.view.CommunityGroupDetailAddMemberDialog;
import com.obtevio.live.view.CommunityGroupDetailDeleteMemberDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a group's members in a four-column grid followed by an "add" and a "delete" cell, and
 * hosts the add and delete dialogs in a shared overlay container.
 */
public class CommunityGroupDetailMemberActivity extends AppCompatActivity {

    private Activity activity;
    private MemberAdapter adapter;
    private DimensionViewBuilder layoutHelper;
    private RelativeLayout containerLayout;
    private CommunityGroupDetailAddMemberDialog addMemberDialog;
    private CommunityGroupDetailDeleteMemberDialog deleteMemberDialog;

    private int groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        activity = this;
        layoutHelper = new DimensionViewBuilder(this);
        initView();
        // If the "GroupId" extra is missing, groupId stays 0.
        initIntentData();
        // Must run after initView, because it fills the adapter that initView creates.
        initTestData();
    }

    private void initView() {
        setContentView(R.layout.community_group_detail_member_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.community_detail);
        View statusView = findViewById(R.id.view_status);
        // Sets the spacer to the status bar height so the title row starts below the translucent
        // status bar.
        RelativeLayout.LayoutParams statusLayoutParames = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        statusLayoutParames.height = StatusBarUtil.getStatusBarHeight((Context) activity);
        statusView.setLayoutParams(statusLayoutParames);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        layoutHelper.setView(titleLayout)
                .setHeight(126);
        TextView titleText = (TextView) findViewById(R.id.text_title);
        layoutHelper.setView(titleText)
                .setTextSize3(60.0F);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(manager);
        adapter = new MemberAdapter(activity);
        recyclerView.setAdapter(adapter);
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
        // Taps land on backView, not on backImage. Routing them through onBackPressed means an
        // open dialog is closed before the screen finishes.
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
            groupId = intentInfo.getIntExtra("GroupId", 0);
        }
    }

    /**
     * Back first closes whichever dialog is showing and resets its views. Only when neither dialog
     * is visible does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (addMemberDialog != null && addMemberDialog.isShown()) {
            hideDialog();
            addMemberDialog.initViews();
        } else if (deleteMemberDialog != null && deleteMemberDialog.isShown()) {
            hideDialog();
            deleteMemberDialog.initViews();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog and its listener are created once and reused on later opens.
     */
    private void showAddMemberDialog() {
        if (addMemberDialog == null) {
            addMemberDialog = new CommunityGroupDetailAddMemberDialog(activity);
            addMemberDialog.setOnCommunityGroupDetailAddMemberDialogListener(new CommunityGroupDetailAddMemberDialog.OnAddMemberListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    addMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> friends) {
                    // A null or empty selection only shows a toast and leaves the dialog open.
                    if (friends == null || friends.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_add_member_is_empty);
                    } else {
                        addMembers(friends);
                    }
                }
            });
        }
        // The container holds one dialog at a time. It must be emptied before addView, because
        // adding a view that still has a parent throws IllegalStateException.
        containerLayout.removeAllViews();
        containerLayout.addView(addMemberDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Works the same way as showAddMemberDialog, but for the delete dialog.
     */
    private void showDeleteMemberDialog() {
        if (deleteMemberDialog == null) {
            deleteMemberDialog = new CommunityGroupDetailDeleteMemberDialog(activity);
            deleteMemberDialog.setOnCommunityGroupDetailDeleteMemberDialogListener(new CommunityGroupDetailDeleteMemberDialog.DeleteMemberListener() {
                @Override
                public void onCancel() {
                    hideDialog();
                    deleteMemberDialog.initViews();
                }

                @Override
                public void onConfirm(List<CommunityFriendInfo> friends) {
                    if (friends == null || friends.size() == 0) {
                        ToastUtils.showRes(activity, R.string.tip_community_group_detail_delete_member_is_empty);
                    } else {
                        deleteMembers(friends);
                    }
                }
            });
        }
        containerLayout.removeAllViews();
        containerLayout.addView(deleteMemberDialog);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay and detaches the dialog, so the next show starts from an empty container.
     */
    private void hideDialog() {
        containerLayout.setVisibility(View.GONE);
        containerLayout.removeAllViews();
    }

    /**
     * Builds 14 identical entries. With the two action cells this gives 16 cells, or four full
     * rows of four.
     */
    private void initTestData() {
        List<CommunityFriendInfo> friends = new ArrayList<>();
        CommunityFriendInfo friend = new CommunityFriendInfo();
        friend.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend.name = "晨风";
        CommunityFriendInfo friend1 = new CommunityFriendInfo();
        friend1.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend1.name = "晨风";
        CommunityFriendInfo friend2 = new CommunityFriendInfo();
        friend2.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend2.name = "晨风";
        CommunityFriendInfo friend3 = new CommunityFriendInfo();
        friend3.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend3.name = "晨风";
        CommunityFriendInfo friend4 = new CommunityFriendInfo();
        friend4.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend4.name = "晨风";
        CommunityFriendInfo friend5 = new CommunityFriendInfo();
        friend5.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend5.name = "晨风";
        CommunityFriendInfo friend6 = new CommunityFriendInfo();
        friend6.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend6.name = "晨风";
        CommunityFriendInfo friend7 = new CommunityFriendInfo();
        friend7.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend7.name = "晨风";
        CommunityFriendInfo friend8 = new CommunityFriendInfo();
        friend8.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend8.name = "晨风";
        CommunityFriendInfo friend9 = new CommunityFriendInfo();
        friend9.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend9.name = "晨风";
        CommunityFriendInfo friend10 = new CommunityFriendInfo();
        friend10.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend10.name = "晨风";
        CommunityFriendInfo friend11 = new CommunityFriendInfo();
        friend11.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend11.name = "晨风";
        CommunityFriendInfo friend12 = new CommunityFriendInfo();
        friend12.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend12.name = "晨风";
        CommunityFriendInfo friend13 = new CommunityFriendInfo();
        friend13.portrait = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1538054489463&di=6d29beb3cfbf2112de43cb65f8fa05f8&imgtype=0&src=http%3A%2F%2Ftx.haiqq.com%2Fuploads%2Fallimg%2F150402%2F16202G0R-12.jpg";
        friend13.name = "晨风";
        friends.add(friend);
        friends.add(friend1);
        friends.add(friend2);
        friends.add(friend3);
        friends.add(friend4);
        friends.add(friend5);
        friends.add(friend6);
        friends.add(friend7);
        friends.add(friend8);
        friends.add(friend9);
        friends.add(friend10);
        friends.add(friend11);
        friends.add(friend12);
        friends.add(friend13);
        // The adapter keeps this list by reference, so the refresh call below is required for the
        // grid to show it.
        adapter.setFriends(friends);
        adapter.notifyDataSetChanged();
    }

    private void addMembers(List<CommunityFriendInfo> friends) {

    }

    private void deleteMembers(List<CommunityFriendInfo> friends) {

    }

    /**
     * This is an inner class, so it sizes views with the activity's layoutHelper each time a
     * holder is created.
     */
    private class MemberViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout layout;
        private final ImageView portraitImage;
        private final TextView nameText;

        MemberViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            portraitImage = (ImageView) itemView.findViewById(R.id.image_portrait);
            layoutHelper.setView(portraitImage)
                    .setWidth(120)
                    .setHeight(120)
                    .setTopMargin(50);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            layoutHelper.setView(nameText)
                    .setTextSize3(36.0F);
        }
    }

    private class MemberAdapter extends RecyclerView.Adapter<MemberViewHolder> {

        private Context context;
        private List<CommunityFriendInfo> friends = new ArrayList<>();

        MemberAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the given list itself rather than a copy. It must not be null, because
         * getItemCount and onBindViewHolder call size() on it.
         */
        void setFriends(List<CommunityFriendInfo> friends) {
            this.friends = friends;
        }

        @Override
        public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.community_group_detail_more_member_list_item, parent, false);
            MemberViewHolder viewHolder = new MemberViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MemberViewHolder holder, int position) {
            final int index = position;
            if (index < friends.size()) {
                CommunityFriendInfo friend = friends.get(index);
                if (friend != null) {
                    ImageLoader.loadUrlCenterCrop(holder.portraitImage, friend.portrait);
                    holder.nameText.setText(friend.name);
                    // Holders are recycled, so a member cell must drop any add or delete listener
                    // it carried from an earlier binding.
                    holder.layout.setOnClickListener(null);
                }
            } else if (index == friends.size()) {
                ImageLoader.loadResourceCenterCrop(holder.portraitImage, R.drawable.community_group_detail_add);
                // Clears the name a recycled member cell may still show.
                holder.nameText.setText(null);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAddMemberDialog();
                    }
                });
            } else if (index == friends.size()+1) {
                ImageLoader.loadResourceCenterCrop(holder.portraitImage, R.drawable.community_group_detail_delete);
                holder.nameText.setText(null);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteMemberDialog();
                    }
                });
            }
        }

        // Two extra cells after the members: "add" and "delete"
        @Override
        public int getItemCount() {
            return friends.size()+2;
        }
    }
}
