/*
 * Drop-down list offering two search types, 商品 and 商家, at indexes 0 and 1. A tapped row is passed
 * to the caller's listener, and the window then closes itself; width and height wrap the list
 * content.
 */
package com.zj.foot_city.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zj.foot_city.R;

/**
 * 搜索类型选择框（商品、商家）。每行的文字在R.id.text中
 */
public class TypePicPopupWindow extends PopupWindow {

	private View mMenuView;

	/**
	 * @param itemsOnClick 行点击，之后关闭选择框
	 * @param position 当前选中的行
	 */
	public TypePicPopupWindow(Activity context,
			final AdapterView.OnItemClickListener itemsOnClick, int position) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.type_pic_popu, null);
		ListView lv = (ListView) mMenuView.findViewById(R.id.type_pic_lv);
		String[] types = new String[] { "商品", "商家" };
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.type_pic_item,
				R.id.text, types));
		lv.setSelection(position);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The caller runs first, so it receives the chosen position, 0 for 商品 or 1 for 商家,
				// before the window is dismissed.
				itemsOnClick.onItemClick(parent, view, position, id);
				dismiss();
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A transparent but non-null background lets outside touches dismiss the window without
		// drawing a backdrop.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setOutsideTouchable(true);
	}

}
