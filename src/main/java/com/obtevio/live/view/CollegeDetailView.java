/*
 * Builds the detail page for one college on top of BaseCollegeDetailView, which supplies the
 * context, the size helper, the current college, its type and the collect, open and click
 * callbacks. initView inflates the layout, sizes and loads the fixed artwork and wires the
 * buttons. updateView then fills the name, up to two pictures, the description and the collect
 * icon from college. Collect taps ask the base class to add or remove the collection, and
 * setCollect stores a new flag and redraws the icon.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseCollegeDetailView;
import com.obtevio.live.util.ImageLoader;

import java.util.List;

public class CollegeDetailView extends BaseCollegeDetailView {
    private ImageView firstImage;
    private ImageView secondImage;

    private TextView nameText;

    private ImageView collectIcon;

    private TextView contentText;

    public CollegeDetailView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.college_detail_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_detail);
        // A null listener makes the background clickable, so taps on empty parts of the page are
        // consumed here.
        layout.setOnClickListener(null);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                // Back is reported to the click listener as onDetailClick; nothing happens if no
                // listener is set.
                if (clickListener != null) clickListener.onDetailClick();
            }
        });

        collectIcon = (ImageView) findViewById(R.id.image_collect);
        resourceHelper.setView(collectIcon).setWidth(103).setHeight(96).setTopMargin(100).setLeftMargin(1400);
        ImageLoader.loadResource(collectIcon, R.drawable.college_detail5_unselected);
        collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a college is set are ignored.
                if (college == null) return;
                // The tap only requests the change from the base class and leaves the icon as it
                // is; the icon changes when setCollect or updateView runs.
                if (college.collectValue) removeCollect(type, college);
                else addCollect(type, college);
            }
        });

        nameText = (TextView) findViewById(R.id.text_name);
        resourceHelper.setView(nameText).setTopMargin(30).setTextSize4(80.0F);
        // Fake bold draws the name thicker through the paint rather than through a bold typeface.
        nameText.getPaint().setFakeBoldText(true);

        firstImage = (ImageView) findViewById(R.id.image_0);
        resourceHelper.setView(firstImage).setWidth(450).setHeight(320).setTopMargin(45).setLeftMargin(300);
        secondImage = (ImageView) findViewById(R.id.image_1);
        resourceHelper.setView(secondImage).setWidth(450).setHeight(320).setTopMargin(20).setLeftMargin(300);

        ImageView scoreImage = (ImageView) findViewById(R.id.image_score);
        resourceHelper.setView(scoreImage).setWidth(942).setHeight(81).setLeftMargin(755).setTopMargin(55);
        ImageLoader.loadResource(scoreImage, R.drawable.college_detail5_score);

        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.layout_score);
        resourceHelper.setView(scoreLayout).setLeftMargin(840).setTopMargin(60);
        TextView scoreText = (TextView) findViewById(R.id.text_score);
        resourceHelper.setView(scoreText).setTextSize4(46.0F);

        // All five stars load the same drawable and nothing here changes them later, so they do
        // not vary with the college.
        ImageView starImage = (ImageView) findViewById(R.id.image_star_0);
        resourceHelper.setView(starImage).setWidth(46).setHeight(42).setLeftMargin(10);
        ImageLoader.loadResource(starImage, R.drawable.college_detail_5_star);
        starImage = (ImageView) findViewById(R.id.image_star_1);
        resourceHelper.setView(starImage).setWidth(46).setHeight(42).setLeftMargin(10);
        ImageLoader.loadResource(starImage, R.drawable.college_detail_5_star);
        starImage = (ImageView) findViewById(R.id.image_star_2);
        resourceHelper.setView(starImage).setWidth(46).setHeight(42).setLeftMargin(10);
        ImageLoader.loadResource(starImage, R.drawable.college_detail_5_star);
        starImage = (ImageView) findViewById(R.id.image_star_3);
        resourceHelper.setView(starImage).setWidth(46).setHeight(42).setLeftMargin(10);
        ImageLoader.loadResource(starImage, R.drawable.college_detail_5_star);
        starImage = (ImageView) findViewById(R.id.image_star_4);
        resourceHelper.setView(starImage).setWidth(46).setHeight(42).setLeftMargin(10);
        ImageLoader.loadResource(starImage, R.drawable.college_detail_5_star);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        resourceHelper.setView(contentLayout).setWidth(1000).setHeight(700).setTopMargin(10).setLeftMargin(10);
        NestedScrollView contentScrollView = (NestedScrollView) findViewById(R.id.scroll_content);
        resourceHelper.setView(contentScrollView).setWidth(900).setHeight(600).setTopMargin(50).setLeftMargin(50);
        contentText = (TextView) findViewById(R.id.text_content);
        resourceHelper.setView(contentText).setTextSize4(50.0F);

        ImageView courseImage = (ImageView) findViewById(R.id.image_course);
        resourceHelper.setView(courseImage).setWidth(233).setHeight(233).setTopMargin(500).setLeftMargin(50);
        ImageLoader.loadResource(courseImage, R.drawable.college_detail_5_course);
        // These three buttons read college at tap time, so each acts on whichever college is
        // current rather than the one present when initView ran.
        courseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourse(college);
            }
        });

        ImageView downloadImage = (ImageView) findViewById(R.id.image_download);
        resourceHelper.setView(downloadImage).setWidth(233).setHeight(234).setTopMargin(750).setLeftMargin(180);
        ImageLoader.loadResource(downloadImage, R.drawable.college_detail_5_download);
        downloadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(college);
            }
        });

        ImageView websiteImage = (ImageView) findViewById(R.id.image_website);
        resourceHelper.setView(websiteImage).setWidth(233).setHeight(233).setTopMargin(810).setLeftMargin(500);
        ImageLoader.loadResource(websiteImage, R.drawable.college_detail_5_website);
        websiteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(college);
            }
        });
    }

    @Override
    protected void updateView() {
        // updateView dereferences college without a check, so it must run only after a college is
        // set. A null name is shown as empty text so an earlier college's name never stays.
        if (college.eduName != null) nameText.setText(college.eduName);
        else nameText.setText("");

        List<String> imageUrlList = college.imageList;
        // The first image needs a list with at least one non-null url, the second at least two.
        // With one url the first is loaded with rounded corners and the second cleared, so a
        // previous college's picture never stays.
        if (imageUrlList == null || imageUrlList.size() <= 0 || imageUrlList.get(0) == null) ImageLoader.clearImage(firstImage);
        else ImageLoader.loadUrlRounded(firstImage, imageUrlList.get(0));
        if (imageUrlList == null || imageUrlList.size() <= 1 || imageUrlList.get(1) == null) ImageLoader.clearImage(secondImage);
        else ImageLoader.loadUrlRounded(secondImage, imageUrlList.get(1));

        // The same holds for the description: null clears the text rather than leaving the last
        // college's detail.
        if (college.eduDetail != null) contentText.setText(college.eduDetail);
        else contentText.setText("");

        // The icon follows the stored flag, the same choice setCollect makes.
        if (college.collectValue) ImageLoader.loadResource(collectIcon, R.drawable.college_detail5_selected);
        else ImageLoader.loadResource(collectIcon, R.drawable.college_detail5_unselected);
    }

    @Override
    public void setCollect(boolean collectValue) {
        // Writes the flag back into college so a later collect tap toggles from the new state,
        // then redraws the icon; like updateView, it needs college to be set.
        college.collectValue = collectValue;
        if (college.collectValue) ImageLoader.loadResource(collectIcon, R.drawable.college_detail5_selected);
        else ImageLoader.loadResource(collectIcon, R.drawable.college_detail5_unselected);
    }
}
