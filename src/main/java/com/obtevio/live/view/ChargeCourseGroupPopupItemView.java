/*
 * Shows one group entry with the user's portrait and account name, a join button, and a live
 * countdown of the time left. setGroupInfo loads the portrait, formats the tip text, derives the
 * remaining time from the group data and starts a CountDownTimer that rewrites the countdown text
 * with zero-padded hours, minutes and seconds every half second. Taps on the join image and the
 * end of the countdown go to the listener. The running timer is held in countDownTimer and is only
 * cancelled by stopCountDown or by a new setGroupInfo call.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.CourseGroupInfo;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class ChargeCourseGroupPopupItemView extends RelativeLayout {

    private Context context;

    private DensityViewBuilder scaleHelper;

    private ChargeCourseGroupPopupItemListener listener;

    private TextView countDownText;

    private TextView tipText;

    private ImageView portraitImage;

    /**
     * Only one timer is kept; starting a new countdown cancels the previous one first.
     */
    private CountDownTimer countDownTimer;

    public ChargeCourseGroupPopupItemView(Context context) {
        super(context);
        this.context = context;
        this.scaleHelper = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.charge_course_group_popup_item_view, this);

        RelativeLayout layout = (RelativeLayout) viewRoot.findViewById(R.id.layout);
        scaleHelper.setView(layout).setHeight(214);

        View viewLine = viewRoot.findViewById(R.id.view_line);
        scaleHelper.setView(viewLine).setHeight(4);

        RelativeLayout portraitLayout = (RelativeLayout) viewRoot.findViewById(R.id.layout_portrait);
        scaleHelper.setView(portraitLayout).setWidth(130).setHeight(160).setLeftMargin(100);

        portraitImage = (ImageView) viewRoot.findViewById(R.id.image_portrait);
        scaleHelper.setView(portraitImage).setWidth(130).setHeight(130);
        ImageLoader.loadResource(portraitImage, R.drawable.default_portrait);

        TextView masterText = (TextView) viewRoot.findViewById(R.id.text_master);
        scaleHelper.setView(masterText).setWidth(100).setHeight(50).setTextSize2(36);

        ImageView joinImage = (ImageView) viewRoot.findViewById(R.id.image_join);
        scaleHelper.setView(joinImage).setWidth(108).setHeight(108).setLeftMargin(100);
        ImageLoader.loadResource(joinImage, R.drawable.charge_course_join_group);
        joinImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join taps made before a listener is set are dropped.
                if (listener != null) {
                    listener.onJoinClick();
                }
            }
        });

        LinearLayout timeLayout = (LinearLayout) viewRoot.findViewById(R.id.layout_time);
        scaleHelper.setView(timeLayout).setLeftMargin(100);
        tipText = (TextView) viewRoot.findViewById(R.id.text_tip);
        scaleHelper.setView(tipText).setTextSize2(40);
        countDownText = (TextView) viewRoot.findViewById(R.id.text_time);
        scaleHelper.setView(countDownText).setTextSize2(40);
    }

    public void setGroupInfo(CourseGroupInfo groupInfo) {
        // Null info leaves the view unchanged; otherwise the nested user, spell and course objects
        // must all be present.
        if (groupInfo == null) {
            return;
        }
        ImageLoader.loadUrlCenterCrop(portraitImage, groupInfo.user.user_head_portrait);
        tipText.setText(getResources().getString(R.string.study_charge_course_master, groupInfo.user.user_account));
        // Remaining time is spell.orderCreateTime plus course.courseSpellTime minus nowTime,
        // passed to CountDownTimer as milliseconds; for example 1000000 + 3600000 - 1600000 gives
        // 3000000, or 50 minutes.
        long time = groupInfo.spell.orderCreateTime + groupInfo.course.courseSpellTime - groupInfo.nowTime;
        startCountDown(time);
    }

    public void setOnChargeCourseGroupPopupItemClickListener(ChargeCourseGroupPopupItemListener listener) {
        this.listener = listener;
    }

    /**
     * Cancels any earlier timer before starting, so repeated calls never leave two timers writing
     * the same text.
     */
    private void startCountDown(long time) {
        cancelCountDown();
        // Zero or negative time starts nothing and does not call onCountDownFinished, and the
        // countdown text keeps whatever it showed before.
        if (time <= 0) {
            return;
        }
        // Ticks every 500 ms so the seconds display changes at least once per second.
        countDownTimer = new CountDownTimer(time, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining milliseconds into hours, minutes and seconds: 3725000 gives
                // 1 hour, 2 minutes and 5 seconds, shown as 01, 02, 05.
                int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                millisUntilFinished %= (60 * 60 * 1000);
                int min = (int) (millisUntilFinished / (60 * 1000));
                millisUntilFinished %= (60 * 1000);
                int sec = (int) (millisUntilFinished / 1000);

                String hourStr = "" + hour;
                // Values below 10 get a leading zero; hours of 100 or more keep all their digits.
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }

                String minStr = "" + min;
                if (minStr.length() < 2) {
                    minStr = "0" + minStr;
                }

                String secStr = "" + sec;
                if (secStr.length() < 2) {
                    secStr = "0" + secStr;
                }

                countDownText.setText(getResources().getString(R.string.study_charge_course_count_down_time
                        , hourStr, minStr, secStr));
            }

            @Override
            public void onFinish() {
                // Reached only when a timer runs to its end; a cancelled timer does not call
                // onFinish.
                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }

        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Cancels the running timer and clears the field; does nothing when no timer is running.
     */
    public void stopCountDown() {
        cancelCountDown();
    }

    /**
     * Join taps and countdown expiry are the only events this item reports.
     */
    public interface ChargeCourseGroupPopupItemListener {
        void onJoinClick();
        void onCountDownFinished();
    }

}
