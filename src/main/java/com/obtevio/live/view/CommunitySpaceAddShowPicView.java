/*
 * Shows chosen pictures as swipeable pages under a title bar with a back button, a current/total
 * counter and a delete button, above which sits a spacer the height of the status bar. show()
 * supplies the URLs, the start page and whether the bar begins visible; tapping a picture toggles
 * the bar and the system status bar together. currentIndex changes only when a swipe comes to
 * rest, and that is the value onDelete reports. Pictures are never removed here, so the owner must
 * call show again with the new list. On detach the status bar is always shown again through the
 * stored activity.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunitySpaceAddShowPicView extends RelativeLayout {
    private DimensionViewBuilder layoutHelper;

    private View statusView;
    private RelativeLayout titleLayout;
    private TextView numText;
    private ViewPager pager;

    private ShowPicListener listener;

    /**
     * Set only by a show() call with a non-empty list, and used for every status bar change.
     */
    private Activity activity;
    private Context context;

    /**
     * Zero-based page that the counter shows and onDelete reports.
     */
    private int currentIndex;
    private int picCount;

    public CommunitySpaceAddShowPicView(Context context) {
        super(context);

        this.context = context;

        this.layoutHelper = new DimensionViewBuilder(context);

        initViews();
    }

    private void initViews() {

        LayoutInflater.from(this.context).inflate(R.layout.community_space_add_show_pic_view, this);

        // 主布局
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // A clickable root, even with a null listener, swallows taps so they do not reach views
        // behind this one.
        layout.setOnClickListener(null);

        // 图片列表
        this.pager = (ViewPager) findViewById(R.id.view_pager);
        // The ViewPager keeps up to three pages on each side of the current one attached.
        this.pager.setOffscreenPageLimit(3);

        // 状态栏占位
        this.statusView = findViewById(R.id.view_status);
        // Height comes from StatusBarUtil at runtime; the spacer is shown and hidden together with
        // the title bar.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) this.statusView.getLayoutParams();
        layoutParams.height = StatusBarUtil.getStatusBarHeight(this.context);
        this.statusView.setLayoutParams(layoutParams);

        // 标题
        this.titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
        this.layoutHelper.setView(this.titleLayout)
                .setHeight(126);

        // 返回按钮
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.layout_back);
        this.layoutHelper.setView(backLayout)
                .setWidth(126);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener) {
                    listener.onBack();
                }
            }
        });

        ImageView backView = (ImageView) findViewById(R.id.image_back);
        this.layoutHelper.setView(backView)
                .setWidth(74)
                .setHeight(78);
        ImageLoader.loadResource(backView, R.drawable.community_space_add_pic_show_back);

        // index
        this.numText = (TextView) findViewById(R.id.text_num);
        this.layoutHelper.setView(this.numText)
                .setLeftMargin(30)
                .setTextSize3(50.0F);

        // 删除按钮
        RelativeLayout deleteLayout = (RelativeLayout) findViewById(R.id.layout_delete);
        this.layoutHelper.setView(deleteLayout)
                .setWidth(126);
        // Reports the settled index only; removing the picture and refreshing the pages are up to
        // the listener.
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != listener) {
                    listener.onDelete(currentIndex);
                }
            }
        });

        ImageView deleteView = (ImageView) findViewById(R.id.image_delete);
        this.layoutHelper.setView(deleteView)
                .setWidth(60)
                .setHeight(72);
        ImageLoader.loadResource(deleteView, R.drawable.community_space_add_pic_show_delete);




    }

    /**
     * A null or empty list just tells the owner to go back and changes nothing else. Otherwise
     * index is used as given, with no range check, for both the counter and the start page.
     */
    public void show(Activity activity, List<String> urls, int index, boolean showTitle) {
        if(null == urls || urls.size() == 0) {
            // 返回
            if(null != this.listener) {
                this.listener.onBack();
            }

            return;
        }

        this.activity = activity;
        this.currentIndex = index;
        this.picCount = urls.size();

        // 更新num
        updateNumText(this.currentIndex, this.picCount);

        // The initial chrome state comes from the caller; picture taps change it afterwards.
        if(showTitle) {
            // 显示
            showChrome();
        } else {
            // 隐藏
            hideChrome();
        }

        // 图片列表
        PicPagerAdapter adapter = new PicPagerAdapter(this.context, urls);
        // A new adapter per call, which also rebuilds every ImageView and starts every URL load
        // again.
        this.pager.setAdapter(adapter);
        // false jumps straight to the page without a scroll animation.
        this.pager.setCurrentItem(index, false);
        this.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts from the index just shown, so settling back on the same page leaves
            // currentIndex unchanged.
            private int pageIndex = currentIndex;

            @Override
            public void onPageSelected(int position) {
                this.pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The counter and currentIndex follow only once scrolling stops: swiping from page
                // 0 to 1 fires onPageSelected(1) mid-swipe, and the text becomes "2" of N only on
                // IDLE.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // 更新图片index
                    currentIndex = this.pageIndex;
                    updateNumText(currentIndex, picCount);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }
        });

    }

    public void setOnCommunitySpaceAddShowPicViewListener(ShowPicListener listener) {
        this.listener = listener;
    }

    /**
     * Always shows the status bar again, so a hidden bar does not outlast this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // 显示状态栏
        StatusBarUtil.showStatusBar(this.activity);
    }

    public interface ShowPicListener {
        void onBack();
        void onDelete(int currentIndex);
    }

    /**
     * statusView, titleLayout and the system bar change together; the tap toggle reads titleLayout
     * to learn which state is current.
     */
    private void showChrome() {
        // 显示
        this.statusView.setVisibility(VISIBLE);
        this.titleLayout.setVisibility(VISIBLE);

        // 显示状态栏
        StatusBarUtil.showStatusBar(this.activity);
    }

    private void hideChrome() {
        // 隐藏
        this.statusView.setVisibility(GONE);
        this.titleLayout.setVisibility(GONE);

        // 隐藏状态栏
        StatusBarUtil.hideStatusBar(this.activity);
    }

    /**
     * Turns the zero-based index into a one-based one: index 0 of 5 passes 1 and 5 into the format
     * string.
     */
    private void updateNumText(int index, int size) {
        this.numText.setText(
                this.getResources().getString(
                        R.string.community_space_pic_num, index + 1, size
                )
        );
    }

    private class PicPagerAdapter extends PagerAdapter {
        private List<ImageView> pics = new ArrayList<>();

        /**
         * Builds one ImageView per URL up front and starts every load at once, instead of creating
         * views lazily per page.
         */
        PicPagerAdapter(Context context, List<String> urls) {
            if(null != urls && urls.size() > 0) {
                for(int i = 0; i < urls.size(); i++) {
                    ImageView view = new ImageView(context);
                    this.pics.add(view);

                    ImageLoader.loadUrl(view, urls.get(i));
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isShown is false when titleLayout or any ancestor is not visible, so
                            // it stands for the current chrome state.
                            if(titleLayout.isShown()) {
                                // 隐藏
                                hideChrome();
                            } else {
                                // 显示
                                showChrome();
                            }
                        }
                    });

                }
            }
        }

        /**
         * Adds the prebuilt view for this position; MATCH_PARENT with FIT_CENTER shows the whole
         * picture scaled to fit, leaving spare space on one axis.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 添加到pager
            ImageView view = this.pics.get(position);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            ));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view from the pager but keeps it in pics, so coming back to the page
            // re-adds the same view.
            container.removeView(this.pics.get(position));
        }

        @Override
        public int getCount() {
            return this.pics.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }
    }
}
