/*
 * A dialog, built on BaseCommunityDialog, for editing a friend's note name. The base class calls
 * back for the title, the button text, the content view and the close and confirm clicks. This
 * subclass supplies an edit field over a background image and passes the trimmed text to an
 * OnSetNoteListener on save.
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

public class CommunityFriendDetailSetNoteDialog extends BaseCommunityDialog {

    private OnSetNoteListener listener;

    private EditText editText;

    public CommunityFriendDetailSetNoteDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCloseClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }
    @Override
    protected void onConfirmClick() {
        if (listener != null) {
            // Surrounding spaces are trimmed, so "  Ann " is saved as "Ann" and a blank field
            // saves an empty string.
            listener.onSave(editText.getText().toString().trim());
        }
    }

    @Override
    protected String getDialogTitle() {
        return getResources().getString(R.string.community_friend_detail_set_note);
    }
    @Override
    protected String getDialogBtn() {
        return getResources().getString(R.string.save);
    }
    @SuppressLint("InflateParams")
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.community_friend_detail_set_note_dialog, null);
        // The content fills the dialog's width and is 600 scaled through ScreenWidthAdapter1080 in
        // height. The 127-high background and the 110-high field are placed inside it by top
        // margins of 50 and 60.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ScreenWidthAdapter1080.scaleWidthPx(context, 600.0F)));

        ImageView imageBg = (ImageView) view.findViewById(R.id.image_bg);
        sizer.setView(imageBg).setWidth(624).setHeight(127).setTopMargin(50);
        ImageLoader.loadResource(imageBg, R.drawable.community_dialog_edit_area_1);

        editText = (EditText) view.findViewById(R.id.edit_note);
        sizer.setView(editText).setWidth(550).setHeight(110).setTopMargin(60).setTextSize3(42.0F);
        return view;
    }

    public void setOnCommunityFriendDetailSetNoteListener(OnSetNoteListener listener) {
        this.listener = listener;
    }
    /**
     * editText is assigned only in createContentView, so this method and initViews depend on that
     * having run. A non-null note puts the cursor at its end; after "Ann" it sits at index 3. A
     * null note clears the field and skips the selection.
     */
    public void setContent(String content) {
        editText.setText(content);
        if (content != null) {
            editText.setSelection(content.length());
        }
    }
    public void initViews() {editText.setText(null);}

    public interface OnSetNoteListener {
        void onCancel();
        void onSave(String note);
    }
}
