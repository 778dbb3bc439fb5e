/*
 * Lists the notices stored in the local database, opens one in a detail screen on tap, and deletes
 * one after a confirm dialog on long press. onCreate binds the views before loading data, because
 * initdata hands the adapter to lvData. The notices list, its adapter, the DBManager and the
 * current dialog are fields shared by the row listeners and btnClick, which carries out the
 * deletion.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.PromotionNoticeListAdapter;
import com.zj.foot_city.db.DBManager;
import com.zj.foot_city.obj.PromotionNotice;

import java.util.List;

public class PromotionActivity extends Activity implements OnItemClickListener, OnItemLongClickListener {
	
	private ListView lvData;
	private List<PromotionNotice> notices;
	private PromotionNoticeListAdapter adapter;
	/**
	 * Holds the latest delete dialog so btnClick can dismiss it; each long press replaces it.
	 */
	private AlertDialog dlg;
	private DBManager db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		initview();
		initdata();
	}
	/**
	 * Reads the notices from the database once, at creation; the same list is indexed by the
	 * listeners and given to the adapter.
	 */
	private void initdata() {
		db = new DBManager(this);
		notices = db.selNoticFromDB();
		adapter = new PromotionNoticeListAdapter(this, notices);
		lvData.setAdapter(adapter);
	}

	private void initview() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.promotion_notic));
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		// The back button shares btnClick with the dialog buttons; its index 0 is never read,
		// because the btn_Left case only finishes.
		btnBlank.setOnClickListener(new btnClick(0));
		
		lvData = (ListView) findViewById(R.id.lv_data);
		lvData.setDividerHeight(2);
		lvData.setOnItemClickListener(this);
		lvData.setOnItemLongClickListener(this);
	}

	//单点点击
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Position n is shifted to notice n-1, e.g. a tap at position 3 sends notices[2], passed
		// as the "notic" extra that the detail screen reads back.
		Intent intent = new Intent(this,PromotionNoticDetailsActivity.class);
		intent.putExtra("notic", notices.get(position-1));
		startActivity(intent);
	}

	//长按
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The same n-1 shift applies here. Returning true consumes the long press, so no tap follows.
		showDeleteAlert(position-1);
		return true;
	}
	

	private void showDeleteAlert(int position)
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 获取分辨率宽度

		// The dialog is shown before its window is sized and given content; the width is the
		// screen width minus 80 pixels, e.g. 1000 px on a 1080 px display.
		dlg = new AlertDialog.Builder(this).create();
		dlg.setView(getLayoutInflater().inflate(R.layout.myorder_alert_dialog, null));
		dlg.show();
		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.getWindow().setLayout(width - 80, LayoutParams.WRAP_CONTENT);

		dlg.getWindow().setContentView(getLayoutInflater().inflate(R.layout.myorder_alert_dialog, null));

		TextView tvTitle = (TextView) dlg.findViewById(R.id.myorder_alert_tvTitle);
		TextView tvContent = (TextView) dlg.findViewById(R.id.myorder_alert_tvContent);
		Button btnCancel = (Button) dlg.findViewById(R.id.myorder_alert_btnCancle);
		Button btnQueue = (Button) dlg.findViewById(R.id.myorder_alert_btnQueue);
		
		// Both buttons carry the already shifted index, so the confirm case uses it directly on
		// notices.
		btnCancel.setOnClickListener(new btnClick(position));
		tvTitle.setText(getResources().getString(R.string.notic_deletitle));
		tvContent.setVisibility(View.GONE);
		btnQueue.setOnClickListener(new btnClick(position));
	}
	
	class btnClick implements OnClickListener{
		int position;
		
		public btnClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myorder_alert_btnCancle:
				dlg.dismiss();
				break;
			case R.id.myorder_alert_btnQueue:
				dlg.dismiss();
				// Deletes the database row by its id as a string, then the list entry at the same
				// index, then tells the adapter to redraw.
				db.delNoticFromDB(notices.get(position).getId()+"");
				notices.remove(position);
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_Left:
				finish();
				break;
			default:
				break;
			}
		}
		
	}
	
}
