/*
 * Share chooser inflated from redenvelop_popu, with WeChat and QQ buttons that share the caller's
 * click listener. That listener must tell the buttons apart by the clicked view's id and must
 * dismiss the window itself, because nothing here dismisses it on a click. The window fills the
 * width, wraps its height and takes focus.
 */
package com.zj.foot_city.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zj.foot_city.R;

/**
 * 分享方式选择框（微信、QQ），按钮点击交给调用者处理
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.redenvelop_popu, null);
		Button btnWeixin = (Button) mMenuView.findViewById(R.id.redpopu_btn_weixin_shared);
		Button btnQQ = (Button) mMenuView.findViewById(R.id.redpopu_btn_qq_shared);
		//设置按钮监听
		btnWeixin.setOnClickListener(itemsOnClick);
		btnQQ.setOnClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		//设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		//设置弹出窗体的背景，点击窗体外部时关闭
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// Closing on an outside touch relies on the non-null background set just above.
		this.setOutsideTouchable(true);
	}

}
