/*
 * A popup in which a viewer picks goods attributes and a quantity before adding an item to the
 * cart. setAttr builds one GoodsSelectView per attribute type and then appends the shared
 * amountView. Any selection or quantity change runs getGoodsInfoByAttr, which queries the server
 * with goods_id, property_ids and buy_number once every group has a choice, then refreshes the
 * price and picture. The done button checks the same rule, hides the popup and passes the joined
 * ids, contents, amount and both prices to the listener. Toasts, request params and the loading
 * dialog all read the activity field, which stays null until setActivity is called.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.info.GoodsAttrInfo;
import com.obtevio.live.info.GoodsPropertyInfo;
import com.obtevio.live.info.GoodsTypeInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 直播间购物车弹窗
 */
public class GoodsMainIntoCartPopupView extends RelativeLayout {

    private Context context;
    /**
     * Used for toasts, request params and the loading dialog, not for layout; set only through
     * setActivity.
     */
    private Activity activity;
    private ImageView picView;
    private TextView nameText;
    private TextView priceText;
    private TextView doneButton;
    private LinearLayout attrLayout;
    /**
     * Applies sizes, margins and text sizes, while top and bottom margins here are set separately
     * through designToPixel.
     */
    private ScreenViewBuilder helper;

    /**
     * Read only when the price request is built, where it is sent as goods_id.
     */
    private int goodsId;
    /**
     * Created in code rather than found in the layout, and appended by setAttr as the last child
     * of attrLayout.
     */
    private GoodsAmountView amountView;
    /**
     * Both prices start equal from setPrice; a server reply then sets price from result.price and
     * goodsPrice from result.goodsPrice, and both go to the done listener.
     */
    private String price;
    private String goodsPrice;


    /**
     * 构造方法
     * @param context 上下文
     */
    public GoodsMainIntoCartPopupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
        helper       = new ScreenViewBuilder(context);

        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_main_into_cart_popup_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // Tapping the dimmed area outside the card closes the popup.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        ImageView imageHeader = (ImageView) findViewById(R.id.image_bg);
        LayoutParams paramsHeader = (LayoutParams)imageHeader.getLayoutParams();
        // Design sizes are scaled by screen height over 1080; on a 720-pixel-high screen 1043
        // becomes 1043*720/1080 = 695.33, plus 0.5, truncated to 695.
        paramsHeader.width = designToPixel(1043);
        paramsHeader.height = designToPixel(974);
        imageHeader.setLayoutParams(paramsHeader);
        ImageLoader.loadResource(imageHeader, R.drawable.goods_cart_popup);
        // Setting even a null listener makes the view clickable, so taps on the card are consumed
        // here instead of reaching the outer layout, which would hide the popup.
        imageHeader.setOnClickListener(null);

        ImageView closeView = (ImageView) findViewById(R.id.image_close);
        // Width, height and right margin go through the helper; the top margin is then written on
        // the same LayoutParams through designToPixel.
        helper.setView(closeView).setWidth(67).setHeight(66).setRightMargin(280);
        LayoutParams closeParams = (LayoutParams)closeView.getLayoutParams();
        closeParams.topMargin = designToPixel(60);
        closeView.setLayoutParams(closeParams);
        ImageLoader.loadResource(closeView, R.drawable.goods_main_cart_popup_close);


        picView = (ImageView) findViewById(R.id.image_pic);
        helper.setView(picView).setWidth(300).setHeight(300).setLeftMargin(120);
        LayoutParams picParams = (LayoutParams)picView.getLayoutParams();
        picParams.topMargin = designToPixel(200);
        picView.setLayoutParams(picParams);

