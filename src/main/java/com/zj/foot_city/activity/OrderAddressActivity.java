/*
 * Lets the user pick one of the addresses passed in the "addresssList" parcelable extra and
 * returns it to the caller. Tapping a row makes it the only one flagged as default and remembers
 * it. The right button returns the remembered address under "address" with RESULT_OK. If no row
 * was tapped, it returns the first address already flagged as default instead.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.OrderAddressListAdapter;
import com.zj.foot_city.obj.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderAddressActivity extends Activity implements AdapterView.OnItemClickListener {

	private List<AddressInfo> addresss;
	
	private ListView lvData;
	private OrderAddressListAdapter adapter;
	
	private ArrayList<AddressInfo> listObj;
	/**
	 * Address to return. It stays null until a row is tapped or the confirm button resolves it
	 * from the default flags.
	 */
	private AddressInfo address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		initView();
		getData();

	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight=(Button) findViewById(R.id.btn_right);
		Button btnQueue=(Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		lvData = (ListView) findViewById(R.id.lv_data);
		btnQueue.setText(getResources().getString(R.string.queue));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.myorder_address));
		btnRight.setText(getResources().getString(R.string.myorder_address_queue));

		btnQueue.setOnClickListener(new btnClick());
		btnBlank.setOnClickListener(new btnClick());
		btnRight.setOnClickListener(new btnClick());
		lvData.setOnItemClickListener(this);
	}

	
	private void getData() {
		addresss=getIntent().getParcelableArrayListExtra("addresssList");
		adapter = new OrderAddressListAdapter(this, addresss);
		lvData.setAdapter(adapter);
	}

	class btnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.btn_right:
				if (address == null) {
					// Falls back to the first entry flagged as default. If none is flagged,
					// address stays null and a null "address" is returned.
					for (int i = 0; i < addresss.size(); i++) {
						if (addresss.get(i).getIsDefaultAddress() == 1) {
							address = addresss.get(i);
							break;
						}
					}
				}
								Intent intent = new Intent();
				intent.setClass(OrderAddressActivity.this,
						OrderDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("address",address);
				intent.putExtras(mBundle);
				// The caller reads this result under request code 0 and shows the address name.
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

								@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
									// Clears every default flag before setting the tapped one, so
									// exactly one entry ends up flagged.
									for (int i = 0; i < addresss.size(); i++) {
					addresss.get(i).setIsDefaultAddress(0);
				}
				// The position is shifted by one before indexing, so position 1 selects the first
				// address.
				addresss.get(position-1).setIsDefaultAddress(1);
								address = addresss.get(position-1);
				adapter.notifyDataSetChanged();
				

			}

}
