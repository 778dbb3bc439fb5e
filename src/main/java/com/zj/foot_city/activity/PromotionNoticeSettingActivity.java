/*
 * Lets the user turn push notifications on or off with one check box, whose state is saved under
 * "isPush" in the "push" preferences. Each change is written first and then passed to the push
 * SDK, so the box reopens in the last chosen state.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zj.foot_city.R;

public class PromotionNoticeSettingActivity extends Activity {
	
	private ListView lvData;
	SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promitionnotice_setting);
		// The "isPush" flag defaults to false, so the box starts unchecked.
		share = getSharedPreferences("push", MODE_PRIVATE);
		initview();
	}

	private void initview() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.promotion_notic));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		
		btnBlank.setOnClickListener(new btnClick());
		
		CheckBox cbOpen = (CheckBox) findViewById(R.id.promition_cb_open);
		// The saved state is applied before the listener is attached, so restoring it does not
		// trigger a write or a push call.
		cbOpen.setChecked(share.getBoolean("isPush", false));
		cbOpen.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor edit = share.edit();
				edit.putBoolean("isPush", isChecked);
				// commit writes synchronously, so the flag is stored before the push service is
				// switched.
				edit.commit();
				
				PushManager.getInstance().isPushTurnedOn(getApplicationContext());
				if(isChecked){
					PushManager.getInstance().turnOnPush(getApplicationContext());
				}else{
					PushManager.getInstance().turnOffPush(getApplicationContext());
				}
			}
		});
	}
	
	/**
	 * Handles only the back button, which closes the screen.
	 */
	class btnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	
}
