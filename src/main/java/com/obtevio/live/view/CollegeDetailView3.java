/*
 * Shows one college's details in the third detail layout, where the name is written top to bottom
 * and each picture sits in a framed container. initView inflates the layout, sizes the views,
 * loads artwork and wires the back, collect, download, website and course taps to the inherited
 * handlers. updateView fills the views from college: it passes the name through toVerticalText and
 * shows or hides each frame depending on whether that picture exists. setCollect changes only the
 * flag and the icon. updateView and setCollect use fields set in initView and read college without
 * a null check.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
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

/**
 * Description:
 * <p/>
 * 院校详细信息界面布局
 */
public class CollegeDetailView3 extends BaseCollegeDetailView {
    /** 院校图片1容器 */
    private RelativeLayout layoutImageFirst;
    /** 院校图片2容器 */
    private RelativeLayout layoutImageSecond;
    /** 院校名称View */
    private TextView nameText;
    /** 院校简介第一张图片View */
    private ImageView imageFirst;
    /** 院校简介第二张图片View */
    private ImageView imageSecond;
    /** 院校简介View */
    private TextView contentText;
    /** 收藏按钮View */
    private ImageView collectIcon;

    /**
     * Description: 构造函数
     *
     * @param context
     */
    public CollegeDetailView3(Context context) {
        super(context);
    }

