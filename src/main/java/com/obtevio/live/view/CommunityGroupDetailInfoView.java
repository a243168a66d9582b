/*
 * Shows the group's name, its announcement and the user's nickname in the group as three rows, and
 * forwards a click on each row to an InfoListener. initViews runs from the constructor: it
 * inflates the layout, gives each row its title plus an arrow string as a placeholder value, and
 * sizes two divider lines. The three setters keep each title and replace only the value.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;

public class CommunityGroupDetailInfoView extends LinearLayout {
    public interface InfoListener {
        void onGroupNameClick();
        void onAnnounceClick();
        void onNicknameClick();
    }

    /**
     * Null until set. Each click handler reads this field when the click happens, so clicks before
     * a listener is set are ignored, and a listener set later still receives them.
     */
    private InfoListener listener;
    private Context context;

    private DimensionViewBuilder scaler;

    private CommunityGroupDetailInfoItemView groupNameItem;
    private CommunityGroupDetailInfoItemView announceItem;
    private CommunityGroupDetailInfoItemView nicknameItem;

    public CommunityGroupDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        scaler = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_group_detail_info_view, this);

        groupNameItem = (CommunityGroupDetailInfoItemView) findViewById(R.id.view_group_name);
        // The value side starts as the arrow string and keeps it until setGroupName is called.
        groupNameItem.setTexts(getResources().getString(R.string.community_group_name),
                getResources().getString(R.string.community_arrow));
        groupNameItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupNameClick();
                }
            }
        });

        announceItem = (CommunityGroupDetailInfoItemView) findViewById(R.id.view_announce);
        announceItem.setTexts(getResources().getString(R.string.community_group_announce),
                getResources().getString(R.string.community_arrow));
        announceItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAnnounceClick();
                }
            }
        });

        nicknameItem = (CommunityGroupDetailInfoItemView) findViewById(R.id.view_nickname);
        nicknameItem.setTexts(getResources().getString(R.string.community_group_nickname),
                getResources().getString(R.string.community_arrow));
        nicknameItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNicknameClick();
                }
            }
        });

        View lineView1 = findViewById(R.id.view_line_1);
        // Both divider views get a height of 4 scaled units.
        scaler.setView(lineView1).setHeight(4);

        View lineView2 = findViewById(R.id.view_line_2);
        scaler.setView(lineView2).setHeight(4);
    }

    /**
     * Writes the title again because setTexts always sets both fields. A null name shows as empty
     * text.
     */
    public void setGroupName(String groupName) {
        groupNameItem.setTexts(getResources().getString(R.string.community_group_name), groupName);
    }

    /**
     * Same pattern as setGroupName, for the announcement row.
     */
    public void setAnnounce(String announce) {
        announceItem.setTexts(getResources().getString(R.string.community_group_announce), announce);
    }

    /**
     * Same pattern, for the nickname row.
     */
    public void setNickname(String nickname) {
        nicknameItem.setTexts(getResources().getString(R.string.community_group_nickname), nickname);
    }

    public void setOnCommunityGroupDetailInfoListener(InfoListener listener) {
        this.listener = listener;
    }
}
