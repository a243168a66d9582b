/*
 * Timed progress bar: on start, the fill image grows from zero to full width over two seconds, and
 * when that animation ends the listener is called. Nothing here reacts to a tap, despite the
 * listener's name. show and hide only toggle visibility, and startProgress runs the animation.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ScreenWidthAdapter1920;

public class MoneyGameProgressView extends RelativeLayout {
	private ScreenViewBuilder layoutHelper;
	private Context context;
	private ImageView progressImage;
	
	private ProgressAnimation animation;
	
	private OnMoneyGameProgressClickListener listener;

	public MoneyGameProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		initViews();
		initAnimation();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_progress_view, this);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
		// Passing null still makes the root clickable, so taps on the overlay are consumed and do
		// not reach views behind it.
		layout.setOnClickListener(null);
		RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
		layoutHelper.setView(layoutArea).setWidth(680).setHeight(138);
		ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
		layoutHelper.setView(imageBg).setWidth(600).setHeight(74);
		progressImage = (ImageView) findViewById(R.id.image_progress);
		// The builder gives the fill its starting width of 580, which the animation replaces on
		// every frame.
		layoutHelper.setView(progressImage).setWidth(580).setHeight(54).setTopMargin(10).setLeftMargin(10);
		ImageView imageArrow = (ImageView) findViewById(R.id.image_arrow);
		// The negative left margin pulls the arrow 50 to the left, so it overlaps the start of the
		// bar.
		layoutHelper.setView(imageArrow).setWidth(147).setHeight(138).setLeftMargin(-50);
		ImageLoader.loadResource(imageArrow, R.drawable.money_game_progress_arrow);
	}
	
	private void initAnimation() {
		// One instance is built and reused; each startProgress restarts it from zero width.
		animation = new ProgressAnimation();
		animation.setDuration(2000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// This fires once per completed run, after the fill has reached full width.
			@Override
			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onClicked();
				}
			}
		});
	}
	
	public void show() {
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide() {
		this.setVisibility(View.GONE);
	}
	
	public void startProgress() {
		progressImage.startAnimation(animation);
	}
	
	public void setOnMoneyGameProgressClickListener(OnMoneyGameProgressClickListener listener) {
		this.listener = listener;
	}
	
	// Grows the progress bar's width from zero to its full scaled width.
	private class ProgressAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The width is recomputed each frame from the interpolated time: if scaleWidthPx
			// returns 580, a time of 0.5 gives 290. At the end it reaches the full value and keeps
			// it, because nothing resets the params.
			int width = (int) (interpolatedTime * ScreenWidthAdapter1920.scaleWidthPx(context, 580));
			RelativeLayout.LayoutParams progressImageLP = (RelativeLayout.LayoutParams) progressImage.getLayoutParams();
			progressImageLP.width = width;
			progressImage.setLayoutParams(progressImageLP);
		}
	}
	
	public interface OnMoneyGameProgressClickListener {
		public void onClicked();
	}
}
