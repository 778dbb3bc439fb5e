/*
 * Tests address management through the real list and editor screens against the server's seeded
 * addresses. Rows are read as "name phone address [default label]" strings from the list's item
 * views. The list's first row is a header, so address i sits at list position i + 1. The list
 * loads again on resume or on a downward drag, and the helpers tell that a load has finished by
 * the list's adapter object being replaced.
 */
package com.zj.foot_city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zj.foot_city.activity.AddressManageEditorActivity;
import com.zj.foot_city.activity.AddressManagerActivity;

/** 地址管理 against the server's seed: the demo user's two addresses are added to, user 12's are edited and deleted. */
public class AddressJobsTest extends AppTest {

	@Test
	public void listMarksTheDefaultAndNewSavesOnlyWhenFilledIn() {
		signIn();
		ActivityController<AddressManagerActivity> manager = open();
		// The demo account starts with two addresses, and the first carries the default label.
		assertEquals(Arrays.asList("王小明 13800138000 上海市徐汇区漕溪北路100号 默认", "王小明 13900139000 上海市黄浦区人民路200号"), rows(manager.get()));
		assertEquals("上海市徐汇区漕溪北路100号", text(mineTab().get(), R.id.mini_tv_address)); // 我的 shows the default's address

		manager.get().findViewById(R.id.btn_right).performClick();
		final AddressManageEditorActivity editor = next(manager.get(), AddressManageEditorActivity.class);
		// A new address starts with default checked.
		assertTrue(((CheckBox) editor.findViewById(R.id.address_manager_cb_default)).isChecked());
		String[] toasts = { "请输入收货人姓名", "请输入联系电话", "请输入详细地址" };
		int[] fields = { R.id.address_manager_etName, R.id.address_manager_etTel, R.id.address_manager_etAddress };
		String[] values = { "李四", "13600136000", "上海市浦东新区世纪大道1号" };
		// Each save with a field still empty toasts about the first missing field, and the field
		// is filled afterwards, so the order is name, phone, then address.
		for (int i = 0; i < fields.length; i++) {
			editor.findViewById(R.id.btn_right).performClick();
			// These toasts appear without any server reply, so nothing is awaited.
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			((EditText) editor.findViewById(fields[i])).setText(values[i]);
		}
		editor.findViewById(R.id.btn_right).performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals("地址添加成功", ShadowToast.getTextOfLatestToast());
		reload(manager);
		// The new address was saved as default, so it takes the label from the old default and is
		// listed last.
		assertEquals(Arrays.asList("王小明 13800138000 上海市徐汇区漕溪北路100号", "王小明 13900139000 上海市黄浦区人民路200号",
				"李四 13600136000 上海市浦东新区世纪大道1号 默认"), rows(manager.get()));
	}

	@Test
	public void rowOpensPrefilledAndSavingChangesIt() {
		signIn("13800138012", "121212");
		ActivityController<AddressManagerActivity> manager = open();
		// Tapping the row's item area opens the editor filled with that address.
		row(manager.get(), 0).findViewById(R.id.address_manager_ly_item).performClick();
		final AddressManageEditorActivity editor = next(manager.get(), AddressManageEditorActivity.class);
		EditText address = (EditText) editor.findViewById(R.id.address_manager_etAddress);
		assertEquals(Arrays.asList("赵小丽", "13800138012", "上海市静安区南京西路300号"), Arrays.asList(text(editor.findViewById(R.id.address_manager_etName)),
				text(editor.findViewById(R.id.address_manager_etTel)), text(address)));
		assertTrue(((CheckBox) editor.findViewById(R.id.address_manager_cb_default)).isChecked());
		address.setText("上海市静安区南京西路301号");
		editor.findViewById(R.id.btn_right).performClick();
		waitFor(() -> editor.isFinishing());
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) manager.get().findViewById(R.id.lv_data);
		Object before = list.getAdapter();
		// A 400-pixel downward drag from the list's middle starts a refresh.
		drag(list, 400); // pulled down, the list loads again
		// Each load installs a new adapter, so a different adapter object means the reload has
		// finished.
		waitFor(() -> list.getAdapter() != before);
		assertEquals("赵小丽 13800138012 上海市静安区南京西路301号 默认", rows(manager.get()).get(0));
	}

	@Test
	public void deleteAsksFirstAndRemovesTheSignedInUsersAddress() {
		signIn("13800138012", "121212");
		// stale is built before the delete, so it still lists the row that the server removes.
		ActivityController<AddressManagerActivity> manager = open(), stale = open();
		assertEquals("赵大海 13700137012 上海市长宁区天山路400号", rows(manager.get()).get(1));
		delete(manager.get(), 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The row is gone from the list at once and is still gone after reloading from the server.
		assertEquals(1, rows(manager.get()).size());
		reload(manager);
		assertEquals(1, rows(manager.get()).size());
		delete(stale.get(), 1); // a second screen still lists it: the server refuses, and the loading dialog goes
		assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
		assertFalse("the loading dialog stays", ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, rows(stale.get()).size());
	}

	// ---- helpers ----

	private static ActivityController<AddressManagerActivity> open() {
		ActivityController<AddressManagerActivity> manager = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		final ListView list = (ListView) manager.get().findViewById(R.id.lv_data);
		// setup only starts the load; the adapter is set once the server replies.
		waitFor(() -> list.getAdapter() != null);
		return manager;
	}

	/** Taps the row's delete, checks the question, confirms it and waits for the reply's toast. */
	private static void delete(AddressManagerActivity manager, int i) {
		ShadowToast.reset();
		row(manager, i).findViewById(R.id.address_manager_btnDel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除该地址吗？", text(ask.findViewById(R.id.myorder_alert_tvTitle)));
		ask.findViewById(R.id.myorder_alert_btnQueue).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Back on the list after another screen: onResume loads it again. */
	private static void reload(ActivityController<AddressManagerActivity> manager) {
		final ListView list = (ListView) manager.get().findViewById(R.id.lv_data);
		// The current adapter is kept so the wait can tell when onResume's load has replaced it.
		final Object before = list.getAdapter();
		manager.pause().resume();
		waitFor(() -> list.getAdapter() != before);
	}

	/** Each row's name, phone, address and, when shown, its default label. */
	private static List<String> rows(AddressManagerActivity manager) {
		ListView list = (ListView) manager.findViewById(R.id.lv_data);
		List<String> rows = new ArrayList<>();
		// getCount includes the header, so the addresses are the count - 1 items at positions 1 to
		// count - 1.
		for (int i = 0; i < list.getCount() - 1; i++) {
			View row = row(manager, i);
			View label = row.findViewById(R.id.address_manager_tvDefault);
			rows.add(text(row.findViewById(R.id.address_manager_tvName)) + " " + text(row.findViewById(R.id.address_manager_tvTel)) + " "
					+ text(row.findViewById(R.id.address_manager_tvAddress)) + (label.getVisibility() == View.VISIBLE ? " " + text(label) : ""));
		}
		return rows;
	}

	/** Address row i (after the list's header row), scrolled into view. */
	private static View row(AddressManagerActivity manager, int i) {
		// Adds 1 for the header row; AppTest's row then scrolls that position into view.
		return row((ListView) manager.findViewById(R.id.lv_data), i + 1);
	}
}
