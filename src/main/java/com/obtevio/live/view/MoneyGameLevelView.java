package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * Shows a level badge and an experience bar in one of three visual styles. Each applyLevelStyle
 * call sizes and skins the background, the bar, the badge and both texts, and records the full bar
 * width in expFullWidth. setExp uses that width to size the bar for the current experience, and
 * setLevel only fills the badge text. The views are bound once at construction and restyled in
 * place, so styles can be switched at any time.
 */
public class MoneyGameLevelView extends RelativeLayout {
	private ScreenViewBuilder layoutHelper;
	private Context context;
	
	private RelativeLayout rootLayout;
	private ImageView bgImage;
	private ImageView expImage;
	private RelativeLayout levelLayout;
	private TextView levelText;
	private TextView expText;
	/**
	 * This is the design width of the full experience bar for the active style, and setExp scales
	 * it by exp / expAll. Its starting value of 873 matches style 1, so setExp works before any
	 * style is applied, and each style resets it to the width it just gave the bar.
	 */
	private int expFullWidth = 873;

	public MoneyGameLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		layoutHelper = new ScreenViewBuilder(context);
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.money_game_level_view, this);
		rootLayout = (RelativeLayout) findViewById(R.id.layout);
		bgImage = (ImageView) findViewById(R.id.image_bg);
		expImage = (ImageView) findViewById(R.id.image_exp);
		levelLayout = (RelativeLayout) findViewById(R.id.layout_level);
		levelText = (TextView) findViewById(R.id.text_level);
		expText = (TextView) findViewById(R.id.text_exp);
	}
	
	/**
	 * Style 1 has white experience text, the tallest badge (145 by 155) and a bar of 873. Like the
	 * other styles, it sets the bar to full width, so setExp must run after the style or the bar
	 * shows full whatever the experience.
	 */
	public void applyLevelStyle1() {
		layoutHelper.setView(rootLayout).setWidth(1050);
		layoutHelper.setView(bgImage).setWidth(958).setHeight(74).setTopMargin(30);
		ImageLoader.loadResource(bgImage, R.drawable.money_game_exp_bottom);
		layoutHelper.setView(expImage).setWidth(873).setHeight(37).setLeftMargin(152).setTopMargin(42);
		expFullWidth = 873;
		ImageLoader.loadResource(expImage, R.drawable.money_game_exp_top);
		layoutHelper.setView(levelLayout).setWidth(145).setHeight(155);
		ImageLoader.loadResource(levelLayout, R.drawable.money_game_level);
		layoutHelper.setView(levelText).setTopMargin(35).setLeftMargin(60).setTextSize4(50);
		layoutHelper.setView(expText).setTopMargin(20).setTextSize4(60);
		expText.setTextColor(getResources().getColor(R.color.white));
	}
	
	/**
	 * Style 2 has a bar 918 wide at left margin 160, a badge of 169 by 107 and yellow6 experience
	 * text at size 50.
	 */
	public void applyLevelStyle2() {
		layoutHelper.setView(rootLayout).setWidth(1100);
		layoutHelper.setView(bgImage).setWidth(1002).setHeight(66).setTopMargin(40);
		ImageLoader.loadResource(bgImage, R.drawable.money_game_exp_bottom_2);
		layoutHelper.setView(expImage).setWidth(918).setHeight(43).setLeftMargin(160).setTopMargin(52);
		expFullWidth = 918;
		ImageLoader.loadResource(expImage, R.drawable.money_game_exp_top_2);
		layoutHelper.setView(levelLayout).setWidth(169).setHeight(107).setTopMargin(15);
		ImageLoader.loadResource(levelLayout, R.drawable.money_game_level_2);
		layoutHelper.setView(levelText).setTopMargin(35).setLeftMargin(70).setTextSize4(50);
		layoutHelper.setView(expText).setTopMargin(40).setTextSize4(50);
		expText.setTextColor(getResources().getColor(R.color.yellow6));
	}
	
	/**
	 * Style 3 has a bar 920 wide at left margin 130, a badge of 132 by 110, level text nearer the
	 * top (margin 15) and yellow6 experience text at 42.
	 */
	public void applyLevelStyle3() {
		layoutHelper.setView(rootLayout).setWidth(1080);
		layoutHelper.setView(bgImage).setWidth(1004).setHeight(66).setTopMargin(40);
		ImageLoader.loadResource(bgImage, R.drawable.money_game_exp_bottom_3);
		layoutHelper.setView(expImage).setWidth(920).setHeight(43).setLeftMargin(130).setTopMargin(52);
		expFullWidth = 920;
		ImageLoader.loadResource(expImage, R.drawable.money_game_exp_top_3);
		layoutHelper.setView(levelLayout).setWidth(132).setHeight(110).setTopMargin(15);
		ImageLoader.loadResource(levelLayout, R.drawable.money_game_level_3);
		layoutHelper.setView(levelText).setTopMargin(15).setLeftMargin(50).setTextSize4(50);
		layoutHelper.setView(expText).setTopMargin(46).setTextSize4(42);
		expText.setTextColor(getResources().getColor(R.color.yellow6));
	}
	
	/**
	 * Integer math gives a bar as wide as the current style's full bar at full experience. For
	 * example, with style 1 (873 wide), exp 250 of 1000 gives 218250 / 1000 = 218. expAll of 0
	 * throws ArithmeticException. exp above expAll makes the bar wider than the full bar.
	 * exp * width overflows int above about 2,334,000 to 2,459,000, depending on the style.
	 */
	public void setExp(int exp, int expAll) {
		// The label shows both raw numbers through the money_game_exp format, whatever bar width
		// the next line computes.
		expText.setText(getResources().getString(R.string.money_game_exp, exp, expAll));
		layoutHelper.setView(expImage).setWidth(exp * expFullWidth / expAll);
	}
	
	/**
	 * This formats the badge text through money_game_level and does not depend on the style or the
	 * experience values.
	 */
	public void setLevel(int level) {
		levelText.setText(getResources().getString(R.string.money_game_level, level));
	}
}
