/*
 * Shows a credit screen with three tabs over three content views, of which exactly one view is
 * visible at a time. Tab choice goes through the index 0, 1 or 2: updateTabImages swaps the
 * selected and unselected images and updateTabContent toggles visibility, and the two are always
 * called together with the same index. The screen opens on index 0, the mine tab and record tab
 * switch to 0 and 2, and the privilege tab shows a toast instead of switching. Closing fades the
 * screen out.
 */
package com.obtevio.live.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.CreditTabItemView;
import com.obtevio.live.view.PersonalCreditMineView;
import com.obtevio.live.view.PersonalCreditPrivilegeView;
import com.obtevio.live.view.PersonalCreditRecordView;

public class PersonalCreditActivity extends BaseActivity {
    private CreditTabItemView mineTab;
    private CreditTabItemView privilegeTab;
    private CreditTabItemView recordTab;

    private PersonalCreditMineView mineView;
    private PersonalCreditPrivilegeView privilegeView;
    private PersonalCreditRecordView recordView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These calls use the tab and content fields, so they rely on initView having assigned
        // them by the time super.onCreate returns.
        updateTabImages(0);
        updateTabContent(0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.credit_view);

        ImageView close = (ImageView) findViewById(R.id.image_close);
        resourceHelper.of(close).width(80).height(80).topMargin(30).rightMargin(30);
        ImageLoader.loadResource(close, R.drawable.personal_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mineView = (PersonalCreditMineView) findViewById(R.id.view_mine);
        // The mine and record views are handed the activity before they are shown.
        mineView.attachActivity(activity);

        privilegeView = (PersonalCreditPrivilegeView) findViewById(R.id.view_privilege);

        recordView = (PersonalCreditRecordView) findViewById(R.id.view_record);
        recordView.attachActivity(activity);

        mineTab = (CreditTabItemView) findViewById(R.id.view_tab_mine);
        // The outer tabs get 100-unit margins on their far sides, with the privilege tab between
        // them.
        resourceHelper.of(mineTab).leftMargin(100);
        mineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabImages(0);
                updateTabContent(0);
            }
        });
        mineTab.setTabText(R.string.credit_tab_mine);

        privilegeTab = (CreditTabItemView) findViewById(R.id.view_tab_privilege);
        privilegeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this tab only shows a toast, so the current selection and the visible
                // content stay as they were.
                ToastUtils.showRes(activity, R.string.tip_developing);
            }
        });
        privilegeTab.setTabText(R.string.credit_tab_privilege);

        recordTab = (CreditTabItemView) findViewById(R.id.view_tab_record);
        resourceHelper.of(recordTab).rightMargin(100);
        recordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabImages(2);
                updateTabContent(2);
            }
        });
        recordTab.setTabText(R.string.credit_tab_record);
    }

    /**
     * Marks only the tab at index as selected; an index outside 0 to 2 matches no branch and
     * leaves all tab images unchanged.
     */
    private void updateTabImages(int index) {
        if (index == 0) {
            mineTab.setTabImage(R.drawable.credit_tab_selected);
            privilegeTab.setTabImage(R.drawable.credit_tab_unselected);
            recordTab.setTabImage(R.drawable.credit_tab_unselected);
        } else if (index == 1) {
            mineTab.setTabImage(R.drawable.credit_tab_unselected);
            privilegeTab.setTabImage(R.drawable.credit_tab_selected);
            recordTab.setTabImage(R.drawable.credit_tab_unselected);
        } else if (index == 2) {
            mineTab.setTabImage(R.drawable.credit_tab_unselected);
            privilegeTab.setTabImage(R.drawable.credit_tab_unselected);
            recordTab.setTabImage(R.drawable.credit_tab_selected);
        }
    }

    /**
     * Shows only the view for index and hides the others with GONE so they take no layout space;
     * an index outside 0 to 2 changes nothing.
     */
    private void updateTabContent(int index) {
        if (index == 0) {
            mineView.setVisibility(View.VISIBLE);
            privilegeView.setVisibility(View.GONE);
            recordView.setVisibility(View.GONE);
        } else if (index == 1) {
            mineView.setVisibility(View.GONE);
            privilegeView.setVisibility(View.VISIBLE);
            recordView.setVisibility(View.GONE);
        } else if (index == 2) {
            mineView.setVisibility(View.GONE);
            privilegeView.setVisibility(View.GONE);
            recordView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps in the platform fade animations for this close, and the close button gets the same
        // fade because it calls onBackPressed.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
