/*
 * Builds the chat input bar: a text field, a send button, a function button and an emoji button. A
 * text watcher swaps send and function: any text shows send and hides function, and an empty field
 * does the reverse. Until the first edit, visibility comes from the layout. Send passes the
 * field's raw text to the listener, and this view does not clear the field itself. The getters
 * expose the field and the function and emoji buttons for the caller to wire up.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityChatEditView extends RelativeLayout {
    public interface ChatEditListener {
        void onSend(String content);
    }

    private Context context;
    private DimensionViewBuilder sizeHelper;

    private EditText contentEdit;
    private TextView sendBtn;

    private ImageView funcBtn;
    private ImageView emojiBtn;

    private ChatEditListener listener;

    public CommunityChatEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_chat_edit_view, this);
        View line1 = findViewById(R.id.line1);
        // The divider lines are scaled to a height of 1, and the bottom one to 2.
        sizeHelper.setView(line1).setHeight(1);
        View line2 = findViewById(R.id.line2);
        sizeHelper.setView(line2).setHeight(1);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        sizeHelper.setView(layout).setPadding(30, 30, 30, 30);
        sendBtn = (TextView) findViewById(R.id.text_send);
        sizeHelper.setView(sendBtn).setWidth(148).setHeight(96).setTextSize3(40.0F);
        ImageLoader.loadResource(sendBtn, R.drawable.community_chat_send);
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is sent untrimmed, so input made only of spaces still reaches
                    // onSend.
                    listener.onSend(contentEdit.getText().toString());
                }
            }
        });
        funcBtn = (ImageView) findViewById(R.id.image_func);
        // The function and emoji buttons use right margins of 30 and 160, so the emoji button sits
        // further from the right edge than the function button.
        sizeHelper.setView(funcBtn).setWidth(89).setHeight(89).setRightMargin(30);
        ImageLoader.loadResource(funcBtn, R.drawable.community_chat_func);
        emojiBtn = (ImageView) findViewById(R.id.image_emoji);
        sizeHelper.setView(emojiBtn).setWidth(89).setHeight(89).setRightMargin(160);
        ImageLoader.loadResource(emojiBtn, R.drawable.community_chat_emoji);
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        sizeHelper.setView(contentLayout).setRightMargin(50);
        ImageLoader.loadResource(contentLayout, R.drawable.community_chat_edit);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        sizeHelper.setView(contentEdit).setPadding(10, 0, 0, 0).setTextSize3(40.0F);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" shows send and hides function; deleting back to empty swaps them
                // again. The check runs after every change, including text set in code.
                if (s != null && s.length() > 0) {
                    showSendButton();
                } else {
                    showFuncButton();
                }
            }
        });
        View line3 = findViewById(R.id.line3);
        sizeHelper.setView(line3).setHeight(2);
    }

    private void showSendButton() {
        sendBtn.setVisibility(VISIBLE);
        funcBtn.setVisibility(GONE);
    }

    private void showFuncButton() {
        sendBtn.setVisibility(GONE);
        funcBtn.setVisibility(VISIBLE);
    }

    public void setOnCommunityChatEditViewListener(ChatEditListener listener) {
        this.listener = listener;
    }

    /**
     * Exposes the field so callers can read, clear or focus it outside this view.
     */
    public EditText getEditText() {
        return contentEdit;
    }

    public ImageView getFuncBtn() {
        return funcBtn;
    }

    public ImageView getEmojiBtn() {
        return emojiBtn;
    }
}
