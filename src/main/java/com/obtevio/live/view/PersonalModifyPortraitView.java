/*
 * Shows a grid of portrait images fetched from the server, followed by one extra "add" cell, and
 * reports taps to a listener. When the view is attached to a window, it requests the portrait
 * list. On success, the adapter's list is replaced, using an empty list for a null or empty
 * result, and the grid is redrawn. The adapter draws positions below the list size as portraits
 * and the single last position as the add cell. Both kinds of tap post a 100 ms delayed runnable
 * to the view's Handler, which then forwards to the registered listener if one is set.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.PortraitInfo;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalModifyPortraitView extends RelativeLayout {
    private Context context;

    private DensityViewBuilder autoLayout;
    /**
     * Bound to the looper of the thread that constructs the view; it is used only to delay click
     * callbacks by 100 ms.
     */
    private Handler handler;

    private PortraitAdapter portraitAdapter;

    /**
     * May be null; it is checked when each delayed runnable runs, not at tap time, so a listener
     * set during the delay still receives the event.
     */
    private OnPortraitClickListener clickListener;

    public PersonalModifyPortraitView(Context context) {
        super(context);

        this.context = context;

        autoLayout = new DensityViewBuilder(context);
        handler = new Handler();

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_modify_portrait_view, this);

        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        // Design-unit sizes go through DensityViewBuilder, which scales them to the current
        // screen; the panel is 1149 by 772 units.
        autoLayout.setView(areaLayout).setWidth(1149).setHeight(772);
        ImageLoader.loadResource(areaLayout, R.drawable.personal_modify_portrait);
        // setOnClickListener marks the view clickable even with a null listener, so taps inside
        // the panel are consumed here instead of reaching views behind it.
        areaLayout.setOnClickListener(null);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        autoLayout.setView(recyclerView).setWidth(1000).setHeight(500).setTopMargin(180);
        // Five columns: with 7 portraits there are 8 cells, so the add cell lands in the second
        // row, third column.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));

        portraitAdapter = new PortraitAdapter(context);
        recyclerView.setAdapter(portraitAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so removing and re-adding the view fetches the list again.
        getPortraitList();
    }

    /**
     * Only onSuccess acts; the other three callbacks are empty, so on failure the grid keeps
     * whatever list it had (initially empty, showing just the add cell).
     */
    private void getPortraitList() {
        Map<String, String> params = RequestParams.createParams(context);
        new RequestContainer.PortraitListRequest() {
            @Override
            public void onSuccess(List<PortraitInfo> portraitInfoList) {
                // Null and empty results both become an empty list, so getItemCount returns 1 and
                // only the add cell is shown.
                if (portraitInfoList != null && portraitInfoList.size() != 0) {
                    portraitAdapter.setPortraits(portraitInfoList);
                } else {
                    portraitAdapter.setPortraits(new ArrayList<PortraitInfo>());
                }
                portraitAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.request(context, params);
    }

    public void setOnPersonalModifyPortraitClickListener(OnPortraitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPortraitClickListener {
        void onAddClick();
        void onPortraitSelected(String imgId);
    }

    private class PortraitAdapter extends RecyclerView.Adapter<PortraitViewHolder> {
        private Context context;

        private List<PortraitInfo> portraits = new ArrayList<>();

        PortraitAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the reference without copying; the caller must call notifyDataSetChanged
         * afterwards for the grid to update.
         */
        void setPortraits(List<PortraitInfo> portraits) {
            this.portraits = portraits;
        }

        @Override
        public PortraitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.set_portrait_list_item, parent, false);
            return new PortraitViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PortraitViewHolder holder, int position) {
            // Position equal to the list size is the add cell: with 3 portraits, positions 0 to 2
            // are portraits and position 3 is the add button.
            if (position < portraits.size()) {
                // Both visibilities are set on every bind because a recycled holder may last have
                // been used for the other kind of cell.
                holder.addIcon.setVisibility(GONE);
                holder.contentLayout.setVisibility(VISIBLE);
                PortraitInfo portraitInfo = portraits.get(position);
                if (portraitInfo != null) {
                    ImageLoader.loadUrlCenterCrop(holder.portraitImage, portraitInfo.img_url);
                    // A new listener is created on each bind so it carries the PortraitInfo for
                    // the current position, not one left from a recycled holder.
                    holder.itemLayout.setOnClickListener(new PortraitItemClickListener(portraitInfo));
                }
            } else {
                holder.addIcon.setVisibility(VISIBLE);
                holder.contentLayout.setVisibility(GONE);
                holder.itemLayout.setOnClickListener(new AddClickListener());
            }
        }

        // One extra cell at the end holds the add button
        @Override
        public int getItemCount() {
            return portraits.size() + 1;
        }

        private class PortraitItemClickListener implements OnClickListener {
            private PortraitInfo portraitInfo;
            PortraitItemClickListener(PortraitInfo portraitInfo) {
                this.portraitInfo = portraitInfo;
            }

            @Override
            public void onClick(View view) {
                // The selected image id is delivered 100 ms after the tap; only img_id is passed
                // to the listener.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null) {
                            clickListener.onPortraitSelected(portraitInfo.img_id);
                        }
                    }
                }, 100);
            }
        }

        private class AddClickListener implements OnClickListener {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickListener != null) {
                            clickListener.onAddClick();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Sizes are applied once when each holder is created, not on every bind.
     */
    private class PortraitViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;

        private final RelativeLayout contentLayout;
        private final ImageView portraitImage;

        private final ImageView addIcon;

        PortraitViewHolder(View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.layout);
            // Only the height is fixed; the width comes from the grid column the layout manager
            // assigns.
            autoLayout.setView(itemLayout).setHeight(200);

            contentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_area);
            autoLayout.setView(contentLayout).setWidth(180).setHeight(180);
            portraitImage = (ImageView) itemView.findViewById(R.id.image_portrait);
            autoLayout.setView(portraitImage).setWidth(160).setHeight(160);

            addIcon = (ImageView) itemView.findViewById(R.id.image_add);
            autoLayout.setView(addIcon).setWidth(180).setHeight(180);
            // The add icon never changes, so its drawable is loaded once per holder here instead
            // of in onBindViewHolder.
            ImageLoader.loadResource(addIcon, R.drawable.personal_modify_portrait_add);
        }
    }
}
