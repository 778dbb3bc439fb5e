/*
 * Drives the food-city tab of MainActivity and the screens it leads to (map, shop home, product
 * page) under Robolectric. openFoodCity builds a fresh MainActivity, waits for the home tab to
 * load, then taps the food-city tab. openShop, openGood and the cart check in the last test reuse
 * the controller and main fields it sets. shops() watches TabFootCityFragment's static merAdapter
 * for a data change, so each filter step is checked only after its reply has been bound to the
 * list.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.MapOverlayActivity;
import com.zj.foot_city.activity.MerchantHomeActivity;
import com.zj.foot_city.activity.ProductDetailsActivity;
import com.zj.foot_city.fragment.TabFootCityFragment;

/** The food-city tab, its map, a shop's home and a product's page (seed: 上海 has 12 shops). */
public class FootCityJobsTest extends AppTest {
	/**
	 * Set by openFoodCity; the last test uses it to deliver the buy-now intent to the same
	 * MainActivity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Test
	public void foodCityListsTheCitysShopsAndFiltersThem() {
		// The address line shows the location found on startup.
		openFoodCity();
		assertEquals("上海市黄浦区南京东路100号", text(main, R.id.foot_city_tv_currentLoc));
		View panel = main.findViewById(R.id.foot_city_ly_select);
		ListView types = (ListView) main.findViewById(R.id.foot_cityType);
		// The type button opens the filter panel, whose first entry is 全部.
		click(R.id.foot_city_rb_type);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("全部", types.getAdapter().getItem(0));
		// Picking the third type filters to four shops, closes the panel and puts the type's name
		// on the button.
		assertEquals(Arrays.asList("老王鲜肉坊", "阿强海鲜行", "郑氏禽蛋铺", "孙记渔家码头"), shops(() -> types.performItemClick(row(types, 2), 2, 2)));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("海鲜水产", text(main, R.id.foot_city_rb_type));
		click(R.id.foot_city_rb_type);
		// 全部 gives back the first page, 10 of the city's 12 shops.
		assertEquals(10, shops(() -> types.performItemClick(row(types, 0), 0, 0)).size());

		ListView areas = (ListView) main.findViewById(R.id.foot_cityAreaLeft);
		ListView markets = (ListView) main.findViewById(R.id.foot_cityAreaRight);
		// Both area lists are filled after a reply; a new market adapter shows that the lists were
		// replaced after an area was picked.
		click(R.id.foot_city_rb_city);
		waitFor(() -> areas.getAdapter() != null && markets.getAdapter() != null);
		assertEquals(Arrays.asList("全部", "黄浦区", "徐汇区", "静安区"), names(areas, R.id.tv_clas_left));
		ListAdapter allMarkets = markets.getAdapter();
		areas.performItemClick(row(areas, 1), 1, 1);
		waitFor(() -> markets.getAdapter() != allMarkets);
		assertEquals(Arrays.asList("南京东路菜场", "董家渡菜场"), names(markets, R.id.tv_clas_right));
		// Picking a market filters the shops, closes the panel, and shortens the market name on
		// the button with dots.
		assertEquals(Arrays.asList("老王鲜肉坊", "周家特产店"), shops(() -> markets.performItemClick(row(markets, 0), 0, 0)));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("南京东路...", text(main, R.id.foot_city_rb_city));

		// Nearby puts the closest shop first, and each distance after it is the same or greater.
		assertEquals("阿强海鲜行", shops(() -> click(R.id.foot_city_rb_nearby)).get(0));
		List<String> distances = names(list().getRefreshableView(), R.id.atmospheric_tv_distance);
		for (int i = 1; i < distances.size(); i++)
			assertTrue(distances.toString(), km(distances.get(i - 1)) <= km(distances.get(i)));

		// Cancel closes the panel and unchecks the type button.
		click(R.id.foot_city_rb_type);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.foot_city_cancle_btn);
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(((CheckBox) main.findViewById(R.id.foot_city_rb_type)).isChecked());
	}

	@Test
	public void pullingPagesAndReloadsAndTheRefreshIconLocatesAgain() {
		openFoodCity();
		// Offline, a pull-up keeps 10 rows; back online it appends page 2 for 12 rows, and a
		// pull-down reloads page 1 for 10 rows.
		online(false);
		pull(false); // offline: the header closes and the next pull asks for page 2 again
		assertEquals(10, names().size());
		online(true);
		pull(false);
		assertEquals(12, names().size());
		pull(true);
		assertEquals(10, names().size());

		// The address is cleared so the wait can tell when locating has finished; the icon's
		// animation runs while locating and is removed once the address is back.
		TextView address = (TextView) main.findViewById(R.id.foot_city_tv_currentLoc);
		ImageView refresh = (ImageView) main.findViewById(R.id.foot_city_iv_refresh);
		address.setText("");
		refresh.performClick();
		assertNotNull(refresh.getAnimation());
		waitFor(() -> address.length() > 0);
		assertEquals("上海市黄浦区南京东路100号", address.getText().toString());
		assertNull(refresh.getAnimation());
	}

	/** Tab tap, 附近, home tile and 全部 after a pull-up start again at page 1 (they appended the next page to the old list). */
	@Test
	public void switchingFilterAfterPullUpStartsAgainAtPageOne() {
		openFoodCity();
		// Each switch comes after a pull-up, so the list holds more than one page when it starts.
		pull(false);
		assertEquals("阿强海鲜行", shops(() -> click(R.id.foot_city_rb_nearby)).get(0));
		assertEquals(10, names().size());
		pull(false);
		assertEquals(10, shops(() -> click(R.id.radio_footcity)).size());
		pull(false);
		// A home-tile intent with merchantId 2 gives the same four shops as the third type.
		assertEquals(Arrays.asList("老王鲜肉坊", "阿强海鲜行", "郑氏禽蛋铺", "孙记渔家码头"), shops(() -> controller.newIntent(
				new Intent(main, MainActivity.class).putExtra("type", "foot_city").putExtra("merchantId", "2"))));
		pull(false);
		ListView areas = (ListView) main.findViewById(R.id.foot_cityAreaLeft);
		click(R.id.foot_city_rb_city);
		waitFor(() -> areas.getAdapter() != null);
		assertEquals(10, shops(() -> areas.performItemClick(row(areas, 0), 0, 0)).size());
	}

