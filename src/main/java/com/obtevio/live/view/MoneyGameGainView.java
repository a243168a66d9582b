/*
 * Shows a result panel with a retry control and a tip line that carries a formatted amount. The
 * constructor inflates nothing; one of the three showRetryView methods must run first to inflate a
 * layout, size it and bind tipText. After that, showGainAmount fills the tip and makes the view
 * visible, and hide makes it gone. Every retry control reports its tap to the one listener at
 * once, with no delay.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.StatusBarUtil;

public class MoneyGameGainView extends RelativeLayout {
	private ScreenViewBuilder layoutHelper;
	private Context context;
	/**
	 * This is null until a showRetryView method runs; showGainAmount dereferences it, so calling
	 * that method first throws NullPointerException.
	 */
	private TextView tipText;
	
	private OnMoneyGameGainClickListener clickListener;
	
	public MoneyGameGainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
	}
	
	/**
	 * Small variant: the layout is 430 by 236 on the money_game_gain background, and the retry
	 * control is a TextView at top margin 130 and left margin 120.
	 */
	public void showRetryView1() {
		LayoutInflater.from(context).inflate(R.layout.money_game_gain_view_1, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layoutHelper.setView(layout).setWidth(430).setHeight(236);
		ImageLoader.loadResource(layout, R.drawable.money_game_gain);
		
		TextView retryButton = (TextView) findViewById(R.id.text_retry);
		layoutHelper.setView(retryButton).setWidth(221).setHeight(81).setTopMargin(130).setLeftMargin(120).setTextSize4(46);
		ImageLoader.loadResource(retryButton, R.drawable.money_game_gain_retry);
		retryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		tipText = (TextView) findViewById(R.id.text_tip);
		layoutHelper.setView(tipText).setTopMargin(50).setTextSize4(40);
	}
	
	/**
	 * Larger variant: the layout is 452 by 346, the retry control is an ImageView rather than a
	 * TextView, and the tip sits lower (top margin 90) with a left margin of 30.
	 */
	public void showRetryView2() {
		LayoutInflater.from(context).inflate(R.layout.money_game_gain_view_2, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layoutHelper.setView(layout).setWidth(452).setHeight(346);
		ImageLoader.loadResource(layout, R.drawable.money_game_gain_2);
		
		ImageView retryImage = (ImageView) findViewById(R.id.image_retry);
		layoutHelper.setView(retryImage).setWidth(200).setHeight(86).setTopMargin(170).setLeftMargin(180);
		ImageLoader.loadResource(retryImage, R.drawable.money_game_try_again_2);
		retryImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		tipText = (TextView) findViewById(R.id.text_tip);
		layoutHelper.setView(tipText).setTopMargin(90).setLeftMargin(30).setTextSize4(40);
	}
	
	/**
	 * This gives the same layout, sizes, images and listener wiring as showRetryView2.
	 */
	public void showRetryView3() {
		LayoutInflater.from(context).inflate(R.layout.money_game_gain_view_2, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layoutHelper.setView(layout).setWidth(452).setHeight(346);
		ImageLoader.loadResource(layout, R.drawable.money_game_gain_2);
		
		ImageView retryImage = (ImageView) findViewById(R.id.image_retry);
		layoutHelper.setView(retryImage).setWidth(200).setHeight(86).setTopMargin(170).setLeftMargin(180);
		ImageLoader.loadResource(retryImage, R.drawable.money_game_try_again_2);
		retryImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		tipText = (TextView) findViewById(R.id.text_tip);
		layoutHelper.setView(tipText).setTopMargin(90).setLeftMargin(30).setTextSize4(40);
	}
	
	/**
	 * The amount goes through StatusBarUtil.formatAmount into the money_game_gain string before
	 * the view is made visible, so the text is in place when it appears.
	 */
	public void showGainAmount(String amount) {
		tipText.setText(getResources().getString(R.string.money_game_gain, StatusBarUtil.formatAmount(amount)));
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		this.setVisibility(View.GONE);
	}
	
	public void setOnMoneyGameGainClickListener(OnMoneyGameGainClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnMoneyGameGainClickListener {
		public void onClicked();
	}
}
