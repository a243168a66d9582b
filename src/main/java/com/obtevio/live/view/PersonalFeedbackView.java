/*
 * Builds a feedback panel with a background area, a multi-line input and a submit image, all sized
 * through DensityViewBuilder. Taps on the area and on submit are forwarded to a FeedbackListener.
 * On submit, the trimmed input is read after a 100 ms delay. It has only a Context constructor, so
 * it is created in code rather than inflated from XML. clearInput empties the field.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalFeedbackView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private EditText contentInput;

    private FeedbackListener feedbackListener;

    /**
     * Created in the constructor, so its delayed tasks run on that thread's Looper.
     */
    private Handler handler;

    public PersonalFeedbackView(Context context) {
        super(context);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_feedback_view, this);

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        scaler.setView(layoutArea).setWidth(1182).setHeight(761);
        ImageLoader.loadResource(layoutArea, R.drawable.personal_feedback);
        // Area taps go to onAreaClick. With no listener, the tap is consumed and ignored.
        layoutArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(feedbackListener != null) {
                    feedbackListener.onAreaClick();
                }
            }
        });

        contentInput = (EditText) findViewById(R.id.edit_content);
        scaler.setView(contentInput).setWidth(860).setHeight(350).setTopMargin(260).setLeftMargin(160)
                .setTextSize2(40);

        ImageView imageSubmit = (ImageView) findViewById(R.id.image_submit);
        scaler.setView(imageSubmit).setWidth(210).setHeight(83).setLeftMargin(480).setBottomMargin(50);
        ImageLoader.loadResource(imageSubmit, R.drawable.personal_feedback_submit);
        imageSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the 100 ms delay, the text and the listener are both read when the
                // Runnable runs, not at the moment of the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(feedbackListener != null) {
                            feedbackListener.onFeedbackSubmit(contentInput.getText().toString().trim());
                        }
                    }
                }, 100);
            }
        });
    }

    public void setOnPersonalFeedbackClickListener(FeedbackListener listener) {
        this.feedbackListener = listener;
    }

    public void clearInput() {
        // setText(null) leaves the field empty.
        contentInput.setText(null);
    }

    public interface FeedbackListener {
        void onAreaClick();

        void onFeedbackSubmit(String content);
    }
}
