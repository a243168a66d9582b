/*
 * Lets the user edit a personal signature in a multi-line box inside a dialog. Confirming passes
 * the trimmed text to the listener, and closing calls onCancel. initViews clears the box and
 * setContent pre-fills it. Both work only after createContentView has assigned contentEdit.
 */
package com.obtevio.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCommunityDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

public class CommunityPersonalSetSignDialog extends BaseCommunityDialog {

    private EditText contentEdit;
    private SignListener listener;

    public CommunityPersonalSetSignDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCloseClick() {
        if(listener != null){
            listener.onCancel();
        }
    }

    @Override
    protected void onConfirmClick() {
        if(listener != null) {
            // The text is trimmed, so blank input reaches onConfirm as an empty string, not null.
            // Without a listener, the text is not read at all.
            String content = contentEdit.getText().toString().trim();
            listener.onConfirm(content);
        }
    }

    @Override
    protected String getDialogTitle() {
        return getResources().getString(R.string.community_personal_set_sign_title);
    }

    @Override
    protected String getDialogBtn() {
        return getResources().getString(R.string.done);
    }

    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.community_personal_set_sign_dialog, null);
        // Height is 900 design units scaled to the screen width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenWidthAdapter1080.scaleWidthPx(context, 900.0F));
        view.setLayoutParams(layoutParams);
        ImageView editArea = view.findViewById(R.id.image_area);
        // The image sits behind the text box as its frame; the box is placed 60 units lower and is
        // smaller inside it.
        sizer.setView(editArea).setWidth(759).setHeight(473).setTopMargin(100);
        ImageLoader.loadResource(editArea, R.drawable.community_dialog_edit_area);
        contentEdit = view.findViewById(R.id.edit_content);
        sizer.setView(contentEdit).setWidth(700).setHeight(350).setTopMargin(160).setTextSize3(40.0F);
        return view;
    }

    public void setOnCommunityPersonalSetSignDialogListener(SignListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        // Passing null shows an empty box.
        contentEdit.setText(null);
    }

    public void setContent(String content) {
        contentEdit.setText(content);
        // Moves the cursor to the end of the text. For example, "hello" puts the selection at 5,
        // so typing continues after the existing text.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    public interface SignListener {
        void onCancel();
        void onConfirm(String content);
    }
}
