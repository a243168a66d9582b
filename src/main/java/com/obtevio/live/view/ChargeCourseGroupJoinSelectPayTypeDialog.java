/*
 * Shows a pay type picker in which the user toggles between WeChat and Alipay, and reports the
 * choice to a listener rather than acting on it here. payType starts at 1 with the WeChat view
 * selected; each toggle updates the field and both views' selection, and the done button passes
 * the current value to onDone. Closing is also delegated, since the close button only calls
 * onClose and never hides the view itself. Sizes come from ScreenViewBuilder and from
 * scaleToScreen, which scales against a 1080-pixel screen height.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class ChargeCourseGroupJoinSelectPayTypeDialog extends RelativeLayout {

    private ScreenViewBuilder scaleHelper;

    private Context context;

    private ChargeCourseGroupJoinPayTypeListener listener;

    /**
     * 1 means WeChat and 0 means Alipay, the same codes given to setPayType below; the value is
     * reported unchanged through onDone.
     */
    private int payType = 1;

    private PayTypeView wxPayType;
    private PayTypeView aliPayType;

    /**
     * Only this Context constructor exists, so the view is created in code rather than inflated
     * from XML.
     */
    public ChargeCourseGroupJoinSelectPayTypeDialog(Context context) {
        super(context);
        this.context = context;
        this.scaleHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.charge_course_group_join_select_pay_type_dialog, this);

        RelativeLayout layout = (RelativeLayout) viewRoot.findViewById(R.id.layout);
        // A null listener still makes the layout clickable, so taps on the backdrop are consumed.
        layout.setOnClickListener(null);

        ImageView imageBg = (ImageView) viewRoot.findViewById(R.id.image_bg);
        scaleHelper.setView(imageBg).setWidth(908).setHeight(730);
        ImageLoader.loadResource(imageBg, R.drawable.study_charge_course_buy_popup);
        imageBg.setOnClickListener(null);

        ImageView imageClose = (ImageView) viewRoot.findViewById(R.id.image_close);

        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) imageClose.getLayoutParams();
        paramsClose.width = scaleToScreen(76);
        paramsClose.height = scaleToScreen(76);
        // The close button is placed in screen-scaled pixels, 200 down and 520 in from the right,
        // which gives 133 and 347 on a 720-pixel-tall screen.
        paramsClose.topMargin = scaleToScreen(200);
        paramsClose.rightMargin = scaleToScreen(520);
        imageClose.setLayoutParams(paramsClose);

        ImageLoader.loadResource(imageClose, R.drawable.study_charge_course_close);
        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the listener; without one the tap does nothing.
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        TextView textTitle = (TextView) viewRoot.findViewById(R.id.text_title);
        scaleHelper.setView(textTitle).setTextSize4(80);

        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) textTitle.getLayoutParams();
        paramsTitle.topMargin = scaleToScreen(200);
        textTitle.setLayoutParams(paramsTitle);

        LinearLayout layoutPayType = (LinearLayout) viewRoot.findViewById(R.id.layout_pay_type);
        RelativeLayout.LayoutParams paramsPayType = (RelativeLayout.LayoutParams) layoutPayType.getLayoutParams();
        paramsPayType.topMargin = scaleToScreen(100);
        layoutPayType.setLayoutParams(paramsPayType);

        wxPayType = (PayTypeView) viewRoot.findViewById(R.id.view_wx);
        wxPayType.setPayType(1);
        wxPayType.setSelected(true);
        wxPayType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle writes payType and flips both views so only the tapped one shows as
                // selected.
                payType = 1;
                wxPayType.setSelected(true);
                aliPayType.setSelected(false);
            }
        });

        aliPayType = (PayTypeView) viewRoot.findViewById(R.id.view_ali);
        aliPayType.setPayType(0);
        aliPayType.setSelected(false);
        aliPayType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 0;
                aliPayType.setSelected(true);
                wxPayType.setSelected(false);
            }
        });

        TextView textDone = (TextView) viewRoot.findViewById(R.id.text_done);
        RelativeLayout.LayoutParams paramsDone = (RelativeLayout.LayoutParams) textDone.getLayoutParams();
        paramsDone.width = scaleToScreen(274);
        paramsDone.height = scaleToScreen(97);
        paramsDone.topMargin = scaleToScreen(100);
        textDone.setLayoutParams(paramsDone);

        scaleHelper.setView(textDone).setTextSize4(40);
        ImageLoader.loadResource(textDone, R.drawable.study_charge_course_buy_done);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current payType; with no listener the tap does nothing.
                if (listener != null) {
                    listener.onDone(payType);
                }
            }
        });
    }

    public void setOnChargeCourseGroupJoinSelectPayTypeDialogListener(ChargeCourseGroupJoinPayTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Scales by screen height over 1080 and rounds half up: 274 stays 274 on a 1080-pixel-tall
     * screen and becomes 183 on a 720-pixel one (182.7 plus 0.5, truncated).
     */
    private int scaleToScreen(float dimen) {
        return (int) (dimen * getResources().getDisplayMetrics().heightPixels / 1080.0F + 0.5f);
    }

    /**
     * The host decides what to do with the chosen type and how to close the dialog.
     */
    public interface ChargeCourseGroupJoinPayTypeListener {
        void onDone(int payType);
        void onClose();

    }

}