	@Test
	public void mapShowsTheListedShopsAndOpensOne() {
		openFoodCity();
		// The left button opens the map, with one marker per listed shop, 10 in all.
		click(R.id.btn_Left);
		MapOverlayActivity map = next(main, MapOverlayActivity.class);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		List<Overlay> markers = baidu.getOverlays();
		assertEquals(10, markers.size());
		Marker first = (Marker) markers.get(0); // 老王鲜肉坊, 4.5 stars
		assertEquals(31.2217, first.getPosition().latitude, 1e-9);
		assertEquals(121.4726, first.getPosition().longitude, 1e-9);

		// Tapping a marker shows an info window with the shop's name and five score children;
		// tapping the window opens that shop's home.
		assertTrue(baidu.clickMarker(first));
		View window = baidu.getInfoWindow().getBitmapDescriptor().getView();
		assertEquals("老王鲜肉坊", text(window, R.id.map_popu_tv));
		assertEquals(5, ((ViewGroup) window.findViewById(R.id.map_popu_lyScore)).getChildCount());
		baidu.clickInfoWindow();
		MerchantHomeActivity home = next(map, MerchantHomeActivity.class);
		waitFor(() -> text(home, R.id.merchant_home_tvName).length() > 0);
		assertEquals("老王鲜肉坊", text(home, R.id.merchant_home_tvName));

		// The clear and reset buttons are found by their string text.
		ArrayList<View> clear = new ArrayList<>(), reset = new ArrayList<>();
		map.getWindow().getDecorView().findViewsWithText(clear, map.getString(R.string.map_clear), View.FIND_VIEWS_WITH_TEXT);
		map.getWindow().getDecorView().findViewsWithText(reset, map.getString(R.string.map_reset), View.FIND_VIEWS_WITH_TEXT);
		clear.get(0).performClick();
		assertEquals(0, baidu.getOverlays().size());
		reset.get(0).performClick();
		assertEquals(10, baidu.getOverlays().size()); // one per listed shop
	}

