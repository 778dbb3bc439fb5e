/*
 * Shows the oneyuan_product layout with the left title button hidden and the right one labelled
 * "编辑", and keeps a reference to its list view. initData runs before initview.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zj.foot_city.R;

public class ShoppingCarActivity extends Activity{

	private ListView lv_shopping;        

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.oneyuan_product);

		initData();
		initview();
		
	}
	
	private void initData() {
			
	}
	private void initview(){
		Button btnBlank = (Button) this.findViewById(R.id.btn_Left); 
		Button	button=(Button)this.findViewById(R.id.btn_right);
		
		lv_shopping = (ListView) this.findViewById(R.id.oneyuan_lv_info);
		
		// Hides the left title button, so this screen offers no back button in its title bar.
		btnBlank.setVisibility(View.GONE);
		button.setText("编辑");
	}
	
}
