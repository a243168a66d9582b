/*
 * Provides a full-screen photo browser that pages through image URLs in a ViewPager and hides the
 * activity's status bar while it is visible. show builds a fresh adapter for the given list and
 * jumps to the requested page. hide reverses both the visibility change and the status bar change,
 * and hideIfShowing does the same only when the view is on screen. Every photo view is created and
 * starts loading up front in the adapter constructor, and a tap on any photo is reported to the
 * one registered listener.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerView extends RelativeLayout {
    public interface PhotoPagerListener {
        void onPhotoClicked();
    }

    private Context context;
    private ViewPager viewPager;
    /**
     * Read at tap time by every photo's click listener, so it may be set before or after show.
     */
    private PhotoPagerListener listener;

    public PhotoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.photo_pager_view, this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    public void setOnPhotoPagerViewListener(PhotoPagerListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the adapter and discards the previous image views. position is the page
     * index into images, so position 2 with three URLs opens the last photo. Passing false jumps
     * there without a scroll animation.
     */
    public void show(Activity activity, List<String> images, int position) {
        setVisibility(View.VISIBLE);
        StatusBarUtil.hideStatusBar(activity);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(context, images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
    }

    public void hide(Activity activity) {
        setVisibility(View.GONE);
        StatusBarUtil.showStatusBar(activity);
    }

    /**
     * isShown needs this view and all its ancestors to be visible and attached, so it returns
     * false under a hidden parent even when this view is VISIBLE. The result is true only when the
     * pager was actually hidden.
     */
    public boolean hideIfShowing(Activity activity) {
        if (isShown()) {
            hide(activity);
            return true;
        }
        return false;
    }

    private class PhotoPagerAdapter extends PagerAdapter {
        private List<ImageView> views = new ArrayList<>();

        /**
         * Creates one ImageView per URL immediately, so a list of 20 URLs starts 20 loads at once
         * rather than as pages come into view.
         */
        PhotoPagerAdapter(Context context, List<String> urls) {
            for (int i = 0; i < urls.size(); i++) {
                ImageView image = new ImageView(context);
                views.add(image);

                ImageLoader.loadUrl(image, urls.get(i));
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPhotoClicked();
                        }
                    }
                });
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = views.get(position);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Identity comparison works because instantiateItem returns the page view itself as its
         * key object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
