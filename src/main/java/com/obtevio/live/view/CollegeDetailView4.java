/*
 * Builds one layout of a college detail screen and fills it from the inherited college. initView
 * inflates the layout, scales each child through the inherited sizeHelper, sets drawables as
 * backgrounds, and wires taps to the base-class actions for back, collect, course, download and
 * website. updateView copies the college's name, first two image URLs and detail text into the
 * views and sets the collect label. setCollect changes only the flag and that label. initView must
 * run first, because updateView and setCollect use the fields it assigns.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCollegeDetailView;
import com.obtevio.live.util.ImageLoader;

import java.util.List;

public class CollegeDetailView4 extends BaseCollegeDetailView {
    private TextView nameText;
    private TextView collectBtn;

    private ImageView image0;
    private ImageView image1;

    private TextView contentText;

    public CollegeDetailView4(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Inflating with this as the root attaches the layout's views directly to this view, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.college_detail_view_4, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_detail_4);
        // Passing null still marks the background clickable, so taps on empty areas are consumed
        // here instead of reaching views behind the screen.
        layout.setOnClickListener(null);
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                // The back arrow only reports through clickListener; nothing happens when no
                // listener is set.
                if (clickListener != null) {
                    clickListener.onDetailClick();
                }
            }
        });
        LinearLayout nameLayout = (LinearLayout) findViewById(R.id.layout_name);
        sizeHelper.setView(nameLayout).setWidth(356).setHeight(122).setLeftMargin(30);
        ImageLoader.loadResource(nameLayout, R.drawable.college_detail4_btn_1);
        nameText = (TextView) findViewById(R.id.text_name);
        sizeHelper.setView(nameText).setTopMargin(20).setTextSize4(42.0F);
        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.layout_score);
        sizeHelper.setView(scoreLayout).setWidth(356).setHeight(122).setLeftMargin(30);
        ImageLoader.loadResource(scoreLayout, R.drawable.college_detail4_btn_1);
        // scoreText is local and updateView never touches it, so it keeps whatever the layout
        // gives it.
        TextView scoreText = (TextView) findViewById(R.id.text_score);
        sizeHelper.setView(scoreText).setTextSize4(42.0F);
        ImageView star0 = (ImageView) findViewById(R.id.image_star_0);
        sizeHelper.setView(star0).setWidth(46).setHeight(42);
        ImageLoader.loadResource(star0, R.drawable.college_detail_4_star);
        ImageView star1 = (ImageView) findViewById(R.id.image_star_1);
        sizeHelper.setView(star1).setWidth(46).setHeight(42);
        ImageLoader.loadResource(star1, R.drawable.college_detail_4_star);
        ImageView star2 = (ImageView) findViewById(R.id.image_star_2);
        sizeHelper.setView(star2).setWidth(46).setHeight(42);
        ImageLoader.loadResource(star2, R.drawable.college_detail_4_star);
        ImageView star3 = (ImageView) findViewById(R.id.image_star_3);
        sizeHelper.setView(star3).setWidth(46).setHeight(42);
        ImageLoader.loadResource(star3, R.drawable.college_detail_4_star);
        ImageView star4 = (ImageView) findViewById(R.id.image_star_4);
        sizeHelper.setView(star4).setWidth(46).setHeight(42);
        ImageLoader.loadResource(star4, R.drawable.college_detail_4_star);
        // Kept as a field because updateView and setCollect rewrite its label.
        collectBtn = (TextView) findViewById(R.id.text_collect);
        sizeHelper.setView(collectBtn).setWidth(356).setHeight(122).setLeftMargin(30).setTextSize4(42.0F);
        ImageLoader.loadResource(collectBtn, R.drawable.college_detail4_btn_2);
        collectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any college is bound are ignored.
                if (college == null) {
                    return;
                }
                // The same flag drives the label: a collected college shows the uncollect text,
                // and tapping it removes the collection; otherwise tapping adds one.
                if (college.collectValue) {
                    removeCollect(type, college);
                } else {
                    addCollect(type, college);
                }
            }
        });
        TextView courseText = (TextView) findViewById(R.id.text_course);
        sizeHelper.setView(courseText).setWidth(356).setHeight(122).setLeftMargin(30).setTextSize4(42.0F);
        ImageLoader.loadResource(courseText, R.drawable.college_detail4_btn_2);
        courseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current college is passed as-is, even if it is still null; handling is left
                // to the base class.
                openCourse(college);
            }
        });
        TextView downloadText = (TextView) findViewById(R.id.text_download);
        sizeHelper.setView(downloadText).setWidth(356).setHeight(122).setLeftMargin(30).setTextSize4(42.0F);
        ImageLoader.loadResource(downloadText, R.drawable.college_detail4_btn_2);
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(college);
            }
        });
        TextView websiteText = (TextView) findViewById(R.id.text_website);
        sizeHelper.setView(websiteText).setWidth(356).setHeight(122).setLeftMargin(30).setTextSize4(42.0F);
        ImageLoader.loadResource(websiteText, R.drawable.college_detail4_btn_2);
        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(college);
            }
        });
        ImageView whiteImage = (ImageView) findViewById(R.id.image_white);
        sizeHelper.setView(whiteImage).setWidth(356).setLeftMargin(30);
        ImageLoader.loadResource(whiteImage, R.drawable.college_detail4_white);
        ImageView areaImage = (ImageView) findViewById(R.id.image_area);
        sizeHelper.setView(areaImage).setLeftMargin(30).setRightMargin(30);
        ImageLoader.loadResource(areaImage, R.drawable.college_detail4_area);
        // image0 and image1 are fields because updateView fills them from the first two entries of
        // imageList.
        image0 = (ImageView) findViewById(R.id.image_0);
        sizeHelper.setView(image0).setWidth(450).setHeight(320).setTopMargin(30).setLeftMargin(50);
        image1 = (ImageView) findViewById(R.id.image_1);
        sizeHelper.setView(image1).setWidth(450).setHeight(320).setTopMargin(50).setLeftMargin(50);
        NestedScrollView scrollContent = (NestedScrollView) findViewById(R.id.scroll_content);
        // The detail text sits in a scroll view, so long descriptions scroll inside the fixed
        // area.
        sizeHelper.setView(scrollContent).setTopMargin(30).setLeftMargin(30).setRightMargin(60);
        contentText = (TextView) findViewById(R.id.text_content);
        sizeHelper.setView(contentText).setTextSize4(50.0F);
    }

    @Override
    protected void updateView() {
        // updateView reads college without a null check, so a college must be set before it runs.
        if (college.eduName != null) {
            nameText.setText(college.eduName);
        } else {
            // Writing an empty string rather than skipping clears the previous college's name when
            // the view is reused.
            nameText.setText("");
        }
        List<String> imageList = college.imageList;
        // The size check comes before get, so short lists never index past the end. A list with
        // one URL loads image0 and clears image1; a null or empty list clears both.
        if (imageList != null && imageList.size() > 0 && imageList.get(0) != null) {
            ImageLoader.loadUrl(image0, imageList.get(0));
        } else {
            ImageLoader.clearImage(image0);
        }
        if (imageList != null && imageList.size() > 1 && imageList.get(1) != null) {
            ImageLoader.loadUrl(image1, imageList.get(1));
        } else {
            ImageLoader.clearImage(image1);
        }
        if (college.eduDetail != null) {
            contentText.setText(college.eduDetail);
        } else {
            contentText.setText("");
        }
        // The label names the opposite action: collectValue true shows the uncollect text.
        if (college.collectValue) {
            collectBtn.setText(R.string.college_detail_uncollect);
        } else {
            collectBtn.setText(R.string.college_detail_collect);
        }
    }

    @Override
    public void setCollect(boolean collected) {
        // The flag is written back into college so that the next collect tap picks the matching
        // add or remove; college must not be null here.
        college.collectValue = collected;
        if (college.collectValue) {
            collectBtn.setText(R.string.college_detail_uncollect);
        } else {
            collectBtn.setText(R.string.college_detail_collect);
        }
    }
}
