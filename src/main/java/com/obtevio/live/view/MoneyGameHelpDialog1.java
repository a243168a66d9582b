/*
 * Full-screen help overlay: a background image with a title, a content column of nine description
 * lines, a date line and one more line, all sized at construction. A tap on the root layout calls
 * the listener, if one is set. Sizes come from two sources: the ScreenViewBuilder sets some
 * margins and text sizes, while toPixels, which scales by display height, supplies the widths,
 * heights and top margins written straight into the layout params.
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

public class MoneyGameHelpDialog1 extends RelativeLayout {
	private Context context;
	private ScreenViewBuilder layoutHelper;
	private OnMoneyGameHelpDialogListener clickListener;
	
	public MoneyGameHelpDialog1(Context context) {
		super(context);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_help_dialog_1, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		// Setting this listener makes the root clickable, so a tap is consumed here even while no
		// listener is registered.
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClicked();
				}
			}
		});
		
		ImageView imageArea = (ImageView) findViewById(R.id.image_area);
		layoutHelper.setView(imageArea).setRightMargin(110);
		// The params are read after the builder call, so the width, height and top margin assigned
		// here replace those fields and keep the builder's right margin. On a 720-pixel-high
		// display, 1617 becomes 1617 * 720 / 1080 = 1078, and 980 becomes 653.3 + 0.5, truncated
		// to 653.
		RelativeLayout.LayoutParams imageAreaLP = (RelativeLayout.LayoutParams) imageArea.getLayoutParams();
		imageAreaLP.width = toPixels(1617);
		imageAreaLP.height = toPixels(980);
		imageAreaLP.topMargin = toPixels(60);
		imageArea.setLayoutParams(imageAreaLP);
		ImageLoader.loadResource(imageArea, R.drawable.money_game_help_dialog);
		
		TextView title = (TextView) findViewById(R.id.text_title);
		layoutHelper.setView(title).setLeftMargin(800).setTextSize4(60);
		// This follows the same pattern: the builder sets left margin and text size, then a top
		// margin of 180, scaled by display height, is written over the params.
		RelativeLayout.LayoutParams titleLP = (RelativeLayout.LayoutParams) title.getLayoutParams();
		titleLP.topMargin = toPixels(180);
		title.setLayoutParams(titleLP);
		
		LinearLayout layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		layoutHelper.setView(layoutContent).setWidth(1400).setRightMargin(290);
		// The content column's top margin of 320 is height-scaled the same way, which places it
		// below the title's 180.
		RelativeLayout.LayoutParams layoutContentLP = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
		layoutContentLP.topMargin = toPixels(320);
		layoutContent.setLayoutParams(layoutContentLP);
		
		// Only the first description line gets a left margin (70) and the larger text size of 46;
		// every other line here uses 36.
		TextView desc0 = (TextView) findViewById(R.id.text_desc_0);
		layoutHelper.setView(desc0).setLeftMargin(70).setTextSize4(46);
		
		TextView desc1 = (TextView) findViewById(R.id.text_desc_1);
		layoutHelper.setView(desc1).setTextSize4(36);
		
		TextView desc2 = (TextView) findViewById(R.id.text_desc_2);
		layoutHelper.setView(desc2).setTextSize4(36);
		
		TextView desc3 = (TextView) findViewById(R.id.text_desc_3);
		layoutHelper.setView(desc3).setTextSize4(36);
		
		TextView desc4 = (TextView) findViewById(R.id.text_desc_4);
		layoutHelper.setView(desc4).setTextSize4(36);
		
		TextView desc5 = (TextView) findViewById(R.id.text_desc_5);
		layoutHelper.setView(desc5).setTextSize4(36);
		
		TextView desc6 = (TextView) findViewById(R.id.text_desc_6);
		layoutHelper.setView(desc6).setTextSize4(36);
		
		TextView desc7 = (TextView) findViewById(R.id.text_desc_7);
		layoutHelper.setView(desc7).setTextSize4(36);
		
		TextView desc8 = (TextView) findViewById(R.id.text_desc_8);
		layoutHelper.setView(desc8).setTextSize4(36);
		
		TextView date = (TextView) findViewById(R.id.text_date);
		layoutHelper.setView(date).setTextSize4(36);
		
		TextView belong = (TextView) findViewById(R.id.text_belong);
		layoutHelper.setView(belong).setTextSize4(36);
	}
	
	public void setOnMoneyGameHelpDialogListener(OnMoneyGameHelpDialogListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public interface OnMoneyGameHelpDialogListener {
		public void onClicked();
	}

	// Scales a size designed for a 1080-pixel-high screen to the current display height.
	private int toPixels(float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel;
		// heightPixels follows the current orientation, so the result changes if the display
		// rotates.
		return (int) (dp * context.getResources().getDisplayMetrics().heightPixels / 1080 + 0.5f);
	}
}
