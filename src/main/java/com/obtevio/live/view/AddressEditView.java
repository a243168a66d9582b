/*
 * Wraps a single EditText inside a layout with a background image, sizing both through
 * ScreenViewBuilder when constructed; callers then read and write the text through the accessor
 * methods.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class AddressEditView extends RelativeLayout {

    private Context context;

    private ScreenViewBuilder builder;
    private EditText editText;

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.address_edit_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // The cast assumes the inflated layout's R.id.layout is a RelativeLayout; it gets a fixed
        // 518 by 124 size before its image is loaded.
        builder.setView(layout).setWidth(518).setHeight(124);
        ImageLoader.loadResource(layout, R.drawable.edit_address_content);

        editText = (EditText) findViewById(R.id.edit);
        // Padding of 30 applies only to the left and right, leaving vertical padding at zero.
        builder.setView(editText).setPadding(30, 0, 30, 0).setTextSize4(50.0F);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setInputValue(String value) {
        editText.setText(value);
    }

    public String getInputValue() {
        // Surrounding whitespace is trimmed, so an entry of only spaces reads back as an empty
        // string.
        return editText.getText().toString().trim();
    }

    public void moveCursorToEnd() {
        // Places the cursor after the last character, for example at index 5 for five characters;
        // useful right after setInputValue.
        editText.setSelection(editText.getText().length());
    }
}
