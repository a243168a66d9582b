/*
 * The address option of a settlement screen. It shows either an address block with address,
 * receiver and phone lines, or a tip text in its place. Most sizes and margins are scaled from a
 * 1080-pixel-high design through designToPixel, while text sizes go through ScreenViewBuilder.
 * Callers fill the texts with the setters and pick what is visible with showAddress or showTip.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * 商品结算中地址选项
 */
public class GoodsSettleAccountsAddressView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder helper;

    private RelativeLayout addressLayout;
    private TextView addressText;
    private TextView receiverText;
    private TextView phoneText;
    private TextView tipText;


    /**
     * 构造方法
     * @param context 上下文
     */
    public GoodsSettleAccountsAddressView(Context context) {
        super(context);

        this.context = context;
        helper       = new ScreenViewBuilder(context);

        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_settle_accounts_address_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // The card is sized from the design; on a 720-pixel-high screen 749 becomes 499.33, plus
        // 0.5, truncated to 499, and 440 becomes 293.
        LayoutParams ayoutParams = (LayoutParams)layout.getLayoutParams();
        ayoutParams.width = designToPixel(749);
        ayoutParams.height = designToPixel(440);
        layout.setLayoutParams(ayoutParams);
        ImageLoader.loadResource(layout, R.drawable.goods_settle_accounts_address);

        // Holds the address, receiver and phone texts, so showAddress and showTip toggle them as
        // one group.
        addressLayout = (RelativeLayout) findViewById(R.id.layout_address);

        // The select icon is placed by right and bottom margins scaled the same way as the card.
        ImageView imageSelect = (ImageView) findViewById(R.id.image_select);
        LayoutParams params = (LayoutParams)imageSelect.getLayoutParams();
        params.width = designToPixel(99);
        params.height = designToPixel(72);
        params.rightMargin = designToPixel(70);
        params.bottomMargin = designToPixel(50);
        imageSelect.setLayoutParams(params);
        ImageLoader.loadResource(imageSelect, R.drawable.goods_settle_accounts_address_select);

        addressText = (TextView) findViewById(R.id.text_address);
        // Text size goes through the helper, while width and margins are written directly from
        // designToPixel.
        helper.setView(addressText).setTextSize4(40.0F);
        RelativeLayout.LayoutParams addressTextParams = (RelativeLayout.LayoutParams)addressText.getLayoutParams();
        addressTextParams.width = designToPixel(500);
        addressTextParams.topMargin = designToPixel(100);
        addressTextParams.leftMargin = designToPixel(100);
        addressText.setLayoutParams(addressTextParams);

        receiverText = (TextView) findViewById(R.id.text_receiver);
        // Receiver and phone use a narrower width than the address line, and smaller top margins.
        helper.setView(receiverText).setTextSize4(40.0F);
        RelativeLayout.LayoutParams receiverTextParams = (RelativeLayout.LayoutParams)receiverText.getLayoutParams();
        receiverTextParams.width = designToPixel(400);
        receiverTextParams.topMargin = designToPixel(30);
        receiverTextParams.leftMargin = designToPixel(100);
        receiverText.setLayoutParams(receiverTextParams);

        phoneText = (TextView) findViewById(R.id.text_phone);
        helper.setView(phoneText).setTextSize4(40.0F);
        RelativeLayout.LayoutParams phoneTextParams = (RelativeLayout.LayoutParams)phoneText.getLayoutParams();
        phoneTextParams.width = designToPixel(400);
        phoneTextParams.topMargin = designToPixel(30);
        phoneTextParams.leftMargin = designToPixel(100);
        phoneText.setLayoutParams(phoneTextParams);


        tipText = (TextView) findViewById(R.id.text_tip);
        // The tip gets only a text size here; its position comes from the inflated layout.
        helper.setView(tipText).setTextSize4(40.0F);
    }


    /**
     * 设置详细地址
     * @param address 地址
     */
    public void setAddress(String address) {
        addressText.setText(address);
    }


    /**
     * 设置收货人
     * @param receiver 收货人
     */
    public void setReceiver(String receiver) {
        receiverText.setText(receiver);
    }


    /**
     * 设置收货电话
     * @param phone 电话
     */
    public void setPhone(String phone) {
        phoneText.setText(phone);
    }


    /**
     * 显示地址
     */
    public void showAddress() {
        // showAddress and showTip each show one part and hide the other; neither runs in the
        // constructor, so the starting state comes from the layout.
        addressLayout.setVisibility(VISIBLE);
        tipText.setVisibility(GONE);
    }

    /**
     * 显示提醒信息
     */
    public void showTip() {
        addressLayout.setVisibility(GONE);
        tipText.setVisibility(VISIBLE);
    }

    /**
     * 按照设计稿高度把dp边长转换为像素边长
     * @param designValue dp数值
     * @return 包含了调整的像素
     */
    private int designToPixel(float designValue) {
        // Same formula as in the cart popup, so design values scale with screen height rather than
        // width.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        return (int)((designValue * screenHeight)/1080 + 0.5f);
    }
}
