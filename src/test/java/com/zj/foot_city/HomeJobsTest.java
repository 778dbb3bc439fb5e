/*
 * Drives the home tab's features through real MainActivity instances built by Robolectric, then
 * reads the resulting adapters, toasts, dialogs and started-activity intents. Most tests start
 * from home(), which builds the launcher and waits until the located city's liked shops and ad
 * dots have loaded for 上海. Screens opened by clicks are then taken with next and read once their
 * own loads have filled their views. The LocationInfo singleton's city id is shared by every test,
 * so a test that changes it sets it back to 1 before it ends. The private helpers at the end find
 * the ad pager, its dot row, the latest intro dialog, a shop page's loaded name and the city rows.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.Tencent;
import com.zj.foot_city.activity.CityListActivity;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.MerchantActivity;
import com.zj.foot_city.activity.MerchantHomeActivity;
import com.zj.foot_city.activity.OneYuanProductActivity;
import com.zj.foot_city.activity.OneYuanProductlistActivity;
import com.zj.foot_city.activity.ProductDetailsActivity;
import com.zj.foot_city.activity.RedenvelopesShareActivity;
import com.zj.foot_city.activity.SearchActivity;
import com.zj.foot_city.activity.SpecialActivity;
import com.zj.foot_city.fragment.TabFootCityFragment;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.wxapi.WXEntryActivity;

/** The home tab's jobs, through the real screens against the shop server stand-in. */
public class HomeJobsTest extends AppTest {

	/**
	 * Walks the bottom buttons in order and then back to home. At each step, index i of the
	 * parallel arrays gives the clicked button with its page, tab tag and down icon, and index i-1
	 * gives the button just left. It then checks the two-press exit: a press more than 2 s after
	 * the first only repeats the toast, and a press within 2 s calls System.exit(0).
	 */
	@Test
	public void bottomButtonsSwitchTabsAndSwapLooksAndBackTwiceExits() {
		MainActivity main = home();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals("home", tabs.getCurrentTabTag());
		int[] buttons = { R.id.radio_home, R.id.radio_footcity, R.id.radio_shoppingcar, R.id.radio_mini, R.id.radio_home };
		int[] pages = { R.id.fragment_home, R.id.fragment_footcity, R.id.fragment_shopingcar, R.id.fragment_mini, R.id.fragment_home };
		String[] tags = { "home", "letter", "comment", "search", "home" };
		int[] icons = { R.drawable.navbar_home, R.drawable.navbar_footcity, R.drawable.navbar_shoppingcar, R.drawable.navbar_mini,
				R.drawable.navbar_home };
		// downIcons[0] is never read because the loop starts at 1. Each step checks only the
		// clicked button's down icon, and checks the button it left against icons[i-1].
		int[] downIcons = { 0, R.drawable.navbar_footcity_down, R.drawable.navbar_shoppingcar_down, R.drawable.navbar_mini_down,
				R.drawable.navbar_home_down };
		// Starting at 1 lets every step compare the clicked button with the one before it. The
		// final step back to home also covers home's down icon and the mini button's plain icon.
		for (int i = 1; i < buttons.length; i++) {
			Button now = (Button) main.findViewById(buttons[i]), before = (Button) main.findViewById(buttons[i - 1]);
			now.performClick();
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertEquals(View.VISIBLE, main.findViewById(pages[i]).getVisibility());
			assertEquals(View.GONE, main.findViewById(pages[i - 1]).getVisibility());
			assertEquals(main.getResources().getColor(R.color.top_bg_color), now.getCurrentTextColor());
			assertEquals(main.getResources().getColor(R.color.forget_pwd_color), before.getCurrentTextColor());
			// Each getDrawable call returns a new Drawable object, so the assertion compares
			// ConstantState instead. It relies on drawables loaded from the same resource sharing
			// one state.
			assertSame(main.getResources().getDrawable(downIcons[i]).getConstantState(), now.getCompoundDrawables()[1].getConstantState());
			assertSame(main.getResources().getDrawable(icons[i - 1]).getConstantState(), before.getCompoundDrawables()[1].getConstantState());
		}
		final View cartBar = main.findViewById(R.id.shopping_bottom_view);
		waitFor(() -> cartBar.getVisibility() == View.GONE); // the cart's reply: signed out, nothing in it

		main.onBackPressed();
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		// Sleeping 2100 ms moves past the 2-second window that started with the first press, so
		// the next press is handled as a first press again.
		pause(2100);
		// The recorded toasts are cleared so that the next assertion passes only if the second
		// press shows a toast of its own.
		ShadowToast.reset();
		main.onBackPressed(); // more than 2 s later: the toast again
		assertEquals("再次按返回键退出", ShadowToast.getTextOfLatestToast());
		// The current manager is kept so the finally block can restore it even when an assertion
		// fails.
		SecurityManager before = System.getSecurityManager();
		// This manager's checkExit throws, which turns System.exit into an exception the test can
		// catch, and the JVM running the tests carries on. checkPermission is overridden with an
		// empty body, so every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed(); // within 2 s: the app ends
			fail("the app did not end");
		} catch (SecurityException e) {
			// The exception message carries the exit status, so "exit 0" shows the app ended with
			// status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
	}

