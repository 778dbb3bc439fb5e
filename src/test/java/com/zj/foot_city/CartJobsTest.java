/*
 * Drives the cart tab and the checkout screens under Robolectric. Each test seeds the signed-in
 * user's cart on the server with the same HTTP command the app sends. It then opens MainActivity,
 * taps the cart tab and waits for the expected number of shop rows before checking rows, check
 * boxes and totals. Edit, delete and leaving edit mode make the cart start MainActivity again with
 * type shopping_car, and reopen delivers that intent so the same activity reloads. Screens opened
 * for a result are built with next, and their result intents are passed back by hand with
 * receiveResult.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zj.foot_city.activity.MainActivity;
import com.zj.foot_city.activity.OrderAddressActivity;
import com.zj.foot_city.activity.OrderDetailsActivity;
import com.zj.foot_city.activity.OrderOkActivity;
import com.zj.foot_city.activity.RedenvelopesMakeActivity;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.UrlMake;

/** Cart tab, edit mode, checkout (确认订单, address and gift choice, 下单成功) against the server stand-in. */
@Config(qualifiers = "w720dp-h1280dp")
public class CartJobsTest extends AppTest {
	/** Every good these tests put in the demo user's cart: 一元土鸡蛋, 五花肉 16.8, 土鸡蛋 15 (shop 1); 青菜 3.5, 苹果 8 (shop 3). */
	private static final int[] GOODS = { 15, 11, 12, 31, 32 };
	/**
	 * Null until the first openCart of a test, then reused so every later step acts on the same
	 * MainActivity; reload intents are delivered through its newIntent.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/**
	 * The server cart outlives each test, so every good listed in GOODS is set to count 0 to start
	 * from an empty cart.
	 */
	@Before
	public void emptyCart() {
		// Comes first because put reads the user id from the login preferences that signing in
		// fills.
		signIn();
		for (int gid : GOODS) {
			put(gid, 0);
		}
	}

	@Test
	public void cartShowsOneYuanCarThenShopsAndChecksUpdateTheTotal() {
		// One one-yuan good plus goods from two shops; openCart(2) counts only the shop list, as
		// the one-yuan good has its own list.
		put(15, 1);
		put(11, 2);
		put(12, 1);
		put(31, 1);
		openCart(2);
		ListView one = (ListView) cart(R.id.shopping_onelv_data), shops = (ListView) cart(R.id.shopping_lv_data);
		assertEquals("一元秒杀", text(one.getChildAt(0), R.id.shoppingcar_tv_merchantname));
		assertEquals("x1", text(row(one, "一元土鸡蛋"), R.id.shopping_product_tv_num));
		assertEquals("老王鲜肉坊", text(shops.getChildAt(0), R.id.shoppingcar_tv_merchantname));
		assertEquals("¥48.60", text(shops.getChildAt(0), R.id.shoppingcar_merchant_tv_price)); // 16.8 x 2 + 15 keeps its cents
		assertEquals("李记果蔬园", text(shops.getChildAt(1), R.id.shoppingcar_tv_merchantname));
		assertEquals("¥3.50", text(shops.getChildAt(1), R.id.shoppingcar_merchant_tv_price));
		// Nothing is checked after loading, so the total starts at zero.
		assertEquals("0.00", total());

		// The shop box checks both of its goods and leaves the other shop alone, so the total is
		// 16.8 x 2 + 15 = 48.60.
		click(shops.getChildAt(0).findViewById(R.id.shoppingcar_cb_merchant));
		assertTrue(checked(row(shops, "五花肉")) && checked(row(shops, "土鸡蛋")) && !checked(row(shops, "青菜")));
		assertEquals("48.60", total());
		// Checking a shop's only good also checks that shop's box, and the total becomes 48.60 +
		// 3.50 = 52.10.
		click(row(shops, "青菜").findViewById(R.id.shopping_product_cb_check));
		assertTrue(((CheckBox) shops.getChildAt(1).findViewById(R.id.shoppingcar_cb_merchant)).isChecked());
		assertEquals("52.10", total());
		// Select-all also reaches the one-yuan list and its header box.
		click(cart(R.id.shopping_cb_allChecked));
		assertTrue(checked(row(one, "一元土鸡蛋")) && ((CheckBox) one.getChildAt(0).findViewById(R.id.shoppingcar_cb_merchant)).isChecked());
		assertEquals("53.10", total()); // the one-yuan car adds 1
		// A second tap clears every box in both lists.
		click(cart(R.id.shopping_cb_allChecked));
		assertFalse(checked(row(shops, "五花肉")) || checked(row(one, "一元土鸡蛋")));
		assertEquals("0.00", total());
	}

