/*
 * Shows a buy panel in one of three modes, built from two sets of button, amount and unit views
 * that share one layout. The constructor inflates the layout and wires both buttons. Each
 * showFirstBuy, showSecondBuy or showThirdBuy call makes one set visible and sizes and skins it.
 * setAmount writes into both sets. A tap on either button reaches the single registered listener
 * after a 100 ms delay on the handler.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.StatusBarUtil;

public class MoneyGameChargeView extends RelativeLayout {
	private ScreenViewBuilder layoutHelper;
	private Context context;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that
	 * constructed the view; both buy buttons use it to delay their callback.
	 */
	private Handler handler;
	/**
	 * These views form two parallel sets of button, amount and unit: the first set is used only by
	 * showFirstBuy, the second by showSecondBuy and showThirdBuy.
	 */
	private TextView buyButton;
	private TextView amountText;
	private TextView unitText;
	private TextView buyButton2;
	private TextView amountText2;
	private TextView unitText2;
	private RelativeLayout layout;
	
	/**
	 * Both buy buttons share this listener; while it is null, taps do nothing.
	 */
	private OnMoneyGameChargeClickListener clickListener;
	
	public MoneyGameChargeView(Context context) {
		super(context);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		handler = new Handler();
		initViews();
	}

	public MoneyGameChargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		handler = new Handler();
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_charge_view, this);
		layout = (RelativeLayout) findViewById(R.id.layout);
		buyButton = (TextView) findViewById(R.id.text_buy);
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the runnable runs, 100 ms after the tap, so a listener
				// set or cleared in that window is the one that counts; two quick taps post two
				// runnables and give two callbacks.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (clickListener != null) {
							clickListener.onClicked();
						}
					}
				}, 100);
			}
		});
		amountText = (TextView) findViewById(R.id.text_money_game_amount);
		unitText = (TextView) findViewById(R.id.text_unit);
		buyButton2 = (TextView) findViewById(R.id.text_buy_2);
		buyButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This has the same 100 ms delay and the same late null check as the first button.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (clickListener != null) {
							clickListener.onClicked();
						}
					}
				}, 100);
			}
		});
		amountText2 = (TextView) findViewById(R.id.text_money_game_amount_2);
		unitText2 = (TextView) findViewById(R.id.text_unit_2);
	}
	
	/**
	 * Visibility and sizing are redone on every call, so the three show methods can be called in
	 * any order to switch modes.
	 */
	public void showFirstBuy() {
		layoutHelper.setView(layout).setHeight(240);
		buyButton.setVisibility(View.VISIBLE);
		amountText.setVisibility(View.VISIBLE);
		unitText.setVisibility(View.VISIBLE);
		buyButton2.setVisibility(View.GONE);
		amountText2.setVisibility(View.GONE);
		unitText2.setVisibility(View.GONE);
		layoutHelper.setView(buyButton).setWidth(405).setHeight(114).setTextSize4(80);
		ImageLoader.loadResource(buyButton, R.drawable.money_game_buy);
		layoutHelper.setView(amountText).setLetterSpacing2((float) 0.1).setTextSize4(100);
		layoutHelper.setView(unitText).setTextSize4(70);
		unitText.setText(getResources().getString(R.string.ge));
	}
	
	/**
	 * This mode uses the second set with the money_game_buy_2 drawable at 322 by 117; unlike the
	 * first mode, its unit text is sized 100 rather than 70.
	 */
	public void showSecondBuy() {
		layoutHelper.setView(layout).setHeight(240);
		buyButton.setVisibility(View.GONE);
		amountText.setVisibility(View.GONE);
		unitText.setVisibility(View.GONE);
		buyButton2.setVisibility(View.VISIBLE);
		amountText2.setVisibility(View.VISIBLE);
		unitText2.setVisibility(View.VISIBLE);
		layoutHelper.setView(buyButton2).setWidth(322).setHeight(117).setTextSize4(60);
		ImageLoader.loadResource(buyButton2, R.drawable.money_game_buy_2);
		layoutHelper.setView(amountText2).setLetterSpacing2((float) 0.1).setTextSize4(100);
		layoutHelper.setView(unitText2).setTextSize4(100);
		unitText2.setText(getResources().getString(R.string.ge));
	}
	
	/**
	 * This mode has the same views and text sizes as showSecondBuy; only the button size (390 by
	 * 116) and the money_game_buy_3 drawable differ.
	 */
	public void showThirdBuy() {
		layoutHelper.setView(layout).setHeight(240);
		buyButton2.setVisibility(View.VISIBLE);
		amountText2.setVisibility(View.VISIBLE);
		unitText2.setVisibility(View.VISIBLE);
		buyButton.setVisibility(View.GONE);
		amountText.setVisibility(View.GONE);
		unitText.setVisibility(View.GONE);
		layoutHelper.setView(buyButton2).setWidth(390).setHeight(116).setTextSize4(60);
		ImageLoader.loadResource(buyButton2, R.drawable.money_game_buy_3);
		layoutHelper.setView(amountText2).setLetterSpacing2((float) 0.1).setTextSize4(100);
		layoutHelper.setView(unitText2).setTextSize4(100);
		unitText2.setText(getResources().getString(R.string.ge));
	}
	
	public void setOnMoneyGameChargeClickListener(OnMoneyGameChargeClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	/**
	 * Both sets get the formatted amount, so the value survives a switch between the first mode
	 * and the others without calling this again.
	 */
	public void setAmount(String amount) {
		amountText.setText(StatusBarUtil.formatAmount(amount));
		amountText2.setText(StatusBarUtil.formatAmount(amount));
	}
	
	public interface OnMoneyGameChargeClickListener {
		public void onClicked();
	}
}