	/**
	 * Checks that the ad pager has one page and one dot per ad, and that the dot of the shown page
	 * uses the focused drawable. It also checks that clicking any ad, or a liked-shop row, opens
	 * the matching shop.
	 */
	@Test
	public void homeShowsOneDotPerAdAndATappedAdOrShopOpensThatShop() {
		MainActivity main = home();
		ViewPager pager = pager(main);
		assertEquals(3, pager.getAdapter().getCount()); // seed: 上海 has three ads, for shops 1, 5 and 9
		assertEquals(3, dots(main).getChildCount());
		Set<String> opened = new HashSet<String>();
		for (int page = 0; page < 3; page++) {
			pager.setCurrentItem(page, false);
			assertSame(main.getResources().getDrawable(R.drawable.dim_focued).getConstantState(),
					dots(main).getChildAt(page).getBackground().getConstantState());
			layout(main);
			// ViewPager keeps the neighbouring pages as children. After each page change, every
			// child is clicked and its shopId is collected, and the Set drops the repeats.
			for (int i = 0; i < pager.getChildCount(); i++) {
				pager.getChildAt(i).performClick();
				// getNextStartedActivity removes the intent it returns, so each click's intent is
				// read exactly once.
				opened.add(shadowOf(main).getNextStartedActivity().getStringExtra("shopId"));
			}
		}
		assertEquals(Set.of("1", "5", "9"), opened);

		ListView likes = (ListView) main.findViewById(R.id.home_lv_thinkyoulike);
		// Row 2's own shown name is compared with the name the opened shop page loads, so the test
		// holds for whichever shop the data places in that row.
		View row = likes.getChildAt(2);
		likes.performItemClick(row, 2, 2);
		assertEquals(text(row, R.id.atmospheric_tv_product_name), shopHome(main));
	}

