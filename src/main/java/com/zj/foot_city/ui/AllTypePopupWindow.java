/*
 * Builds a popup that lists merchant types in groups. The constructor inflates the merchanttype
 * layout and hands the given headings and per-heading child lists to a MerchantTypeAdapter. It
 * then expands every group and forwards child taps to the caller's listener. The window spans the
 * full width at the given height and takes focus. It closes from its close button or when a touch
 * on its content ends.
 */
package com.zj.foot_city.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.MerchantTypeAdapter;
import com.zj.foot_city.obj.TypeChildrenObj;

import java.util.List;
import java.util.Map;

public class AllTypePopupWindow extends PopupWindow {

	private ListView lv;
	private Button btn_cancel;
	private String[] list;
	private View mMenuView;
	private ExpandableListView expand_ctv;


	public AllTypePopupWindow(final Activity context,ExpandableListView.OnChildClickListener itemsOnClick,int height,List<String> headIndicator,Map<String, List<TypeChildrenObj>> typeChild) {
		super(context);
	
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mMenuView=inflater.inflate(R.layout.merchanttype, null);
		expand_ctv = (ExpandableListView)mMenuView.findViewById(R.id.merchtype_expand_ctv);
		Button btnClose = (Button)mMenuView.findViewById(R.id.merchanttype_btnClose);
		
		MerchantTypeAdapter adapter=new MerchantTypeAdapter(context,headIndicator, typeChild);
		expand_ctv.setAdapter(adapter);
		
		// This is read before any group is expanded, so the flat item count equals the number of
		// groups; with 3 headings it is 3, and groups 0 to 2 get expanded.
		int count = expand_ctv.getCount();
		for(int i=0;i<count;i++)
		{
			expand_ctv.expandGroup(i);
		}
		
		expand_ctv.setOnChildClickListener(itemsOnClick);
		 
		// 分组始终展开，屏蔽分组点击
		expand_ctv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			 
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                return true;
            }
        });
		
		//取消按钮
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//销毁弹出框
				dismiss();
			}
		});
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(height);
		//设置弹出窗体可获得焦点
		this.setFocusable(true);
		//实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable();
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Touches outside the window do not dismiss it, so closing happens only through the button
		// or the touch listener below.
		this.setOutsideTouchable(false);
		this.update();
		//mMenuView添加OnTouchListener监听，手指抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					dismiss();
				}				
				// Returning true consumes every touch that reaches the content view, not only the
				// finger lift that dismisses the popup.
				return true;
			}
		});

	}

}