	@Test
	public void editSendsEachCountAndDeletesTheCheckedGoods() {
		// With an empty cart, edit is refused with a toast and the button keeps its label.
		openCart(0);
		click(cart(R.id.btn_right));
		assertEquals("购物车中没有商品无法编辑", ShadowToast.getTextOfLatestToast());
		assertEquals("编辑", text(cart(R.id.btn_right)));

		// Seeded after the activity exists; tapping the cart tab again inside openCart reloads it.
		put(11, 2);
		put(12, 1);
		put(31, 1);
		openCart(2);
		ListView shops = (ListView) cart(R.id.shopping_lv_data);
		// Edit mode relabels the right button and the checkout button, and each row shows a count
		// editor filled with the cart count.
		click(cart(R.id.btn_right));
		assertEquals("完成", text(cart(R.id.btn_right)));
		assertEquals("删除", text(cart(R.id.shopping_btn_jiesuan)));
		assertEquals(View.VISIBLE, row(shops, "五花肉").findViewById(R.id.shopping_product_ly_edit).getVisibility());
		assertEquals("2", text(row(shops, "五花肉"), R.id.shopping_product_et_num));

		// Plus sends the new count, and the row changes only after the reply and a layout, hence
		// until; the subtotal becomes 16.8 x 3 + 15 = 65.40.
		click(row(shops, "五花肉").findViewById(R.id.shopping_product_btn_jia));
		until(() -> "3".equals(text(row(shops, "五花肉"), R.id.shopping_product_et_num)));
		assertEquals("¥65.40", text(shops.getChildAt(0), R.id.shoppingcar_merchant_tv_price)); // the shop's subtotal, not one line's
		// Minus sends 2 again, giving back 16.8 x 2 + 15 = 48.60.
		click(row(shops, "五花肉").findViewById(R.id.shopping_product_btn_jian));
		until(() -> "2".equals(text(row(shops, "五花肉"), R.id.shopping_product_et_num)));
		assertEquals("¥48.60", text(shops.getChildAt(0), R.id.shoppingcar_merchant_tv_price));
		// The box is focused before its text is set, as it is while a user types; a count of 4
		// makes 16.8 x 2 + 15 x 4 = 93.60.
		EditText box = (EditText) row(shops, "土鸡蛋").findViewById(R.id.shopping_product_et_num);
		box.requestFocus();
		box.setText("4");
		until(() -> "¥93.60".equals(text(shops.getChildAt(0), R.id.shoppingcar_merchant_tv_price)));
		box = (EditText) row(shops, "五花肉").findViewById(R.id.shopping_product_et_num); // its row was bound to both goods on the way
		box.requestFocus();
		// 16.8 x 3 + 15 x 4 = 110.40.
		box.setText("3");
		until(() -> "¥110.40".equals(text(shops.getChildAt(0), R.id.shoppingcar_merchant_tv_price)));

		// In edit mode the checkout button deletes, and with nothing checked it only shows a
		// toast.
		click(cart(R.id.shopping_btn_jiesuan));
		assertEquals("您当前没有选择需要删除的商品，请选择后删除。", ShadowToast.getTextOfLatestToast());
		// After 青菜 is deleted, the cart restarts MainActivity, and one shop remains with the
		// counts the server kept.
		click(row(shops, "青菜").findViewById(R.id.shopping_product_cb_check));
		click(cart(R.id.shopping_btn_jiesuan));
		reopen(1);
		assertNull(row(shops, "青菜"));
		assertEquals("x3", text(row(shops, "五花肉"), R.id.shopping_product_tv_num));
		assertEquals("x4", text(row(shops, "土鸡蛋"), R.id.shopping_product_tv_num));

		// Entering and leaving edit mode restores both labels and hides the editors.
		click(cart(R.id.btn_right));
		click(cart(R.id.btn_right));
		assertEquals("编辑", text(cart(R.id.btn_right)));
		assertEquals("结算", text(cart(R.id.shopping_btn_jiesuan)));
		assertEquals(View.GONE, row(shops, "五花肉").findViewById(R.id.shopping_product_ly_edit).getVisibility());
		// Leaving edit mode also asks for a reload, which is delivered here.
		reopen(1);
	}

