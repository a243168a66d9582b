/*
 * Draws one selectable action tile from a pair of on and off images and labels over an icon,
 * switched by showOn and showOff. A tier method sizes the tile, loads that tier's on and off
 * artwork, sets label sizes and records the tier. configureIcon then loads an icon and places it
 * with offsets looked up by that tier and the tile's position. All pixel sizes are scaled from a
 * 1080-pixel-high design by screen height.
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

public class MoneyGameActionView extends RelativeLayout {
    private Context context;
    private RelativeLayout layout;
    private ImageView onImage;
    private ImageView offImage;
    private ImageView iconImage;
    private TextView onText;
    private TextView offText;
    private ScreenViewBuilder layoutHelper;
    /**
     * Zero until a tier method runs; with zero, or any value other than 1 to 3, configureIcon sets
     * the icon size but leaves its margins as they were.
     */
    private int tier;

    public MoneyGameActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.money_game_action_view, this);
        layout = (RelativeLayout) findViewById(R.id.layout);
        onImage = (ImageView) findViewById(R.id.image_on);
        offImage = (ImageView) findViewById(R.id.image_off);
        iconImage = (ImageView) findViewById(R.id.image_icon);
        onText = (TextView) findViewById(R.id.text_name_on);
        offText = (TextView) findViewById(R.id.text_name_off);
    }

    /**
     * After this call exactly one of each image pair and label pair is visible; GONE lets the
     * hidden one take no space.
     */
    public void showOn() {
        onImage.setVisibility(View.VISIBLE);
        offImage.setVisibility(View.GONE);
        onText.setVisibility(View.VISIBLE);
        offText.setVisibility(View.GONE);
    }

    public void showOff() {
        onImage.setVisibility(View.GONE);
        offImage.setVisibility(View.VISIBLE);
        onText.setVisibility(View.GONE);
        offText.setVisibility(View.VISIBLE);
    }

    /**
     * Both axes scale by screen height, keeping the aspect ratio: at 720 pixels high, 77 by 72
     * becomes 51 by 48 (about 51.3 and 48, each plus 0.5 and truncated).
     */
    public void configureIcon(int position, int resId, int width, int height) {
        ImageLoader.loadResource(iconImage, resId);
        // The cast requires the icon's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
        layoutParams.width = scaleHeight(width);
        layoutParams.height = scaleHeight(height);
        // Offsets are chosen by tier, then position; a position outside 0 to 4 also leaves the
        // margins untouched.
        if (tier == 1) {
            if (position == 0) {
                layoutParams.topMargin = scaleHeight(45);
                layoutParams.leftMargin = scaleHeight(55);
            } else if (position == 1) {
                layoutParams.topMargin = scaleHeight(40);
                layoutParams.leftMargin = scaleHeight(60);
            } else if (position == 2) {
                layoutParams.topMargin = scaleHeight(40);
                layoutParams.leftMargin = scaleHeight(55);
            } else if (position == 3) {
                layoutParams.topMargin = scaleHeight(15);
                layoutParams.leftMargin = scaleHeight(25);
            } else if (position == 4) {
                layoutParams.topMargin = scaleHeight(30);
                layoutParams.leftMargin = scaleHeight(45);
            }
        } else if (tier == 2) {
            if (position == 0) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(65);
            } else if (position == 1) {
                layoutParams.topMargin = scaleHeight(60);
                layoutParams.leftMargin = scaleHeight(65);
            } else if (position == 2) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(60);
            } else if (position == 3) {
                layoutParams.topMargin = scaleHeight(50);
                layoutParams.leftMargin = scaleHeight(60);
            } else if (position == 4) {
                layoutParams.topMargin = scaleHeight(70);
                layoutParams.leftMargin = scaleHeight(60);
            }
        } else if (tier == 3) {
            if (position == 0) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(60);
            } else if (position == 1) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(55);
            } else if (position == 2) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(60);
            } else if (position == 3) {
                layoutParams.topMargin = scaleHeight(50);
                layoutParams.leftMargin = scaleHeight(58);
            } else if (position == 4) {
                layoutParams.topMargin = scaleHeight(55);
                layoutParams.leftMargin = scaleHeight(58);
            }
        }
        iconImage.setLayoutParams(layoutParams);
    }

    /**
     * Both labels get the same text so the name stays the same when the state flips.
     */
    public void setName(int resId) {
        onText.setText(resId);
        offText.setText(resId);
    }

    /**
     * Sets tier first so a later configureIcon places the icon for tier 1, then resizes the inner
     * layout to 192 by 180 design pixels and loads the tier-1 on and off images.
     */
    public void applyTier1() {
        tier = 1;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = scaleHeight(192);
        layoutParams.height = scaleHeight(180);
        layout.setLayoutParams(layoutParams);
        ImageLoader.loadResource(onImage, R.drawable.money_game_action_on);
        ImageLoader.loadResource(offImage, R.drawable.money_game_action_off);
        layoutHelper.setView(onText)
                .setTextSize4(32);
        layoutHelper.setView(offText)
                .setTextSize4(32);
    }

    /**
     * Tier 2: a 209 by 204 tile, the _2 artwork and label size 38.
     */
    public void applyTier2() {
        tier = 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = scaleHeight(209);
        layoutParams.height = scaleHeight(204);
        layout.setLayoutParams(layoutParams);
        ImageLoader.loadResource(onImage, R.drawable.money_game_action_on_2);
        ImageLoader.loadResource(offImage, R.drawable.money_game_action_off_2);
        layoutHelper.setView(onText)
                .setTextSize4(38);
        layoutHelper.setView(offText)
                .setTextSize4(38);
    }

    /**
     * Tier 3: a 190 by 191 tile, the _3 artwork and the tier-2 label size.
     */
    public void applyTier3() {
        tier = 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = scaleHeight(190);
        layoutParams.height = scaleHeight(191);
        layout.setLayoutParams(layoutParams);
        ImageLoader.loadResource(onImage, R.drawable.money_game_action_on_3);
        ImageLoader.loadResource(offImage, R.drawable.money_game_action_off_3);
        layoutHelper.setView(onText)
                .setTextSize4(38);
        layoutHelper.setView(offText)
                .setTextSize4(38);
    }

    /**
     * Same rounding as the group view: 192 on a 1440-pixel-high screen is 192 × 1440 / 1080 = 256,
     * plus 0.5, truncated to 256.
     */
    private int scaleHeight(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().heightPixels / 1080f + 0.5f);
    }
}
