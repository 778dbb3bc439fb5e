/*
 * Shows one notice passed in by the list screen: onCreate binds the views, then initData fills
 * them from the serialized "notic" extra, and the back button finishes the activity.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.obj.PromotionNotice;

public class PromotionNoticDetailsActivity extends Activity implements OnClickListener {

	/**
	 * Bound in initview and filled in initData.
	 */
	private TextView tvNoticTitle,tvNoticContent,tvTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_notic_details);
		initview();
		initData();
	}


	/**
	 * If the extra is missing the views keep the layout's content; initview must run first so the
	 * three text views are bound.
	 */
	private void initData() {
		PromotionNotice notic = (PromotionNotice) getIntent().getSerializableExtra("notic");
		if(notic != null){
			// Null or empty title hides the title view, but all three texts are still set below.
			if(notic.getTitle()==null || "".equals(notic.getTitle())){
				tvNoticTitle.setVisibility(View.GONE);
			}
			tvNoticTitle.setText(notic.getTitle());
			tvNoticContent.setText(notic.getContent());
			tvTime.setText(notic.getTime());
		}
	}

	private void initview() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.promotion_notic));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvNoticTitle = (TextView) findViewById(R.id.promotion_notice_details_title);
		tvNoticContent = (TextView) findViewById(R.id.promotion_notice_details_content);
		tvTime = (TextView) findViewById(R.id.promotion_notice_details_time);
		
		btnBlank.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btn_Left is wired to this listener, so any other id falls through.
		switch (v.getId()) {
		case R.id.btn_Left:
			finish();
			break;
		default:
			break;
		}
	}
	
}
