/*
 * Lets the user enter a group name inside a BaseCommunityDialog. The base's title, button-label
 * and content hooks are supplied here, and its close and confirm hooks are turned into calls on a
 * GroupNameDialogListener. The only input is an edit field placed over a framed image. Because
 * editText is set only inside createContentView, initViews and a confirm tap both depend on that
 * having happened first.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

public class CommunitySetGroupNameDialog extends BaseCommunityDialog {

    private EditText editText;

    private GroupNameDialogListener listener;

    public CommunitySetGroupNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCloseClick() {
        if(null != this.listener) {
            this.listener.onCancel();
        }
    }

    /**
     * Trims before sending, so "  Team  " arrives as "Team" and a blank field arrives as ""; the
     * dialog keeps its text until initViews.
     */
    @Override
    protected void onConfirmClick() {
        if(null != this.listener) {
            this.listener.onConfirm(this.editText.getText().toString().trim());
        }
    }


    @Override
    protected String getDialogTitle() {
        return this.getResources().getString(R.string.community_group_name);
    }

    @Override
    protected String getDialogBtn() {
        return this.getResources().getString(R.string.done);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        // A null parent means the layout's own root params are not applied, so full width and a
        // height scaled from 900 through ScreenWidthAdapter1080 are set here.
        View view = LayoutInflater.from(this.context).inflate(R.layout.community_set_group_name_dialog, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenWidthAdapter1080.scaleWidthPx(this.context, 900.0F)
        ));

        // 区域
        ImageView areaView = (ImageView) view.findViewById(R.id.image_area);
        // Frame of 759 by 473 with a 100 top margin; the edit field's numbers are set against
        // these.
        this.sizer.setView(areaView)
                .setWidth(759)
                .setHeight(473)
                .setTopMargin(100);
        ImageLoader.loadResource(areaView, R.drawable.community_dialog_edit_area);

        // 编辑框
        this.editText = (EditText) view.findViewById(R.id.edit_content);
        // Starts 60 below the frame's top margin (160 against 100) and is smaller than the frame
        // on both axes, so resize the two together.
        this.sizer.setView(this.editText)
                .setWidth(700)
                .setHeight(350)
                .setTopMargin(160)
                .setTextSize3(40.0F);

        return view;
    }

    /**
     * One listener; replacing it or passing null changes who, if anyone, hears close and confirm.
     */
    public void setOnCommunitySetGroupNameDialogListener(GroupNameDialogListener listener) {
        this.listener = listener;
    }

    /**
     * For reuse between openings; requires createContentView to have set editText.
     */
    public void initViews() {
        // 初始化
        this.editText.setText(null);
    }

    public interface GroupNameDialogListener {
        void onCancel();
        void onConfirm(String name);
    }
}
