/*
 * A full-screen confirmation overlay for deleting a community item. It inflates its own layout and
 * sizes the centred panel and both buttons through one shared DimensionViewBuilder. Taps on cancel
 * and done go to a single OnDeleteListener. The message is set from outside with setContent or
 * clearContent. Neither button hides the view itself, so the listener decides what happens after a
 * tap.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityDeleteDialog extends RelativeLayout{

    private Context context;
    private DimensionViewBuilder sizer;

    private TextView contentText;

    private OnDeleteListener listener;

    public CommunityDeleteDialog(Context context) {
        super(context);
        this.context = context;
        this.sizer = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_delete_dialog, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Passing null still makes the outer layout clickable, so it takes taps on the area around
        // the panel instead of letting them reach views underneath.
        layout.setOnClickListener(null);

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        // The panel is 840 by 400 with 50 padding on each side. The two 208-wide buttons, each
        // kept 80 in from its side, sit inside it.
        sizer.setView(layoutArea).setWidth(840).setHeight(400).setPadding(50, 50, 50, 50);
        ImageLoader.loadResource(layoutArea, R.drawable.community_delete_dialog);

        contentText = (TextView) findViewById(R.id.text_content);
        sizer.setView(contentText).setTextSize3(46.0F);

        TextView cancelText = (TextView) findViewById(R.id.text_cancel);
        sizer.setView(cancelText).setWidth(208).setHeight(116).setLeftMargin(80).setTextSize3(46.0F);
        ImageLoader.loadResource(cancelText, R.drawable.community_delete_dialog_btn);
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is registered do nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        TextView doneText = (TextView) findViewById(R.id.text_done);
        sizer.setView(doneText).setWidth(208).setHeight(116).setRightMargin(80).setTextSize3(46.0F);
        ImageLoader.loadResource(doneText, R.drawable.community_delete_dialog_btn);
        doneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
    public void setContent(String content) {
        contentText.setText(content);
    }
    /**
     * Takes a string resource id, which TextView.setText resolves to its text.
     */
    public void setContent(int content) {
        contentText.setText(content);
    }
    /**
     * Clearing with null leaves the message line empty while the rest of the panel stays as sized.
     */
    public void clearContent() {
        contentText.setText(null);
    }
    public void setOnCommunityDeleteDialogListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onCancel();
        void onConfirm();
    }
}
