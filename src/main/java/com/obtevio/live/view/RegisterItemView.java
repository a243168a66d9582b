/*
 * Labelled text field for a registration form: a name, an input box, an optional hint line, a
 * status icon and a tip line, all inflated from one layout and sized through ScreenViewBuilder.
 * Each edit is reported trimmed to the ItemInputListener, and the owner drives the hint visibility
 * and switches the icon between warning and error images.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class RegisterItemView extends RelativeLayout {
    private Context context;
    private ItemInputListener listener;

    private TextView nameView, hintView, tipView;
    private EditText inputView;
    private ImageView warningIcon;

    /**
     * Each layout call below picks its target with setView and chains the sizes for that view.
     */
    private ScreenViewBuilder layoutHelper;

    public RegisterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutHelper = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.register_item_view, this);
        nameView = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameView).setTextSize4(50);
        inputView = (EditText) findViewById(R.id.edit_content);
        layoutHelper.setView(inputView).setWidth(650).setLeftMargin(30)
                .setPadding(10, 10, 10, 10).setTextSize4(50);
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims before reporting, so input of only spaces arrives as an empty string,
                // matching getItemInputContent.
                if (listener != null) {
                    listener.onInputChanged(s.toString().trim());
                }
            }
        });

        hintView = (TextView) findViewById(R.id.text_hint);
        layoutHelper.setView(hintView).setTextSize4(30);
        warningIcon = (ImageView) findViewById(R.id.image_warning);
        layoutHelper.setView(warningIcon).setWidth(40).setHeight(40).setLeftMargin(30);
        // The icon starts in its warning look; showError and showWarning swap the drawable later.
        ImageLoader.loadResource(warningIcon, R.drawable.register_warning);
        tipView = (TextView) findViewById(R.id.text_tip);
        layoutHelper.setView(tipView).setLeftMargin(30).setTextSize4(36);
    }

    public void setItemName(int stringId) {
        nameView.setText(stringId);
    }

    /**
     * Outer whitespace is removed, e.g. "  abc " returns "abc".
     */
    public String getItemInputContent() {
        return inputView.getText().toString().trim();
    }

    public void setItemHint(String hintStr) {
        hintView.setText(hintStr);
    }

    /**
     * Hint text comes from setItemHint; these two only change visibility, and GONE also frees its
     * layout space.
     */
    public void showHint() {
        hintView.setVisibility(VISIBLE);
    }

    public void hideHint() {
        hintView.setVisibility(GONE);
    }

    public void setItemTip(int stringId) {
        tipView.setText(stringId);
    }

    public void showWarning() {
        ImageLoader.loadResource(warningIcon, R.drawable.register_warning);
    }

    public void showError() {
        ImageLoader.loadResource(warningIcon, R.drawable.register_error);
    }

    /**
     * Takes android.text.InputType flags, e.g. for password or phone number entry.
     */
    public void setInputType(int inputType) {
        inputView.setInputType(inputType);
    }

    public void setOnRegisterItemViewListener(ItemInputListener listener) {
        this.listener = listener;
    }

    public interface ItemInputListener {
        void onInputChanged(String input);
    }
}