        nameText = (TextView) findViewById(R.id.text_name);
        helper.setView(nameText).setLeftMargin(480).setTextSize4(56.0F);
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams)nameText.getLayoutParams();
        nameParams.topMargin = designToPixel(140);
        nameText.setLayoutParams(nameParams);

        priceText = (TextView) findViewById(R.id.text_price);
        helper.setView(priceText).setLeftMargin(490).setTextSize4(42.0F);


        doneButton = (TextView) findViewById(R.id.text_done);
        helper.setView(doneButton).setWidth(351).setHeight(121).setLeftMargin(1100).setTextSize4(60.0F);
        LayoutParams doneParams = (LayoutParams)doneButton.getLayoutParams();
        doneParams.bottomMargin = designToPixel(820);
        doneButton.setLayoutParams(doneParams);
        ImageLoader.loadResource(doneButton, R.drawable.goods_cart_popup_btn);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done is blocked while any attribute group has no selection; the toast names the
                // first such group and the popup stays open.
                String title = getAttrUnselectedTitle();
                if (title != null) {
                    ToastUtils.showMessage(activity,
                            getResources().getString(R.string.goods_detail_attr_is_empty, title));
                    return;
                }

                // The popup is hidden before the listener runs; ids are joined with commas and
                // contents with plus signs, each without the trailing separator.
                hide();
                if (doneListener != null) {
                    doneListener.onDone(getAttrId(), getAttrContent(),
                            amountView.getAmount(), price, goodsPrice);
                }
            }
        });


        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.view_scroll);
        helper.setView(scrollView).setWidth(1000).setLeftMargin(470);
        LayoutParams scrollViewParams = (LayoutParams)scrollView.getLayoutParams();
        scrollViewParams.topMargin = designToPixel(420);
        scrollView.setLayoutParams(scrollViewParams);


        attrLayout = (LinearLayout) findViewById(R.id.layout_attr);

        amountView = new GoodsAmountView(context);
        // Every quantity change re-queries the price for the current attributes and amount.
        amountView.setOnAmountChangedListener(new GoodsAmountView.AmountChangedListener() {
            @Override
            public void onAmountChanged() {
                getGoodsInfoByAttr();
            }
        });
    }


    /**
     * 显示
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        setVisibility(GONE);
    }


    /**
     * 设置购买数量
     * @param amount 数量
     */
    public void setAmount(int amount) {
        amountView.setAmount(amount);
    }


    /**
     * 设置按钮文本
     * @param textId 文本id
     */
    public void setBtn(int textId) {
        doneButton.setText(textId);
    }


    /**
     * 设置上下文
     * @param activity 上下文
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * 设置商品id
     * @param goodsId 商品id
     */
    public void setGoodsId(int goodsId) {
        this.goodsId  = goodsId;
    }

    /**
     * 设置商品图片
     * @param pic 商品图片
     */
    public void setPic(String pic) {
        // A null picture URL leaves whatever image was shown before.
        if (pic == null) {
            return;
        }
        ImageLoader.loadUrl(picView, pic);
    }


    /**
     * 设置商品名称
     * @param name 商品名称
     */
    public void setName(String name) {
        if (name != null) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }
    }


    /**
     * 设置商品价格
     * @param price 商品价格
     */
    public void setPrice(String price) {
        // Both prices are reset to the same value here; a later server reply overwrites them
        // separately.
        this.price = price;
        this.goodsPrice = price;
        priceText.setText(getResources().getString(R.string.goods_price, price));
    }


    /**
     * 设置商品属性
     * @param goodsTypeInfos 商品属性列表
     */
    public void setAttr(List<GoodsTypeInfo> goodsTypeInfos) {
        if (attrLayout == null) {
            return;
        }
        // Clearing also detaches amountView, so it can be re-added at the end; adding it again
        // while it still had a parent would throw.
        attrLayout.removeAllViews();

        if (goodsTypeInfos != null && goodsTypeInfos.size() > 0) {
            for (int i = 0; i < goodsTypeInfos.size(); i ++) {
                // A view is created and added for every entry, including null types or types
                // without properties, which then get no title and no content.
                GoodsSelectView goodsSelectView = new GoodsSelectView(context);
                GoodsTypeInfo goodsTypeInfo = goodsTypeInfos.get(i);
                if (goodsTypeInfo != null) {
                    if (goodsTypeInfo.propertyList != null && goodsTypeInfo.propertyList.size() > 0) {
                        goodsSelectView.setTitle(goodsTypeInfo.content);
                        // Null properties are dropped, so a tag position in the select view
                        // indexes this filtered list.
                        List<GoodsPropertyInfo> goodsPropertyInfos = new ArrayList<>();
                        for (int j = 0; j < goodsTypeInfo.propertyList.size(); j ++) {
                            GoodsPropertyInfo goodsPropertyInfo = goodsTypeInfo.propertyList.get(j);
                            if (goodsPropertyInfo != null) {
                                goodsPropertyInfos.add(goodsPropertyInfo);
                            }
                        }
                        goodsSelectView.setContent(goodsPropertyInfos);
                    }
                }

                goodsSelectView.setOnSelectedListener(new GoodsSelectView.OnSelectedListener() {
                    @Override
                    public void onSelected() {
                        getGoodsInfoByAttr();
                    }
                });


                // Children follow the order of the type list, so the joined ids and contents
                // follow that order too.
                attrLayout.addView(goodsSelectView);
            }
        }


        // The amount selector is always the last child, even when there are no attribute groups.
        attrLayout.addView(amountView);
    }


    public interface OnDoneClickListener {
        void onDone(String attrId, String attrContent, int amount, String price, String goodsPrice);
    }


    private OnDoneClickListener doneListener;

    public void setOnPopupDoneClickListener(OnDoneClickListener listener) {
        doneListener = listener;
    }

    /**
     * 获取未选中的商品属性标题
     * @return 标题
     */
    private String getAttrUnselectedTitle() {
        // Scans children in order and skips amountView through the type check; returns null when
        // every group has an id or no group exists.
        for (int i = 0; i < attrLayout.getChildCount(); i ++) {
            View view = attrLayout.getChildAt(i);
            if (view instanceof GoodsSelectView) {
                GoodsSelectView goodsSelectView = (GoodsSelectView)view;
                if (TextUtils.isEmpty(goodsSelectView.getSelectedAttrId())) {
                    return goodsSelectView.getSelectedAttrTitle();
                }
            }
        }

        return null;
    }

    /**
     * 获取商品属性ID，去掉末尾的分隔符
     * @return 商品属性ID
     */
    private String getAttrId() {
        // Each group returns ids ending in a comma; "12," and "34," join to "12,34," and the last
        // character is cut to give "12,34", or "" when nothing is selected.
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < attrLayout.getChildCount(); i ++) {
            View view = attrLayout.getChildAt(i);
            if (view instanceof GoodsSelectView) {
                GoodsSelectView goodsSelectView = (GoodsSelectView)view;
                String selectedAttrId = goodsSelectView.getSelectedAttrId();
                if (selectedAttrId != null) {
                    stringBuilder.append(selectedAttrId);
                }
            }
        }

        String attrId = stringBuilder.toString();
        if (attrId.length() > 0) {
            attrId = attrId.substring(0, attrId.length() - 1);
        }

        return attrId;
    }


    /**
     * 获取商品属性内容，去掉末尾的分隔符
     * @return 内容
     */
    private String getAttrContent() {
        // Each group returns contents ending in a plus sign; "Red+" and "XL+" join to "Red+XL+"
        // and become "Red+XL" after the trim.
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < attrLayout.getChildCount(); i ++) {
            View view = attrLayout.getChildAt(i);
            if (view instanceof GoodsSelectView) {
                GoodsSelectView goodsSelectView = (GoodsSelectView)view;
                String selectedAttrContent = goodsSelectView.getSelectedAttrContent();
                if (selectedAttrContent != null) {
                    stringBuilder.append(selectedAttrContent);
                }
            }
        }

        String attrContent = stringBuilder.toString();
        if (attrContent.length() > 0) {
            attrContent = attrContent.substring(0, attrContent.length() - 1);
        }

        return attrContent;
    }


    /**
     * 根据商品属性获取商品信息
     */
    private void getGoodsInfoByAttr() {
        // A change made before all groups are chosen only shows the toast and sends no request.
        String title = getAttrUnselectedTitle();
        if (title != null) {
            ToastUtils.showMessage(activity,
                    getResources().getString(R.string.goods_detail_attr_is_empty, title));
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goodsId);
        RequestParams.putParam(params, "property_ids", getAttrId());
        RequestParams.putParam(params, "buy_number", amountView.getAmount());

        // A new loading dialog is created for each request and shown when the request starts.
        ShopRequests.GoodsAttrRequest request = new ShopRequests.GoodsAttrRequest() {

            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onSuccess(GoodsAttrInfo result) {
                // A null result leaves the prices and picture unchanged.
                if (result == null) {
                    return;
                }

                price = result.price;
                goodsPrice = result.goodsPrice;
                // The label shows goodsPrice, while price is kept only for the done callback.
                priceText.setText(getResources().getString(R.string.goods_price, goodsPrice));

                if (result.goods_property_images != null) {
                    // The picture switches to the image returned for the chosen attributes when
                    // one is present.
                    ImageLoader.loadUrl(picView, result.goods_property_images);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        };
        request.execute(context, params);
    }

    /**
     * 按照设计稿高度把dp边长转换为像素边长
     * @param designValue dp数值
     * @return 包含了调整的像素
     */
    private int designToPixel(float designValue) {
        // Scales by screen height against a 1080-pixel design; on a 1440-pixel-high screen 60
        // gives 60*1440/1080 = 80, plus 0.5, truncated to 80. Widths use the same height ratio.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        return (int)((designValue * screenHeight)/1080 + 0.5f);
    }

}
