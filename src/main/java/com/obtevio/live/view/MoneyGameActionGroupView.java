/*
 * Shows five MoneyGameActionView children from an inflated layout as a row with fixed indices 0 to
 * 4. It reports taps through ActionClickListener and switches each child's highlight by index.
 * Each tier method restyles all five children in one pass, sizing them from a 1080-pixel-high
 * design. It sets the child's tier first, then its top margin, label and icon. The tier has to
 * come first because configureIcon picks icon offsets from it.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obtevio.live.R;

public class MoneyGameActionGroupView extends LinearLayout {
    private Context context;
    /**
     * Null until setOnMoneyGameActionGroupClickListener is called; taps before then, or after it
     * is set back to null, are dropped by the null checks below.
     */
    private ActionClickListener listener;
    private MoneyGameActionView action0;
    private MoneyGameActionView action1;
    private MoneyGameActionView action2;
    private MoneyGameActionView action3;
    private MoneyGameActionView action4;

    public MoneyGameActionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to this view; each of the
        // five ids must exist there, or findViewById gives null and the setOnClickListener call
        // after it throws.
        LayoutInflater.from(context).inflate(R.layout.money_game_action_group_view, this);
        action0 = (MoneyGameActionView) findViewById(R.id.view_action_0);
        // Each child reports a hard-coded index matching the positions used by activateAction,
        // deactivateAction and configureIcon, so a click index and a highlight index name the same
        // child.
        action0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(0);
                }
            }
        });
        action1 = (MoneyGameActionView) findViewById(R.id.view_action_1);
        action1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(1);
                }
            }
        });
        action2 = (MoneyGameActionView) findViewById(R.id.view_action_2);
        action2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(2);
                }
            }
        });
        action3 = (MoneyGameActionView) findViewById(R.id.view_action_3);
        action3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(3);
                }
            }
        });
        action4 = (MoneyGameActionView) findViewById(R.id.view_action_4);
        action4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(4);
                }
            }
        });
    }

    public void setOnMoneyGameActionGroupClickListener(ActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the child at position changes, so a caller moving the selection also calls
     * deactivateAction on the old one; positions outside 0 to 4 match no branch and do nothing.
     */
    public void activateAction(int position) {
        if (position == 0) {
            action0.showOn();
        } else if (position == 1) {
            action1.showOn();
        } else if (position == 2) {
            action2.showOn();
        } else if (position == 3) {
            action3.showOn();
        } else if (position == 4) {
            action4.showOn();
        }
    }

    /**
     * Shows the off-state image and label at position; out-of-range positions are ignored here
     * too.
     */
    public void deactivateAction(int position) {
        if (position == 0) {
            action0.showOff();
        } else if (position == 1) {
            action1.showOff();
        } else if (position == 2) {
            action2.showOff();
        } else if (position == 3) {
            action3.showOff();
        } else if (position == 4) {
            action4.showOff();
        }
    }

    /**
     * applyTier1 runs on every child first because it stores the tier that configureIcon reads;
     * calling configureIcon earlier would place icons with the previous tier's offsets, or leave
     * margins unchanged on a fresh child.
     */
    public void applyTier1Layout() {
        action0.applyTier1();
        action1.applyTier1();
        action2.applyTier1();
        action3.applyTier1();
        action4.applyTier1();
        // The cast requires the child's layout params to be LinearLayout.LayoutParams, or it
        // throws ClassCastException; setting the edited params back requests a layout with the new
        // margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) action0.getLayoutParams();
        // Example: the 30-pixel design gap becomes 30 × 720 / 1080 = 20, plus 0.5, truncated to 20
        // on a 720-pixel-high screen.
        layoutParams.topMargin = scaleHeight(30);
        action0.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action1.getLayoutParams();
        layoutParams.topMargin = scaleHeight(30);
        action1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action2.getLayoutParams();
        layoutParams.topMargin = scaleHeight(30);
        action2.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action3.getLayoutParams();
        layoutParams.topMargin = scaleHeight(30);
        action3.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action4.getLayoutParams();
        layoutParams.topMargin = scaleHeight(30);
        action4.setLayoutParams(layoutParams);
        action0.setName(R.string.money_game_action_name_0);
        action1.setName(R.string.money_game_action_name_1);
        action2.setName(R.string.money_game_action_name_2);
        action3.setName(R.string.money_game_action_name_3);
        action4.setName(R.string.money_game_action_name_4);
        // Width and height are design pixels the child scales by screen height, so each icon keeps
        // its aspect ratio; the first argument repeats the child's index and selects its offsets
        // within the tier.
        action0.configureIcon(0, R.drawable.money_game_action_0, 77, 72);
        action1.configureIcon(1, R.drawable.money_game_action_1, 77, 86);
        action2.configureIcon(2, R.drawable.money_game_action_2, 77, 83);
        action3.configureIcon(3, R.drawable.money_game_action_3, 130, 129);
        action4.configureIcon(4, R.drawable.money_game_action_4, 92, 89);
    }

    /**
     * Same sequence with tier-2 sizes, a 10-pixel design gap, the name2 strings and the action2
     * icons.
     */
    public void applyTier2Layout() {
        action0.applyTier2();
        action1.applyTier2();
        action2.applyTier2();
        action3.applyTier2();
        action4.applyTier2();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) action0.getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);
        action0.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action1.getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);
        action1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action2.getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);
        action2.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action3.getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);
        action3.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action4.getLayoutParams();
        layoutParams.topMargin = scaleHeight(10);
        action4.setLayoutParams(layoutParams);
        action0.setName(R.string.money_game_action_name2_0);
        action1.setName(R.string.money_game_action_name2_1);
        action2.setName(R.string.money_game_action_name2_2);
        action3.setName(R.string.money_game_action_name2_3);
        action4.setName(R.string.money_game_action_name2_4);
        action0.configureIcon(0, R.drawable.money_game_action2_0, 76, 85);
        action1.configureIcon(1, R.drawable.money_game_action2_1, 77, 97);
        action2.configureIcon(2, R.drawable.money_game_action2_2, 93, 88);
        action3.configureIcon(3, R.drawable.money_game_action2_3, 93, 107);
        action4.configureIcon(4, R.drawable.money_game_action2_4, 93, 63);
    }

    /**
     * Same again for tier 3 with a 20-pixel gap; whichever tier method runs last decides the look.
     */
    public void applyTier3Layout() {
        action0.applyTier3();
        action1.applyTier3();
        action2.applyTier3();
        action3.applyTier3();
        action4.applyTier3();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) action0.getLayoutParams();
        layoutParams.topMargin = scaleHeight(20);
        action0.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action1.getLayoutParams();
        layoutParams.topMargin = scaleHeight(20);
        action1.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action2.getLayoutParams();
        layoutParams.topMargin = scaleHeight(20);
        action2.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action3.getLayoutParams();
        layoutParams.topMargin = scaleHeight(20);
        action3.setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) action4.getLayoutParams();
        layoutParams.topMargin = scaleHeight(20);
        action4.setLayoutParams(layoutParams);
        action0.setName(R.string.money_game_action_name3_0);
        action1.setName(R.string.money_game_action_name3_1);
        action2.setName(R.string.money_game_action_name3_2);
        action3.setName(R.string.money_game_action_name3_3);
        action4.setName(R.string.money_game_action_name3_4);
        action0.configureIcon(0, R.drawable.money_game_action3_0, 69, 81);
        action1.configureIcon(1, R.drawable.money_game_action3_1, 80, 86);
        action2.configureIcon(2, R.drawable.money_game_action3_2, 78, 83);
        action3.configureIcon(3, R.drawable.money_game_action3_3, 71, 93);
        action4.configureIcon(4, R.drawable.money_game_action3_4, 79, 86);
    }

    /**
     * Scales by display height over 1080 and adds 0.5 before the int cast so non-negative values
     * round to nearest: 10 on a 1920-high screen is about 17.78, plus 0.5, truncated to 18. Screen
     * width plays no part.
     */
    private int scaleHeight(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().heightPixels / 1080f + 0.5f);
    }

    /**
     * position is the tapped child's fixed index, 0 to 4.
     */
    public interface ActionClickListener {
        void onActionClick(int position);
    }
}
