/*
 * Shows goods in a vertical pager whose first and last pages are edge copies, so swiping past
 * either end wraps around, and a request fetches a batch of goods for each page the user settles
 * on. When the pager goes idle, checkPageChange jumps off an edge copy and records the page move
 * in prevPage/currentPage; onPageSelected then derives a direction from that move and sends it
 * with the first or last id of the goods already held, through loadGoodsList. A classify panel and
 * a type bar pick the categoryId and typeId fields, which every later load reads. Any new category
 * or type resets paging to page 1 and reloads from id 0.
 */
package com.obtevio.live.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.base.BaseGoodsListView;
import com.obtevio.live.info.GoodsCategoryInfo;
import com.obtevio.live.info.GoodsInfo;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.util.GoodsCategoryData;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsClassifyView;
import com.obtevio.live.view.GoodsListView4;
import com.obtevio.live.view.GoodsListView5;
import com.obtevio.live.view.GoodsListView6;
import com.obtevio.live.view.GoodsListView7;
import com.obtevio.live.view.GoodsListView8;
import com.obtevio.live.view.GoodsListView9;
import com.obtevio.live.view.GoodsTypeView;
import com.obtevio.live.view.MallActionView;
import com.obtevio.live.view.MallSearchBtnView;
import com.obtevio.live.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends BaseActivity {
	private VerticalViewPager viewPager;
	private ImageView loadingView;
	private RelativeLayout classifyContainer;
	private GoodsClassifyView goodsClassifyView;
	private MallActionView mallActionView;
	private MallSearchBtnView searchBtnView;
	private GoodsTypeView goodsTypeView;

	/**
	 * Steps the loading image through 12 values, each turned into a 30-degree rotation by the
	 * update listener.
	 */
	private ValueAnimator rotationAnimator;
	private Handler handler;
	/**
	 * Both start at 1 to match initPages, which opens the pager on item 1, the first real page.
	 */
	private int prevPage = 1;
	private int currentPage = 1;

	private int categoryId; // 分类ID
	private int typeId; // 选择的子分类的 id，0 为第一个

	/**
	 * goodsView4B and goodsView9B are the edge copies at pager items 7 and 0. loadGoodsList only
	 * ever fills the six views at items 1 to 6.
	 */
	private GoodsListView4 goodsView4A, goodsView4B;
	private GoodsListView5 goodsView5;
	private GoodsListView6 goodsView6;
	private GoodsListView7 goodsView7;
	private GoodsListView8 goodsView8;
	private GoodsListView9 goodsView9A, goodsView9B;
	/**
	 * The last non-empty batch received. Its first or last id anchors the next page load, and
	 * while it is null or empty, page changes load nothing.
	 */
	private List<GoodsInfo> goodsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		// initPages sets up viewPager, so the layout views must already be bound. The first load
		// also needs the pages to exist so its result has a view to land in.
		initAnimator();
		initPages();
		loadUserInfo();
		// The first load uses id 0, forward type 1 and the default typeId 0, and fills page 1.
		loadGoodsList(0, 1, 3, 1, typeId);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.goods_list_activity);
		viewPager = (VerticalViewPager) findViewById(R.id.view_pager);
		classifyContainer = (RelativeLayout) findViewById(R.id.layout_classify);
		mallActionView = (MallActionView) findViewById(R.id.view_action);
		sizeHelper.with(mallActionView).setMarginRight(50);
		// The isShown checks keep the panel from being added or removed twice. The panel only
		// reports itself shown while it is attached to classifyContainer.
		mallActionView.setOnMallActionViewListener(new MallActionView.ActionListener() {
			@Override
			public void onGoodsSelected() {
				if (goodsClassifyView.isShown()) {
					hideClassify();
				}
			}

			@Override
			public void onClassifySelected() {
				if (goodsClassifyView.isShown() == false) {
					showClassify();
				}
			}

			@Override
			public void onCartSelected() {
				startActivity(new Intent(activity, ShoppingCartActivity.class));
			}

			@Override
			public void onPortraitSelected() {
				startActivity(new Intent(activity, PersonalActivity.class));
			}
		});
		BackView backView = (BackView) findViewById(R.id.view_back);
		backView.setOnBackClickListener(new BackView.OnBackClickListener() {
			@Override
			public void onBack() {
				onBackPressed();
			}
		});
		searchBtnView = (MallSearchBtnView) findViewById(R.id.view_search_btn);
		sizeHelper.with(searchBtnView).setMarginLeft(50).setMarginBottom(50);
		searchBtnView.setLightSearchIcon();
		searchBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the Handler made in onCreate to open the search screen 100 ms after the
				// click, not within the click callback.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(new Intent(activity, GoodsSearchActivity.class));
					}
				}, 100);
			}
		});
		goodsTypeView = (GoodsTypeView) findViewById(R.id.view_goods_type);
		sizeHelper.with(goodsTypeView).setWidth(240).setMarginTop(10 * 3).setMarginBottom(10 * 3);
		goodsTypeView.setOnGoodsTypeViewListener(new GoodsTypeView.OnTypeSelectedListener() {
			@Override
			public void onTypeSelected(int type) {
				// Only the type changes here, so categoryId and its type list stay as they are.
				// Paging is reset before the reload so the result is drawn on page 1, which the
				// pager shows.
				typeId = type;
				goodsTypeView.show(type);
				resetPaging();
				loadGoodsList(0, 1, 3, 1, typeId);
			}
		});
		loadingView = (ImageView) findViewById(R.id.image_loading);
		sizeHelper.with(loadingView).setWidth(40 * 3).setHeight(40 * 3);
		ImageLoader.loadResource(loadingView, R.drawable.loading);
		goodsClassifyView = new GoodsClassifyView(activity);
		goodsClassifyView.setOnGoodsClassifyViewListener(new GoodsClassifyView.ClassifyListener() {
			@Override
			public void onStudentKindergartenClick() {
				if (goodsClassifyView.isShown()) {
					// categoryId must be set and the type list loaded before hideClassify, which
					// reads categoryId to decide whether to show the type bar and shows typeId
					// from that list.
					categoryId = 1100;
					typeId = 0;
					loadTypeList(1100);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			// Each remaining handler repeats the sequence of the first one and differs only in the
			// categoryId it sets.
			@Override
			public void onStudentPrimaryClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 1200;
					typeId = 0;
					loadTypeList(1200);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onStudentMiddleClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 1300;
					typeId = 0;
					loadTypeList(1300);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onStudentCollegeClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 1400;
					typeId = 0;
					loadTypeList(1400);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onTeacherKindergartenClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 2100;
					typeId = 0;
					loadTypeList(2100);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onTeacherPrimaryClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 2200;
					typeId = 0;
					loadTypeList(2200);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onTeacherMiddleClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 2300;
					typeId = 0;
					loadTypeList(2300);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onTeacherCollegeClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 2400;
					typeId = 0;
					loadTypeList(2400);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onParentKindergartenClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 3100;
					typeId = 0;
					loadTypeList(3100);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onParentPrimaryClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 3200;
					typeId = 0;
					loadTypeList(3200);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}

			@Override
			public void onParentMiddleClick() {
				if (goodsClassifyView.isShown()) {
					categoryId = 3300;
					typeId = 0;
					loadTypeList(3300);
					hideClassify();
					resetPaging();
					loadGoodsList(0, 1, 3, 1, typeId);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open classify panel takes the back press and closes; only when it is closed does the
		// activity itself go back.
		if (goodsClassifyView.isShown()) {
			hideClassify();
			return;
		}
		super.onBackPressed();
	}

	private void loadTypeList(int categoryId) {
		// Fills the type bar from the static data for one category. hideClassify then shows it
		// with typeId selected.
		goodsTypeView.setTypeList(GoodsCategoryData.getCategories(categoryId));
	}

	private void resetPaging() {
		currentPage = 1;
		prevPage = 1;
		// Passing false moves the pager at once, with no scroll animation.
		viewPager.setCurrentItem(1, false);
	}

	private void hideClassify() {
		if (categoryId != 0) { // 有所选分类
			goodsTypeView.show(typeId);
		} else {
			goodsTypeView.hide();
		}
		// Undoes each step of showClassify: the goods tab is selected again, the panel is detached
		// and the light search icon is restored.
		mallActionView.selectGoods();
		hideClassifyView();
		searchBtnView.setLightSearchIcon();
	}

	private void showClassify() {
		// The type bar is hidden while the panel is open, and hideClassify shows it again only if
		// a category has been chosen.
		goodsTypeView.hide();
		mallActionView.selectClassify();
		showClassifyView();
		searchBtnView.setDarkSearchIcon();
	}

	private void initAnimator() {
		// The 960 ms cycle gives 80 ms per 30-degree step, so one full turn (12 × 30 = 360
		// degrees) takes under a second and the cycle repeats with no end.
		rotationAnimator = ValueAnimator.ofInt(0, 12);
		rotationAnimator.setDuration(960);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
		rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				float rotation = value * 30;
				loadingView.setRotation(rotation);
			}
		});
	}

	/**
	 * Instantiated separately for each page, and each instance forwards the tapped goods id to
	 * openGoodsDetail.
	 */
	private class GoodsClickListener implements BaseGoodsListView.OnGoodsClickListener {
		@Override
		public void onGoodsClick(int goodsId) {
			openGoodsDetail(goodsId);
		}
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		// The null checks matter only if loading is shown or hidden before initAnimator has run.
		if (rotationAnimator != null) {
			rotationAnimator.start();
		}
	}

	private void hideLoading() {
		loadingView.setVisibility(View.GONE);
		if (rotationAnimator != null) {
			rotationAnimator.end();
		}
	}

	private void openGoodsDetail(int goodsId) {
		Intent intent = new Intent(this, GoodsMainActivity.class);
		// The id is sent as a string extra under "GoodsId".
		intent.putExtra("GoodsId", String.valueOf(goodsId));
		startActivity(intent);
	}

	private void initPages() {
		final List<View> pages = new ArrayList<View>();
		goodsView4A = new GoodsListView4(activity);
		goodsView5 = new GoodsListView5(activity);
		goodsView6 = new GoodsListView6(activity);
		goodsView7 = new GoodsListView7(activity);
		goodsView8 = new GoodsListView8(activity);
		goodsView9A = new GoodsListView9(activity);
		goodsView9B = new GoodsListView9(activity);
		goodsView4B = new GoodsListView4(activity);
		goodsView4A.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView5.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView6.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView7.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView8.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView9A.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView9B.setOnGoodsListViewClickListener(new GoodsClickListener());
		goodsView4B.setOnGoodsListViewClickListener(new GoodsClickListener());
		// The pager's item order is 9B, 4A, 5, 6, 7, 8, 9A, 4B. Item 0 mirrors the view type at
		// item 6 and item 7 mirrors item 1, so a swipe past either end can be turned into a jump
		// to the real page.
		pages.add(goodsView9B);
		pages.add(goodsView4A);
		pages.add(goodsView5);
		pages.add(goodsView6);
		pages.add(goodsView7);
		pages.add(goodsView8);
		pages.add(goodsView9A);
		pages.add(goodsView4B);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// The work is done only once a swipe settles. That way the jump off an edge copy
				// happens after the scroll finishes, and onPageSelected runs once per gesture.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					boolean pageChanged = checkPageChange(pages.size());
					GoodsListActivity.this.onPageSelected(pages.size(), pageChanged);
				}
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		viewPager.setAdapter(new GoodsPagerAdapter(pages));
		// The limit equals the page count, so every page view stays attached and keeps its content
		// while offscreen.
		viewPager.setOffscreenPageLimit(pages.size());
		viewPager.setCurrentItem(1, false);
	}

	/**
	 * With 8 items, resting on item 0 jumps to item 6 and resting on item 7 jumps to item 1. The
	 * jump comes before the comparison, so currentPage is always a real page from 1 to 6. Returns
	 * true only when that page differs from the last one recorded.
	 */
	private boolean checkPageChange(int total) {
		if (viewPager.getCurrentItem() == 0) {
			viewPager.setCurrentItem(total - 2, false);
		} else if (viewPager.getCurrentItem() == total - 1) {
			viewPager.setCurrentItem(1, false);
		}
		if (currentPage != viewPager.getCurrentItem()) {
			prevPage = currentPage;
			currentPage = viewPager.getCurrentItem();
			return true;
		} else {
			return false;
		}
	}

	private void onPageSelected(int total, boolean change) {
		// Before the first non-empty batch there is no edge id to page from, so swipes load
		// nothing.
		if (goodsList == null || goodsList.size() == 0) {
			return;
		}
		if (change) {
			int type = calcDirection(total);
			int id = getEdgeGoodsId(type);
			// currentPage is passed through as the view index. The default case covers values
			// outside 1 to 6.
			switch (currentPage) {
			case 1:
				loadGoodsList(id, type, 3, 1, typeId);
				break;
			case 2:
				loadGoodsList(id, type, 3, 2, typeId);
				break;
			case 3:
				loadGoodsList(id, type, 3, 3, typeId);
				break;
			case 4:
				loadGoodsList(id, type, 3, 4, typeId);
				break;
			case 5:
				loadGoodsList(id, type, 3, 5, typeId);
				break;
			case 6:
				loadGoodsList(id, type, 3, 6, typeId);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Checks the wraparound first, because there a plain comparison gives the wrong answer. Going
	 * from page 1 to page 6 returns 0, from 6 to 1 returns 1, and from 3 to 4 returns 1 because 4
	 * > 3.
	 */
	private int calcDirection(int total) {
		if (currentPage == total - 2 && prevPage == 1) {
			return 0;
		} else if (currentPage == 1 && prevPage == total - 2) {
			return 1;
		}
		if (currentPage < prevPage) {
			return 0;
		} else {
			return 1;
		}
	}

	private int getEdgeGoodsId(int direction) {
		// Direction 1 sends the id of the last goods item held and direction 0 sends the first.
		// Either way goodsList must hold at least one item, which onPageSelected checks first.
		if (direction == 1) {
			return goodsList.get(goodsList.size() - 1).id;
		} else {
			return goodsList.get(0).id;
		}
	}

	/**
	 * Empties all eight views, the edge copies included, so only the page being filled shows
	 * goods.
	 */
	private void clearGoodsLists() {
		goodsView4A.setGoodsList(null);
		goodsView5.setGoodsList(null);
		goodsView6.setGoodsList(null);
		goodsView7.setGoodsList(null);
		goodsView8.setGoodsList(null);
		goodsView9A.setGoodsList(null);
		goodsView9B.setGoodsList(null);
		goodsView4B.setGoodsList(null);
	}

	private void showClassifyView() {
		// Each add here is paired with removeAllViews in hideClassifyView. The panel has to be
		// detached before it is added again.
		classifyContainer.addView(goodsClassifyView);
		classifyContainer.setVisibility(View.VISIBLE);
	}

	private void hideClassifyView() {
		classifyContainer.removeAllViews();
		classifyContainer.setVisibility(View.GONE);
	}

	/**
	 * index picks the view that gets the result (1 to 6). Other values load data into no view but
	 * still clear them all. category is the chosen type's id; 0 stands for the first type of the
	 * chosen category, as goodsTypeView.show(0) highlights it (0 also while none is chosen).
	 */
	private void loadGoodsList(int id, int type, int number, final int index, int category) {
		Map<String, String> params = RequestParams.createParams(activity);
		List<GoodsCategoryInfo> types = GoodsCategoryData.getCategories(categoryId);
		// When typeId is 0 and the current categoryId has a non-empty type list, the first type's
		// id is sent in its place. Otherwise typeId is sent unchanged.
		RequestParams.putParam(params, "category_id", category == 0 && types.size() > 0 ? types.get(0).id : category);
		RequestParams.putParam(params, "id", id);
		RequestParams.putParam(params, "number", number);
		RequestParams.putParam(params, "type", type);
		new ShopRequests.GoodsSearchRequest() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onComplete() {
				hideLoading();
			}

			@Override
			public void onSuccess(List<GoodsInfo> data) {
				// Clearing runs before the empty check, so an empty or null reply blanks every
				// page. goodsList still keeps the previous batch, so later swipes page from its
				// old edge ids.
				clearGoodsLists();
				if (data == null || data.size() <= 0) {
					return;
				}
				// Stores the batch for getEdgeGoodsId, then shows it only in the view chosen by
				// index.
				goodsList = data;
				switch (index) {
				case 1:
					goodsView4A.setGoodsList(data);
					break;
				case 2:
					goodsView5.setGoodsList(data);
					break;
				case 3:
					goodsView6.setGoodsList(data);
					break;
				case 4:
					goodsView7.setGoodsList(data);
					break;
				case 5:
					goodsView8.setGoodsList(data);
					break;
				case 6:
					goodsView9A.setGoodsList(data);
					break;
				default:
					break;
				}
			}

			@Override
			public void onFinish() {
				hideLoading();
			}
		}.execute(activity, params);
	}

	private void loadUserInfo() {
		Map<String, String> params = RequestParams.createParams(activity);
		new RequestContainer.UserProfileRequest() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}

			@Override
			public void onSuccess(UserInfo data) {
				// A null reply leaves the default portrait in place.
				if (data == null) {
					return;
				}
				mallActionView.setPortrait(data.user_head_portrait);
			}

			@Override
			public void onFinish() {
			}
		}.request(activity, params);
	}

	/**
	 * Serves the fixed list of page views built in initPages; each position always maps to the
	 * same view instance.
	 */
	private class GoodsPagerAdapter extends PagerAdapter {
		private List<View> pageViews;

		GoodsPagerAdapter(List<View> pages) {
			pageViews = pages;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = pageViews.get(position);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so comparing identity is
			// enough.
			return view == object;
		}
	}
}
