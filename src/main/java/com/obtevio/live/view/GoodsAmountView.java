/*
 * Quantity picker with a name label, a minus arrow, the amount text and a plus arrow. The plus
 * arrow raises the amount by one, and the minus arrow lowers it only while it is above 1; each
 * change updates the text and then notifies the AmountChangedListener if one is set. setAmount
 * sets the value directly, raising anything below 1 to 1, and does not notify the listener.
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

public class GoodsAmountView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView amountText;
    /**
     * 0 until setAmount or a plus click; once it is at least 1, no arrow click takes it below 1.
     */
    private int amount;
    private AmountChangedListener amountChangedListener;

    /**
     * Only a Context constructor is declared, so layout inflation, which needs a (Context,
     * AttributeSet) constructor, cannot create this view; it is built in code.
     */
    public GoodsAmountView(Context context) {
        super(context);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(this.context);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.goods_amount_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setHeight(200).setPadding(30, 0, 30, 0);

        TextView nameText = (TextView) findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setTextSize4(60.f);

        ImageView right = (ImageView) findViewById(R.id.image_arrow_right);
        layoutHelper.setView(right).setWidth(70).setHeight(70);
        ImageLoader.loadResource(right, R.drawable.mall_cart_more);

        // The handler uses amountText, which is looked up further down; this works because clicks
        // can only arrive after initViews has finished.
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                amount++;
                amountText.setText(String.valueOf(amount));
                if (amountChangedListener != null) {
                    amountChangedListener.onAmountChanged();
                }
            }
        });

        amountText = (TextView) findViewById(R.id.text_amount);
        layoutHelper.setView(amountText).setRightMargin(30).setPadding(20, 5, 20, 5)
                .setTextSize4(60.f);

        ImageView left = (ImageView) findViewById(R.id.image_arrow_left);
        layoutHelper.setView(left).setWidth(70).setHeight(70).setRightMargin(30);
        ImageLoader.loadResource(left, R.drawable.mall_cart_less);

        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the lower bound of 1, a click at 1 changes nothing and sends no
                // callback.
                if (amount > 1) {
                    amount--;
                    amountText.setText(String.valueOf(amount));
                    if (amountChangedListener != null) {
                        amountChangedListener.onAmountChanged();
                    }
                }
            }
        });
    }

    /**
     * Values below 1 are raised to 1: setAmount(0) and setAmount(-3) both store and show 1.
     */
    public void setAmount(int amount) {
        this.amount = amount;

        if (this.amount < 1) {
            this.amount = 1;
        }
        amountText.setText("" + this.amount);
    }

    public int getAmount() {
        return amount;
    }

    public void setOnAmountChangedListener(AmountChangedListener listener) {
        this.amountChangedListener = listener;
    }

    public interface AmountChangedListener {
        void onAmountChanged();
    }
}
