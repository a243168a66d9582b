/*
 * Help overlay that shows one content image of 1310 by 947 through DensityViewBuilder, with its
 * right margin then replaced by a value from ScreenWidthAdapter1920. A tap on the root layout
 * calls the listener, if one is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1920;

public class MoneyGameHelpDialog3 extends RelativeLayout {
	private Context context;
	private DensityViewBuilder layoutHelper;
	
	private OnMoneyGameHelpDialog3Listener clickListener;

	public MoneyGameHelpDialog3(Context context) {
		super(context);
		this.context = context;
		layoutHelper = new DensityViewBuilder(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_help_dialog_3, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		ImageView contentImage = (ImageView) findViewById(R.id.image_content);
		// The builder's right margin of 110 does not last: the params are read back, rightMargin
		// is overwritten with scaleWidthPx(context, 300), and the builder's width and height stay.
		layoutHelper.setView(contentImage).setWidth(1310).setHeight(947).setRightMargin(110);
		RelativeLayout.LayoutParams contentImageLP = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
		contentImageLP.rightMargin = ScreenWidthAdapter1920.scaleWidthPx(context, 300);
		contentImage.setLayoutParams(contentImageLP);
		ImageLoader.loadResource(contentImage, R.drawable.money_game_help_content_3);
	}
	
	public void setOnMoneyGameHelpDialog3Listener(OnMoneyGameHelpDialog3Listener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnMoneyGameHelpDialog3Listener {
		public void onClicked();
	}
}
