/*
 * Lays out one key/value row of text, giving both labels the same text size, with the key taken
 * from a string resource and the value from a plain string.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;

public class PostSaleDetailItemView extends LinearLayout {
    private TextView keyText;
    private TextView valueText;

    private Context context;
    private ScreenViewBuilder scaler;

    public PostSaleDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.post_sale_detail_item_view, this);

        keyText = (TextView) findViewById(R.id.text_key);
        scaler.setView(keyText)
                .setTextSize4(50.0F);

        valueText = (TextView) findViewById(R.id.text_value);
        scaler.setView(valueText)
                .setTextSize4(50.0F);
    }

    /**
     * resId must be a string resource id, not literal text.
     */
    public void setTextKey(int resId) {
        keyText.setText(resId);
    }

    /**
     * A null value is shown as empty text, which also clears whatever value the row showed before.
     */
    public void setTextValue(String text) {
        if (text != null) {
            valueText.setText(text);
        } else {
            valueText.setText("");
        }
    }
}
