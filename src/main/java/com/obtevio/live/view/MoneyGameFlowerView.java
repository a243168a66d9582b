/*
 * Shows a flower image picked by a stage and a flower id, in a layout sized 820 by 745 at
 * construction. The setStage methods only record the stage, and setFlower reads it, so a stage
 * must be set before a flower is chosen for an image to load.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class MoneyGameFlowerView extends RelativeLayout {
	/**
	 * This starts at 0, so setFlower does nothing until setStageOne is called.
	 */
	private int stage;
	private ScreenViewBuilder layoutHelper;
	private Context context;
	private ImageView flowerImage;

	public MoneyGameFlowerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_flower_view, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		layoutHelper.setView(layout).setWidth(820).setHeight(745);
		flowerImage = (ImageView) findViewById(R.id.image_flower);
	}
	
	public void setStageOne() {
		this.stage = 1;
	}
	
	public void setStageTwo() {
		this.stage = 2;
	}
	
	public void setStageThree() {
		this.stage = 3;
	}
	
	/**
	 * Only stage 1 has images. Ids 1 to 8 each load their own drawable, while any other id, or
	 * stage 2 or 3, leaves the current image unchanged.
	 */
	public void setFlower(int flowerId) {
		if (stage == 1) {
			if (flowerId == 1) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_1);
			} else if (flowerId == 2) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_2);
			} else if (flowerId == 3) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_3);
			} else if (flowerId == 4) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_4);
			} else if (flowerId == 5) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_5);
			} else if (flowerId == 6) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_6);
			} else if (flowerId == 7) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_7);
			} else if (flowerId == 8) {
				ImageLoader.loadResource(flowerImage, R.drawable.money_game_flower_8);
			}
		}
	}
}
