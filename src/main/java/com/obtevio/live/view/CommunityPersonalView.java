/*
 * Builds a user section from one layout: a CommunityPersonalInfoView, a divider line and a
 * CommunityPersonalSignView. Each time the view is attached to a window it reads the current user
 * from JMessageClient and pushes that into both children, so the data is refreshed on every
 * attach, not just once. Taps on the signature area travel from the sign view's onClick2 up to
 * this view's OnPersonalClickListener.onClick.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;

public class CommunityPersonalView extends RelativeLayout {
    private DimensionViewBuilder layoutHelper;

    private CommunityPersonalInfoView infoView;
    private CommunityPersonalSignView signView;

    private OnPersonalClickListener listener;
    private Context context;

    public CommunityPersonalView(Context context) {
        super(context);

        this.context = context;

        this.layoutHelper = new DimensionViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_personal_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        this.layoutHelper.setView(layout)
                .setTopMargin(30)
                .setLeftMargin(30)
                .setRightMargin(30);

        // 用户信息
        this.infoView = (CommunityPersonalInfoView) findViewById(R.id.view_info);

        // 分隔线
        View lineView = findViewById(R.id.view_line);
        this.layoutHelper.setView(lineView)
                .setHeight(2);

        // 个性签名
        signView = (CommunityPersonalSignView) findViewById(R.id.view_sign);
        // Bridges the child's listener to this view's own; the null check runs at tap time, so a
        // listener registered later still receives clicks.
        signView.setOnCommunityPersonalSignViewListener(new CommunityPersonalSignView.OnSignClickListener() {
            @Override
            public void onClick2() {
                if(null != listener) {
                    listener.onClick();
                }
            }
        });

    }

    /**
     * Refreshing here, after initViews has found the children, means a view that is removed and
     * added back picks up a changed signature.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshInfo();
    }

    public void setOnCommunityPersonalListener(OnPersonalClickListener listener) {
        this.listener = listener;
    }

    public void refreshInfo() {

        // The result is checked for null below, and the info view receives it either way.
        UserInfo info = JMessageClient.getMyInfo();

        this.infoView.setUserInfo(info);

        // TextUtils.isEmpty treats null and "" alike. No user or an empty signature shows the
        // setting prompt and clears any old text; otherwise the prompt is hidden and the signature
        // is shown.
        if(null == info || TextUtils.isEmpty(info.getSignature())) {
            // 设置
            this.signView.showSetting();
            this.signView.setSignContent(null);
        } else {
            // 内容
            this.signView.hideSetting();
            this.signView.setSignContent(info.getSignature());
        }

    }

    public interface OnPersonalClickListener {
        void onClick();
    }
}
