/*
 * Help overlay that shows one content image of 1260 by 768, sized through DensityViewBuilder
 * instead of the ScreenViewBuilder used by the other views here. A tap on the root layout calls
 * the listener, if one is set.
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

public class MoneyGameHelpDialog2 extends RelativeLayout {
	private Context context;
	private DensityViewBuilder layoutHelper;
	
	private OnMoneyGameHelpDialog2Listener clickListener;
	
	public MoneyGameHelpDialog2(Context context) {
		super(context);
		this.context = context;
		layoutHelper = new DensityViewBuilder(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_help_dialog_2, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		// Setting this listener makes the root clickable, so taps stop here even while no listener
		// is registered.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		ImageView contentImage = (ImageView) findViewById(R.id.image_content);
		layoutHelper.setView(contentImage).setWidth(1260).setHeight(768);
		ImageLoader.loadResource(contentImage, R.drawable.money_game_help_content_2);
	}
	
	public void setOnMoneyGameHelpDialog2Listener(OnMoneyGameHelpDialog2Listener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnMoneyGameHelpDialog2Listener {
		public void onClicked();
	}
}
