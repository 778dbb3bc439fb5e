/*
 * Robolectric tests of the order list, the order details, the comment screen and the gift list,
 * run against the seeded shop server and the sign-in, wait and view-reading helpers that AppTest
 * provides. Each test signs in, opens a screen with buildActivity and waits until its list has an
 * adapter, because the data arrives after setup returns. The reloaded helper is central: it
 * remembers the list's adapter object, runs an action such as a tab tap or a pull, and waits until
 * a different adapter is set, so every load must install a new adapter. Order rows are read
 * through row(orders, i), which skips the list's header row.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zj.foot_city.activity.AddCommitActivity;
import com.zj.foot_city.activity.MyOrderActivity;
import com.zj.foot_city.activity.MyOrderDetailsActivity;
import com.zj.foot_city.activity.MyRedenvelopeActivity;

/**
 * 我的订单, 订单详情, 发表评价 and 我的礼券 against the server's seed. The demo user's 4 orders (one of each state) are only read;
 * the actions change orders of user 12, whose 12 orders are 待发货, 3× 已发货, … from the newest (07-12) down.
 */
public class OrderJobsTest extends AppTest {
	/**
	 * Sign-in for seed user 12. The cancel, confirm and comment-receipt tests act on this account,
	 * so the demo user's four orders stay as the read-only tests expect.
	 */
	private static final String USER12 = "13800138012", PASSWORD12 = "121212";

	@Test
	public void eachTabListsTheSignedInUsersOrdersOfThatState() {
		signIn();
		MyOrderActivity orders = openOrders();
		assertEquals(Arrays.asList("2024-06-12 12:00:00 待发货", "2024-06-10 09:15:00 已发货", "2024-06-05 18:30:00 已取消",
				"2024-06-01 10:00:00 已完成"), rows(orders));
		// Tabs and expected rows pair up by index. The third tab, myorder_rb_pending_qianshou,
		// lists only the 已完成 order, and the fourth, myorder_rb_pending_ok, lists only the 已取消 one.
		// The unfiltered list above holds all four orders, newest first.
		int[] tabs = { R.id.myorder_rb_tobe_shipped, R.id.myorder_rb_toreceive_the_goods, R.id.myorder_rb_pending_qianshou, R.id.myorder_rb_pending_ok };
		String[] shown = { "2024-06-12 12:00:00 待发货", "2024-06-10 09:15:00 已发货", "2024-06-01 10:00:00 已完成", "2024-06-05 18:30:00 已取消" };
		for (int i = 0; i < tabs.length; i++) {
			tab(orders, tabs[i]);
			assertEquals(Arrays.asList(shown[i]), rows(orders));
		}
	}

	@Test
	public void pullUpAppendsTheNextPageAndPullDownReloads() {
		signIn(USER12, PASSWORD12);
		MyOrderActivity orders = openOrders();
		// The first page holds 10 of user 12's 12 orders.
		assertEquals(10, rows(orders).size());
		final PullToRefreshListView ptr = (PullToRefreshListView) orders.findViewById(R.id.myorder_lv_order);
		pullOffline(ptr, false); // offline the pull ends and no page is taken as loaded
		pull(orders, false);
		List<String> rows = rows(orders);
		// The slice from index 9 spans the seam between the pages. Index 9 is the last row of page
		// one (07-03), followed by the two rows of page two. This checks that nothing is skipped
		// or repeated, and that the list now holds all 12 orders.
		assertEquals(Arrays.asList("2024-07-03 08:00:00 已完成", "2024-07-02 08:00:00 已完成", "2024-07-01 08:00:00 已完成"), rows.subList(9, 12));
		// Pulling down keeps only the first page, the same 10 rows in the same order.
		pull(orders, true);
		assertEquals(rows.subList(0, 10), rows(orders));
	}

