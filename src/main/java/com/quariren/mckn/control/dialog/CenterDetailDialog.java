/*
 * Shows a centred dialog for one goods item: an auto-scrolling image gallery, name, description,
 * stock, price, and either an add-to-cart label or a quantity stepper. The constructor shows the
 * dialog at once and binds its views, after which callers fill it with SetViewFlowImage and
 * SetGoodsInfo. Each stepper tap redraws the count and sends the new quantity through
 * GoodsFuns.EditShopcart.
 */
package com.quariren.mckn.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.control.viewflow.CircleFlowIndicator;
import com.quariren.mckn.control.viewflow.ScrollImage;
import com.quariren.mckn.control.viewflow.ScrollImageAdapter;
import com.quariren.mckn.control.viewflow.ViewFlow;
import com.quariren.mckn.goods.GoodsFuns;
import com.quariren.mckn.shopingcard.ShopcardAdapter;
import com.zj.foot_city.R;

import java.util.List;

/**
 * 在这里封装了AlertDialog
 *
 */
public class CenterDetailDialog {
	Activity CallerActivity=null;
	
	RelativeLayout BGLayout=null;
	ViewFlow viewFlow=null;
	CircleFlowIndicator indic=null;
	
	ImageView ImgClose=null;
	
	TextView GoodsName=null;
	TextView GoodsDesc=null;
	TextView GoodsStock=null;
	TextView GoodsPrice=null;
	TextView add_card=null;	
	
	LinearLayout calculat_count_lay=null;
	ImageButton pop_minus = null;
	ImageButton pop_add = null;
	EditText text_count = null;
	
	AlertDialog ad=null;
	
	public CenterDetailDialog(Context context)
	{
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		CallerActivity=(Activity) context;
		InitView();
	}
	
	@SuppressWarnings("deprecation")
	private void InitView()
	{
		View temp=LayoutInflater.from(CallerActivity).inflate(R.layout.layout_control_centeralertdialog_circleimg, null);
		
		ad = new AlertDialog.Builder(CallerActivity).create();
        ad.setView(temp);
        // The dialog is shown before setContentView on its window, because AlertDialog installs
        // its own content when first shown; the layout set afterwards replaces it, and every view
        // is then found in the window.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.layout_control_centeralertdialog_circleimg);
        
        BGLayout=(RelativeLayout) window.findViewById(R.id.BGLayout);
        viewFlow=(ViewFlow) window.findViewById(R.id.VFImage);
        indic=(CircleFlowIndicator) window.findViewById(R.id.VFIndicator);
        
        ImgClose=(ImageView) window.findViewById(R.id.ImgClose);
        ImgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        GoodsName=(TextView) window.findViewById(R.id.GoodsName);
        GoodsDesc=(TextView) window.findViewById(R.id.GoodsDesc);
        GoodsStock=(TextView) window.findViewById(R.id.GoodsStock);
        GoodsPrice=(TextView) window.findViewById(R.id.GoodsPrice);
        
        add_card=(TextView) window.findViewById(R.id.add_card);
        
        calculat_count_lay=(LinearLayout) window.findViewById(R.id.calculat_count_lay);
		pop_minus = (ImageButton) window.findViewById(R.id.pop_minus);
		pop_add = (ImageButton) window.findViewById(R.id.pop_add);
		text_count = (EditText) window.findViewById(R.id.text_count1);
	}
	
	public void SetViewFlowImage(List<ScrollImage> imgItems)
	{
		viewFlow.setAdapter(new ScrollImageAdapter(CallerActivity,imgItems));
		viewFlow.setmSideBuffer(imgItems.size());// 实际图片张数
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(5500L);
		// With the adapter's modulo, 3000 starts on image 3000 % n: index 0 for 4 images, index 4
		// for 7.
		viewFlow.setSelection(3000);// 设置初始位置
		viewFlow.startAutoFlowTimer(); // 启动自动播放
	}
	
	/**
	 * With exactly one SKU the add-to-cart label is hidden and the stepper shown, seeded from
	 * skuCount, which must then parse as an int; with several SKUs it is the other way round. Null
	 * or empty typeEntitys changes neither control.
	 */
	public void SetGoodsInfo(final String merchantId,final String publishGoodsId,final String name,final String desc,final String stock,final String price,final String unit,final String skuCount,final List<ShopcardAdapter.typeEntity> typeEntitys
			,final View parentLayout,final MyBaseAdapter parentListViewAdapter)
	{		
		GoodsName.setText(name);		
		GoodsDesc.setText(desc);		
		GoodsStock.setText("库存量："+stock);
		
		// For example price "12" and unit "kg" show as ￥12/kg.
		GoodsPrice.setText("￥"+price+"/"+unit);		
		
		if (typeEntitys!=null && typeEntitys.size()>0){
			// Only the first entry's id is used; the stepper branch runs only when it is the sole
			// entry.
			final String skuid=typeEntitys.get(0).id;
			if(typeEntitys.size() == 1){
				add_card.setVisibility(View.GONE);
				calculat_count_lay.setVisibility(View.VISIBLE);
				ShowSkuCount(Integer.parseInt(skuCount));
				
				pop_add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {						
						// The field is editable, so it must hold an integer here or parseInt
						// throws NumberFormatException.
						int t_count = Integer.parseInt(text_count.getText().toString());
						t_count = t_count + 1;
						ShowSkuCount(t_count);
						
						// Sends the new total quantity as text, e.g. "2" after one tap from 1, not
						// a change of one.
						GoodsFuns.EditShopcart(false, "", merchantId, publishGoodsId, skuid, t_count + "", CallerActivity,parentLayout,parentListViewAdapter);
					}
				});

				pop_minus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int t_count = Integer.parseInt(text_count.getText().toString());
						t_count = t_count - 1;
						// Clamping keeps the sent quantity at 0 or more.
						if (t_count < 0)
							t_count = 0;
						ShowSkuCount(t_count);
						
						GoodsFuns.EditShopcart(false, "", merchantId, publishGoodsId, skuid, t_count + "", CallerActivity,parentLayout,parentListViewAdapter);
					}
				});
			}
			else {
				add_card.setVisibility(View.VISIBLE);
				calculat_count_lay.setVisibility(View.GONE);
			}
		}
	}
	private void ShowSkuCount(int count)
	{
		// keep the stored count current even while hidden, the buttons read it back
		text_count.setText(String.valueOf(count));
		// At 0 only the plus button stays visible; 0xffffff has zero alpha, so the layout
		// background turns transparent.
		if (count <= 0) {
			pop_minus.setVisibility(View.INVISIBLE);
			text_count.setVisibility(View.INVISIBLE);
			calculat_count_lay.setBackgroundColor(0xffffff);
		} else {
			pop_minus.setVisibility(View.VISIBLE);
			text_count.setVisibility(View.VISIBLE);
			calculat_count_lay.setBackgroundResource(R.drawable.but_shop4);
		}
	}
	
	public void dismiss()
	{
		// Also triggered by the close image set up in InitView.
		ad.dismiss();
	}
}
