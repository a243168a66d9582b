/*
 * Lays out up to nine image thumbnails as a vertical stack of at most three horizontal rows, three
 * images per row, from a list of image URLs. Each setImage call removes every existing child and
 * rebuilds the rows, creating a row only when the list reaches that row's first index. Each image
 * is loaded through ImageLoader and gets a click handler holding the whole list and its own index,
 * which it forwards to the registered listener. A single scaled spacing value sets both the gap
 * between images in a row and the gap between rows.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;

import java.util.List;

public class CommunitySpaceNineImageView extends LinearLayout {
    private DimensionViewBuilder layoutHelper;
    private Context context;
    /**
     * Replaced on each setImage call; images at later positions in a row are added to the row that
     * the same call created for that row's first index, which the ascending size checks guarantee
     * exists.
     */
    private ImageRowLayout firstRow;
    private ImageRowLayout secondRow;
    private ImageRowLayout thirdRow;
    /**
     * Ten design pixels scaled to the current screen width once, in the constructor; it is used as
     * the left margin of non-first images and as the top margin of the second and third rows.
     */
    private int spacing;
    private OnImageClickListener listener;


    public interface OnImageClickListener {
        /**
         * Receives the exact list passed to setImage and the zero-based index of the tapped image.
         */
        void onImageClick(List<String> imageUrls, int position);
    }

    /**
     * Only this two-argument constructor exists, so the view is built from XML or with explicit
     * attributes; the context is kept for creating child views later.
     */
    public CommunitySpaceNineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new DimensionViewBuilder(context);
        spacing = ScreenWidthAdapter1080.scaleWidthPx(context, 10.0F);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * A horizontal row sized to its content, with its images centered vertically.
     */
    private class ImageRowLayout extends LinearLayout {
        public ImageRowLayout(Context context) {
            super(context);
            initLayout();
        }

        private void initLayout() {
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * A fixed square thumbnail, 260 design units on each side, cropped to fill, with a gray
     * background showing until the image loads.
     */
    private class PhotoImageView extends AppCompatImageView {
        public PhotoImageView(Context context) {
            super(context);
            initLayout();
        }

        private void initLayout() {
            int width = ScreenWidthAdapter1080.scaleWidthPx(CommunitySpaceNineImageView.this.context, 260.0F);
            int height = ScreenWidthAdapter1080.scaleWidthPx(CommunitySpaceNineImageView.this.context, 260.0F);
            setLayoutParams(new LinearLayout.LayoutParams(width, height));
            setScaleType(ImageView.ScaleType.CENTER_CROP);
            setBackgroundColor(getResources().getColor(R.color.gray8));
        }
    }

    private void clearImages() {
        removeAllViews();
    }

    /**
     * A null list leaves the view empty after clearing. For example, five URLs give a first row
     * with indices 0 to 2, a second row with 3 and 4, and no third row; entries past index 8 are
     * ignored.
     */
    public void setImage(List<String> imageList) {
        clearImages();
        if (imageList == null) {
            return;
        }
        //第一排
        if (imageList.size() > 0) {
            // The first row is created only when at least one URL exists, and the two blocks below
            // add to it.
            firstRow = new ImageRowLayout(context);
            PhotoImageView imageView = new PhotoImageView(context);
            ImageLoader.loadUrl(imageView, imageList.get(0));
            imageView.setOnClickListener(new ImageClickListener(imageList, 0));
            firstRow.addView(imageView);
            addView(firstRow);
        }
        if (imageList.size() > 1) {
            PhotoImageView imageView = new PhotoImageView(context);
            // Only non-first images in a row get the left margin, so the row starts flush and its
            // images are separated by spacing.
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(1));
            imageView.setOnClickListener(new ImageClickListener(imageList, 1));
            firstRow.addView(imageView);
        }
        if (imageList.size() > 2) {
            PhotoImageView imageView = new PhotoImageView(context);
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(2));
            imageView.setOnClickListener(new ImageClickListener(imageList, 2));
            firstRow.addView(imageView);
        }
        //第二排
        if (imageList.size() > 3) {
            secondRow = new ImageRowLayout(context);
            // The top margin separates this row from the first row; the third row uses the same
            // rule below.
            layoutHelper.setView(secondRow).setTopMargin(spacing);
            PhotoImageView imageView = new PhotoImageView(context);
            ImageLoader.loadUrl(imageView, imageList.get(3));
            imageView.setOnClickListener(new ImageClickListener(imageList, 3));
            secondRow.addView(imageView);
            addView(secondRow);
        }
        if (imageList.size() > 4) {
            PhotoImageView imageView = new PhotoImageView(context);
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(4));
            imageView.setOnClickListener(new ImageClickListener(imageList, 4));
            secondRow.addView(imageView);
        }
        if (imageList.size() > 5) {
            PhotoImageView imageView = new PhotoImageView(context);
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(5));
            imageView.setOnClickListener(new ImageClickListener(imageList, 5));
            secondRow.addView(imageView);
        }
        //第三排
        if (imageList.size() > 6) {
            thirdRow = new ImageRowLayout(context);
            layoutHelper.setView(thirdRow).setTopMargin(spacing);
            PhotoImageView imageView = new PhotoImageView(context);
            ImageLoader.loadUrl(imageView, imageList.get(6));
            imageView.setOnClickListener(new ImageClickListener(imageList, 6));
            thirdRow.addView(imageView);
            addView(thirdRow);
        }
        if (imageList.size() > 7) {
            PhotoImageView imageView = new PhotoImageView(context);
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(7));
            imageView.setOnClickListener(new ImageClickListener(imageList, 7));
            thirdRow.addView(imageView);
        }
        // Index 8 is the last slot shown; the grid never grows beyond three rows of three.
        if (imageList.size() > 8) {
            PhotoImageView imageView = new PhotoImageView(context);
            layoutHelper.setView(imageView).setLeftMargin(spacing);
            ImageLoader.loadUrl(imageView, imageList.get(8));
            imageView.setOnClickListener(new ImageClickListener(imageList, 8));
            thirdRow.addView(imageView);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE also removes the view's space from the parent layout, unlike INVISIBLE.
        setVisibility(GONE);
    }

    /**
     * The list and index are captured when the image is created, while the outer listener is read
     * at click time, so a listener set after setImage still receives clicks.
     */
    private class ImageClickListener implements View.OnClickListener {
        private List<String> imageUrls;
        private int position;

        ImageClickListener(List<String> imageUrls, int position) {
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until a listener is registered.
            if (listener != null) {
                listener.onImageClick(imageUrls, position);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every thumbnail ignore clicks.
     */
    public void setOnCommunitySpaceNineImageViewListener(OnImageClickListener listener) {
        this.listener = listener;
    }
}
