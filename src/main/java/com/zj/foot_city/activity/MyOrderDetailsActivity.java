/*
 * Shows one order received as the serializable "Myorder" extra and offers actions that depend on
 * its status text. initData fills the views and gives btn1 and btn2 their visibility, label and a
 * btnClick type. btnClick routes each click, by view id and type, to the comment screen, to
 * showConfirmAlert or to HttpClient. Confirming the dialog makes HttpClient send cancelOrder or
 * confirmReGood with the stored userId and the order id; on success it sets the order's status and
 * reruns initData. The order field and the dlg dialog are shared by these paths.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ShoppingProductAdapter;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScrollDisabledListView;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *消费记录详情页面
 * 
 *
 */
public class MyOrderDetailsActivity extends Activity {
	
	
	private TextView tvUserName;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvShopName;
	private RelativeLayout lyAddress;
	private ScrollDisabledListView lvData;
	private TextView tvRedNum;
	private TextView tvOrderTime;
	private TextView tvMoney;
	private TextView tvOrderCode;
	/**
	 * Action buttons whose visibility, label and btnClick type initData sets from the order
	 * status.
	 */
	private Button btn1,btn2;
	private ShoppingProductAdapter adapter;
	private MyOrderInfo order;
	
	private ArrayList<ShoppingCar> listObj;
	private ArrayList<ShoppingCar> shoppingcars;
	/**
	 * Formats money with exactly two decimals; set in onCreate before initData uses it.
	 */
	private DecimalFormat df;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_details);
		df = new DecimalFormat("0.00");
		initview();
		initData();
		
	}
	
	private void initview(){
		
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvUserName = (TextView) findViewById(R.id.myorder_details_tv_username);
		tvTel = (TextView) findViewById(R.id.myorder_details_tv_userTel);
		tvAddress = (TextView) findViewById(R.id.myorder_details_tv_useraddress);
		tvShopName =  (TextView) findViewById(R.id.myorder_detail_tv_merchantname);
		tvRedNum =  (TextView) findViewById(R.id.myorder_detail_tv_rednum);
		tvOrderTime = (TextView) findViewById(R.id.myorder_detail_tv_time);
		tvMoney = (TextView) findViewById(R.id.myorder_detail_tv_money);
		tvOrderCode = (TextView) findViewById(R.id.myorder_detail_tv_code);
		lvData = (ScrollDisabledListView) findViewById(R.id.shoppingcar_lv_product);
		btn1 = (Button) findViewById(R.id.myorder_detail_btn);
		btn2 = (Button) findViewById(R.id.myorder_detail_btn2);
		
		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.order_details));
		// The type given to the back button is not read, since btnClick handles btn_Left the same
		// for every type.
		btnBlank.setOnClickListener(new btnClick(0));
		
	}
	
	private void initData(){
		// order is assigned only here. When the extra is missing, every view keeps its layout
		// defaults and the action buttons get no listeners.
		order = (MyOrderInfo) getIntent().getSerializableExtra("Myorder");
		if(order!=null){
			tvUserName.setText(order.getAddress_name());
			tvAddress.setText(order.getAddress());
			tvTel.setText(order.getAddress_tel());
			tvShopName.setText(order.getShopName());
			// Shows the amount after the red packet: allPrice 58.5 with redNum 10 prints 48.50元.
			String format = df.format(order.getAllPrice()-order.getRedNum());
			tvMoney.setText(format+"元");
			tvOrderCode.setText(order.getOrderCode());
			tvOrderTime.setText(order.getOrderTime());
			// A redNum of 0 shows the unused text; any other value is shown after a ￥ sign.
			tvRedNum.setText(order.getRedNum()==0?"未使用红包礼金":"￥"+order.getRedNum());
			// Status strings are matched exactly. The completed case hides btn1 and turns btn2
			// into the comment action without changing btn2's visibility. A status matching none
			// of the four leaves both buttons as they were.
			if("已完成".equals(order.getOrderStatus())){
				btn1.setVisibility(View.GONE);
				btn2.setText(getResources().getString(R.string.myorder_addcomment));
				btn2.setOnClickListener(new btnClick(3));
			}else if("已发货".equals(order.getOrderStatus())){
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn1.setText(getResources().getString(R.string.myorder_cancle_order));
				btn2.setText(getResources().getString(R.string.myorder_pending_payment));
				btn1.setOnClickListener(new btnClick(0));
				btn2.setOnClickListener(new btnClick(1));
			}else if("待发货".equals(order.getOrderStatus())){
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.GONE);
				btn1.setText(getResources().getString(R.string.myorder_cancle_order));
				btn1.setOnClickListener(new btnClick(0));
			}else if("已取消".equals(order.getOrderStatus())){
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
			}
			adapter = new ShoppingProductAdapter(MyOrderDetailsActivity.this,order.getProducts(),"",null,null);
			lvData.setAdapter(adapter);
		}
		
	}
	private AlertDialog dlg;
	/**
	 * show 确定dialog
	 * @param id
	 */
	private void showConfirmAlert(int id) {
		// Builds a fresh dialog on each call and keeps it in dlg so btnClick can dismiss it.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		dlg = new AlertDialog.Builder(this).create();
		dlg.setView(getLayoutInflater().inflate(R.layout.myorder_alert_dialog, null));
		dlg.show();
		dlg.getWindow().setGravity(Gravity.CENTER);
		// Width is the screen width minus 80 px (1080 gives 1000), with WRAP_CONTENT height.
		dlg.getWindow().setLayout(width - 80, LayoutParams.WRAP_CONTENT);
		
		// The layout is set again after show(), and the views below are looked up in this second
		// inflated copy.
		dlg.getWindow().setContentView(
				getLayoutInflater().inflate(R.layout.myorder_alert_dialog, null));
		TextView tvTitle = (TextView)dlg.findViewById(R.id.myorder_alert_tvTitle);
		TextView tvContent = (TextView)dlg.findViewById(R.id.myorder_alert_tvContent);
		Button btnCancel = (Button)dlg.findViewById(R.id.myorder_alert_btnCancle);
		Button btnQueue = (Button)dlg.findViewById(R.id.myorder_alert_btnQueue);
		
		// Cancel only dismisses the dialog, since btnClick's cancel case ignores the type.
		btnCancel.setOnClickListener(new btnClick(0));
		
		// The opening button picks the action. btn2 gives the confirm-receipt texts and a confirm
		// button of type 1; btn gives the cancel title, hides the content, and gives a confirm
		// button of type 2.
		switch (id) {
		case R.id.myorder_detail_btn2:
			tvTitle.setText(getResources().getString(R.string.myorder_alert_title));
			tvContent.setText(getResources().getString(R.string.myorder_alert_content));
			btnQueue.setOnClickListener(new btnClick(1));
			break;
		case R.id.myorder_detail_btn:
			tvTitle.setText(getResources().getString(R.string.myorder_alert_cancletitle));
			tvContent.setVisibility(View.GONE);
			btnQueue.setOnClickListener(new btnClick(2));
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 取消订单或确认收货
	 * @param flag 0取消订单，其他确认收货
	 */
	private void HttpClient(final int flag){
			// Without a connection nothing is sent and no message is shown.
			if(Util.isConnectionInterNet(getApplicationContext())){
					DialogUtil.showLoadDialog(this,R.string.dialog_str);
					HashMap<String, Object> parment= new HashMap<String,Object>();
					parment.put("userId", getSharedPreferences("login", MODE_PRIVATE).getString("userId", ""));
					// order is non-null here, because the buttons that lead to this call get
					// listeners only when initData found an order.
					parment.put("orderId", order.getId());
					UrlObj obj ;
					if(flag==0){
						obj = new UrlObj("user", "cancelOrder", parment);
					}else{
						obj = new UrlObj("user", "confirmReGood", parment);
					}
					String urlP = UrlMake.UrlMake(obj);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("command", urlP);
					HttpClientUtil httpClientUtil = new HttpClientUtil(MyOrderDetailsActivity.this, map, new CallBackJsonHandler() {
						

						@Override
						public void handler(String json) {
							DialogUtil.dismissProgressDialog();
							// AnalyzeTrueJson reports through returnResult; only the message "100"
							// counts as success here, and anything else shows the failure toast.
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
								
								@Override
								public void returnResult(String message) {
									if("100".equals(message)){
										if(flag==0){
											Util.toastUtil(MyOrderDetailsActivity.this, getResources().getString(R.string.toast_cancle_order_success));
											order.setOrderStatus("已取消");
										}else{
											Util.toastUtil(MyOrderDetailsActivity.this, getResources().getString(R.string.toast_queue_order_success));
											order.setOrderStatus("已完成");
										}
										// Reruns initData so the views and button setup are
										// rebuilt.
										initData();
									}else{
										Util.toastUtil(MyOrderDetailsActivity.this, getResources().getString(R.string.toast_order_bad));
									}
								}
								
								@Override
								public void returnObject(Object obj) {
									
								}
								
								@Override
								public void returnMap(HashMap<String, String> map) {
									
								}
								
								@Override
								public void returnList(List<Object> list) {
									
								}
							});
							analyzeJson.AnalyzeTrueJson();
						}
					});
					httpClientUtil.HttpClient();
				}
		}
		
	/**
	 * Any return from a started activity, here only AddCommitActivity, hides both action buttons
	 * whatever the result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause() {
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
	class btnClick implements View.OnClickListener{

			/**
			 * Set by initData or showConfirmAlert; the same view id does different things
			 * depending on it, as the cases below show.
			 */
			private int type;
			 public btnClick(int type){
				this.type = type;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Type 3 and type 0 both open AddCommitActivity with the order and the "actName"
				// extra, using request code 0; type 1 opens the confirm-receipt dialog.
				case R.id.myorder_detail_btn2:
					if(type ==3 ){
						Intent mIntent = new Intent(MyOrderDetailsActivity.this,AddCommitActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order", order);
						mIntent.putExtras(mBundle);
						mIntent.putExtra("actName", "MyOrderDetailsActivity");
						MyOrderDetailsActivity.this.startActivityForResult(mIntent, 0);
					}else if(type==1){
						showConfirmAlert(R.id.myorder_detail_btn2);
					}else if(type==0){
						Intent mIntent = new Intent(MyOrderDetailsActivity.this,AddCommitActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("order", order);
						mIntent.putExtras(mBundle);
						mIntent.putExtra("actName", "MyOrderDetailsActivity");
						MyOrderDetailsActivity.this.startActivityForResult(mIntent, 0);
						
						
					}
					break;
				case R.id.btn_Left:
					MyOrderDetailsActivity.this.finish();
					break;
				case R.id.myorder_alert_btnCancle:
					dlg.dismiss();
					break;
				// btn opens the cancel dialog only when it was given type 0.
				case R.id.myorder_detail_btn:
					if(type==0){
					showConfirmAlert(R.id.myorder_detail_btn);
					}
					break;
				// Confirm type 2 sends a cancel (flag 0) and any other type a receipt confirmation
				// (flag 1). The dialog closes as soon as the request has been started.
				case R.id.myorder_alert_btnQueue:
					if(type==2){
					HttpClient(0);
					}else{
					HttpClient(1);
					}
					dlg.dismiss();
					break;
				}
				
			}
			
		}
	}