	/**
	 * Opens the city list offline to show that it stays empty. Online, it checks grouping,
	 * filtering by character and by pinyin start, jumping to a section by one capital, and the
	 * clear icon. Finally it checks that choosing 北京 reloads home's ads and liked shops.
	 */
	@Test
	public void cityListGroupsFiltersAndJumpsAndTheChosenCityReloadsHome() {
		MainActivity main = home();
		ViewPager oldPager = pager(main);
		online(false); // opened offline the list stays empty, and typing and clearing the filter leaves it so
		main.findViewById(R.id.ivtop_tv_Left).performClick();
		CityListActivity none = next(main, CityListActivity.class);
		online(true);
		((EditText) none.findViewById(R.id.filter_edit)).setText("州");
		((EditText) none.findViewById(R.id.filter_edit)).setText("");
		// The filter was typed only after going back online, so a null adapter here shows that
		// filtering alone does not load the list.
		assertNull(((ListView) none.findViewById(R.id.country_lvcountry)).getAdapter());
		main.findViewById(R.id.ivtop_tv_Left).performClick();
		// peekNextStartedActivity leaves the intent queued, so next can still open the screen. The
		// kept intent is needed later to hand the city list's result back to main.
		Intent open = shadowOf(main).peekNextStartedActivity();
		CityListActivity cities = next(main, CityListActivity.class);
		final ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
		waitFor(() -> list.getAdapter() != null);
		// In the format rows builds, a letter appears only before the first city of its group: S
		// comes before 上海 but not before 苏州 or 深圳.
		String all = "B北京 C成都 长沙 G广州 H杭州 N南京 S上海 苏州 深圳 T天津 W武汉 X西安";
		assertEquals(all, rows(list));

		EditText filter = (EditText) cities.findViewById(R.id.filter_edit);
		filter.setText("州");
		assertEquals("G广州 H杭州 S苏州", rows(list));
		filter.setText("s"); // a pinyin start
		assertEquals("S上海 苏州 深圳", rows(list));
		filter.setText("S"); // one capital: jump to its section, the list stays whole
		layout(cities);
		assertEquals(all, rows(list));
		// Position 6 is 上海, the first S row. 北京, 成都, 长沙, 广州, 杭州 and 南京 fill positions 0 to 5.
		assertEquals(6, list.getFirstVisiblePosition());

		filter.setText("北");
		filter.requestFocus();
		layout(cities);
		// x is one pixel left of the right padding's edge, inside the area where the right-hand
		// drawable sits. A down and an up at that point make the tap.
		float x = filter.getWidth() - filter.getPaddingRight() - 1;
		filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		filter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0)); // the clear icon
		assertEquals("", filter.getText().toString());
		assertEquals(all, rows(list));

		layout(cities);
		list.performItemClick(list.getChildAt(0), 0, 0); // 北京
		assertTrue(cities.isFinishing());
		// The city list's result code and intent are handed to main through receiveResult, matched
		// by the start intent kept earlier.
		shadowOf(main).receiveResult(open, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		final ListView likes = (ListView) main.findViewById(R.id.home_lv_thinkyoulike);
		// The wait ends only when the ad pager has been replaced by a new instance and the first
		// liked row shows 北京.
		waitFor(() -> pager(main) != oldPager && text(likes.getAdapter().getView(0, null, likes), R.id.atmospheric_tv_location).startsWith("北京"));
		assertEquals("北京", text(main.findViewById(R.id.fragment_home), R.id.ivtop_tv_Left));
		for (int i = 0; i < likes.getAdapter().getCount(); i++) {
			// Each row is built through getView with a null convertView, so rows that are not on
			// screen are checked too.
			assertTrue(text(likes.getAdapter().getView(i, null, likes), R.id.atmospheric_tv_location).startsWith("北京市"));
		}
		assertEquals(3, dots(main).getChildCount()); // 北京's three ads: the old dots are gone
		layout(main);
		pager(main).getChildAt(0).performClick();
		// Any of the three ids is accepted because the test does not fix which ad sits at child 0.
		assertTrue(Set.of("13", "17", "21").contains(shadowOf(main).getNextStartedActivity().getStringExtra("shopId")));
		LocationInfo.getInstance().setCityId(1); // back to the located city for the tests that follow
	}

	/**
	 * Checks that the search buttons on both the food-city tab and the home tab open
	 * SearchActivity, and that an empty keyword sends nothing. It also checks that the 商家/商品 type
	 * chosen decides what the next search lists and which screen a row opens.
	 */
	@Test
	public void searchListsShopsOrGoodsAndARowOpensIt() {
		MainActivity main = home();
		main.findViewById(R.id.fragment_footcity).findViewById(R.id.btn_right).performClick();
		next(main, SearchActivity.class);
		main.findViewById(R.id.ivtop_btn_right).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.search_lv_data);
		TextView type = (TextView) search.findViewById(R.id.search_tv_type);
		EditText keyword = (EditText) search.findViewById(R.id.search_et_name);
		// The latest dialog is kept so that assertSame can show no new dialog appeared for the
		// empty keyword.
		Dialog shown = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.search_btn_search).performClick(); // empty keyword: nothing is sent
		assertSame(shown, ShadowDialog.getLatestDialog());
		assertNull(list.getAdapter());

		assertEquals("商家", type.getText().toString());
		keyword.setText("巧厨");
		search.findViewById(R.id.search_btn_search).performClick();
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("刘记巧厨净菜", "赵家巧厨净菜", "张氏巧厨净菜", "郑氏巧厨净菜"), names(list, R.id.atmospheric_tv_product_name));
		// Switching the type only changes the label. The shop rows stay until the next search, so
		// a click on one still opens a shop home.
		search.findViewById(R.id.search_ly_type).performClick();
		assertEquals("商品", type.getText().toString());
		layout(search);
		list.performItemClick(list.getChildAt(1), 1, 1); // still the shops on screen
		assertEquals(text(list.getChildAt(1), R.id.atmospheric_tv_product_name), shopHome(search));

		keyword.setText("草莓");
		// The shops adapter is kept so that the wait ends only once the goods search has replaced
		// it.
		final ListAdapter shops = list.getAdapter();
		search.findViewById(R.id.search_btn_search).performClick();
		waitFor(() -> list.getAdapter() != shops);
		assertTrue(list.getAdapter().getCount() > 0);
		layout(search);
		assertEquals("草莓", text(list.getChildAt(0), R.id.tv_product_name));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ProductDetailsActivity details = next(search, ProductDetailsActivity.class);
		final TextView name = (TextView) details.findViewById(R.id.product_details_tvName);
		waitFor(() -> name.length() > 0);
		assertEquals("草莓", name.getText().toString());
	}

	/**
	 * Checks that a category tile on home switches to the food-city tab and lists only shops that
	 * sell that category, in the order held by TabFootCityFragment.merchants.
	 */
	@Test
	public void aCategoryTileListsThatCategorysShopsOnTheFoodCityTab() {
		// The controller is kept so the intent the tile starts can be delivered to this same
		// instance through newIntent.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		waitForHome(main);
		GridView tiles = (GridView) main.findViewById(R.id.home_gv_type);
		ListView shops = ((PullToRefreshListView) main.findViewById(R.id.foot_city_lv_data)).getRefreshableView();
		String category = main.getResources().getStringArray(R.array.type_name)[2]; // the second tile
		layout(main);
		tiles.performItemClick(tiles.getChildAt(1), 1, 1);
		controller.newIntent(shadowOf(main).getNextStartedActivity()); // MainActivity is singleTask
		assertEquals("letter", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		// Idling the main looper runs the queued work of the tab switch before the latest dialog
		// is read and waited on until it closes.
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		List<String> listed = new ArrayList<String>();
		// Each shop in the loaded data must carry the category in its goods attributes, and the
		// names on screen must equal the data's names in order.
		for (Merchant shop : TabFootCityFragment.merchants) {
			assertTrue(shop.getName() + " sells no " + category, shop.getGoodAttr().contains(category));
			listed.add(shop.getName());
		}
		assertTrue(listed.size() > 0);
		assertEquals(listed, names(shops, R.id.atmospheric_tv_product_name));
	}

	/**
	 * Checks that the 一元购 entry sends a signed-out user to sign in. A user without orders then
	 * sees the intro and the new-user zone, can refresh it and open shops, and can also open the
	 * old users' zone.
	 */
	@Test
	public void oneYuanAsksSignInThenShowsANewUserBothZonesAndLeadsToShops() {
		MainActivity main = home();
		View oneYuan = main.findViewById(R.id.home_iv_onemoney);
		oneYuan.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		signIn("13800138020", "202020"); // a user without orders
		oneYuan.performClick();
		OneYuanProductActivity zone = next(main, OneYuanProductActivity.class);
		Dialog intro = intro();
		assertTrue(intro.isShowing());
		// Ticking oneyuan_check before closing is what keeps the intro from showing on the next
		// visit, which the assertSame on intro() checks later.
		intro.findViewById(R.id.oneyuan_check).performClick();
		intro.findViewById(R.id.oneyuan_checkcolse).performClick();
		assertFalse(intro.isShowing());

		final PullToRefreshListView goods = (PullToRefreshListView) zone.findViewById(R.id.oneyuan_lv_info);
		waitFor(() -> goods.getRefreshableView().getAdapter() != null);
		assertSame(zone.getResources().getDrawable(R.drawable.oneyuan_new_down).getConstantState(),
				((ImageView) zone.findViewById(R.id.oneyuan_iv_new)).getDrawable().getConstantState());
		assertEquals(List.of("一元土鸡蛋", "一元鲜牛奶"), names(goods.getRefreshableView(), R.id.tv_product_name));
		// The refresh counts as finished only once the adapter has been replaced and the pull has
		// stopped. The same two goods must come back.
		final ListAdapter before = goods.getRefreshableView().getAdapter();
		layout(zone);
		pull(goods, true);
		waitFor(() -> goods.getRefreshableView().getAdapter() != before && !goods.isRefreshing());
		assertEquals(List.of("一元土鸡蛋", "一元鲜牛奶"), names(goods.getRefreshableView(), R.id.tv_product_name));

		layout(zone);
		goods.getRefreshableView().performItemClick(goods.getRefreshableView().getChildAt(1), 1, 1);
		OneYuanProductlistActivity offering = next(zone, OneYuanProductlistActivity.class);
		final ListView shops = ((PullToRefreshListView) offering.findViewById(R.id.oneyuanlist_lv_info)).getRefreshableView();
		// The row count must exceed the header and footer rows, so the wait ends only once at
		// least one shop row is present.
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > shops.getHeaderViewsCount() + shops.getFooterViewsCount());
		layout(offering);
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		assertEquals(text(shops.getChildAt(1), R.id.atmospheric_tv_product_name), shopHome(offering));
		final PullToRefreshListView more = (PullToRefreshListView) offering.findViewById(R.id.oneyuanlist_lv_info);
		// The names are captured before both pulls so the list can be compared after they end.
		List<String> shown = names(shops, R.id.atmospheric_tv_product_name);
		pull(more, false); // pulling up asks for the next page: there is none, the list stays
		waitFor(() -> !more.isRefreshing());
		pullOffline(more, true); // offline a pull just ends
		assertEquals(shown, names(shops, R.id.atmospheric_tv_product_name));

		oneYuan.performClick();
		OneYuanProductActivity again = next(main, OneYuanProductActivity.class);
		// intro() returns the last shown dialog that contains oneyuan_check. Getting the same
		// instance back means no second intro was shown.
		assertSame(intro, intro()); // the box was ticked: no new intro
		final ListView olds = ((PullToRefreshListView) again.findViewById(R.id.oneyuan_lv_info)).getRefreshableView();
		waitFor(() -> olds.getAdapter() != null);
		final ListAdapter newZone = olds.getAdapter();
		again.findViewById(R.id.oneyuan_iv_newandold).performClick(); // 老用户专区 is open to a new user too
		waitFor(() -> olds.getAdapter() != newZone);
		assertEquals(List.of("一元青菜", "一元苹果"), names(olds, R.id.tv_product_name));
		olds.performItemClick(row(olds, 1), 1, 1);
		final ListView greens = ((PullToRefreshListView) next(again, OneYuanProductlistActivity.class).findViewById(R.id.oneyuanlist_lv_info))
				.getRefreshableView();
		waitFor(() -> greens.getAdapter() != null);
		assertFalse(names(greens, R.id.atmospheric_tv_product_name).isEmpty());
	}

	/**
	 * The signed-in demo user counts as an old user. The zone opens on the old users' goods, and
	 * tapping the new-user tab gives a toast instead of switching.
	 */
	@Test
	public void oneYuanGivesAnOldUserTheOldUsersZoneOnly() {
		MainActivity main = home();
		signIn(); // the demo user has orders
		main.findViewById(R.id.home_iv_onemoney).performClick();
		OneYuanProductActivity zone = next(main, OneYuanProductActivity.class);
		final PullToRefreshListView goods = (PullToRefreshListView) zone.findViewById(R.id.oneyuan_lv_info);
		waitFor(() -> goods.getRefreshableView().getAdapter() != null);
		assertEquals(List.of("一元青菜", "一元苹果"), names(goods.getRefreshableView(), R.id.tv_product_name));
		zone.findViewById(R.id.oneyuan_iv_new).performClick();
		assertEquals("您已是老用户", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void specialListsTheCitysSpecialGoodsAndAGoodLeadsToItsShop() {
		MainActivity main = home();
		main.findViewById(R.id.home_iv_bargaingoods).performClick();
		SpecialActivity special = next(main, SpecialActivity.class);
		final ListView list = (ListView) special.findViewById(R.id.special_lv_data);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("土鸡蛋", "苹果", "木耳", "火腿", "三黄鸡", "草莓"), names(list, R.id.tv_product_name)); // seed: 上海's 特价 goods
		layout(special);
		online(false); // a good opened offline has no details yet: its shop icon does nothing, even back online
		list.performItemClick(list.getChildAt(0), 0, 0);
		ProductDetailsActivity blank = next(special, ProductDetailsActivity.class);
		online(true);
		blank.findViewById(R.id.product_details_iv_toMerchantHome).performClick();
		assertNull(shadowOf(blank).getNextStartedActivity());
		// The same good is opened again online. This time its details load, and its shop icon is
		// visible and opens 老王鲜肉坊.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ProductDetailsActivity details = next(special, ProductDetailsActivity.class);
		final TextView name = (TextView) details.findViewById(R.id.product_details_tvName);
		waitFor(() -> name.length() > 0);
		assertEquals("土鸡蛋", name.getText().toString());
		View toShop = details.findViewById(R.id.product_details_iv_toMerchantHome);
		assertEquals(View.VISIBLE, toShop.getVisibility());
		toShop.performClick();
		assertEquals("老王鲜肉坊", shopHome(details));
	}

	@Test
	public void atmosphericShopsShowTheBadgeAndOpenAndAnEmptyListSaysSo() {
		MainActivity main = home();
		main.findViewById(R.id.home_iv_atmospheric_businesses).performClick();
		MerchantActivity daqi = next(main, MerchantActivity.class);
		final ListView list = (ListView) daqi.findViewById(R.id.lv_data);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("老王鲜肉坊", "陈家调料行", "吴记杂货铺"), names(list, R.id.atmospheric_tv_product_name)); // seed: 上海's 大气 shops
		// The badge check starts at index 1, so only the rows after the first must show
		// atmospheric_iv_icon.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			assertEquals(View.VISIBLE, list.getAdapter().getView(i, null, list).findViewById(R.id.atmospheric_iv_icon).getVisibility());
		}
		layout(daqi);
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("陈家调料行", shopHome(daqi));

		LocationInfo.getInstance().setCityId(5); // 南京: no shops yet
		try {
			ShadowToast.reset();
			// A fresh MerchantActivity is built directly with the extra type=daqi, so it loads for
			// the new city id without going through home.
			Intent intent = new Intent().putExtra("type", "daqi");
			Robolectric.buildActivity(MerchantActivity.class, intent).setup();
			// The toasts were reset just before, so this wait ends on the new screen's toast, and
			// its text must be toast_data_null.
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(main.getString(R.string.toast_data_null), ShadowToast.getTextOfLatestToast());
		} finally {
			LocationInfo.getInstance().setCityId(1);
		}
	}

	/**
	 * Checks that sharing asks a signed-out user to sign in, then shares HB2001 by WeChat and
	 * HB1002 by QQ. After each share is answered, the shared code drops out of the list.
	 */
	@Test
	public void redEnvelopeShareListsTheUsersGiftsAndSharesThemByWeChatOrQQ() {
		MainActivity main = home();
		View share = main.findViewById(R.id.home_iv_redenvelopes_share);
		share.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		signIn();
		share.performClick();
		RedenvelopesShareActivity gifts = next(main, RedenvelopesShareActivity.class);
		final ListView list = (ListView) gifts.findViewById(R.id.redenvelopes_lv_data);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("HB1001", "HB1002", "HB2001", "HB3001"), names(list, R.id.redenvelopes_tv_autocode)); // HB1003 is out of date
		layout(gifts);

		// Row 2 is HB2001 in the list just asserted, and its share button opens the popup.
		list.getChildAt(2).findViewById(R.id.redenvelopes_btn_shared).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.redpopu_btn_weixin_shared).performClick();
		assertFalse(popup.isShowing());
		// The request recorded by WXAPIFactory must carry the 8元 gift text with code HB2001.
		assertTrue(((WXTextObject) WXAPIFactory.lastRequest.message.mediaObject).text.contains("8元红包，验证码：HB2001"));
		assertTrue(next(gifts, WXEntryActivity.class).isFinishing()); // WeChat answers through the app's callback screen
		waitFor(() -> true);
		assertEquals(List.of("HB1001", "HB1002", "HB3001"), names(list, R.id.redenvelopes_tv_autocode));

		layout(gifts);
		// With HB2001 removed, row 1 is now HB1002.
		list.getChildAt(1).findViewById(R.id.redenvelopes_btn_shared).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.redpopu_btn_qq_shared).performClick();
		assertTrue(Tencent.lastRequest.getString("summary").contains("10元红包，验证码：HB1002"));
		// The result is delivered with request code 10103 and RESULT_OK. After it, HB1002 is gone
		// from the list.
		shadowOf(gifts).callOnActivityResult(10103, Activity.RESULT_OK, new Intent()); // QQ answers
		assertEquals(List.of("HB1001", "HB3001"), names(list, R.id.redenvelopes_tv_autocode));
	}

	// ---- helpers ----

	private static void pause(long ms) {
		// An interrupt is rethrown as an unchecked exception, so callers need no throws clause.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the launcher and waits until the home tab shows the located city's shops and ads. */
	private static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForHome(main);
		return main;
	}

	private static void waitForHome(final MainActivity main) {
		final ListView likes = (ListView) main.findViewById(R.id.home_lv_thinkyoulike);
		// Home counts as ready only when the dot row has children and the first liked row's
		// location starts with 上海, so both the ads and the shops have arrived for the located
		// city.
		waitFor(() -> likes.getAdapter().getCount() > 0 && dots(main).getChildCount() > 0
				&& text(likes.getAdapter().getView(0, null, likes), R.id.atmospheric_tv_location).startsWith("上海"));
		pause(300); // the location fix and the city list may each have started a load: let the second one land
		waitFor(() -> true);
	}

	private static ViewGroup dots(Activity main) {
		return (ViewGroup) main.findViewById(R.id.viewGroup);
	}

	private static ViewPager pager(Activity main) {
		// The pager is the first child of the viewPager container, not the container itself.
		// Callers compare this instance to tell when a reload has replaced it.
		return (ViewPager) ((ViewGroup) main.findViewById(R.id.viewPager)).getChildAt(0);
	}

	/** The last 一元购 intro dialog shown. */
	private static Dialog intro() {
		// Walking every shown dialog and keeping the last match gives the most recent intro even
		// if other dialogs came after it. The result is null if none was shown.
		Dialog intro = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			intro = shown.findViewById(R.id.oneyuan_check) != null ? shown : intro;
		}
		return intro;
	}

	/** Opens the shop home that `from` started and returns the shop name it loads. */
	private static String shopHome(Activity from) {
		// The shop page is opened from the intent that `from` started, and the wait holds until
		// its name view is filled, so callers compare against loaded data.
		MerchantHomeActivity shop = next(from, MerchantHomeActivity.class);
		final TextView name = (TextView) shop.findViewById(R.id.merchant_home_tvName);
		waitFor(() -> name.length() > 0);
		return name.getText().toString();
	}

	/** The city rows: each group's letter (where shown) before its first city. */
	private static String rows(ListView list) {
		// Each row is built through getView with no recycled view, so every city is listed, not
		// only those on screen. A hidden letter adds nothing, which gives strings such as "S上海
		// 苏州".
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.sort_item_catalog);
			rows.append(i == 0 ? "" : " ").append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "")
					.append(text(row, R.id.sort_item_title));
		}
		return rows.toString();
	}
}