	@Test
	public void rowOpensTheOrdersDetails() {
		signIn();
		MyOrderActivity orders = openOrders();
		// Index 1 is the demo user's 06-10 已发货 order, so its details offer both 取消订单 and 确认收货.
		row(orders, 1).findViewById(R.id.myorder_lyItem).performClick();
		MyOrderDetailsActivity details = next(orders, MyOrderDetailsActivity.class);
		assertEquals(Arrays.asList("王小明", "13900139000", "上海市黄浦区人民路200号", "老王鲜肉坊", "48.60元", "未使用红包礼金", "202406100915000003",
				"2024-06-10 09:15:00", "取消订单", "确认收货"),
				texts(details.getWindow().getDecorView(), R.id.myorder_details_tv_username, R.id.myorder_details_tv_userTel, R.id.myorder_details_tv_useraddress,
						R.id.myorder_detail_tv_merchantname, R.id.myorder_detail_tv_money, R.id.myorder_detail_tv_rednum, R.id.myorder_detail_tv_code,
						R.id.myorder_detail_tv_time, R.id.myorder_detail_btn, R.id.myorder_detail_btn2));
		ListView goods = (ListView) details.findViewById(R.id.shoppingcar_lv_product);
		assertEquals(2, goods.getChildCount());
		assertEquals(Arrays.asList("五花肉", "x2"), texts(goods.getChildAt(0), R.id.shopping_product_tv_name, R.id.shopping_product_tv_num));
		assertEquals(Arrays.asList("土鸡蛋", "x1"), texts(goods.getChildAt(1), R.id.shopping_product_tv_name, R.id.shopping_product_tv_num));
	}