    /**
     * Description: 加载view
     */
    @Override
    protected void initView() {
        // Inflating into this view is what makes the findViewById lookups below succeed, so it has
        // to run before any of them.
        LayoutInflater.from(context).inflate(R.layout.college_detail_view_3, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.college_detail_3);
        // A null listener still makes the root clickable, which keeps taps on empty areas from
        // falling through to views behind this one.
        layout.setOnClickListener(null);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                if (clickListener != null) {
                    clickListener.onDetailClick();
                }
            }
        });
        collectIcon = (ImageView) findViewById(R.id.image_collect);
        ViewSizer.of(collectIcon).width(150).height(150).left(30).top(50);
        ImageLoader.loadResource(collectIcon, R.drawable.college_detail3_unselected);
        collectIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (college == null) {
                    return;
                }
                // The flag chooses between remove and add. Neither the flag nor the icon changes
                // in this handler; the icon updates only through setCollect or updateView.
                if (college.collectValue) {
                    removeCollect(type, college);
                } else {
                    addCollect(type, college);
                }
            }
        });

        ImageView imageDownload = (ImageView) findViewById(R.id.image_download);
        ViewSizer.of(imageDownload).width(427).height(139).top(50).left(100);
        ImageLoader.loadResource(imageDownload, R.drawable.college_detail_3_download);
        imageDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other action listeners, this reads college at tap time, so it passes
                // the college bound then, or null if none is bound yet.
                openDownload(college);
            }
        });

        ImageView imageWebsite = (ImageView) findViewById(R.id.image_website);
        ViewSizer.of(imageWebsite).width(427).height(139).top(50).left(50);
        ImageLoader.loadResource(imageWebsite, R.drawable.college_detail_3_website);
        imageWebsite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(college);
            }
        });

        ImageView imageCourse = (ImageView) findViewById(R.id.image_course);
        ViewSizer.of(imageCourse).width(428).height(139).top(50).left(50);
        ImageLoader.loadResource(imageCourse, R.drawable.college_detail_3_course);
        imageCourse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourse(college);
            }
        });

        layoutImageFirst = (RelativeLayout) findViewById(R.id.layout_image_0);
        // The container is 20 larger in each dimension than the image inside it (470 by 340 around
        // 450 by 320), leaving room for the frame drawable loaded onto it.
        ViewSizer.of(layoutImageFirst).width(470).height(340).top(50).right(50);
        ImageLoader.loadResource(layoutImageFirst, R.drawable.college_detail3_image);
        imageFirst = (ImageView) findViewById(R.id.image_0);
        ViewSizer.of(imageFirst).width(450).height(320);

        layoutImageSecond = (RelativeLayout) findViewById(R.id.layout_image_1);
        ViewSizer.of(layoutImageSecond).width(470).height(340).top(50).right(50);
        ImageLoader.loadResource(layoutImageSecond, R.drawable.college_detail3_image);
        imageSecond = (ImageView) findViewById(R.id.image_1);
        ViewSizer.of(imageSecond).width(450).height(320);

        ImageView imageName = (ImageView) findViewById(R.id.image_name);
        // The name artwork is a tall, narrow strip of 71 by 599, shaped for the
        // one-character-per-line name built by toVerticalText.
        ViewSizer.of(imageName).width(71).height(599).left(30);
        ImageLoader.loadResource(imageName, R.drawable.college_detail3_name);
        nameText = (TextView) findViewById(R.id.text_name);
        ViewSizer.of(nameText).left(70).textSize(90.0F);

        TextView scoreName = (TextView) findViewById(R.id.text_score);
        ViewSizer.of(scoreName).top(360).left(200).textSize(44.0F);

        LinearLayout scoreLayout = (LinearLayout) findViewById(R.id.layout_score);
        ViewSizer.of(scoreLayout).top(420);
        // Each star gets the same size, drawable and top offset of 10. updateView never changes
        // them, so the row is identical for every college.
        ImageView starZero = (ImageView) findViewById(R.id.image_star_0);
        ViewSizer.of(starZero).width(46).height(42).top(10);
        ImageLoader.loadResource(starZero, R.drawable.college_detail_3_star);
        ImageView starFirst = (ImageView) findViewById(R.id.image_star_1);
        ViewSizer.of(starFirst).width(46).height(42).top(10);
        ImageLoader.loadResource(starFirst, R.drawable.college_detail_3_star);
        ImageView starSecond = (ImageView) findViewById(R.id.image_star_2);
        ViewSizer.of(starSecond).width(46).height(42).top(10);
        ImageLoader.loadResource(starSecond, R.drawable.college_detail_3_star);
        ImageView starThird = (ImageView) findViewById(R.id.image_star_3);
        ViewSizer.of(starThird).width(46).height(42).top(10);
        ImageLoader.loadResource(starThird, R.drawable.college_detail_3_star);
        ImageView tarFourth = (ImageView) findViewById(R.id.image_star_4);
        ViewSizer.of(tarFourth).width(46).height(42).top(10);
        ImageLoader.loadResource(tarFourth, R.drawable.college_detail_3_star);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_content);
        ViewSizer.of(scrollView).top(50).left(50).right(50);

        contentText = (TextView) findViewById(R.id.text_content);
        ViewSizer.of(contentText).margin(30, 30, 30, 0).textSize(50.0F);
    }

    /**
     * Description: 更新View
     */
    @Override
    protected void updateView() {
        // toVerticalText returns null for a null name and returns an empty name unchanged, so this
        // branch only turns null into empty text. A three-character name becomes three lines.
        String name = toVerticalText(college.eduName);
        if (name != null) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        // A frame is shown only when the list has enough entries and that entry is non-null, and
        // the size check keeps get(1) from running on a shorter list.
        List<String> imageList = college.imageList;
        if (imageList != null && imageList.size() > 0 && imageList.get(0) != null) {
            // Unlike the other layouts, images here load without rounded corners. An empty slot
            // sets its container to GONE, so the frame takes no space. For example, a one-element list
            // shows the first frame and collapses the second.
            layoutImageFirst.setVisibility(VISIBLE);
            ImageLoader.loadUrl(imageFirst, imageList.get(0));
        } else {
            layoutImageFirst.setVisibility(GONE);
            // Clearing the image as well as hiding its frame keeps an earlier college's picture
            // out of the hidden view.
            ImageLoader.clearImage(imageFirst);
        }
        if (imageList != null && imageList.size() > 1 && imageList.get(1) != null) {
            layoutImageSecond.setVisibility(VISIBLE);
            ImageLoader.loadUrl(imageSecond, imageList.get(1));
        } else {
            layoutImageSecond.setVisibility(GONE);
            ImageLoader.clearImage(imageSecond);
        }

        if (college.eduDetail != null) {
            contentText.setText(college.eduDetail);
        } else {
            contentText.setText("");
        }

        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail3_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail3_unselected);
        }
    }

    /**
     * Description: 收藏院校View
     *
     * @param collectValue 收藏值
     */
    @Override
    public void setCollect(boolean collectValue) {
        // Storing the flag on the shared college object lets the next collect tap see the new
        // state and pick the opposite action.
        college.collectValue = collectValue;
        if (college.collectValue) {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail3_selected);
        } else {
            ImageLoader.loadResource(collectIcon, R.drawable.college_detail3_unselected);
        }
    }

    /**
     * Description: 字体排列改为竖向
     *
     * @param text 字符串
     * @return 竖向字符串
     */
    private String toVerticalText(String text) {
        // Puts a newline between each pair of chars and none before the first or after the last,
        // so "ABC" becomes "A\nB\nC". It works per Java char, so each char of a two-char character
        // goes on its own line.
        if (!TextUtils.isEmpty(text)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                // Adding the separator only before chars after the first avoids a trailing
                // newline, which would leave a blank line at the end.
                if (i > 0) {
                    builder.append("\n");
                }
                builder.append(text.charAt(i));
            }
            return builder.toString();
        }
        // Null and empty input come back unchanged, so updateView still sees null and can show
        // empty text instead.
        return text;
    }
}