	@Test
	public void checkoutPlacesOneOrderPerShopWithTheChosenAddressAndGift() {
		// Select-all, then 苹果 (8) unchecked, leaves 48.60 + 3.50 + the one-yuan 1 = 53.10 for the
		// order.
		put(15, 1);
		put(11, 2);
		put(12, 1);
		put(31, 1);
		put(32, 1);
		openCart(2);
		click(cart(R.id.shopping_cb_allChecked));
		click(row((ListView) cart(R.id.shopping_lv_data), "苹果").findViewById(R.id.shopping_product_cb_check));
		OrderDetailsActivity order = checkout();
		assertEquals("￥53.10", text(order, R.id.order_details_tv_allMoney));

		// Peeking leaves the started intent in place for next, and receiveResult needs that same
		// intent to match the request.
		click(order.findViewById(R.id.order_details_rl_addressinfo));
		Intent pick = shadowOf(order).peekNextStartedActivityForResult().intent;
		OrderAddressActivity addresses = next(order, OrderAddressActivity.class);
		ListView list = (ListView) addresses.findViewById(R.id.lv_data);
		// The list has no child rows until it is laid out; the third address is picked, then
		// confirmed with the right button.
		layout(addresses);
		list.performItemClick(list.getChildAt(2), 2, 2);
		click(addresses.findViewById(R.id.btn_right));
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());

		ListView shops = (ListView) order.findViewById(R.id.order_details_lvdata);
		// A gift of 10 on the first shop gives 48.60 - 10 = 38.60 for the shop and 53.10 - 10 =
		// 43.10 in all; the shop line leaves out the one-yuan good.
		chooseListedGift(order, "10");
		assertEquals("¥10.00", text(shops.getChildAt(0), R.id.order_details_item_tv_rednum));
		assertEquals("¥38.60", text(shops.getChildAt(0), R.id.order_details_item_tv_money));
		assertEquals("￥43.10", text(order, R.id.order_details_tv_allMoney));
		// A gift of 5 replaces it: 48.60 - 5 = 43.60 and 53.10 - 5 = 48.10.
		chooseListedGift(order, "5");
		assertEquals("¥43.60", text(shops.getChildAt(0), R.id.order_details_item_tv_money));
		assertEquals("￥48.10", text(order, R.id.order_details_tv_allMoney)); // the first gift is given back

		// The success screen is started only after the server replies, hence the wait.
		click(order.findViewById(R.id.order_details_btn_submitorder));
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		OrderOkActivity ok = next(order, OrderOkActivity.class);
		assertEquals("下单成功", text(ok, R.id.tv_title));
		assertEquals("13900139000", text(ok, R.id.order_ok_tv_userTel));
		assertEquals("上海市黄浦区人民路200号", text(ok, R.id.order_ok_tv_useraddress));
		ListView made = (ListView) ok.findViewById(R.id.order_details_lvdata);
		layout(ok);
		// One order per shop: two rows, and the first one also carries the one-yuan good.
		assertEquals(2, made.getChildCount());
		assertEquals("老王鲜肉坊", text(made.getChildAt(0), R.id.shoppingcar_tv_merchantname));
		assertTrue(text(made.getChildAt(0), R.id.order_tv_code).length() > 0 && text(made.getChildAt(0), R.id.order_tv_time).length() > 0);
		assertEquals("¥5.00", text(made.getChildAt(0), R.id.order_details_item_tv_rednum));
		assertEquals("¥44.60", text(made.getChildAt(0), R.id.order_details_item_tv_money)); // 33.6 + 15 + the one-yuan good 1, less 5
		assertTrue(row((ViewGroup) made.getChildAt(0), "一元土鸡蛋") != null);
		assertEquals("李记果蔬园", text(made.getChildAt(1), R.id.shoppingcar_tv_merchantname));
		assertEquals("未使用红包礼金", text(made.getChildAt(1), R.id.order_details_item_tv_rednum));
		assertEquals("¥3.50", text(made.getChildAt(1), R.id.order_details_item_tv_money));

