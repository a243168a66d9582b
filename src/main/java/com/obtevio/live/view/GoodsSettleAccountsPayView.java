/*
 * Shows the payment box of the settlement screen: a title, two tappable payment-method tiles, the
 * total amount and a pay button. The two tiles share one highlight background, and selectAli and
 * selectWechat move it while recording the choice in payType (0 or 1). The pay button calls the
 * registered OnPayClickListener, and the listener can read getPayType to learn which method is
 * highlighted. The box and most children are sized with scaleSize relative to a 1080px-high
 * design.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class GoodsSettleAccountsPayView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder layoutHelper;

    private RelativeLayout aliLayout;
    private RelativeLayout wechatLayout;
    private TextView moneyText;

    /**
     * 0 means the tile at layout_ali and 1 the tile at layout_wechat. It starts at 0 to match the
     * highlight that initView gives the ali tile.
     */
    private int payType = 0;

    /**
     * May stay null; the pay button then does nothing.
     */
    private OnPayClickListener listener;

    public interface OnPayClickListener {
        void onPayClick();
    }

    public GoodsSettleAccountsPayView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_settle_accounts_pay_view, this);

        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainLayout.getLayoutParams();
        // At 1080px high the box is 866x368; on other screens it scales with height only, so the
        // width follows screen height rather than screen width.
        params.width = scaleSize(866);
        params.height = scaleSize(368);
        mainLayout.setLayoutParams(params);
        ImageLoader.loadResource(mainLayout, R.drawable.goods_settle_accounts_pay);

        TextView textView = (TextView)findViewById(R.id.text_title);
        layoutHelper.setView(textView).setTextSize4(60);
        params = (RelativeLayout.LayoutParams)textView.getLayoutParams();
        params.leftMargin = scaleSize(50);
        textView.setLayoutParams(params);

        aliLayout = (RelativeLayout) findViewById(R.id.layout_ali);
        params = (RelativeLayout.LayoutParams)aliLayout.getLayoutParams();
        params.width = scaleSize(110);
        params.height = scaleSize(110);
        params.leftMargin = scaleSize(200);
        params.topMargin = scaleSize(30);
        aliLayout.setLayoutParams(params);
        // The ali tile gets the highlight at start-up and the wechat tile gets none, which agrees
        // with payType's initial 0.
        ImageLoader.loadResource(aliLayout, R.drawable.goods_settle_accounts_pay_type);
        aliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAli();
            }
        });

        ImageView imageView = (ImageView)findViewById(R.id.image_ali);
        params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.width = scaleSize(90);
        params.height = scaleSize(90);
        imageView.setLayoutParams(params);
        // Both method icons are 90px inside 110px tiles, which leaves a 10px highlight border on
        // each side at the design height.
        ImageLoader.loadResourceRounded(imageView, R.drawable.ali_icon);

        wechatLayout = (RelativeLayout) findViewById(R.id.layout_wechat);
        params = (RelativeLayout.LayoutParams)wechatLayout.getLayoutParams();
        params.width = scaleSize(110);
        params.height = scaleSize(110);
        params.leftMargin = scaleSize(50);
        params.topMargin = scaleSize(30);
        wechatLayout.setLayoutParams(params);
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectWechat();
            }
        });

        imageView = (ImageView)findViewById(R.id.image_wechat);
        params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.width = scaleSize(90);
        params.height = scaleSize(90);
        imageView.setLayoutParams(params);
        ImageLoader.loadResourceRounded(imageView, R.drawable.wechat_icon);

        moneyText = (TextView)findViewById(R.id.text_money);
        layoutHelper.setView(moneyText).setTextSize4(50);
        params = (RelativeLayout.LayoutParams)moneyText.getLayoutParams();
        params.bottomMargin = scaleSize(10);
        params.rightMargin = scaleSize(10);
        moneyText.setLayoutParams(params);

        // The pay button is a plain ImageView with its own click handler; it does not change
        // payType.
        imageView = (ImageView)findViewById(R.id.image_btn);
        params = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
        params.width = scaleSize(153);
        params.height = scaleSize(153);
        params.rightMargin = scaleSize(50);
        params.bottomMargin = scaleSize(10);
        imageView.setLayoutParams(params);
        ImageLoader.loadResource(imageView, R.drawable.goods_settle_accounts_pay_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the view be used before a listener is registered.
                if (listener != null) {
                    listener.onPayClick();
                }
            }
        });
    }

    /**
     * Sets the code first, then moves the highlight. Clearing the other tile's background means
     * exactly one tile is highlighted after each call.
     */
    public void selectAli() {
        payType = 0;
        ImageLoader.loadResource(aliLayout, R.drawable.goods_settle_accounts_pay_type);
        wechatLayout.setBackground(null);
    }

    /**
     * Mirror of selectAli: sets code 1, highlights the wechat tile and clears the ali tile.
     */
    public void selectWechat() {
        payType = 1;
        ImageLoader.loadResource(wechatLayout, R.drawable.goods_settle_accounts_pay_type);
        aliLayout.setBackground(null);
    }

    /**
     * The string is shown exactly as given; any currency symbol or formatting is up to the caller.
     */
    public void setTotalMoney(String money) {
        moneyText.setText(money);
    }

    /**
     * Returns 0 or 1, the only values the two select methods assign.
     */
    public int getPayType() {
        return payType;
    }

    // Scales a size designed for a 1080px-high screen to the current screen height.
    private int scaleSize(float size) {
        return (int) (size * getResources().getDisplayMetrics().heightPixels / 1080f + 0.5f);
    }

    /**
     * Replaces any earlier listener; passing null turns the pay button into a no-op.
     */
    public void setOnGoodsSettleAccountsPayViewListener(OnPayClickListener l) {
        listener = l;
    }
}