	@Test
	public void shopHomeShowsTheShopItsGoodsAndCategories() {
		MerchantHomeActivity home = openShop();
		assertEquals("上海市黄浦区南京东路菜场1号", text(home, R.id.merchant_home_tvLoc));
		assertEquals("021-61234017", text(home, R.id.merchant_home_tvTel));
		assertEquals("满50减5", text(home, R.id.merchant_home_tvActivity));
		assertEquals("新鲜每一天", text(home, R.id.merchant_home_tvSlogan));
		assertEquals("1.0km", text(home, R.id.merchant_home_tvDistance));
		// Five score children for the shop's rating.
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.merchant_home_lyScore)).getChildCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.merchant_home_iv_isDaqi).getVisibility());
		GridView grid = (GridView) home.findViewById(R.id.merchant_home_gvData);
		assertEquals(Arrays.asList("一元土鸡蛋", "五花肉", "土鸡蛋", "牛腩", "鲈鱼"), names(grid, R.id.tv_special_name));
		// Cell 0 shows the one-yuan icon, cell 2 the special icon, and cell 1 neither.
		View one = row(grid, 0), plain = row(grid, 1), special = row(grid, 2);
		assertEquals(View.VISIBLE, one.findViewById(R.id.iv_onemoney_icon).getVisibility());
		assertEquals(View.VISIBLE, special.findViewById(R.id.iv_special_icon).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.iv_special_icon).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.iv_onemoney_icon).getVisibility());

		// The right button shows the category popup after a reply, with all eight groups expanded.
		home.findViewById(R.id.btn_right).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ExpandableListView groups = (ExpandableListView) popup.getContentView().findViewById(R.id.merchtype_expand_ctv);
		assertEquals(8, groups.getExpandableListAdapter().getGroupCount());
		for (int g = 0; g < 8; g++)
			assertTrue(groups.isGroupExpanded(g));
		int eggs = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)); // 肉禽蛋奶 › 禽蛋
		ListAdapter all = grid.getAdapter();
		// Clicking the child's flat position swaps in a new grid adapter holding the two egg
		// goods, and closes the popup.
		groups.performItemClick(null, eggs, 0);
		waitFor(() -> grid.getAdapter() != all);
		assertEquals(Arrays.asList("一元土鸡蛋", "土鸡蛋"), names(grid, R.id.tv_special_name));
		assertFalse(popup.isShowing());

		// After filtering, cell 1 is 土鸡蛋.
		grid.performItemClick(row(grid, 1), 1, 1);
		ProductDetailsActivity details = next(home, ProductDetailsActivity.class);
		waitFor(() -> text(details, R.id.product_details_tvName).length() > 0);
		assertEquals("土鸡蛋", text(details, R.id.product_details_tvName));
	}

	@Test
	public void productPageShowsTheGoodWithItsPictures() {
		ProductDetailsActivity details = openGood(3); // 牛腩: three pictures
		assertEquals("牛腩", text(details, R.id.product_details_tvName));
		assertEquals("牛腩，45元/斤，老王鲜肉坊供应", text(details, R.id.product_details_tvDescribe));
		assertEquals("￥45.00", text(details, R.id.product_details_tvPrice));
		TextView old = (TextView) details.findViewById(R.id.product_details_tvYprice);
		assertEquals("￥52.00", old.getText().toString());
		assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("满50减5", text(details, R.id.product_details_tvActivity));
		ViewGroup dots = (ViewGroup) details.findViewById(R.id.viewGroup);
		ViewPager pager = (ViewPager) details.findViewById(R.id.product_details_viewpage);
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(3, dots.getChildCount());
		layout(details);
		for (int i = 0; i < 3; i++) // each dot, shifted right as initdate places it, lies inside the strip
			assertTrue(dots.getChildAt(i).getX() + dots.getChildAt(i).getWidth() <= dots.getWidth());
		// Only the first dot has the focused background at first.
		assertTrue(focused(dots.getChildAt(0)) && !focused(dots.getChildAt(1)));
		// Each step lets the previous scroll end, then moves one page on, so the focus moves to
		// the next dot.
		for (int page = 1; page < 3; page++) {
			finishScroll(pager); // the jump to the middle of the endless pager, then each swipe
			pager.setCurrentItem(pager.getCurrentItem() + 1);
			assertTrue(focused(dots.getChildAt(page)) && !focused(dots.getChildAt(page - 1)));
		}

		ProductDetailsActivity single = openGood(4); // 鲈鱼: one picture, shown by the image under the pager
		assertEquals(View.GONE, single.findViewById(R.id.viewGroup).getVisibility());
		ImageView top = (ImageView) single.findViewById(R.id.product_details_image);
		waitFor(() -> top.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // loaded, not a placeholder
	}

	@Test
	public void addToCartAsksToSignInThenAddsAndBuyNowShowsTheCart() {
		// Not signed in, adding to the cart starts the login screen.
		ProductDetailsActivity details = openGood(3);
		details.findViewById(R.id.product_details_btnAddCar).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		signIn();
		// The toasts are reset, so the latest toast comes from this tap; two taps make the 牛腩
		// count 2 that is checked at the end.
		for (int i = 0; i < 2; i++) { // the second tap adds one more
			ShadowToast.reset();
			details.findViewById(R.id.product_details_btnAddCar).performClick();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(details.getString(R.string.toast_add_shopping_success), ShadowToast.getTextOfLatestToast());
		}
		// main already exists, so the same food-city list is reused.
		MerchantHomeActivity home = openShop();
		GridView grid = (GridView) home.findViewById(R.id.merchant_home_gvData);
		online(false); // a page opened offline has no good yet: its buttons do nothing, even back online
		// Cell 3 is 牛腩.
		grid.performItemClick(row(grid, 3), 3, 3);
		ProductDetailsActivity blank = next(home, ProductDetailsActivity.class);
		online(true);
		blank.findViewById(R.id.product_details_btnAddCar).performClick();
		blank.findViewById(R.id.product_details_btnShopping).performClick();
		assertNull(shadowOf(blank).getNextStartedActivity());

		ProductDetailsActivity one = openGood(0); // 一元土鸡蛋: no 立即购买, a dialog confirms
		assertEquals(View.GONE, one.findViewById(R.id.product_details_btnShopping).getVisibility());
		one.findViewById(R.id.product_details_btnAddCar).performClick();
		// The confirm button is inside a dialog shown after a reply; confirming finishes the page.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.comfirm) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.comfirm).performClick();
		assertTrue(one.isFinishing());

		ProductDetailsActivity fish = openGood(4);
		// Buy now starts MainActivity; delivering that intent switches to the tab tagged comment
		// and loads the cart.
		fish.findViewById(R.id.product_details_btnShopping).performClick();
		waitFor(() -> shadowOf(fish).peekNextStartedActivity() != null);
		Intent cart = shadowOf(fish).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		ListView shops = (ListView) main.findViewById(R.id.shopping_lv_data);
		controller.newIntent(cart);
		waitFor(() -> shops.getAdapter().getCount() > 0);
		assertEquals("comment", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		View shop = row(shops, 0);
		assertEquals("老王鲜肉坊", text(shop, R.id.shoppingcar_tv_merchantname));
		ListView goods = (ListView) shop.findViewById(R.id.shoppingcar_lv_product);
		assertTrue(names(goods, R.id.shopping_product_tv_name).containsAll(Arrays.asList("牛腩", "鲈鱼")));
		assertEquals("x2", text(row(goods, "牛腩"), R.id.shopping_product_tv_num));
	}

	// ---- helpers ----

	/** Opens the app, lets the home tab locate and load, then taps the food-city tab. */
	private void openFoodCity() {
		// A fresh MainActivity on each call.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ListView likes = (ListView) main.findViewById(R.id.home_lv_thinkyoulike);
		// The home tab is ready when its list has rows and its dot strip has children.
		waitFor(() -> likes.getAdapter() != null && likes.getAdapter().getCount() > 0
				&& ((ViewGroup) main.findViewById(R.id.viewGroup)).getChildCount() > 0);
		assertEquals(10, shops(() -> click(R.id.radio_footcity)).size());
	}

	/** Taps the food-city tab's first shop (老王鲜肉坊, opening the tab first if need be) and waits for its home. */
	private MerchantHomeActivity openShop() {
		if (main == null)
			openFoodCity();
		// Position 1 is the first shop, because the pull-to-refresh list puts its header at
		// position 0.
		list().getRefreshableView().performItemClick(null, 1, 1);
		MerchantHomeActivity home = next(main, MerchantHomeActivity.class);
		waitFor(() -> text(home, R.id.merchant_home_tvName).length() > 0);
		assertEquals("老王鲜肉坊", text(home, R.id.merchant_home_tvName));
		return home;
	}

	/** The product page of the good in the given cell of the first shop's grid. */
	private ProductDetailsActivity openGood(int cell) {
		MerchantHomeActivity home = openShop();
		GridView grid = (GridView) home.findViewById(R.id.merchant_home_gvData);
		grid.performItemClick(row(grid, cell), cell, cell);
		ProductDetailsActivity details = next(home, ProductDetailsActivity.class);
		waitFor(() -> text(details, R.id.product_details_tvName).length() > 0);
		return details;
	}

	private PullToRefreshListView list() {
		return (PullToRefreshListView) main.findViewById(R.id.foot_city_lv_data);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/** Does something that reloads the food-city shop list, and gives the names shown once the reply is in. */
	private List<String> shops(Runnable action) {
		// A one-element counter for the anonymous observer; it is registered before the action, so
		// an early reply is not missed.
		final int[] changes = { 0 };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		TabFootCityFragment.merAdapter.registerDataSetObserver(observer);
		action.run();
		waitFor(() -> changes[0] > 0);
		TabFootCityFragment.merAdapter.unregisterDataSetObserver(observer);
		return names();
	}

	/** Pulls the shop list down (reload) or up (next page) and waits for the rows. */
	private void pull(boolean down) {
		// The wait ends once refreshing stops, whether or not the load worked.
		pull(list(), down);
		waitFor(() -> !list().isRefreshing());
	}

	/** The shop names the food-city list shows. */
	private List<String> names() {
		return names(list().getRefreshableView(), R.id.atmospheric_tv_product_name);
	}

	private static double km(String distance) {
		// A distance of 1.0km gives 1.0.
		return Double.parseDouble(distance.replace("km", "").trim());
	}

	/** Lets the pager's smooth scroll end, as the screen's frames would (nothing is drawn here). */
	private static void finishScroll(ViewPager pager) {
		// Moves the main looper's clock 700 ms on so the scroll's duration has passed, then calls
		// computeScroll by hand, since no frame drawing calls it here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		pager.computeScroll();
		pager.computeScroll();
	}

	private static boolean focused(View dot) {
		// A dot counts as focused when its background shares a constant state with the dim_focued
		// drawable.
		return dot.getBackground().getConstantState()
				.equals(dot.getResources().getDrawable(R.drawable.dim_focued).getConstantState());
	}
}