		// The right button goes back to MainActivity with type order_ok, which reloads the cart;
		// only the unchecked 苹果 is left, and the one-yuan list is empty.
		click(ok.findViewById(R.id.btn_right));
		Intent back = shadowOf(ok).getNextStartedActivity();
		assertEquals("order_ok", back.getStringExtra("type"));
		controller.newIntent(back);
		ListView left = (ListView) cart(R.id.shopping_lv_data);
		waitFor(() -> left.getAdapter().getCount() == 1 && ((ListView) cart(R.id.shopping_onelv_data)).getAdapter().getCount() == 0);
		layout(main);
		assertEquals("¥8.00", text(left.getChildAt(0), R.id.shoppingcar_merchant_tv_price));
		assertTrue(row(left, "苹果") != null && row(left, "青菜") == null && row(left, "五花肉") == null);
	}

	@Test
	public void friendsCodesGiveTheirMessagesAndOnlyAUsableOneIsHandedBack() {
		// A single 16.8 good from one shop and no one-yuan good, so the order total equals that
		// shop's amount.
		put(11, 1);
		openCart(1);
		click(cart(R.id.shopping_cb_allChecked));
		OrderDetailsActivity order = checkout();
		openGifts(order);
		RedenvelopesMakeActivity gifts = next(order, RedenvelopesMakeActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.makered_lv_data);
		// The gift list is filled after a reply, so it has no adapter until then.
		waitFor(() -> list.getAdapter() != null);
		layout(gifts);
		// Selecting the first listed gift is kept as the expected result, whatever codes are tried
		// after it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		RedenvelopesShare listed = (RedenvelopesShare) list.getAdapter().getItem(0);
		// Each refused code gives its own toast and leaves the screen open.
		assertEquals("该红包已过期", code(gifts, "HB1003"));
		assertEquals("该红包已被使用", code(gifts, "HB1005"));
		assertEquals("该红包不能在本商家使用", code(gifts, "HB3001"));
		assertEquals("该验证码不存在", code(gifts, "HB9999"));
		assertFalse(gifts.isFinishing());
		click(gifts.findViewById(R.id.btn_right));
		Intent result = shadowOf(gifts).getResultIntent();
		assertEquals(listed.getId(), result.getIntExtra("redId", 0)); // not the refused code's gift
		assertEquals(listed.getRedNumber(), result.getStringExtra("rednum"));

		// A usable code finishes the screen at once, with flag 1 and no toast, so code returns
		// null here.
		Intent asked = openGifts(order);
		gifts = next(order, RedenvelopesMakeActivity.class);
		code(gifts, "HB1004");
		assertTrue(gifts.isFinishing());
		assertEquals(1, shadowOf(gifts).getResultIntent().getIntExtra("flag", 0));
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
		layout(order);
		ListView shops = (ListView) order.findViewById(R.id.order_details_lvdata);
		// A gift of 6 gives 16.80 - 6 = 10.80, which is also the whole total.
		assertEquals("¥6.00", text(shops.getChildAt(0), R.id.order_details_item_tv_rednum));
		assertEquals("¥10.80", text(shops.getChildAt(0), R.id.order_details_item_tv_money));
		assertEquals("￥10.80", text(order, R.id.order_details_tv_allMoney));
	}

	@Test
	public void checkoutNeedsGoodsAndBackFromTheOrderClearsTheChoices() {
		put(15, 1);
		put(11, 1);
		openCart(1);
		ListView one = (ListView) cart(R.id.shopping_onelv_data), shops = (ListView) cart(R.id.shopping_lv_data);
		// With nothing checked, checkout only shows a toast.
		click(cart(R.id.shopping_btn_jiesuan));
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// A one-yuan good alone is refused with a different toast.
		click(row(one, "一元土鸡蛋").findViewById(R.id.shopping_product_cb_check));
		click(cart(R.id.shopping_btn_jiesuan));
		assertEquals("请从一元秒杀的商铺中再选择一样商品", ShadowToast.getTextOfLatestToast());

		// With a regular good added, checkout starts the order for a result and sets isHasOne
		// because a one-yuan good is included.
		click(row(shops, "五花肉").findViewById(R.id.shopping_product_cb_check));
		click(cart(R.id.shopping_btn_jiesuan));
		Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertTrue(asked.getBooleanExtra("isHasOne", false));
		OrderDetailsActivity order = next(main, OrderDetailsActivity.class);
		// The left button finishes the order, and handing its result to main clears every check
		// and the total.
		click(order.findViewById(R.id.btn_Left));
		assertTrue(order.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
		layout(main);
		assertFalse(checked(row(shops, "五花肉")) || checked(row(one, "一元土鸡蛋")));
		assertEquals("0.00", total());
	}

	// ---- helpers ----

	/** Sets a line of the signed-in user's cart on the server (0 removes it), as the product page's request does. */
	private static void put(int gid, int count) {
		// The uid is the id saved by signing in, or an empty string when no one is signed in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("userId", ""));
		params.put("gid", gid);
		params.put("count", count);
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("command", UrlMake.UrlMake(new UrlObj("cart", "addGoodToCart", params)));
		// A one-element array, so the callback lambda can store the reply.
		final String[] reply = { null };
		new HttpClientUtil(null, form, json -> reply[0] = json).HttpClient();
		waitFor(() -> reply[0] != null);
		// A reply without the quoted 100 fails, and the reply itself is the failure message.
		assertTrue(reply[0], reply[0].contains("\"100\""));
	}

	/** Opens the app (first time) and taps the cart tab; waits for the given number of shops. */
	private void openCart(int shopCount) {
		// Built once per test; later calls only tap the tab, which reloads the cart.
		if (controller == null) {
			controller = Robolectric.buildActivity(MainActivity.class).setup();
			main = controller.get();
		}
		click(main.findViewById(R.id.radio_shoppingcar));
		waitForCart(shopCount);
	}

	private void waitForCart(int shopCount) {
		ListView shops = (ListView) cart(R.id.shopping_lv_data);
		View bar = cart(R.id.shopping_bottom_view);
		// For an empty cart, the wait also needs the bottom bar gone, not only a zero shop count.
		waitFor(() -> shops.getAdapter().getCount() == shopCount && (shopCount > 0 || bar.getVisibility() == View.GONE));
		// Rows exist only after layout.
		layout(main);
	}

	/** Waits for the condition, laying the app out each time (rows change only on layout). */
	private void until(BooleanSupplier condition) {
		// The decor view is laid out on every poll, because the condition reads rows that appear
		// only after layout.
		waitFor(() -> {
			layout(main.getWindow().getDecorView());
			return condition.getAsBoolean();
		});
	}

	/** The cart asked for MainActivity with type=shopping_car (a reload); delivers it as the system would. */
	private void reopen(int shopCount) {
		// The restart follows a server reply, so it is awaited; getNextStartedActivity then takes
		// it off the queue.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("shopping_car", intent.getStringExtra("type"));
		controller.newIntent(intent);
		waitForCart(shopCount);
	}

	/** 结算 in the cart: opens 确认订单 with what was checked, its default address loaded. */
	private OrderDetailsActivity checkout() {
		click(cart(R.id.shopping_btn_jiesuan));
		OrderDetailsActivity order = next(main, OrderDetailsActivity.class);
		// Waits until the default address's name has loaded into the order screen.
		waitFor(() -> "王小明".equals(text(order, R.id.order_details_tv_username)));
		layout(order);
		return order;
	}

	/** Taps the first shop's gift row; returns the request for the result. */
	private static Intent openGifts(OrderDetailsActivity order) {
		// Laid out first, so the list's first child exists.
		layout(order);
		click(((ListView) order.findViewById(R.id.order_details_lvdata)).getChildAt(0).findViewById(R.id.order_detailsitem_rl_redinfo));
		return shadowOf(order).peekNextStartedActivityForResult().intent;
	}

	/** Chooses the listed gift of that amount for the first shop and hands it back to 确认订单. */
	private static void chooseListedGift(OrderDetailsActivity order, String money) {
		Intent asked = openGifts(order);
		RedenvelopesMakeActivity gifts = next(order, RedenvelopesMakeActivity.class);
		ListView list = (ListView) gifts.findViewById(R.id.makered_lv_data);
		waitFor(() -> list.getAdapter() != null);
		layout(gifts);
		// row finds the row showing that amount, and its child index is the position passed to the
		// click.
		View row = row(list, money);
		list.performItemClick(row, list.indexOfChild(row), 0);
		click(gifts.findViewById(R.id.btn_right));
		shadowOf(order).receiveResult(asked, Activity.RESULT_OK, shadowOf(gifts).getResultIntent());
		layout(order);
	}

	/** Enters a friend's code in the gift screen's dialog; returns the toast it gave. */
	private static String code(RedenvelopesMakeActivity gifts, String code) {
		click(gifts.findViewById(R.id.makered_rl_friend));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.redmake_verification_etCode)).setText(code);
		// The toast count is taken before confirming, so only a toast from this code counts; a
		// finished screen ends the wait with no toast, and null is returned.
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(R.id.redmake_verification_btnQueue).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts || gifts.isFinishing());
		return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
	}

	/** The cart's total without its currency sign. */
	private String total() {
		// Drops the first character, the currency sign: a shown value of ¥52.10 gives 52.10.
		return text(cart(R.id.shopping_tv_carmoney)).substring(1);
	}

	/** A view of the cart tab (the tabs' top bars share ids). */
	private View cart(int id) {
		return main.findViewById(R.id.fragment_shopingcar).findViewById(id);
	}

	private static boolean checked(View productRow) {
		return ((CheckBox) productRow.findViewById(R.id.shopping_product_cb_check)).isChecked();
	}
}
