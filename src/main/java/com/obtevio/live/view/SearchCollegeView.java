/*
 * Search box for colleges: an editable field over a background image and a search icon that
 * reports taps to SearchCollegeListener. The owner reads the query with getInputValue and can
 * prefill it with setInputValue.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class SearchCollegeView extends RelativeLayout {
    private Context context;
    private EditText inputView;
    private SearchCollegeListener listener;

    private ScreenViewBuilder layoutHelper;
    /**
     * Bound to the thread that builds the view; used only to delay the search callback.
     */
    private Handler handler;

    public SearchCollegeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutHelper = new ScreenViewBuilder(context);
        this.handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.search_college_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(1010).setHeight(118);
        ImageView bgImg = (ImageView) findViewById(R.id.image_bg);
        layoutHelper.setView(bgImg).setWidth(918).setHeight(86);
        ImageLoader.loadResource(bgImg, R.drawable.college_list_search_box);
        ImageView searchImg = (ImageView) findViewById(R.id.image_search);
        layoutHelper.setView(searchImg).setWidth(108).setHeight(119);
        ImageLoader.loadResource(searchImg, R.drawable.study_search_icon);
        searchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs 100 ms after the tap and is read at that moment, so a listener
                // set or cleared in between is the one that counts.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSearchClick();
                        }
                    }
                }, 100);
            }
        });
        inputView = (EditText) findViewById(R.id.edit_search);
        layoutHelper.setView(inputView).setHeight(119).setPadding(30, 0, 30, 0).setTextSize4(60);
    }

    public void setInputValue(String inputValue) {
        // null clears the field instead of passing null to setText.
        if (inputValue != null) {
            inputView.setText(inputValue);
        } else {
            inputView.setText("");
        }
        // Cursor goes to the trimmed length, e.g. "abc  " puts it at 3, before the trailing
        // spaces; text with no surrounding spaces gets the cursor at its end.
        inputView.setSelection(inputView.getText().toString().trim().length());
    }

    public String getInputValue() {
        // Returns the query with outer whitespace removed; an all-space query comes back empty.
        return inputView.getText().toString().trim();
    }

    public void setOnSearchClickListener(SearchCollegeListener listener) {
        this.listener = listener;
    }

    public interface SearchCollegeListener {
        void onSearchClick();
    }
}
