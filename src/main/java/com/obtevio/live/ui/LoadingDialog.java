/*
 * A centred, non-dimming loading dialog with a spinning icon. Its size is scaled from 300 design
 * units, using the 1920-wide scale when the screen is wider than it is tall and the 1080-wide
 * scale otherwise. show starts the rotation after the dialog appears, and dismiss stops it after
 * the dialog closes. Callers such as the favourite requests call showLoading when work starts and
 * dismiss when it ends.
 */
package com.obtevio.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.util.ScreenWidthAdapter1920;

/**
 * @desc 加载的对话框
 */
public class LoadingDialog extends Dialog {

    // 加载的图片
    private ImageView mImageLoading;

    /**
     * Loaded once in the constructor and reused for every show, so repeated show and dismiss
     * cycles restart the same rotation.
     */
    private Animation mRotation;

    private Activity mActivity;

    public LoadingDialog(Activity context) {
        super(context);

        mActivity = context;
        Window window = getWindow();

        if (window != null) {
            // A dim amount of 0 keeps the screen behind undimmed, and the transparent decor
            // background leaves only the loading image visible.
            window.setDimAmount(0.0f);
            int color = context.getResources().getColor(android.R.color.transparent);
            window.getDecorView().setBackgroundColor(color);
        }

        // Taps outside the dialog do not close it, so the dialog stays until dismiss is called.
        setCanceledOnTouchOutside(false);

        initViews();
        initAnimation();
    }

    private void initViews() {
        setContentView(R.layout.loading_dialog);

        int layoutSize;
        int imageSize;

        int screenWith = mActivity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        // Landscape uses the 1920-based scale and portrait the 1080-based scale. Both the
        // container and the icon are 300 design units, so the icon fills the container.
        if (screenWith > screenHeight) {
            layoutSize = ScreenWidthAdapter1920.scaleWidthPx(mActivity, 300.0f);
            imageSize = ScreenWidthAdapter1920.scaleWidthPx(mActivity, 300.0f);
        } else {
            layoutSize = ScreenWidthAdapter1080.scaleWidthPx(mActivity, 300.0f);
            imageSize = ScreenWidthAdapter1080.scaleWidthPx(mActivity, 300.0f);
        }

        // 容器
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);

        // The cast needs the container's parent in the dialog layout to be a FrameLayout, because
        // only FrameLayout.LayoutParams have the gravity used to centre it.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = layoutSize;
        layoutParams.height = layoutSize;
        layoutParams.gravity = Gravity.CENTER;

        layout.setLayoutParams(layoutParams);

        ImageLoader.loadResource(layout, R.drawable.loading_bg);

        mImageLoading = (ImageView) findViewById(R.id.image_loading);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mImageLoading.getLayoutParams();
        imageParams.width = imageSize;
        imageParams.height = imageSize;
        mImageLoading.setLayoutParams(imageParams);

        ImageLoader.loadResource(mImageLoading, R.drawable.loading_icon);
    }

    private void initAnimation() {
        mRotation = AnimationUtils.loadAnimation(mActivity, R.anim.loading_rotate);
    }

    public void showLoading(int textResId) {
        show();
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after super.show, once the dialog's window is on screen.
        mImageLoading.startAnimation(mRotation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation after dismissing stops the rotation, so the next show starts it
        // again from the beginning.
        mImageLoading.clearAnimation();
    }
}
