/*
 * Shows a labeled single-line field for the user's name. setInputName fills the field and moves
 * the cursor to the end of the text. getInputName returns the text with surrounding whitespace
 * trimmed. The cursor is visible only while the field has focus, and releaseFocus removes that
 * focus.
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

public class PersonalNameView extends RelativeLayout {
    private Context context;
    
    private DensityViewBuilder autoLayout;
    
    private EditText editContent;

    public PersonalNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;

        autoLayout = new DensityViewBuilder(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_name_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        autoLayout.setView(layout).setWidth(400).setHeight(60);

        TextView titleText = (TextView) findViewById(R.id.text_title);
        autoLayout.setView(titleText).setWidth(124).setHeight(60).setTextSize2(34.0F);

        editContent = (EditText) findViewById(R.id.edit_content);
        autoLayout.setView(editContent).setPadding(20, 0, 20, 0).setTextSize2(34.0F);
        // Hides the blinking cursor whenever the field loses focus, and shows it again when focus
        // returns.
        editContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                editContent.setCursorVisible(focus);
            }
        });
    }
    
    public void setInputName(String userName) {
        editContent.setText(userName);
        // setSelection is skipped for null, where there is no length to use; for "abc" it places
        // the cursor at index 3, after the last character.
        if (userName != null) {
            editContent.setSelection(userName.length());
        }
    }
    
    public String getInputName() {
        // Leading and trailing spaces are removed, so "  ab " returns "ab" and an all-space entry
        // returns an empty string.
        return editContent.getText().toString().trim();
    }
    
    public void releaseFocus() {
        editContent.clearFocus();
    }
}
