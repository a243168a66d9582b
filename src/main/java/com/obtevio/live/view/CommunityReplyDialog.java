/*
 * A reply box built as a plain RelativeLayout: a framed panel with a title, one edit field drawn
 * over a background image, and cancel and confirm buttons. Both buttons report through a single
 * ReplyDialogListener. Confirm hands over the trimmed text; cancel hands over nothing. Neither one
 * clears the field, which is the owner's job through clearText. Showing and removing this view is
 * also left to the owner, as nothing here does it.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityReplyDialog extends RelativeLayout {
    private DimensionViewBuilder layoutHelper;

    private EditText editText;

    private ReplyDialogListener listener;

    private Context context;

    public CommunityReplyDialog(Context context) {
        super(context);

        this.context = context;

        this.layoutHelper = new DimensionViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_reply_dialog, this);

        // 整体布局
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // setOnClickListener marks the view clickable even with a null listener, so taps on the
        // root are consumed here instead of passing to views behind it.
        layout.setOnClickListener(null);

        // 区域布局
        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        this.layoutHelper.setView(areaLayout)
                .setWidth(840)
                .setHeight(400)
                .setPadding(30, 10, 30, 50);
        // The panel reuses the community_delete_dialog drawable.
        ImageLoader.loadResource(areaLayout, R.drawable.community_delete_dialog);

        // 标题
        TextView textDelete = (TextView) findViewById(R.id.text_title);
        this.layoutHelper.setView(textDelete)
                .setTextSize3(46.0F);

        // 编辑区域
        ImageView editView = (ImageView) findViewById(R.id.image_edit);
        // Same 800 by 100 size and 30 top margin as the edit box below, so the background image
        // lines up under the field; change both together.
        this.layoutHelper.setView(editView)
                .setWidth(800)
                .setHeight(100)
                .setTopMargin(30);
        ImageLoader.loadResource(editView, R.drawable.community_reply_edit);

        // 编辑框
        this.editText = (EditText) findViewById(R.id.edit_content);
        // The 10 side padding keeps the typed text off the edges of the edit image beneath it.
        this.layoutHelper.setView(this.editText)
                .setWidth(800)
                .setHeight(100)
                .setTopMargin(30)
                .setPadding(10, 0, 10, 0)
                .setTextSize3(46.0F);

        // 取消按钮
        TextView textCancel = (TextView) findViewById(R.id.text_cancel);
        this.layoutHelper.setView(textCancel)
                .setWidth(208)
                .setHeight(116)
                .setLeftMargin(80)
                .setTextSize3(46.0F);
        ImageLoader.loadResource(textCancel, R.drawable.community_delete_dialog_btn);
        // Only notifies the listener; the typed text is kept, so the owner decides whether to
        // clear it.
        textCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener) {
                    listener.onCancel();
                }
            }
        });

        // 确认按钮
        TextView textDone = (TextView) findViewById(R.id.text_done);
        this.layoutHelper.setView(textDone)
                .setWidth(208)
                .setHeight(116)
                .setRightMargin(80)
                .setTextSize3(46.0F);
        ImageLoader.loadResource(textDone, R.drawable.community_delete_dialog_btn);
        // Reads the field at tap time and trims it, so "  hi  " arrives as "hi" and a blank entry
        // arrives as an empty string; the text stays in the box after confirming.
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener) {
                    listener.onConfirm(editText.getText().toString().trim());
                }
            }
        });



    }

    /**
     * Single listener; a later call replaces it, and with null both buttons do nothing.
     */
    public void setOnCommunityReplyDialogListener(ReplyDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Setting null empties the EditText, so the next reply starts blank.
     */
    public void clearText() {
        this.editText.setText(null);
    }

    public interface ReplyDialogListener {
        void onCancel();
        void onConfirm(String text);
    }
}
