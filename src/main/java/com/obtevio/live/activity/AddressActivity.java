/*
 * Shows the user's delivery addresses in a sliding list and can hand one back to the screen that
 * opened it. The Src and AddressId extras are read in onCreate, and the list is fetched again in
 * every onResume, so it is current after coming back from EditAddressActivity. Both that fetch and
 * a delete replace the adapter's list wholesale and redraw it. A row tap first closes any
 * slid-open row; otherwise it returns the tapped address only when Src is SettleAccount. Leaving
 * with back returns the address whose id matches AddressId, or else the first one flagged as
 * default.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer.AddressListRequest;
import com.obtevio.live.api.RequestContainer.AddressSearchRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.SlideRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 地址界面
 */
public class AddressActivity extends BaseActivity {
    /**
     * Created in initView and read by onBackPressed and the request callbacks; its list is never
     * null, because onSuccess swaps a null or empty result for a new empty list.
     */
    private AddressAdapter adapter;
    /**
     * Value of the Src extra; only SettleAccount lets a row tap return an address, while null or
     * any other value makes the tap do nothing beyond closing an open row.
     */
    private String source;
    /**
     * Value of the AddressId extra; onBackPressed prefers the row whose addr_id equals it.
     */
    private String addressId;
    /**
     * Kept as a field so the click listeners can check for a slid-open row and close it before
     * they act.
     */
    private SlideRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 加载地址列表
        loadAddresses();
    }

    @Override
    public void onBackPressed() {
        // The result goes back with RESULT_OK even when no address matches; in that case it
        // carries no AddressInfo extra.
        Intent result = new Intent();

        List<AddressInfo> addresses = adapter.getItems();
        if (addresses != null && addresses.size() > 0) {
            // 检查上次使用的地址是否存在，存在则使用此地址
            boolean selected = false;
            // Example: with AddressId "7" and rows with ids "3" and "7", the "7" row is returned
            // and the default search is skipped; a null AddressId never equals any id, so control
            // falls through to the default search.
            for (int i = 0; i < addresses.size(); i ++) {
                AddressInfo info = addresses.get(i);
                if (info == null || info.addr_id == null) continue;

                if (info.addr_id.equals(addressId)) {
                    selected = true;
                    result.putExtra("AddressInfo", info);

                    break;
                }
            }

            if (!selected) {
                // 默认使用默认的地址
                for (int i = 0; i < addresses.size(); i ++) {
                    AddressInfo info = addresses.get(i);
                    if (info == null) continue;

                    // The default flag is the string "1", and the first flagged row in list order
                    // wins.
                    if ("1".equals(info.addr_default)) {
                        result.putExtra("AddressInfo", info);
                        break;
                    }
                }
            }
        }

        // setResult has to come before super.onBackPressed, which finishes the activity; a result
        // set after finishing would not reach the caller.
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.address_activity);

        // 设置背景
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.mall_address);

        // 加载返回按钮
        BackView viewBack = findViewById(R.id.view_back);
        viewBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        // 添加收货地址
        TextView textAdd = findViewById(R.id.text_add);
        layoutAdapter.setView(textAdd)
                .setWidth(142).setHeight(148).setTopMargin(30)
                .setRightMargin(30).setPadding(25, 45, 0, 0).setTextSize2(36);
        ImageLoader.loadResource(textAdd, R.drawable.address_add);
        textAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress();
            }
        });

        // 收货地址标题
        ImageView imageTitle = findViewById(R.id.image_title);
        layoutAdapter.setView(imageTitle).setWidth(452).setHeight(158);
        ImageLoader.loadResource(imageTitle, R.drawable.address_title);

        // 加载地址列表
        recyclerView = findViewById(R.id.view_recycler);
        // A left margin of -50 shifts the list leftwards past the edge of its container.
        layoutAdapter.setView(recyclerView).setLeftMargin(-50);
        // AddressSpacing puts a gap between rows, never above the first one.
        recyclerView.addItemDecoration(new AddressSpacing());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DefaultItemAnimator animation = new DefaultItemAnimator();
        animation.setRemoveDuration(200L);
        recyclerView.setItemAnimator(animation);
        adapter = new AddressAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    // 读取Intent
    private void readIntent() {
        Intent intent = getIntent();
        // With no intent both extras stay null, so back falls back to the default address and row
        // taps never return a result.
        if (intent == null) return;

        source = intent.getStringExtra("Src");
        addressId = intent.getStringExtra("AddressId");
    }

    // 打开添加地址界面
    private void openAddAddress() {
        // No AddressInfo extra is put here, unlike EditClickListener, which passes the row being
        // edited; a new address shows up through the reload in onResume.
        Intent intent = new Intent(activity, EditAddressActivity.class);
        startActivity(intent);
    }

    // 加载地址列表
    private void loadAddresses() {
        // The search sends only the common parameters from RequestParams.createParams, with no
        // filter of its own.
        Map<String, String> params = RequestParams.createParams(activity);
        AddressSearchRequest request = new AddressSearchRequest() {
            // Each request object makes its own loading dialog, shown in onStart and dismissed
            // from both onComplete and onFinish.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(List<AddressInfo> result) {
                // A null or empty result becomes a fresh empty list, so getItemCount and
                // onBackPressed can call size() on it safely.
                if (result == null || result.size() == 0) {
                    adapter.setItems(new ArrayList<AddressInfo>());
                } else {
                    adapter.setItems(result);
                }
                // The whole list object was replaced, so every row is rebound rather than a single
                // range.
                adapter.notifyDataSetChanged();
            }
        };
        request.request(activity, params);
    }

    // 地址适配器
    private class AddressAdapter extends RecyclerView.Adapter {
        /**
         * Starts empty, so before the first load finishes getItemCount returns 0 and no rows show.
         */
        private List<AddressInfo> items = new ArrayList<>();
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        AddressAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the caller's list itself, not a copy, and does not notify; callers call
         * notifyDataSetChanged afterwards.
         */
        void setItems(List<AddressInfo> items) {
            this.items = items;
        }

        public AddressViewHolder inflateViewHolder(ViewGroup parent, int index) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.address_list_item, parent, false);
            return new AddressViewHolder(view);
        }

        /**
         * New listeners are made on every bind, each holding this row's AddressInfo, so a recycled
         * holder always acts on the address it currently shows.
         */
        public void bindItem(AddressViewHolder holder, int index) {
            AddressInfo item = items.get(index);
            if (item == null) return;

            // 加载地址，如果是默认，则显示默认标志
            if (item.addr_default != null && item.addr_default.equals("1")) {
                holder.imageDefault.setVisibility(View.VISIBLE);
            } else {
                holder.imageDefault.setVisibility(View.INVISIBLE);
            }

            // 加载地址信息
            holder.textAddress.setText(
                    getResources().getString(R.string.mall_address_address,
                            item.region_province_name + item.region_city_name +
                                    item.region_county_name + item.addr_detail_name));
            holder.textName.setText(
                    getResources().getString(R.string.mall_address_receiver, item.consignee_name));
            holder.textPhone.setText(
                    getResources().getString(R.string.mall_address_phone, item.consignee_phone));

            // 地址项背景
            holder.layoutBg.setOnClickListener(new SelectClickListener(item));

            // 地址编辑
            holder.layoutEdit.setOnClickListener(new EditClickListener(item));

            // 地址删除
            holder.layoutDelete.setOnClickListener(new DeleteClickListener(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns the live list that the adapter displays, which onBackPressed searches.
         */
        List<AddressInfo> getItems() {
            return items;
        }

        // 选择项点击
        private class SelectClickListener implements View.OnClickListener {
            private AddressInfo info;

            public SelectClickListener(AddressInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // When a row is slid open, the first tap only closes it, and a second tap is
                // needed to select.
                if (recyclerView.isItemOpened()) {
                    recyclerView.closeOpenedItem();
                    return;
                }

                // 选择地址
                if (source != null && source.equals("SettleAccount")) {
                    Intent intent = new Intent();
                    // putExtra accepts AddressInfo only because it is Serializable or Parcelable;
                    // the caller reads it back under the same AddressInfo key.
                    intent.putExtra("AddressInfo", info);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        }

        // 编辑项点击
        private class EditClickListener implements View.OnClickListener {
            private AddressInfo info;

            EditClickListener(AddressInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                if (recyclerView.isItemOpened()) {
                    recyclerView.closeOpenedItem();
                    return;
                }

                // Passing the row as AddressInfo opens the editor on this address; the changes
                // appear through the reload in onResume.
                Intent intent = new Intent(activity, EditAddressActivity.class);
                intent.putExtra("AddressInfo", info);
                startActivity(intent);
            }
        }

        // 删除项点击
        private class DeleteClickListener implements View.OnClickListener {
            private AddressInfo info;

            DeleteClickListener(AddressInfo info) {
                this.info = info;
            }

            @Override
            public void onClick(View v) {
                // Delete closes the opened row and goes on with the request in the same tap,
                // instead of returning the way select and edit do.
                recyclerView.closeOpenedItem();

                Map<String, String> params = RequestParams.createParams(activity);
                // Only addr_id identifies the address; the list in the response replaces the
                // adapter's items in the same way as loadAddresses.
                RequestParams.putParam(params, "addr_id", info.addr_id);
                AddressListRequest request = new AddressListRequest() {
                    private LoadingDialog loadingDialog = new LoadingDialog(activity);

                    @Override
                    public void onStart() {
                        loadingDialog.showLoading(R.string.loading_wait);
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(List<AddressInfo> result) {
                        if (result == null || result.size() == 0) {
                            adapter.setItems(new ArrayList<AddressInfo>());
                        } else {
                            adapter.setItems(result);
                        }
                        adapter.notifyDataSetChanged();
                    }
                };
                request.request(activity, params);
            }
        }
    }

    // 地址ViewHolder
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutBg;
        private final ImageView imageDefault;
        private final TextView textAddress;
        private final TextView textName;
        private final TextView textPhone;
        private final RelativeLayout layoutEdit;
        private final RelativeLayout layoutDelete;

        /**
         * Sizes are applied once when the holder is created, not on each bind, because they do not
         * depend on the row's data.
         */
        AddressViewHolder(View itemView) {
            super(itemView);

            LinearLayout layout = itemView.findViewById(R.id.layout);
            layoutAdapter.setView(layout).setWidth(1813);

            RelativeLayout layoutArea = itemView.findViewById(R.id.layout_area);
            // The 1813-wide area holds the 1613-wide background plus the 200-wide blank view: 1613
            // + 200 = 1813.
            layoutAdapter.setView(layoutArea).setWidth(1813).setHeight(283);

            layoutBg = itemView.findViewById(R.id.layout_bg);
            layoutAdapter.setView(layoutBg).setWidth(1613).setHeight(283);
            ImageLoader.loadResource(layoutBg, R.drawable.address_list_item);

            View viewBlank = itemView.findViewById(R.id.view_blank);
            layoutAdapter.setView(viewBlank).setWidth(200).setHeight(200);

            imageDefault = itemView.findViewById(R.id.image_default);
            layoutAdapter.setView(imageDefault).setWidth(89).setHeight(89).setRightMargin(50);
            ImageLoader.loadResource(imageDefault, R.drawable.address_default);

            layoutEdit = itemView.findViewById(R.id.layout_edit);
            // The edit and delete boxes are both 200 by 200, the same size as the blank view.
            layoutAdapter.setView(layoutEdit).setWidth(200).setHeight(200).setRightMargin(50);

            TextView textEdit = itemView.findViewById(R.id.text_edit);
            layoutAdapter.setView(textEdit).setWidth(152).setHeight(102).setTextSize2(42);
            ImageLoader.loadResource(textEdit, R.drawable.address_edit);

            LinearLayout layoutAddress = itemView.findViewById(R.id.layout_address);
            layoutAdapter.setView(layoutAddress).setLeftMargin(100).setRightMargin(100);

            textAddress = itemView.findViewById(R.id.text_address);
            layoutAdapter.setView(textAddress).setTextSize2(44);

            textName = itemView.findViewById(R.id.text_name);
            layoutAdapter.setView(textName).setTextSize2(44);

            textPhone = itemView.findViewById(R.id.text_phone);
            layoutAdapter.setView(textPhone).setTextSize2(44);

            layoutDelete = itemView.findViewById(R.id.layout_delete);
            layoutAdapter.setView(layoutDelete).setWidth(200).setHeight(200);

            TextView textDelete = itemView.findViewById(R.id.text_delete);
            layoutAdapter.setView(textDelete).setWidth(144).setHeight(144).setTextSize2(50);
            ImageLoader.loadResource(textDelete, R.drawable.address_delete);
        }
    }

    // 地址项间距
    private class AddressSpacing extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(rect, view, parent, state);

            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view with no
            // adapter position, which, like position 0, gets no top gap.
            int index = parent.getChildAdapterPosition(view);
            if (index > 0) {
                // The gap of 30 is scaled through ScreenWidthAdapter1920 by screen width, so it
                // keeps its proportion to the row widths.
                rect.top = ScreenWidthAdapter1920.scaleWidthPx(AddressActivity.this, 30);
            }
        }
    }
}
