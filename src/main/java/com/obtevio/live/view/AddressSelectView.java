/*
 * Lets the user pick a province, then a city, then a district from area lists fetched from the
 * server and shown in one RecyclerView. The field level (0, 1 or 2) says which tier the list
 * shows. Tapping a row stores it, advances level, reveals the next tab and requests that tier's
 * children by the row's id, while tapping a tab steps back to that tier. A tap on a district row
 * hands all three choices to OnAddressSelectListener.onSelected. Call setActivity before reset,
 * because each request and loading dialog is built from the activity field.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.AreaInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressSelectView extends RelativeLayout {

    private Context context;
    private Activity activity;

    private ScreenViewBuilder builder;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private AddressAdapter areaAdapter;
    private OnAddressSelectListener listener;

    /**
     * These are the current choices. The adapter compares their ids with each row to mark the
     * chosen one, and they are passed together to onSelected.
     */
    private AreaInfo province;
    private AreaInfo city;
    private AreaInfo district;

    /**
     * Tier shown in the list: 0 for provinces, 1 for cities, 2 for districts. Row clicks branch on
     * its value at click time, not at bind time.
     */
    private int level;

    public AddressSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        builder = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.address_select_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        builder.setView(layout).setWidth(1400).setHeight(700);

        ImageView close = (ImageView) findViewById(R.id.image_close);
        builder.setView(close).setWidth(56).setHeight(51).setTopMargin(30).setRightMargin(30);
        ImageLoader.loadResource(close, R.drawable.address_delete);
        // The close icon changes no state here; it only calls onReset on the listener, if one is
        // set.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onReset();
                }
            }
        });

        TextView title = (TextView) findViewById(R.id.text_title);
        builder.setView(title).setTextSize4(80.0F);

        provinceText = (TextView) findViewById(R.id.text_province);
        builder.setView(provinceText).setWidth(297).setHeight(93).setTextSize4(60.0F);
        // Steps back to tier 0 without clearing province or city, so the reloaded province list
        // still shows the chosen province checked in red.
        provinceText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                level = 0;
                clearHighlights();
                highlightProvince();
                getProvinceList();
            }
        });

        cityText = (TextView) findViewById(R.id.text_city);
        builder.setView(cityText).setWidth(315).setHeight(93).setTextSize4(60.0F);
        // Steps back to tier 1. With no province chosen, only the tab styling changes and the list
        // keeps its current rows.
        cityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                level = 1;
                clearHighlights();
                highlightCity();
                if (null != province) {
                    loadCities(province.id);
                }
            }
        });

        districtText = (TextView) findViewById(R.id.text_district);
        builder.setView(districtText).setWidth(377).setHeight(93).setTextSize4(60.0F);
        // Steps back to tier 2; the district list is reloaded only when a city has been chosen.
        districtText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                level = 2;
                clearHighlights();
                highlightDistrict();
                if (null != city) {
                    loadDistricts(city.id);
                }
            }
        });

        View line = findViewById(R.id.line);
        builder.setView(line).setHeight(1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.view_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // One adapter serves all three tiers; each load replaces its list.
        areaAdapter = new AddressAdapter(context);
        recyclerView.setAdapter(areaAdapter);
    }

    /**
     * The activity is passed to RequestParams.createParams and to each LoadingDialog; it stays
     * null until this method is called.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns to the starting state: choices cleared, only the province tab visible and
     * highlighted, and the province list fetched. The city and district tab texts are not
     * rewritten here, because each is set again whenever its tab is shown.
     */
    public void reset() {
        level = 0;
        province = null;
        city = null;
        district = null;
        provinceText.setText("\u8bf7\u9009\u62e9");

        highlightProvince();
        hideCity();
        hideDistrict();
        getProvinceList();
    }

    /**
     * Each highlight helper gives its tab a tier colour (red, green or purple) and loads the
     * matching line drawable onto it through ImageLoader.
     */
    private void highlightProvince() {
        provinceText.setTextColor(getResources().getColor(R.color.red1));
        ImageLoader.loadResource(provinceText, R.drawable.line_red);
    }

    private void highlightCity() {
        cityText.setTextColor(getResources().getColor(R.color.green1));
        ImageLoader.loadResource(cityText, R.drawable.line_green);
    }

    private void highlightDistrict() {
        districtText.setTextColor(getResources().getColor(R.color.purple1));
        ImageLoader.loadResource(districtText, R.drawable.line_purple);
    }

    /**
     * Puts all three tabs back to yellow text on a transparent background; callers then highlight
     * exactly one tab.
     */
    private void clearHighlights() {
        resetProvinceStyle();
        resetCityStyle();
        resetDistrictStyle();
    }

    private void resetProvinceStyle() {
        provinceText.setTextColor(getResources().getColor(R.color.yellow));
        provinceText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void resetCityStyle() {
        cityText.setTextColor(getResources().getColor(R.color.yellow));
        cityText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void resetDistrictStyle() {
        districtText.setTextColor(getResources().getColor(R.color.yellow));
        districtText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    private void showCity() {
        cityText.setVisibility(VISIBLE);
    }

    private void showDistrict() {
        districtText.setVisibility(VISIBLE);
    }


    /**
     * GONE is used, so a hidden tab takes no layout space.
     */
    private void hideCity() {
        cityText.setVisibility(GONE);
    }

    private void hideDistrict() {
        districtText.setVisibility(GONE);
    }

    public void setOnAddressSelectClickListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Fetches the top tier by asking for the children of id 0. loadCities and loadDistricts repeat
     * the same callbacks but pass a chosen area's id instead.
     */
    private void getProvinceList() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "id", 0);
        new RequestContainer.AreaListRequest() {
            // Each request builds its own LoadingDialog. It is shown in onStart and dismissed in
            // both onComplete and onFinish, so it closes whichever of the two end callbacks runs.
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
            public void onSuccess(List<AreaInfo> areas) {
                // A null or empty reply installs an empty list. getItemCount then returns 0
                // instead of reading a null list, and the rows of the previous tier are cleared.
                if (null == areas || areas.size() == 0) {
                    areaAdapter.setAreas(new ArrayList<AreaInfo>());
                } else {
                    areaAdapter.setAreas(areas);
                }
                // setAreas swaps the list without notifying the RecyclerView, so this call is what
                // redraws the rows.
                areaAdapter.notifyDataSetChanged();
            }
        }.request(context, params);
    }

    /**
     * Fetches the cities under the given province id; the reply replaces whichever tier the list
     * showed.
     */
    private void loadCities(String id) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "id", id);
        new RequestContainer.AreaListRequest() {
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
            public void onSuccess(List<AreaInfo> areas) {
                if (null == areas || areas.size() == 0) {
                    areaAdapter.setAreas(new ArrayList<AreaInfo>());
                } else {
                    areaAdapter.setAreas(areas);
                }
                areaAdapter.notifyDataSetChanged();
            }
        }.request(context, params);
    }

    /**
     * Fetches the districts under the given city id, with the same dialog and empty-reply handling
     * as the province request.
     */
    private void loadDistricts(String id) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "id", id);
        new RequestContainer.AreaListRequest() {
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
            public void onSuccess(List<AreaInfo> areas) {
                if (null == areas || areas.size() == 0) {
                    areaAdapter.setAreas(new ArrayList<AreaInfo>());
                } else {
                    areaAdapter.setAreas(areas);
                }
                areaAdapter.notifyDataSetChanged();
            }
        }.request(context, params);
    }


    /**
     * Binding reads the outer view's province, city and level, and row clicks change them. Each
     * row therefore reflects the state at the time it was last bound.
     */
    private class AddressAdapter extends RecyclerView.Adapter {
        private List<AreaInfo> areas = new ArrayList<>();
        private Context context;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AddressViewHolder) holder, position);
        }

        AddressAdapter(Context context) {
            this.context = context;
        }

        /**
         * Stores the given list itself, not a copy; every caller follows with
         * notifyDataSetChanged.
         */
        void setAreas(List<AreaInfo> areas) {
            this.areas = areas;
        }

        public AddressViewHolder createItemViewHolder(ViewGroup group, int viewType) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.address_select_list_item, group, false);
            return new AddressViewHolder(view);
        }

        /**
         * A null entry returns before any view is touched, so a recycled holder keeps its earlier
         * text, icon and click listener.
         */
        public void bindItem(AddressViewHolder holder, int position) {
            AreaInfo info = areas.get(position);
            if (null == info) {
                return;
            }
            ImageLoader.loadResource(holder.checkIcon, R.drawable.address_select_check);
            if (null != info.region_name) {
                holder.nameText.setText(info.region_name);
            } else {
                holder.nameText.setText("");
            }

            // A row is checked when its id equals the chosen province's or city's id; district
            // rows are never marked. The colour follows level. At 0 the province row is red. At 1
            // with no city yet, a matching row is red. At 1 with a city chosen (for example after
            // tapping back to the city tab), the city row is green. At 2 a match falls back to
            // yellow.
            if ((null != province && province.id.equals(info.id))
                    || (null != city && city.id.equals(info.id))) {
                holder.checkIcon.setVisibility(VISIBLE);
                if (level == 0) {
                    holder.nameText.setTextColor(getResources().getColor(R.color.red1));
                } else if (level == 1 && city == null) {
                    holder.nameText.setTextColor(getResources().getColor(R.color.red1));
                } else if (level == 1 && city != null) {
                    holder.nameText.setTextColor(getResources().getColor(R.color.green1));
                } else  {
                    holder.nameText.setTextColor(getResources().getColor(R.color.yellow));
                }

            } else {
                holder.checkIcon.setVisibility(GONE);
                holder.nameText.setTextColor(getResources().getColor(R.color.yellow));
            }

            // A new listener on each bind captures this row's AreaInfo, so a recycled holder acts
            // on the area it currently shows.
            holder.container.setOnClickListener(new AddressItemClickListener(info));
        }

        @Override
        public int getItemCount() {
            return areas.size();
        }

        private class AddressItemClickListener implements OnClickListener {
            private AreaInfo area;

            public AddressItemClickListener(AreaInfo area) {
                this.area = area;
            }

            @Override
            public void onClick(View v) {
                // For example, at 0 a province tap moves to 1, clears city, hides the district tab
                // and loads that province's cities. At 1 a city tap moves to 2 and loads its
                // districts. At 2 the district is stored and reported; level stays 2, so each
                // further tap reports again.
                switch (level) {
                    case 0:
                        level = 1;
                        province = area;
                        // Picking a new province drops the old city so that bindItem no longer
                        // checks it. district is left as it is and is overwritten by the next tap
                        // at tier 2.
                        city = null;
                        clearHighlights();
                        provinceText.setText(area.region_name);
                        showCity();
                        hideDistrict();
                        cityText.setText("\u8bf7\u9009\u62e9");
                        highlightCity();
                        loadCities(area.id);
                        break;
                    case 1:
                        level = 2;
                        city = area;
                        clearHighlights();
                        cityText.setText(area.region_name);
                        showDistrict();
                        districtText.setText("\u8bf7\u9009\u62e9");
                        highlightDistrict();
                        loadDistricts(area.id);
                        break;
                    case 2:
                        district = area;
                        // Without a listener, the district is stored but nothing is reported.
                        if (null != listener) {
                            listener.onSelected(province, city, district);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sizes the row views through the outer builder each time a holder is created.
     */
    private class AddressViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout container;
        private final TextView nameText;
        private final ImageView checkIcon;

        AddressViewHolder(View view) {
            super(view);

            container = (RelativeLayout) view.findViewById(R.id.layout);

            nameText = (TextView) view.findViewById(R.id.text_name);
            builder.setView(nameText).setHeight(100).setLeftMargin(50).setTextSize4(60.0F);

            checkIcon = (ImageView) view.findViewById(R.id.image_check);
            builder.setView(checkIcon).setWidth(38).setHeight(25).setRightMargin(30);
        }

    }

    /**
     * onReset is called from the close icon; onSelected is called from a row tap at level 2 and
     * carries the stored province, city and district.
     */
    public interface OnAddressSelectListener {
        void onReset();
        void onSelected(AreaInfo province, AreaInfo city, AreaInfo district);
    }
}
