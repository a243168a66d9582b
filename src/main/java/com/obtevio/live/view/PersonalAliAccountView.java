/*
 * Shows a titled row with an editable account field, sized through DensityViewBuilder.
 * setInputAliAccount fills the field and puts the cursor at the end. getInputAliAccount returns
 * the trimmed text, and releaseInputFocus drops focus, which hides the cursor through the focus
 * listener.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;

public class PersonalAliAccountView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private EditText accountInput;

    public PersonalAliAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_ali_account_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layout).setWidth(400).setHeight(60);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        scaler.setView(textTitle).setWidth(124).setHeight(60).setTextSize2(34);

        accountInput = (EditText) findViewById(R.id.edit_content);
        scaler.setView(accountInput).setPadding(20, 0, 20, 0).setTextSize2(34);

        // 防止再次获得焦点时光标不出现
        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown while the field has focus and hidden after clearFocus.
                accountInput.setCursorVisible(hasFocus);
            }
        });
    }

    public void setInputAliAccount(String account) {
        accountInput.setText(account);
        // A null account empties the field, and the cursor step is skipped because there is no
        // text. For example, "abc" puts the cursor at index 3.
        if(account != null) {
            accountInput.setSelection(account.length());
        }
    }

    public String getInputAliAccount() {
        // Leading and trailing spaces are removed, so "  x " returns "x". An empty field returns
        // "".
        return accountInput.getText().toString().trim();
    }

    public void releaseInputFocus() {
        accountInput.clearFocus();
    }
}
