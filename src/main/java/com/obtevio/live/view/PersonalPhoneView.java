/*
 * Shows a read-only labeled row with the user's phone number; setPhoneContent replaces the
 * displayed text exactly as given, without formatting.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;

public class PersonalPhoneView extends RelativeLayout {
    private Context context;
    
    private DensityViewBuilder autoLayout;
    
    private TextView contentText;
    
    public PersonalPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        
        autoLayout = new DensityViewBuilder(context);
        
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_phone_view, this);
        
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        autoLayout.setView(layout).setWidth(400).setHeight(60);
        
        TextView titleText = (TextView) findViewById(R.id.text_title);
        autoLayout.setView(titleText).setWidth(124).setHeight(60).setTextSize2(34.0F);
        
        contentText = (TextView) findViewById(R.id.text_content);
        // The 20-unit left margin separates the number from the 124-unit-wide label.
        autoLayout.setView(contentText).setLeftMargin(20).setTextSize2(34.0F);
    }
    
    public void setPhoneContent(String phone) {
        contentText.setText(phone);
    }
}
