/*
 * Shows a horizontal strip of four tab items between two divider lines, sizes them through
 * DimensionViewBuilder, gives each a text label, and keeps at most one highlighted. A click on a
 * tab that is not already selected records its index, redraws the highlight through setSelected
 * and then tells the TabClickListener, if one is set. Clicking the tab that is already selected
 * does nothing. setSelected can also be called directly, which changes the highlight without
 * notifying the listener. The constructor selects tab 0, so the strip starts with the first tab
 * highlighted and selectedIndex at 0.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;

public class CommunityTabView extends LinearLayout {

    private Context context;
    private DimensionViewBuilder layoutHelper;
    private CommunityTabItemView tabItem0;
    private CommunityTabItemView tabItem1;
    private CommunityTabItemView tabItem2;
    private CommunityTabItemView tabItem3;
    /**
     * Index of the highlighted tab, 0 to 3 when set by a click; setSelected stores whatever value
     * it is given, including one that matches no tab.
     */
    private int selectedIndex;
    private TabClickListener tabClickListener;

    public CommunityTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        // Created before initViews because initViews sizes every child through this builder.
        layoutHelper = new DimensionViewBuilder(this.context);

        initViews();
        // Must come after initViews, since setSelected works on the tab items found there.
        setSelected(0);
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.community_tab_view, this);

        View line1 = findViewById(R.id.line1);
        layoutHelper.setView(line1).setHeight(1);

        View line2 = findViewById(R.id.line2);
        layoutHelper.setView(line2).setHeight(1);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_tab);
        layoutHelper.setView(layout).setHeight(140);

        tabItem0 = (CommunityTabItemView) findViewById(R.id.view_tab_0);
        tabItem1 = (CommunityTabItemView) findViewById(R.id.view_tab_1);
        tabItem2 = (CommunityTabItemView) findViewById(R.id.view_tab_2);
        tabItem3 = (CommunityTabItemView) findViewById(R.id.view_tab_3);

        tabItem0.setTabText(R.string.community_tab_0);
        tabItem1.setTabText(R.string.community_tab_1);
        tabItem2.setTabText(R.string.community_tab_2);
        tabItem3.setTabText(R.string.community_tab_3);

        tabItem0.setPosition(0);
        tabItem1.setPosition(1);
        tabItem2.setPosition(1);
        tabItem3.setPosition(2);

        tabItem0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard makes repeated clicks on the current tab a no-op: there is no redraw
                // and no callback.
                if (selectedIndex != 0) {
                    selectedIndex = 0;
                    setSelected(0);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(0);
                    }
                }
            }
        });

        tabItem1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != 1) {
                    selectedIndex = 1;
                    setSelected(1);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(1);
                    }
                }
            }
        });

        tabItem2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != 2) {
                    selectedIndex = 2;
                    setSelected(2);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(2);
                    }
                }
            }
        });

        tabItem3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIndex != 3) {
                    selectedIndex = 3;
                    setSelected(3);
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(3);
                    }
                }
            }
        });
    }

    /**
     * Highlights the tab at index and stores it without notifying the listener. All four tabs are
     * first reset to their unselected state and images, then only the matching one gets its
     * selected state and drawable. For an index outside 0 to 3, e.g. 4, the default branch leaves
     * all four unselected while selectedIndex still becomes 4, so a later click on any tab passes
     * its guard.
     */
    public void setSelected(int index) {
        selectedIndex = index;

        resetTabs();

        switch (selectedIndex) {
            case 0:
                tabItem0.setSelected(true);
                tabItem0.setTabImage(R.drawable.community_tab_0_selected);
                break;

            case 1:
                tabItem1.setSelected(true);
                tabItem1.setTabImage(R.drawable.community_tab_1_selected);
                break;

            case 2:
                tabItem2.setSelected(true);
                tabItem2.setTabImage(R.drawable.community_tab_2_selected);
                break;

            case 3:
                tabItem3.setSelected(true);
                tabItem3.setTabImage(R.drawable.community_tab_3_selected);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the selected state and restores each tab's unselected drawable, so setSelected only
     * has to mark the one chosen tab.
     */
    private void resetTabs() {
        tabItem0.setSelected(false);
        tabItem1.setSelected(false);
        tabItem2.setSelected(false);
        tabItem3.setSelected(false);

        tabItem0.setTabImage(R.drawable.community_tab_0_unselected);
        tabItem1.setTabImage(R.drawable.community_tab_1_unselected);
        tabItem2.setTabImage(R.drawable.community_tab_2_unselected);
        tabItem3.setTabImage(R.drawable.community_tab_3_unselected);

    }

    public void setOnTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Called on a user click on a tab that was not already selected; index is 0 to 3 in tab order.
     */
    public interface TabClickListener {
        void onTabClick(int index);
    }
}
