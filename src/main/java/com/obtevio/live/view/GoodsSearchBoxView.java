/*
 * A search box made of a styled text field and a search icon. Tapping the icon waits 100 ms, reads
 * the trimmed text, shows a toast when it is empty and otherwise hands the keywords to the
 * listener.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ToastUtils;

/**
 * 搜索框组件
 */
public class GoodsSearchBoxView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder helper;
    private Handler handler;

    private EditText searchEdit;


    /**
     * 构造方法
     * @param context 上下文
     * @param attributeSet XML配置参数
     */
    public GoodsSearchBoxView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        helper = new ScreenViewBuilder(context);
        // A no-argument Handler binds to the looper of the constructing thread, so the delayed
        // search runs there.
        handler = new Handler();

        initView();
    }

    
    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_search_box_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        helper.setView(layout).setWidth(884).setHeight(101);
        ImageLoader.loadResource(layout, R.drawable.goods_search_box);

        ImageView imageSearch = (ImageView) findViewById(R.id.image_search);
        helper.setView(imageSearch).setWidth(81).setHeight(90).setRightMargin(10);
        ImageLoader.loadResource(imageSearch, R.drawable.goods_search_btn);
        imageSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the delayed task runs, not at the moment of the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trimming means input made only of spaces counts as empty and triggers
                        // the toast.
                        String keys = searchEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(keys)) {
                            ToastUtils.showRes(context, R.string.tip_goods_search_input_is_empty);
                            return;
                        }

                        // Without a listener a non-empty search does nothing.
                        if (listener != null) {
                            listener.onSearch(keys);
                        }
                    }
                }, 100);
            }
        });

        // Assigned after the click listener is set, which works because the listener reads it only
        // when the delayed task runs.
        searchEdit = (EditText) findViewById(R.id.edit_search);
        helper.setView(searchEdit).setLeftMargin(10).setRightMargin(10).setTextSize4(40.0F);
    }


    public interface OnSearchListener {
        void onSearch(String keys);
    }


    private OnSearchListener listener;

    public void setOnGoodsSearchBoxViewListener(OnSearchListener listener) {
        this.listener = listener;
    }
}
