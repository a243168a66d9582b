/*
 * Shows a four-tab list of after-sales records. Tapping a tab repaints the tab backgrounds, stores
 * the tab's index in tabIndex and calls loadList, which sends that index as click_status and hands
 * the reply to the adapter along with the mode it was requested for. The adapter binds every row
 * through one branch per mode, which chooses the button text, the status label and the listeners
 * that open the goods page, the detail, evaluate or request screen, or send a follow-up query by
 * sale id. onResume reloads whichever tab is current, so returning from those screens refreshes
 * the list.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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
import com.obtevio.live.api.ShopRequests.PostSaleListRequest;
import com.obtevio.live.api.ShopRequests.PostSaleQueryRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.PostSaleInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostSaleActivity extends BaseActivity {
    /**
     * Created once in initView; the success callbacks of both loadList and loadSaleById write into
     * it and then notify it.
     */
    private PostSaleAdapter adapter;

    // 0 = request, 1 = in process, 2 = evaluate, 3 = record
    private int tabIndex;

    private TextView requestTab;
    private TextView processTab;
    private TextView evaluateTab;
    private TextView recordTab;

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so changes made in the screens opened from
        // this list appear on return; tabIndex starts at 0, the tab initView paints as selected.
        loadList(tabIndex);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.post_sale_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.post_sale);

        BackView back = (BackView) findViewById(R.id.view_back);
        back.setIcon(1);
        back.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        LinearLayout status = (LinearLayout) findViewById(R.id.layout_status);
        resourceHelper.with(status).marginLeft(50).marginTop(30);

        requestTab = (TextView) findViewById(R.id.text_request);
        // The request tab starts with the selected background and the other three with the
        // unselected one, matching the initial tabIndex of 0.
        resourceHelper.with(requestTab).width(354).height(126).textSize(60.0F);
        ImageLoader.loadResource(requestTab, R.drawable.post_sale_tab_selected);
        requestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repaint first, then record the index, then load; the recorded index is what
                // onResume reloads later.
                selectRequestTab();
                tabIndex = 0;
                loadList(tabIndex);
            }
        });

        processTab = (TextView) findViewById(R.id.text_process);
        // Same size and text size as the first tab, plus a 30 left margin that spaces the tabs in
        // the row; the next two tabs repeat this.
        resourceHelper.with(processTab).width(354).height(126).marginLeft(30).textSize(60.0F);
        ImageLoader.loadResource(processTab, R.drawable.post_sale_tab_unselected);
        processTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProcessTab();
                tabIndex = 1;
                loadList(tabIndex);
            }
        });

        evaluateTab = (TextView) findViewById(R.id.text_evaluate);
        resourceHelper.with(evaluateTab).width(354).height(126).marginLeft(30).textSize(60.0F);
        ImageLoader.loadResource(evaluateTab, R.drawable.post_sale_tab_unselected);
        evaluateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEvaluateTab();
                tabIndex = 2;
                loadList(tabIndex);
            }
        });

        recordTab = (TextView) findViewById(R.id.text_record);
        resourceHelper.with(recordTab).width(354).height(126).marginLeft(30).textSize(60.0F);
        ImageLoader.loadResource(recordTab, R.drawable.post_sale_tab_unselected);
        recordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRecordTab();
                tabIndex = 3;
                loadList(tabIndex);
            }
        });

        RecyclerView view = (RecyclerView) findViewById(R.id.view_recycler);
        resourceHelper.with(view).marginTop(30);
        // A vertical list whose rows are separated by SpacingItemDecoration.
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.addItemDecoration(new SpacingItemDecoration());

        // The adapter starts with an empty list, so the list shows no rows until the first reply
        // arrives.
        adapter = new PostSaleAdapter(activity);
        view.setAdapter(adapter);
    }

    /**
     * The goods screen receives the record's id field, while the detail, evaluate and request
     * screens receive sale_id; both are sent as string extras.
     */
    private void startGoodsActivity(int goodsId) {
        Intent intent = new Intent(activity, GoodsMainActivity.class);
        intent.putExtra("GoodsId", String.valueOf(goodsId));
        startActivity(intent);
    }

    private void openDetail(PostSaleInfo sale) {
        Intent intent = new Intent(activity, PostSaleDetailActivity.class);
        intent.putExtra("PostSaleId", String.valueOf(sale.sale_id));
        startActivity(intent);
    }

    private void openEvaluate(PostSaleInfo sale) {
        Intent intent = new Intent(activity, PostSaleEvaluateActivity.class);
        intent.putExtra("PostSaleId", String.valueOf(sale.sale_id));
        startActivity(intent);
    }

    private void openRequest(PostSaleInfo sale) {
        Intent intent = new Intent(activity, PostSaleRequestActivity.class);
        intent.putExtra("PostSaleId", String.valueOf(sale.sale_id));
        startActivity(intent);
    }

    /**
     * Paints all four tabs unselected so each select method only has to paint its own tab
     * afterwards; without it, the previously chosen tab would stay highlighted.
     */
    private void resetTabs() {
        ImageLoader.loadResource(requestTab, R.drawable.post_sale_tab_unselected);
        ImageLoader.loadResource(processTab, R.drawable.post_sale_tab_unselected);
        ImageLoader.loadResource(evaluateTab, R.drawable.post_sale_tab_unselected);
        ImageLoader.loadResource(recordTab, R.drawable.post_sale_tab_unselected);
    }

    private void selectRequestTab() {
        resetTabs();
        ImageLoader.loadResource(requestTab, R.drawable.post_sale_tab_selected);
    }

    private void selectProcessTab() {
        resetTabs();
        ImageLoader.loadResource(processTab, R.drawable.post_sale_tab_selected);
    }

    private void selectEvaluateTab() {
        resetTabs();
        ImageLoader.loadResource(evaluateTab, R.drawable.post_sale_tab_selected);
    }

    private void selectRecordTab() {
        resetTabs();
        ImageLoader.loadResource(recordTab, R.drawable.post_sale_tab_selected);
    }

    /**
     * Sends the tab index as click_status, so the values follow the tab order noted on tabIndex.
     * For example, tapping the evaluate tab sends click_status 2, and the reply is bound with mode
     * 2.
     */
    private void loadList(int mode) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "click_status", mode);

        new PostSaleQueryRequest() {
            // The dialog is created together with each request object, so every load has its own
            // dialog rather than sharing one.
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                // dismiss is called from both onComplete and onFinish, so the dialog closes
                // whichever of the two callbacks the request runs.
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<PostSaleInfo> list) {
                // A null or empty reply becomes a new empty list. The adapter therefore never
                // holds null, and the previous tab's rows are cleared.
                if (list == null || list.size() == 0) {
                    adapter.setData(mode, new ArrayList<PostSaleInfo>());
                } else {
                    adapter.setData(mode, list);
                }
                // setData only swaps the list and mode; this call is what makes the RecyclerView
                // rebind its rows.
                adapter.notifyDataSetChanged();
            }

        }.execute(activity, params);
    }

    /**
     * Called by the cancel button on in-process rows. It queries with a single sale_id through
     * PostSaleListRequest instead of click_status, and a null id sends nothing.
     */
    private void loadSaleById(String id) {
        if (id == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "sale_id", id);

        new PostSaleListRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            // The response refreshes the "in process" tab
            @Override
            public void onSuccess(List<PostSaleInfo> list) {
                if (list == null || list.size() == 0) {
                    // Bound with mode 1 no matter what tabIndex holds when the reply arrives.
                    adapter.setData(1, new ArrayList<PostSaleInfo>());
                } else {
                    adapter.setData(1, list);
                }
                adapter.notifyDataSetChanged();
            }

        }.execute(activity, params);
    }

    /**
     * Holds one list and one mode at a time, so every row is bound through the same mode branch
     * until the next setData.
     */
    private class PostSaleAdapter extends RecyclerView.Adapter<PostSaleViewHolder> {
        private List<PostSaleInfo> items = new ArrayList<PostSaleInfo>();
        private int mode;
        private Context context;

        PostSaleAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy; the callers in this activity always
         * pass a non-null list and call notifyDataSetChanged afterwards.
         */
        void setData(int mode, List<PostSaleInfo> list) {
            this.mode = mode;
            this.items = list;
        }

        @Override
        public PostSaleViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.post_sale_list_item, parent, false);
            return new PostSaleViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(PostSaleViewHolder holder, int position) {
            PostSaleInfo sale = items.get(position);
            // A null entry in the list binds nothing for that position.
            if (sale == null) {
                return;
            }

            ImageLoader.loadUrl(holder.imageGoods, sale.images);
            // The image listener captures the current mode at bind time; see ItemClickListener for
            // what each mode opens.
            holder.imageGoods.setOnClickListener(new ItemClickListener(mode, sale));

            holder.textName.setText(sale.goods_name);

            // The bought quantity is formatted into the post_sale_buy_number string resource.
            holder.textNum.setText(getResources()
                    .getString(R.string.post_sale_buy_number, sale.buy_number));

            // Mode 0 shows the "apply for after-sales" button. The tip text and button listener
            // are cleared first because holders are recycled. A row past its after-sales period
            // (overTime 1) or already under request (status 1) gets the disabled background and a
            // tip, and stays unclickable; any other row gets the enabled background and opens the
            // request screen.
            if (mode == 0) {
                holder.textBtn.setText("申请售后");
                holder.layoutState.setVisibility(View.GONE);
                holder.textTip.setVisibility(View.VISIBLE);
                holder.textTip.setText(null);
                holder.layoutBtn.setOnClickListener(null);
                if (sale.overTime == 1) {
                    ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_disable);
                    holder.textTip.setText("该商品已超过售后期");
                } else {
                    if (sale.status == 1) {
                        ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_disable);
                        holder.textTip.setText("该商品正在申请售后");
                    } else {
                        ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_enable);
                        holder.layoutBtn.setOnClickListener(new RequestClickListener(sale));
                    }
                }
            } else if (mode == 1) {
                // Mode 1 shows a "cancel request" button that passes this sale's id to
                // loadSaleById. The status pill reads return for sale_type 0 and replace for any
                // other value, and tapping it opens the detail.
                holder.textBtn.setText("取消申请");
                holder.layoutState.setVisibility(View.VISIBLE);
                holder.textTip.setVisibility(View.GONE);
                holder.layoutState.setOnClickListener(new DetailClickListener(sale));
                ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_enable);
                holder.layoutBtn.setOnClickListener(new CancelClickListener(sale));
                if (sale.sale_type == 0) {
                    holder.textState.setText(R.string.post_sale_state_return);
                } else {
                    holder.textState.setText(R.string.post_sale_state_replace);
                }
            } else if (mode == 2) {
                // In mode 2 every row's button is enabled and opens the evaluate screen. The pill
                // shows return or replace for status 1, "service order complete" for 2 and 4, and
                // "service order cancelled" for 3.
                holder.textBtn.setText("去评价");
                holder.layoutState.setVisibility(View.VISIBLE);
                holder.textTip.setVisibility(View.GONE);
                if (sale.status == 1) {
                    if (sale.sale_type == 0) {
                        holder.textState.setText(R.string.post_sale_state_return);
                    } else {
                        holder.textState.setText(R.string.post_sale_state_replace);
                    }
                } else if (sale.status == 2) {
                    holder.textState.setText("服务单完成");
                } else if (sale.status == 3) {
                    holder.textState.setText("服务单取消");
                } else if (sale.status == 4) {
                    holder.textState.setText("服务单完成");
                }
                ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_enable);
                holder.layoutState.setOnClickListener(new DetailClickListener(sale));
                holder.layoutBtn.setOnClickListener(new EvaluateClickListener(sale));
            } else if (mode == 3) {
                // Mode 3 clears the button listener first and sets it again only for status 2 and
                // 3, so rows with status 1 ("processing") or 4 ("evaluated") show a disabled
                // button that does nothing.
                holder.layoutState.setVisibility(View.VISIBLE);
                holder.textTip.setVisibility(View.GONE);
                holder.layoutBtn.setOnClickListener(null);

                if (sale.status == 1) {
                    if (sale.sale_type == 0) {
                        holder.textState.setText(R.string.post_sale_state_return);
                    } else {
                        holder.textState.setText(R.string.post_sale_state_replace);
                    }
                    holder.textBtn.setText("处理中");
                    ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_disable);
                } else if (sale.status == 2) {
                    holder.textState.setText("服务单完成");
                    holder.textBtn.setText("去评价");
                    ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_enable);
                    holder.layoutBtn.setOnClickListener(new EvaluateClickListener(sale));
                } else if (sale.status == 3) {
                    holder.textState.setText("服务单取消");
                    holder.textBtn.setText("去评价");
                    ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_enable);
                    holder.layoutBtn.setOnClickListener(new EvaluateClickListener(sale));
                } else if (sale.status == 4) {
                    holder.textState.setText("服务单完成");
                    holder.textBtn.setText("已评价");
                    ImageLoader.loadResource(holder.layoutBtn, R.drawable.post_sale_btn_disable);
                }
                // In every mode-3 row, the status pill opens the detail whatever the status.
                holder.layoutState.setOnClickListener(new DetailClickListener(sale));
            }
        }

        @Override
        public int getItemCount() {
            // items is never null, because it starts as an empty list and setData is only given
            // non-null lists here.
            return items.size();
        }

        // On the request tab the image opens the goods page, elsewhere the sale detail
        private class ItemClickListener implements View.OnClickListener {
            private int mode;
            private PostSaleInfo sale;

            /**
             * The mode is fixed when the row is bound, so a tap follows the mode the row was drawn
             * with.
             */
            ItemClickListener(int mode, PostSaleInfo sale) {
                this.mode = mode;
                this.sale = sale;
            }

            @Override
            public void onClick(View v) {
                if (mode == 0) {
                    startGoodsActivity(sale.id);
                } else {
                    openDetail(sale);
                }
            }
        }

        private class RequestClickListener implements View.OnClickListener {
            private PostSaleInfo sale;

            RequestClickListener(PostSaleInfo sale) {
                this.sale = sale;
            }

            @Override
            public void onClick(View v) {
                openRequest(sale);
            }
        }

        private class DetailClickListener implements View.OnClickListener {
            private PostSaleInfo sale;

            DetailClickListener(PostSaleInfo sale) {
                this.sale = sale;
            }

            @Override
            public void onClick(View v) {
                openDetail(sale);
            }
        }

        private class CancelClickListener implements View.OnClickListener {
            private PostSaleInfo sale;

            CancelClickListener(PostSaleInfo sale) {
                this.sale = sale;
            }

            @Override
            public void onClick(View v) {
                // Converts the int sale_id to a string; loadSaleById then queries with it, and the
                // reply replaces the in-process list.
                loadSaleById(String.valueOf(sale.sale_id));
            }
        }

        private class EvaluateClickListener implements View.OnClickListener {
            private PostSaleInfo sale;

            EvaluateClickListener(PostSaleInfo sale) {
                this.sale = sale;
            }

            @Override
            public void onClick(View v) {
                openEvaluate(sale);
            }
        }
    }

    /**
     * Sizes, margins and fixed backgrounds are applied once when a holder is created.
     * onBindViewHolder then changes only text, visibility, the button background and listeners,
     * which is why it resets those on each bind.
     */
    private class PostSaleViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout layoutRoot;
        private final ImageView imageGoods;
        private final TextView textName;
        private final TextView textNum;
        private final TextView textTip;
        private final RelativeLayout layoutState;
        private final TextView textState;
        private final RelativeLayout layoutBtn;
        private final TextView textBtn;

        PostSaleViewHolder(View itemView) {
            super(itemView);

            layoutRoot = (RelativeLayout) itemView.findViewById(R.id.layout);
            resourceHelper.with(layoutRoot).width(1546).height(244);
            ImageLoader.loadResource(layoutRoot, R.drawable.post_sale_list_item);

            imageGoods = (ImageView) itemView.findViewById(R.id.image_goods);
            resourceHelper.with(imageGoods).width(150).height(150).marginLeft(50);

            textName = (TextView) itemView.findViewById(R.id.text_name);
            resourceHelper.with(textName).marginTop(20).marginLeft(50).textSize(46.0F);

            textNum = (TextView) itemView.findViewById(R.id.text_num);
            resourceHelper.with(textNum).marginLeft(50).textSize(46.0F);

            textTip = (TextView) itemView.findViewById(R.id.text_tip);
            resourceHelper.with(textTip).marginLeft(50).textSize(46.0F);

            layoutState = (RelativeLayout) itemView.findViewById(R.id.layout_state);
            resourceHelper.with(layoutState).width(308).height(97).marginLeft(50);
            ImageLoader.loadResource(layoutState, R.drawable.post_sale_state);

            textState = (TextView) itemView.findViewById(R.id.text_state);
            resourceHelper.with(textState).marginLeft(20).textSize(36.0F);

            layoutBtn = (RelativeLayout) itemView.findViewById(R.id.layout_btn);
            // No background is set here because onBindViewHolder picks the enabled or disabled
            // background for each row.
            resourceHelper.with(layoutBtn).width(284).height(98).marginRight(50);

            textBtn = (TextView) itemView.findViewById(R.id.text_btn);
            resourceHelper.with(textBtn).textSize(46.0F);
        }
    }

    // Adds a top gap to every item except the first
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The first item (position 0) sits flush with the list top. getChildAdapterPosition
            // returns RecyclerView.NO_POSITION, a negative value, for a view with no adapter
            // position, so such a view gets no gap either.
            if (parent.getChildAdapterPosition(view) > 0) {
                // The 50 is passed through ScreenWidthAdapter1920.scaleWidthPx instead of being
                // used as raw pixels.
                outRect.top = ScreenWidthAdapter1920.scaleWidthPx(activity, 50.0F);
            }
        }
    }
}
