/*
 * Shows a titled birthday row and turns its text back into epoch milliseconds when asked. The text
 * is expected in yyyy/MM/dd form. getBirthday parses it with the default locale and the default
 * time zone.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PersonalBirthdayView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private TextView contentText;

    public PersonalBirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_birthday_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layout).setWidth(400).setHeight(60);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        scaler.setView(textTitle).setWidth(124).setHeight(60).setTextSize2(34);

        contentText = (TextView) findViewById(R.id.text_content);
        scaler.setView(contentText).setLeftMargin(20).setTextSize2(34);
    }

    public void setBirthdayContent(String content) {
        contentText.setText(content);
    }

    /**
     * Returns the start of the shown day in the device's time zone, in milliseconds. Text that
     * cannot be parsed is logged and gives 0.
     */
    public long getBirthday() {
        long time = 0;

        // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13 rolls
        // into the next year instead of failing the parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            Date date = sdf.parse(contentText.getText().toString().trim());
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }
}
