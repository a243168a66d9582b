/*
 * Shows a form for adding or editing an address with a consignee name and phone, then sends it to
 * the server. fillAddressData copies an AddressInfo passed in the launching Intent under the key
 * "AddressInfo" into the name, phone, area and detail inputs. The area picker overlay writes the
 * chosen province, city and county ids into three fields that saveAddress later reads. saveAddress
 * checks the inputs, builds the request parameters and closes the page once the request reports
 * success. With no Intent extra the form starts empty, and the request is sent with a null
 * addr_id.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.info.AreaInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.AddressEditView;
import com.obtevio.live.view.AddressSelectView;
import com.obtevio.live.view.AddressSetDefaultDisableView;
import com.obtevio.live.view.AddressSetDefaultEnableView;
import com.obtevio.live.view.BackView;

import java.util.Map;

/**
 * 修改/添加地址 页面
 */
public class EditAddressActivity extends BaseActivity {
    /**地址默认设置 选中 组件*/
    private AddressSetDefaultEnableView defaultEnableView;
    /**地址默认设置 不可用 组件*/
    private AddressSetDefaultDisableView defaultDisableView;
    /**地址选择 组件*/
    private AddressSelectView addressSelectView;
    /**地址选择布局*/
    private RelativeLayout addressSelectLayout;
    /**地址中存入队 省 的ID*/
    private String provinceName;
    /**地址中存入队 市 的ID*/
    private String cityName;
    /**地址中存入队 区县 的ID*/
    private String countyName;
    /**地址选择区域文本*/
    private TextView selectedAreaText;
    /**姓名编辑框*/
    private AddressEditView nameEdit;
    /**手机编辑框*/
    private AddressEditView phoneEdit;
    /**详细地址编辑框*/
    private EditText detailEdit;
    /**需要编辑的地址*/
    private AddressInfo editingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs nameEdit, phoneEdit, selectedAreaText, detailEdit and both default views to be
        // assigned by initView already; calling it before those lookups would throw
        // NullPointerException.
        fillAddressData();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.edit_address_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.edit_address);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        TextView saveView = (TextView) findViewById(R.id.text_save);
        AutoLayout.of(saveView).width(141).height(90).marginTop(30).marginRight(80).textSize(42.0F);
        ImageLoader.loadResource(saveView, R.drawable.edit_address_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });

        TextView nameView = (TextView) findViewById(R.id.text_name);
        AutoLayout.of(nameView).width(241).height(138).marginTop(75).marginLeft(100).textSize(48.0F);
        ImageLoader.loadResource(nameView, R.drawable.edit_address_title);

        TextView phoneView = (TextView) findViewById(R.id.text_phone);
        AutoLayout.of(phoneView).width(241).height(138).marginTop(80).marginLeft(100).textSize(48.0F);
        ImageLoader.loadResource(phoneView, R.drawable.edit_address_title);

        TextView addressView = (TextView) findViewById(R.id.text_address);
        AutoLayout.of(addressView).width(241).height(138).marginTop(80).marginLeft(100).textSize(48.0F);
        ImageLoader.loadResource(addressView, R.drawable.edit_address_title);

        TextView detailView = (TextView) findViewById(R.id.text_address_detail);
        AutoLayout.of(detailView).width(241).height(138).marginTop(80).marginLeft(100).textSize(48.0F);
        ImageLoader.loadResource(detailView, R.drawable.edit_address_title);

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        AutoLayout.of(contentLayout).marginTop(30).marginLeft(50).marginRight(50).marginBottom(50);

        defaultEnableView = (AddressSetDefaultEnableView) findViewById(R.id.view_set_default_enable);
        AutoLayout.of(defaultEnableView).marginTop(30).marginRight(30);
        // Each tap flips the default flag. saveAddress reads it through isDefault() only when the
        // edited address is not already the default.
        defaultEnableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultEnableView.isDefault()) {
                    defaultEnableView.setDefault(false);
                } else {
                    defaultEnableView.setDefault(true);
                }
            }
        });

        // Shown instead of defaultEnableView when the edited address already has addr_default "1".
        // It has no click listener, so the flag cannot be switched off from this page.
        defaultDisableView = (AddressSetDefaultDisableView) findViewById(R.id.view_set_default_disable);
        AutoLayout.of(defaultDisableView).marginTop(30).marginRight(30);

        nameEdit = (AddressEditView) findViewById(R.id.view_name);
        AutoLayout.of(nameEdit).width(600).marginTop(50).marginLeft(50);

        phoneEdit = (AddressEditView) findViewById(R.id.view_phone);
        AutoLayout.of(phoneEdit).width(600).marginTop(100).marginLeft(50);
        // The numeric input type brings up a digits-only keyboard. The value is still read back as
        // a String, and saveAddress only checks that it is not empty.
        phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        RelativeLayout selectAreaLayout = (RelativeLayout) findViewById(R.id.layout_address);
        AutoLayout.of(selectAreaLayout).width(1303).height(116).marginLeft(50).marginTop(100).padding(30, 0, 30, 0);
        ImageLoader.loadResource(selectAreaLayout, R.drawable.edit_address_content_1);
        // Opening the picker goes through showAddressSelect, which resets it, so a previous
        // partial selection is not kept.
        selectAreaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressSelect();
            }
        });

        selectedAreaText = (TextView) findViewById(R.id.text_select);
        AutoLayout.of(selectedAreaText).textSize(50.0F);

        ImageView arrowView = (ImageView) findViewById(R.id.image_arrow);
        AutoLayout.of(arrowView).width(68).height(47);
        ImageLoader.loadResource(arrowView, R.drawable.edit_address_arrow);

        RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.layout_detail);
        AutoLayout.of(detailLayout).width(1303).height(116).marginLeft(50).marginTop(100).padding(30, 0, 30, 0);
        ImageLoader.loadResource(detailLayout, R.drawable.edit_address_content_1);

        detailEdit = (EditText) findViewById(R.id.edit_detail);
        AutoLayout.of(detailEdit).textSize(50.0F);

        addressSelectLayout = (RelativeLayout) findViewById(R.id.layout_address_select);
        // Tapping the overlay outside addressSelectView closes the picker without changing the
        // selected ids.
        addressSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAddressSelect();
            }
        });
        addressSelectView = (AddressSelectView) findViewById(R.id.view_address_select);
        addressSelectView.setActivity(activity);
        // In Android, setting even a null listener makes the view clickable. Taps inside the
        // picker are therefore consumed there and never reach the overlay listener above, which
        // would close it.
        addressSelectView.setOnClickListener(null);
        addressSelectView.setOnAddressSelectClickListener(new AddressSelectView.OnAddressSelectListener() {
            @Override
            public void onSelected(AreaInfo provinceInfo, AreaInfo cityInfo, AreaInfo countyInfo) {
                // If any of the three levels is missing, the callback returns early. The picker
                // stays open and the previously stored ids are left unchanged.
                if (null == provinceInfo || null == cityInfo || null == countyInfo) {
                    return;
                }

                hideAddressSelect();

                // The fields receive the AreaInfo ids, not the region names. These ids are what
                // saveAddress sends under addr_province_name, addr_city_name and addr_county_name.
                provinceName = provinceInfo.id;
                cityName = cityInfo.id;
                countyName = countyInfo.id;

                // The names are joined with no separator; for example, region names "A", "B" and
                // "C" are shown as "ABC".
                String areaName = provinceInfo.region_name + cityInfo.region_name + countyInfo.region_name;
                selectedAreaText.setText(areaName);
            }

            @Override
            public void onReset() {
                // Reset only closes the overlay. Ids and text from an earlier selection stay as
                // they were.
                hideAddressSelect();
            }
        });
    }

    /**
     * 填充数据
     * */
    private void fillAddressData() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        // Without this extra the page is in add mode: nothing is filled in, editingAddress stays
        // null, and neither default view has its visibility changed here.
        editingAddress = (AddressInfo) intent.getSerializableExtra("AddressInfo");
        if (null == editingAddress) {
            return;
        }

        // For "1" the non-toggling view is shown and saveAddress always sends 1. For "0" the
        // toggle is shown. Any other value leaves both views as the layout set them.
        if ("1".equals(editingAddress.addr_default)) {
            showDefaultDisabled();
        } else if ("0".equals(editingAddress.addr_default)) {
            showDefaultEnabled();
        }

        if (editingAddress.consignee_name != null) {
            nameEdit.setInputValue(editingAddress.consignee_name);
            // Only the name field has its cursor moved to the end of the prefilled text.
            nameEdit.moveCursorToEnd();
        } else {
            nameEdit.setInputValue("");
        }

        if (editingAddress.consignee_phone != null) {
            phoneEdit.setInputValue(editingAddress.consignee_phone);
        } else {
            phoneEdit.setInputValue("");
        }

        // All six values must be present. If any one is missing, the area shows "请选择" and the
        // three id fields stay null, so saveAddress refuses to save until the user picks an area.
        if (editingAddress.addr_province_name != null && editingAddress.addr_city_name != null
            && editingAddress.addr_county_name != null && editingAddress.region_province_name != null
            && editingAddress.region_city_name != null && editingAddress.region_county_name != null) {

            // The addr_* values are stored as ids, the same kind of value onSelected stores, so an
            // area the user does not touch is sent back unchanged.
            provinceName = editingAddress.addr_province_name;
            cityName = editingAddress.addr_city_name;
            countyName = editingAddress.addr_county_name;

            String areaName = editingAddress.region_province_name + editingAddress.region_city_name + editingAddress.region_county_name;
            selectedAreaText.setText(areaName);
        } else {
            selectedAreaText.setText("请选择");
        }

        if (editingAddress.addr_detail_name != null) {
            detailEdit.setText(editingAddress.addr_detail_name);
        } else {
            detailEdit.setText("");
        }
    }

    /**
     * 保存地址处理
     * */
    private void saveAddress() {
        // Validation stops at the first empty value, checked in the order name, phone, area,
        // detail, and shows one toast for that value. Detail is trimmed, so text made only of
        // spaces counts as empty.
        String name = nameEdit.getInputValue();
        String phone = phoneEdit.getInputValue();
        String detail = detailEdit.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showRes(activity, R.string.tip_address_name_is_empty);
            return;
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(activity, R.string.tip_address_phone_is_empty);
            return;
        } else if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(countyName)) {
            ToastUtils.showRes(activity, R.string.tip_address_area_is_empty);
            return;
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtils.showRes(activity, R.string.tip_address_detail_is_empty);
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "addr_province_name", provinceName);
        RequestParams.putParam(params, "addr_city_name", cityName);
        RequestParams.putParam(params, "addr_county_name", countyName);
        RequestParams.putParam(params, "addr_detail_name", detail);
        RequestParams.putParam(params, "consignee_name", name);
        RequestParams.putParam(params, "consignee_phone", phone);
        // An address that was already the default is always sent with 1. Its defaultEnableView is
        // hidden and its state is not read. In every other case the toggle's current state gives 1
        // or 0.
        if (null != editingAddress && "1".equals(editingAddress.addr_default)) {
            RequestParams.putParam(params, "addr_default", 1);
        } else {
            int defaultFlag = defaultEnableView.isDefault() ? 1 : 0;
            RequestParams.putParam(params, "addr_default", defaultFlag);
        }

        // An existing addr_id is sent back with the edit. For a new address the key is still
        // added, with a null value.
        if (null != editingAddress && null != editingAddress.addr_id) {
            RequestParams.putParam(params, "addr_id", editingAddress.addr_id);
        } else {
            // The cast makes the null argument resolve to the putParam overload that takes an
            // Object.
            RequestParams.putParam(params, "addr_id", (Object) null);
        }

        new RequestContainer.SimpleActionRequest() {
            // A new dialog is created with each request object and is shown in onStart.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                // Here and on a network error (onFinish) the page stays open with the user's input
                // intact, unless onSuccess closed it, so the save can be retried.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                // finish() is called only here, after the request succeeds. The result object is
                // not used.
                finish();
            }
        }.request(activity, params);
    }

    /**
     * 设置默认 可用状态
     * */
    private void showDefaultEnabled() {
        defaultEnableView.setVisibility(View.VISIBLE);
        defaultDisableView.setVisibility(View.GONE);
    }

    /**
     * 设置默认 不可用状态
     * */
    private void showDefaultDisabled() {
        defaultEnableView.setVisibility(View.GONE);
        defaultDisableView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示地址选择
     * */
    private void showAddressSelect() {
        addressSelectLayout.setVisibility(View.VISIBLE);
        // reset() runs every time the overlay opens, so the picker starts fresh rather than at the
        // last chosen area.
        addressSelectView.reset();
    }

    /**
     * 关闭地址选择
     * */
    private void hideAddressSelect() {
        // Only hides the overlay. The selected ids and the area text are not touched.
        addressSelectLayout.setVisibility(View.GONE);
    }
}
