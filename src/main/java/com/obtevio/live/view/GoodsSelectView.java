/*
 * Shows one goods attribute group as a title above a TagFlowLayout of option tags. setContent
 * stores the property list, preselects the first property whose pro_status is 1 and installs an
 * adapter whose callbacks restyle tags as they are selected or deselected. Every selection change
 * notifies the listener. The getters turn the selected tag positions into pro_id and pro_content
 * strings with trailing separators, which the caller trims.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.info.GoodsPropertyInfo;
import com.obtevio.live.util.ScreenViewBuilder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class GoodsSelectView extends LinearLayout {

    private Context context;
    private ScreenViewBuilder helper;

    private TextView titleText;
    private TagFlowLayout flowLayout;
    /**
     * Tag positions in the flow layout index into this list; the getters map selected positions
     * back through it.
     */
    private List<GoodsPropertyInfo> propertyList;


    /**
     * 构造方法
     * @param context 上下文
     */
    public GoodsSelectView(Context context) {
        super(context);

        this.context = context;
        helper = new ScreenViewBuilder(context);

        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_select_view, this);

        titleText = (TextView) findViewById(R.id.text_title);
        helper.setView(titleText).setBottomMargin(30).setLeftMargin(30).setTextSize4(60.0F);

        flowLayout = (TagFlowLayout) findViewById(R.id.layout_flow);
        helper.setView(flowLayout).setBottomMargin(30).setLeftMargin(30).setRightMargin(30);

        View separateView = findViewById(R.id.separate);
        helper.setView(separateView).setHeight(1).setBottomMargin(30);
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * 设置内容，默认选中第一个可用的属性
     * @param contentList 内容列表
     */
    public void setContent(List<GoodsPropertyInfo> contentList) {
        // The list is stored before the empty check, so a null or empty list also clears the old
        // one and makes both getters return null.
        propertyList = contentList;

        if (contentList == null || contentList.size() == 0) {
            return;
        }

        TagAdapter<GoodsPropertyInfo> tagAdapter
                = new TagAdapter<GoodsPropertyInfo>(contentList) {
            @Override
            public View getView(FlowLayout parent, int position, GoodsPropertyInfo goodsPropertyInfo) {
                // Each tag is a padded, centred BoarderTextView labelled with the property's
                // pro_content.
                BoarderTextView textView = new BoarderTextView(context);
                helper.setView(textView).setPadding(10, 10, 10, 10).setTextSize4(50.0F);
                textView.setGravity(Gravity.CENTER);
                textView.setText(goodsPropertyInfo.pro_content);
                return textView;
            }

            @Override
            public void onSelected(int position, View view) {
                // A selected tag gets white text on a yellow rounded background; a deselected one
                // gets yellow text on a transparent background.
                if (view instanceof BoarderTextView) {
                    ((BoarderTextView)view).setTextColor(getResources().getColor(R.color.white));
                    view.setBackgroundResource(R.drawable.yellow_round_corner);
                }
            }

            @Override
            public void unSelected(int position, View view) {
                if (view instanceof BoarderTextView) {
                    ((BoarderTextView)view).setTextColor(getResources().getColor(R.color.yellow));
                    view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        };

        // Only the first property with pro_status 1 is preselected; if none has it, nothing is
        // selected and the group counts as unchosen.
        for (int i = 0; i < contentList.size(); i ++) {
            GoodsPropertyInfo goodsPropertyInfo = contentList.get(i);
            if (goodsPropertyInfo != null) {
                if (goodsPropertyInfo.pro_status == 1) {
                    // The initial selection is stored on the adapter before setAdapter attaches
                    // it.
                    tagAdapter.setSelectedList(i);
                    break;
                }
            }
        }
        flowLayout.setAdapter(tagAdapter);
        // Any change to the selected set notifies the listener, which in the cart popup re-queries
        // the price.
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> set) {
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
    }

    /**
     * 获取属性标题
     * @return 标题
     */
    public String getSelectedAttrTitle() {
        return titleText.getText().toString();
    }

    /**
     * 获取选中的属性ID，以逗号结尾
     * @return 属性ID
     */
    public String getSelectedAttrId() {
        // Returns null when nothing is selected or no properties are stored.
        Set<Integer> attrSet = flowLayout.getSelectedList();
        if (attrSet == null || attrSet.size() == 0) {
            return null;
        }

        if (propertyList == null || propertyList.size() == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Positions past the end of the list and null entries are skipped; a selected position 0
        // whose pro_id is 12 gives "12,".
        for (int index : attrSet) {
            if (propertyList.size() > index) {
                GoodsPropertyInfo goodsPropertyInfo = propertyList.get(index);
                if (goodsPropertyInfo != null) {
                    stringBuilder.append(goodsPropertyInfo.pro_id);
                    stringBuilder.append(",");
                }
            }
        }

        return stringBuilder.toString();
    }


    /**
     * 获取选中的属性内容，以加号结尾
     * @return 属性内容
     */
    public String getSelectedAttrContent() {
        // Uses the same null rules as getSelectedAttrId, but joins pro_content with plus signs.
        Set<Integer> attrSet = flowLayout.getSelectedList();
        if (attrSet == null || attrSet.size() == 0) {
            return null;
        }

        if (propertyList == null || propertyList.size() == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // A selected position whose content is "Red" contributes "Red+"; out-of-range positions
        // and null entries add nothing.
        for (int index : attrSet) {
            if (propertyList.size() > index) {
                GoodsPropertyInfo goodsPropertyInfo = propertyList.get(index);
                if (goodsPropertyInfo != null) {
                    stringBuilder.append(goodsPropertyInfo.pro_content);
                    stringBuilder.append("+");
                }
            }
        }

        return stringBuilder.toString();
    }


    public interface OnSelectedListener {
        void onSelected();
    }
    private OnSelectedListener listener;
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }
}
