/*
 * Shows a toggle built from a fixed bottom icon and a top icon that rotates in or out by
 * animation. isSelected reports the boolean flag written by setSelect.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class AddressSetDefaultView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder builder;
    private ImageView upIcon;

    /**
     * Starts false and is changed only by setSelect; nothing here calls View.setSelected.
     */
    private boolean selected = false;

    public AddressSetDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.address_set_default_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        builder.setView(layout).setWidth(80).setHeight(80);

        ImageView down = (ImageView) findViewById(R.id.image_down);
        ImageLoader.loadResource(down, R.drawable.edit_address_set_default_down);

        upIcon = (ImageView) findViewById(R.id.image_up);
        ImageLoader.loadResource(upIcon, R.drawable.edit_address_select_up);
    }

    public void setSelect(boolean select) {
        this.selected = select;
        // Turning on makes the icon visible before animating so the 500 ms rotation can be seen;
        // setFillAfter keeps the final transform once the animation ends.
        if (select) {
            upIcon.setVisibility(VISIBLE);
            Animation rotateUp = AnimationUtils.loadAnimation(context, R.anim.address_select_on);
            rotateUp.setFillAfter(true);
            rotateUp.setDuration(500);
            upIcon.startAnimation(rotateUp);
        } else {
            // Turning off starts the off animation and then sets the icon GONE. Passing the
            // current value again replays the animation.
            Animation rotateDown = AnimationUtils.loadAnimation(context, R.anim.address_select_off);
            rotateDown.setFillAfter(true);
            rotateDown.setDuration(500);
            upIcon.startAnimation(rotateDown);
            upIcon.setVisibility(GONE);
        }
    }

    /**
     * Overrides View.isSelected to return the field written by setSelect, which is what
     * AddressSetDefaultEnableView reads.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }
}