	@Test
	public void cancelFromTheListAsksThenLeavesACancelledRowWithNoAction() {
		signIn(USER12, PASSWORD12);
		MyOrderActivity orders = openOrders();
		// User 12's newest order, from 07-12, is the only 待发货 one.
		assertEquals("待发货", text(row(orders, 0), R.id.myorder_item_tvStatu));
		row(orders, 0).findViewById(R.id.myorder_item_btnCancleOrder).performClick();
		confirm("确定取消该订单吗？", "订单已取消");
		// The list is not reloaded here, so the row must have been updated in place after the
		// server's reply.
		View row = row(orders, 0);
		assertEquals("已取消", text(row, R.id.myorder_item_tvStatu));
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), shownButtons(row));
		// Cancelled orders appear under the myorder_rb_pending_ok tab, as in the first test.
		tab(orders, R.id.myorder_rb_pending_ok);
		assertTrue(rows(orders).contains("2024-07-12 08:00:00 已取消"));
	}

	@Test
	public void confirmReceiptFromTheListAsksThenOffersAComment() {
		signIn(USER12, PASSWORD12);
		MyOrderActivity orders = openOrders();
		// Row 1 is user 12's 07-11 已发货 order.
		row(orders, 1).findViewById(R.id.myorder_item_btnQueueSh).performClick();
		assertEquals("请确认您已收到商品", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.myorder_alert_tvContent));
		confirm("确认收货", "已确认收货");
		View row = row(orders, 1);
		assertEquals("已完成", text(row, R.id.myorder_item_tvStatu));
		// Once received, only the 评价 button (the third) stays visible.
		assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), shownButtons(row));
		tab(orders, R.id.myorder_rb_pending_qianshou);
		assertTrue(rows(orders).contains("2024-07-11 08:00:00 已完成"));
	}

	/** From 订单详情; the list behind is not reloaded, so its stale offer is refused by the server. */
	@Test
	public void detailsCancelAndConfirmAskFirstAndTheServerKeepsThem() {
		signIn(USER12, PASSWORD12);
		MyOrderActivity orders = openOrders();
		// Row 2 is the 07-10 已发货 order, and row 3 below is the 07-09 one.
		row(orders, 2).findViewById(R.id.myorder_lyItem).performClick();
		MyOrderDetailsActivity cancelled = next(orders, MyOrderDetailsActivity.class);
		cancelled.findViewById(R.id.myorder_detail_btn).performClick();
		confirm("确定取消该订单吗？", "订单已取消");
		assertEquals(View.GONE, cancelled.findViewById(R.id.myorder_detail_btn).getVisibility());
		assertEquals(View.GONE, cancelled.findViewById(R.id.myorder_detail_btn2).getVisibility());

		row(orders, 3).findViewById(R.id.myorder_lyItem).performClick();
		MyOrderDetailsActivity received = next(orders, MyOrderDetailsActivity.class);
		received.findViewById(R.id.myorder_detail_btn2).performClick();
		confirm("确认收货", "已确认收货");
		assertEquals(View.GONE, received.findViewById(R.id.myorder_detail_btn).getVisibility());
		assertEquals("评价", text(received.getWindow().getDecorView(), R.id.myorder_detail_btn2));
		received.findViewById(R.id.myorder_detail_btn2).performClick(); // 评价 from 订单详情: it closes and the buttons go
		// The request is only peeked, so the result can be sent back to that same request below.
		Intent asked = shadowOf(received).peekNextStartedActivityForResult().intent;
		AddCommitActivity comment = next(received, AddCommitActivity.class);
		// The comment is sent as it opens, with every goods at its default 5 stars and no text.
		comment.findViewById(R.id.btn_right).performClick();
		waitFor(() -> comment.isFinishing());
		// Robolectric does not pass a finished activity's result to its caller, so it is delivered
		// by hand.
		shadowOf(received).receiveResult(asked, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		assertEquals(View.GONE, received.findViewById(R.id.myorder_detail_btn2).getVisibility());

		// The list still shows 07-09 as 已发货 with its cancel button, but the server already has it
		// as 已完成, so it refuses and the row keeps its old status.
		row(orders, 3).findViewById(R.id.myorder_item_btnCancleOrder).performClick();
		confirm("确定取消该订单吗？", "订单已完成，不能取消");
		assertEquals("已发货", text(row(orders, 3), R.id.myorder_item_tvStatu));
		// A freshly loaded list shows that the server kept both changes made from the details
		// screen.
		assertEquals(Arrays.asList("2024-07-10 08:00:00 已取消", "2024-07-09 08:00:00 已完成"), rows(openOrders()).subList(2, 4));
	}

	@Test
	public void commentSendsEachGoodsStarsAndTextThenTheListReloads() {
		signIn();
		final MyOrderActivity orders = openOrders();
		// Row 3 is the demo user's 06-01 已完成 order, from 阿强海鲜行, with two goods.
		row(orders, 3).findViewById(R.id.myorder_item_btnAddCommint).performClick();
		final AddCommitActivity comment = next(orders, AddCommitActivity.class);
		assertEquals("阿强海鲜行", text(comment.getWindow().getDecorView(), R.id.addcomment_tv_shopName));
		ListView goods = (ListView) comment.findViewById(R.id.addcomment_lv_pro);
		assertEquals(2, goods.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(5f, ((RatingBar) goods.getChildAt(i).findViewById(R.id.addcomment_item_rb_score)).getRating(), 0);
			// At the default rating, the label reads "5分". After a change, it shows the rating in
			// float form ("3.0"), as asserted below.
			assertEquals("5分", text(goods.getChildAt(i), R.id.addcomment_item_tvScore));
		}
		assertEquals("鲈鱼", text(goods.getChildAt(0), R.id.addcomment_item_tvProName));
		((RatingBar) goods.getChildAt(0).findViewById(R.id.addcomment_item_rb_score)).setRating(3);
		// After rebinding, each rating must still belong to its own goods and not to the reused
		// row view.
		layout(comment); // the rows are bound again, each to another position
		((RatingBar) goods.getChildAt(1).findViewById(R.id.addcomment_item_rb_score)).setRating(1);
		layout(comment);
		assertEquals(Arrays.asList("3.0", "1.0"), Arrays.asList(text(goods.getChildAt(0), R.id.addcomment_item_tvScore),
				text(goods.getChildAt(1), R.id.addcomment_item_tvScore)));
		EditText first = (EditText) goods.getChildAt(0).findViewById(R.id.addcomment_item_etContent); // bound to both goods on the way
		((EditText) goods.getChildAt(1).findViewById(R.id.addcomment_item_etContent)).setText("个头大，\"推荐\"");
		first.setText("很新鲜");
		first.setText(""); // deleted again: no text is sent for it
		comment.findViewById(R.id.btn_right).performClick();
		waitFor(() -> comment.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		List<String> sent = new ArrayList<>();
		for (JSONObject c : server.comments())
			sent.add(c.optInt("gid") + " " + c.optDouble("score") + " " + c.optString("content"));
		// Only the last two stored comments are compared. The first goods (gid 21) goes with score
		// 3.0 and an empty text, and the second (gid 22) goes with score 1.0 and the exact text.
		assertEquals(Arrays.asList("21 3.0 ", "22 1.0 个头大，\"推荐\""), sent.subList(sent.size() - 2, sent.size()));
		// Handing the result back to the list must trigger a new load, which shows up as a new
		// adapter.
		reloaded(orders, () -> shadowOf(orders).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(),
				shadowOf(comment).getResultIntent()));
	}

	@Test
	public void myGiftsListTheUsersUsableGifts() {
		signIn();
		MyRedenvelopeActivity gifts = Robolectric.buildActivity(MyRedenvelopeActivity.class).setup().get();
		final ListView list = (ListView) gifts.findViewById(R.id.redenvelopes_lv_data);
		waitFor(() -> list.getAdapter() != null);
		// Each expected entry is a List.toString of the four texts: shop, code, amount, deadline.
		assertEquals(Arrays.asList("[老王鲜肉坊, HB1001, ¥5, 2030-12-31]", "[老王鲜肉坊, HB1002, ¥10, 2030-12-31]", "[阿强海鲜行, HB2001, ¥8, 2030-06-30]",
				"[李记果蔬园, HB3001, ¥5, 2030-12-31]"), giftRows(list));
	}

	// ---- helpers ----

	private static MyOrderActivity openOrders() {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		final ListView list = list(orders);
		// setup returns before the orders arrive, so the adapter appearing marks the first load.
		waitFor(() -> list.getAdapter() != null);
		return orders;
	}

	private static ListView list(MyOrderActivity orders) {
		// PullToRefreshListView wraps the real ListView that holds the adapter.
		return ((PullToRefreshListView) orders.findViewById(R.id.myorder_lv_order)).getRefreshableView();
	}

	/** Runs the action and waits until the order list has been loaded anew. */
	private static void reloaded(MyOrderActivity orders, Runnable action) {
		final ListView list = list(orders);
		// The comparison is by identity. A load that kept the same adapter object would never
		// satisfy this wait.
		final Object before = list.getAdapter();
		action.run();
		waitFor(() -> list.getAdapter() != before);
	}

	private static void tab(MyOrderActivity orders, int id) {
		final View tab = orders.findViewById(id);
		reloaded(orders, () -> tab.performClick());
	}

	/** Each order row's time and status, as shown. */
	private static List<String> rows(MyOrderActivity orders) {
		List<String> rows = new ArrayList<>();
		// The count comes from the wrapped adapter, because HeaderViewListAdapter.getCount also
		// counts header and footer rows.
		for (int i = 0; i < ((HeaderViewListAdapter) list(orders).getAdapter()).getWrappedAdapter().getCount(); i++) {
			View row = row(orders, i);
			rows.add(text(row, R.id.myorder_item_tvOrderTime) + " " + text(row, R.id.myorder_item_tvStatu));
		}
		return rows;
	}

	/** Each gift row's shop, code, amount and deadline. */
	private static List<String> giftRows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add(texts(row(list, i), R.id.redenvelopes_tv_market_name, R.id.redenvelopes_tv_autocode, R.id.redenvelopes_tv_number,
					R.id.redenvelopes_tv_maketime).toString());
		return rows;
	}

	/** Order row i (the list has a header row first), scrolled into view. */
	private static View row(MyOrderActivity orders, int i) {
		// The +1 skips the header: order 0 is list position 1.
		return row(list(orders), i + 1);
	}

	/** Visibility of a row's 取消订单, 确认收货 and 评价 buttons. */
	private static List<Integer> shownButtons(View row) {
		return Arrays.asList(row.findViewById(R.id.myorder_item_btnCancleOrder).getVisibility(),
				row.findViewById(R.id.myorder_item_btnQueueSh).getVisibility(), row.findViewById(R.id.myorder_item_btnAddCommint).getVisibility());
	}

	/** The question just asked has this title; 确定 is pressed and the reply's toast awaited. */
	private static void confirm(String title, final String toast) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog uses the app's own layout, so its title and 确定 button are found by id.
		assertEquals(title, text(ask.getWindow().getDecorView(), R.id.myorder_alert_tvTitle));
		ask.findViewById(R.id.myorder_alert_btnQueue).performClick();
		// The wait ends once the latest toast reads exactly as expected, meaning the server's
		// reply has been handled.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Pulls the list down from its top or up from its end, and waits for the reload. */
	private static void pull(MyOrderActivity orders, boolean down) {
		final PullToRefreshListView ptr = (PullToRefreshListView) orders.findViewById(R.id.myorder_lv_order);
		reloaded(orders, () -> pull(ptr, down));
		// settle from AppTest runs after the reload, before the caller reads rows.
		settle();
	}
}
