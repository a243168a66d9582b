/*
 * Shows a titled gender row that starts with placeholder text and switches to a male or female
 * icon. A tap on the button area schedules toggleGender 100 ms later on the Handler created in the
 * constructor. The private gender field, written only by setMale and setFemale, is the state that
 * both toggling and getGender read. No method brings the placeholder back once a gender is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalGenderView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private ImageView genderIcon;
    private TextView unknownText;
    /**
     * Stays 0 until setMale or setFemale runs.
     */
    private int gender;

    private Handler handler;

    public PersonalGenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_gender_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layout).setWidth(400).setHeight(60);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        scaler.setView(textTitle).setWidth(124).setHeight(60).setTextSize2(34);

        unknownText = (TextView) findViewById(R.id.text_unknown);
        scaler.setView(unknownText).setLeftMargin(20).setTextSize2(34);

        genderIcon = (ImageView) findViewById(R.id.image_gender);
        scaler.setView(genderIcon).setWidth(31).setHeight(36).setLeftMargin(20);

        RelativeLayout layoutBtn = (RelativeLayout) findViewById(R.id.layout_btn);
        scaler.setView(layoutBtn).setWidth(60).setHeight(60);
        layoutBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap queues its own toggle, so two quick taps starting from male end back at
                // male.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleGender();
                    }
                }, 100);
            }
        });

        ImageView imageBtn = (ImageView) findViewById(R.id.image_btn);
        scaler.setView(imageBtn).setWidth(47).setHeight(47);
        ImageLoader.loadResource(imageBtn, R.drawable.personal_gender_btn);
    }

    // 0 = not set, 1 = male, 2 = female
    private void toggleGender() {
        // Not set moves to male first. After that the value only alternates between male and
        // female, so toggling never returns to 0.
        if(gender == 0) {
            setMale();
        } else if(gender == 1) {
            setFemale();
        } else if(gender == 2) {
            setMale();
        }
    }

    /**
     * Hides the placeholder and shows the icon, so it can also be called directly to show a stored
     * value.
     */
    public void setMale() {
        gender = 1;
        unknownText.setVisibility(GONE);
        genderIcon.setVisibility(VISIBLE);
        ImageLoader.loadResource(genderIcon, R.drawable.personal_gender_male);
    }

    public void setFemale() {
        gender = 2;
        unknownText.setVisibility(GONE);
        genderIcon.setVisibility(VISIBLE);
        ImageLoader.loadResource(genderIcon, R.drawable.personal_gender_female);
    }

    /**
     * Returns 0, 1 or 2, with the meanings noted above toggleGender.
     */
    public int getGender() {
        return gender;
    }
}
