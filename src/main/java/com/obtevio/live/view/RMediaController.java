/*
 * Draws a video playback overlay with a top bar for the back button and the title, and a bottom
 * bar with time labels, a seek bar and backward, play/pause and forward buttons. Button taps go
 * straight to the single registered listener with no delay. Seek bar changes go to a separate
 * SeekBar listener set through its own method. Tapping the area outside the bars hides the whole
 * overlay without notifying anyone, while the bars themselves are made clickable so they absorb
 * taps. The caller drives the displayed state by pushing progress, times in milliseconds and the
 * play/pause mode.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class RMediaController extends RelativeLayout {
    /**
     * Callbacks fire synchronously on the click and only when a listener is set; seek bar events
     * are not part of this interface.
     */
    public interface MediaControllerListener {
        void onBackClicked();
        void onPauseClicked();
        void onPlayClicked();
        void onForwardClicked();
        void onBackwardClicked();
    }

    private TextView nameText;
    private TextView curTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    /**
     * showPlayButton and showPauseButton toggle playLayout and pauseLayout as a pair, so exactly
     * one of them is visible after either call.
     */
    private RelativeLayout playLayout;
    private RelativeLayout pauseLayout;

    private MediaControllerListener listener;

    private Context context;
    private ScreenViewBuilder scaler;

    public RMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        initViews();
        // Starts with the pause button visible and the play button gone until the caller switches
        // modes.
        showPauseButton();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.media_controller_view, this);

        // Tapping outside the control bars hides the controller
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; no listener method is called, so the caller is not told
                // about this dismissal.
                setVisibility(View.GONE);
            }
        });

        RelativeLayout layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        scaler.setView(layoutBottom)
                .setHeight(180);
        // A null listener still makes the bar clickable, so taps on it are consumed here instead
        // of reaching the outer layout and hiding the overlay.
        layoutBottom.setOnClickListener(null);

        RelativeLayout layoutSeek = (RelativeLayout) findViewById(R.id.layout_seek);
        scaler.setView(layoutSeek)
                .setTopMargin(10);

        curTimeText = (TextView) findViewById(R.id.text_cur_time);
        scaler.setView(curTimeText)
                .setLeftMargin(10)
                .setTextSize4(42.0F);

        totalTimeText = (TextView) findViewById(R.id.text_total_time);
        scaler.setView(totalTimeText)
                .setRightMargin(10)
                .setTextSize4(42.0F);

        seekBar = (SeekBar) findViewById(R.id.seek_bar);

        RelativeLayout layoutBtn = (RelativeLayout) findViewById(R.id.layout_btn);
        // The button row absorbs taps in the same way as the bottom bar, so taps between buttons
        // do not hide the overlay.
        layoutBtn.setOnClickListener(null);

        // The tap target is the 100-wide layout rather than the 86-wide image, giving the button a
        // larger touch area than its icon.
        RelativeLayout layoutBackward = (RelativeLayout) findViewById(R.id.layout_backward);
        scaler.setView(layoutBackward)
                .setWidth(100);
        ImageView imageBackward = (ImageView) findViewById(R.id.image_backward);
        scaler.setView(imageBackward)
                .setWidth(86)
                .setHeight(49);
        ImageLoader.loadResource(imageBackward, R.drawable.course_backward);
        layoutBackward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackwardClicked();
                }
            }
        });

        RelativeLayout layoutForward = (RelativeLayout) findViewById(R.id.layout_forward);
        scaler.setView(layoutForward)
                .setWidth(100)
                .setLeftMargin(300);
        ImageView imageForward = (ImageView) findViewById(R.id.image_forward);
        scaler.setView(imageForward)
                .setWidth(88)
                .setHeight(49);
        ImageLoader.loadResource(imageForward, R.drawable.course_forward);
        layoutForward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForwardClicked();
                }
            }
        });

        // Play and pause each get a 180-wide touch area; because the hidden one is GONE, only the
        // visible one can receive taps.
        playLayout = (RelativeLayout) findViewById(R.id.layout_play);
        scaler.setView(playLayout)
                .setWidth(180);
        ImageView imagePlay = (ImageView) findViewById(R.id.image_play);
        scaler.setView(imagePlay)
                .setWidth(66)
                .setHeight(67);
        ImageLoader.loadResource(imagePlay, R.drawable.course_play);
        playLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClicked();
                }
            }
        });

        pauseLayout = (RelativeLayout) findViewById(R.id.layout_pause);
        scaler.setView(pauseLayout)
                .setWidth(180);
        ImageView imagePause = (ImageView) findViewById(R.id.image_pause);
        scaler.setView(imagePause)
                .setWidth(66)
                .setHeight(67);
        ImageLoader.loadResource(imagePause, R.drawable.course_pause);
        pauseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPauseClicked();
                }
            }
        });

        RelativeLayout layoutTop = (RelativeLayout) findViewById(R.id.layout_top);
        scaler.setView(layoutTop)
                .setHeight(150);
        // The top bar absorbs taps like the bottom bar, so only the area outside both bars
        // dismisses the overlay.
        layoutTop.setOnClickListener(null);

        // The 150-wide layout, not the 42-wide arrow image, receives the back tap.
        RelativeLayout layoutBack = (RelativeLayout) findViewById(R.id.layout_back);
        scaler.setView(layoutBack)
                .setWidth(150);
        layoutBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
        ImageView imageBack = (ImageView) findViewById(R.id.image_back);
        scaler.setView(imageBack)
                .setWidth(42)
                .setHeight(62);
        ImageLoader.loadResource(imageBack, R.drawable.course_back);

        nameText = (TextView) findViewById(R.id.text_name);
        // The name gets a fixed width of 1200, so its space does not depend on how long the name
        // is.
        scaler.setView(nameText)
                .setWidth(1200)
                .setTextSize4(50.0F);
    }

    public void setOnMediaControllerListener(MediaControllerListener listener) {
        this.listener = listener;
    }

    public void setVideoName(String name) {
        nameText.setText(name);
    }

    public void showPlayButton() {
        pauseLayout.setVisibility(View.GONE);
        playLayout.setVisibility(View.VISIBLE);
    }

    public void showPauseButton() {
        pauseLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
    }

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute,
     * padding each value below 10 with a leading zero. For example, 3,725,000 ms gives hour 1,
     * minutes 125,000 / 60,000 = 2 and seconds 5,000 / 1,000 = 5, so the result is "01:02:05".
     * Hours are not capped, so 360,000,000 ms prints "100:00:00", and leftover milliseconds are
     * dropped.
     */
    private String formatTime(int timeMs) {
        String time;

        int hour = timeMs / (60 * 60 * 1000);
        int min = timeMs % (60 * 60 * 1000) / (60 * 1000);
        int sec = timeMs % (60 * 1000) / 1000;

        String hourStr = "" + hour;
        if (hour < 10) {
            hourStr = "0" + hour;
        }

        String minStr = "" + min;
        if (min < 10) {
            minStr = "0" + min;
        }

        String secStr = "" + sec;
        if (sec < 10) {
            secStr = "0" + sec;
        }

        time = hourStr + ":" + minStr + ":" + secStr;
        return time;
    }

    /**
     * Progress, max and secondary progress use whatever units the caller chooses, independent of
     * the millisecond values passed to the time labels; keep them consistent with setSeekBarMax.
     */
    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setSeekBarCurTime(int curTimeMs) {
        curTimeText.setText(formatTime(curTimeMs));
    }

    public void setSeekBarTotalTime(int totalTimeMs) {
        totalTimeText.setText(formatTime(totalTimeMs));
    }

    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public void setSeekBarSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    /**
     * Replaces the seek bar's only listener, so a second call drops the first; it is separate from
     * the MediaControllerListener.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * show and hide change only this view's visibility and leave the play/pause mode and seek
     * values as they were.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
