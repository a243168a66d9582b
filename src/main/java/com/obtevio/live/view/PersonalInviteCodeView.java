/*
 * Shows a titled, read-only row for an invite code. initViews sizes the row, title and value text
 * through DensityViewBuilder, and setInviteCodeContent replaces the value.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;

public class PersonalInviteCodeView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private TextView codeText;

    public PersonalInviteCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_invite_code_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layout).setWidth(400).setHeight(60);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        scaler.setView(textTitle).setWidth(124).setHeight(60).setTextSize2(34);

        codeText = (TextView) findViewById(R.id.text_content);
        scaler.setView(codeText).setLeftMargin(20).setTextSize2(34);
    }

    /**
     * Passes the string straight to setText, so null shows an empty value.
     */
    public void setInviteCodeContent(String content) {
        codeText.setText(content);
    }
}
