/*
 * Lists the user's orders, one row per MyOrderInfo, showing the first product, the totals and the
 * buttons that the order's status text allows. Each click in a row or in the confirmation dialog
 * goes to a BtnClick, which dispatches on the view id. The comment and detail actions open other
 * activities, while cancel and confirm-receipt open a dialog built by showConfirmAlert. That
 * dialog's confirm button calls HttpClient, which sends the request and, when the server answers
 * "100", updates or removes the order and refreshes the list. The shared dlg field connects the
 * dialog to the BtnClick that later dismisses it.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.activity.AddCommitActivity;
import com.zj.foot_city.activity.MyOrderDetailsActivity;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订单列表适配器
 */
public class MyOrderAdapter extends BaseAdapter {

	private List<MyOrderInfo> orders;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Money is shown with exactly two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
	 */
	private DecimalFormat df;
	/**
	 * Holds only the most recently opened confirmation dialog; its buttons dismiss whatever this
	 * field refers to at click time.
	 */
	private AlertDialog dlg;
	/**
	 * Read after a successful request: with 0 the changed order stays in the list under a new
	 * status, otherwise it is removed.
	 */
	private int statu;//当前状态，0为全部
	// 图片信息
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyOrderAdapter(Activity context, List<MyOrderInfo> orders, int statu) {
		this.context = context;
		this.orders = orders;
		this.statu = statu;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		df = new DecimalFormat("0.00");
		// 图片初始化
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is requested in that case.
		return orders == null ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns "" when there is no list, otherwise the MyOrderInfo itself.
		return orders == null ? "" : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return orders == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is built once per inflated row and stored as the view's tag, so recycled rows
		// skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.myorder_order_item, null);

			holder.tvShopName = (TextView) convertView
					.findViewById(R.id.myorder_item_tvShopName);

			holder.tvStatu = (TextView) convertView
					.findViewById(R.id.myorder_item_tvStatu);

			holder.tvOrderNum = (TextView) convertView
					.findViewById(R.id.myorder_item_tvOrderNum);

			holder.tvOrderTime = (TextView) convertView
					.findViewById(R.id.myorder_item_tvOrderTime);

			holder.tvProName = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_proname);

			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_allMoney);

			holder.tvNum = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_num);

			holder.tvNumAndUtil = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_numandunit);

			holder.tvShopPrice = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_price);

			holder.tvShopProNum = (TextView) convertView
					.findViewById(R.id.myorder_item_tv_proNum);

			holder.ivPro = (ImageView) convertView
					.findViewById(R.id.myorder_item_iv_img);

			holder.btnCancel = (Button) convertView
					.findViewById(R.id.myorder_item_btnCancleOrder);

			holder.btnAddCommint = (Button) convertView
					.findViewById(R.id.myorder_item_btnAddCommint);

			holder.btnQueueSh = (Button) convertView
					.findViewById(R.id.myorder_item_btnQueueSh);
			
			holder.myorder_lyItem = (LinearLayout) convertView
					.findViewById(R.id.myorder_lyItem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.tvShopName.setText(orders.get(position).getShopName());
		holder.tvStatu.setText(orders.get(position).getOrderStatus());
		holder.tvOrderNum.setText(orders.get(position).getOrderCode());
		holder.tvOrderTime.setText(orders.get(position).getOrderTime());
		// Only the first product is shown in detail; every order needs at least one product, since
		// get(0) throws on an empty list.
		holder.tvProName.setText(orders.get(position).getProducts().get(0)
				.getName());
		holder.tvShopPrice.setText("￥"
				+ df.format(orders.get(position).getProducts().get(0).getPrice()));
		holder.tvNum.setText("x"
				+ orders.get(position).getProducts().get(0).getNum());
		holder.tvNumAndUtil.setText(orders.get(position).getProducts().get(0)
				.getNum()
				+ "/"
				+ orders.get(position).getProducts().get(0).getUnits());
		String allPrice = df.format(orders.get(position).getAllPrice());
		holder.tvPrice.setText("￥" + allPrice);
		// Shows how many products the order has, not the sum of their quantities.
		holder.tvShopProNum.setText(orders.get(position).getProducts().size() + "");

		// 显示图片
		imageLoader.displayImage(orders.get(position).getProducts().get(0)
				.getImgUrl(), holder.ivPro, options, animateFirstListener);

		//根据订单状态显示功能按钮
		if ("已完成".equals(orders.get(position).getOrderStatus())) {
			// Each known status sets all three buttons; a status outside these five matches no
			// branch, so the buttons keep whatever visibility the recycled row last had.
			holder.btnAddCommint.setVisibility(View.VISIBLE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnQueueSh.setVisibility(View.GONE);
		} else if ("待发货".equals(orders.get(position).getOrderStatus())) {
			holder.btnAddCommint.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnQueueSh.setVisibility(View.GONE);
		} else if ("已发货".equals(orders.get(position).getOrderStatus())) {
			// Only a shipped order offers confirm-receipt, next to cancel.
			holder.btnAddCommint.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnQueueSh.setVisibility(View.VISIBLE);
		} else if ("待收货".equals(orders.get(position).getOrderStatus())) {
			holder.btnAddCommint.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.VISIBLE);
			holder.btnQueueSh.setVisibility(View.GONE);
		} else if ("已取消".equals(orders.get(position).getOrderStatus())) {
			holder.btnAddCommint.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnQueueSh.setVisibility(View.GONE);
		}

		// Every listener here passes isCancel false. That flag matters only for the dialog's
		// confirm button, which showConfirmAlert wires itself.
		holder.btnAddCommint.setOnClickListener(new BtnClick(position, false));
		holder.btnCancel.setOnClickListener(new BtnClick(position, false));
		holder.btnQueueSh.setOnClickListener(new BtnClick(position, false));
		// The whole row opens the detail screen through the same BtnClick, matched by the
		// myorder_lyItem id.
		holder.myorder_lyItem.setOnClickListener(new BtnClick(position, false));
		return convertView;
	}

	/**
	 * 订单操作确认dialog
	 * @param id 触发弹框的按钮id（取消订单或确认收货）
	 */
	private void showConfirmAlert(int position, int id) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The dialog is made 80 pixels narrower than the screen, e.g. 640 wide on a 720-pixel
		// display.
		int width = dm.widthPixels;
		dlg = new AlertDialog.Builder(context).create();

		View view = context.getLayoutInflater().inflate(
				R.layout.myorder_alert_dialog, null);

		dlg.setView(view);

		dlg.show();
		dlg.getWindow().setGravity(Gravity.CENTER);
		// Size and content are applied after show(); the content becomes a fresh inflation of the
		// same layout, and the lookups below go through the dialog's window, so they reach this
		// second copy.
		dlg.getWindow().setLayout(width - 80, LayoutParams.WRAP_CONTENT);
		dlg.getWindow()
				.setContentView(
						context.getLayoutInflater().inflate(
								R.layout.myorder_alert_dialog, null));

		TextView tvTitle = (TextView) dlg
				.findViewById(R.id.myorder_alert_tvTitle);

		TextView tvContent = (TextView) dlg
				.findViewById(R.id.myorder_alert_tvContent);

		Button btnCancel = (Button) dlg.findViewById(R.id.myorder_alert_btnCancle);

		Button btnQueue = (Button) dlg.findViewById(R.id.myorder_alert_btnQueue);

		// Its isCancel value is irrelevant: the myorder_alert_btnCancle case only dismisses the
		// dialog.
		btnCancel.setOnClickListener(new BtnClick(position, false));
		// Only the two ids below set up the confirm button; any other id leaves it without a
		// listener.
		switch (id) {
		// 取消按钮
		case R.id.myorder_item_btnCancleOrder:
			tvTitle.setText(context.getResources().getString(
					R.string.myorder_alert_cancletitle));

			tvContent.setVisibility(View.GONE);
			// isCancel is true only on this path. The confirm button then sends flag 0 (cancel
			// order); the receipt path below leaves it false and sends flag 1.
			btnQueue.setOnClickListener(new BtnClick(position, true));
			break;
		// 确认收货
		case R.id.myorder_item_btnQueueSh:
			tvTitle.setText(context.getResources().getString(
					R.string.myorder_alert_title));

			// Receipt confirmation shows both title and body text, while the cancel path hides the
			// body.
			tvContent.setText(context.getResources().getString(
					R.string.myorder_alert_content));

			btnQueue.setOnClickListener(new BtnClick(position, false));
			break;
		default:
			break;
		}
	}

	/**
	 * HttpClient
	 * 
	 * @param flag
	 *            0是取消订单 1是确认收货
	 * @param orderId
	 *            订单Id
	 */
	private void HttpClient(final int flag, int orderId, final int position) {
		// With no connection nothing is sent and no message is shown.
		if (Util.isConnectionInterNet(context)) {
			// The loading dialog stays up until returnResult dismisses it, on success and on
			// failure alike.
			DialogUtil.showLoadDialog(context, R.string.dialog_str);
			HashMap<String, Object> parment = new HashMap<String, Object>();

			SharedPreferences sp = context.getSharedPreferences(
					"login", Context.MODE_PRIVATE);
			// userId comes from the "login" preferences and is empty when none is stored there.
			parment.put("userId", sp.getString("userId", ""));
			parment.put("orderId", orderId);

			UrlObj obj;
			if (flag == 0) {
				obj = new UrlObj("user", "cancelOrder", parment);
			} else {
				obj = new UrlObj("user", "confirmReGood", parment);
			}

			// UrlMake turns the module, method name and parameters into one string, which is sent
			// as the single command parameter.
			String urlP = UrlMake.UrlMake(obj);

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("command", urlP);

			HttpClientUtil httpClientUtil = new HttpClientUtil(context, map,
					new CallBackJsonHandler() {
						@Override
						public void handler(String json) {
							AnalyzeJson analyzeJson = AnalyzeJson.getInstance(
									json, new CallBackResultHandler() {
										@Override
										public void returnObject(Object value) {
										}

										@Override
										public void returnResult(String result) {
											// Only "100" counts as success; any other result text
											// is shown to the user as it is.
											if ("100".equals(result)) {
												if (flag == 0) {
													// 取消订单成功
													Toast.makeText(
															context,
															context.getResources()
																	.getString(
																			R.string.toast_cancle_order_success),
															Toast.LENGTH_LONG)
															.show();
													// Example: cancelling the order at index 2 on the
													// all-orders tab (statu 0) leaves it at index 2,
													// labelled 已取消; on any other tab it is removed and
													// the later rows move up by one.
													if (MyOrderAdapter.this.statu== 0) {
														// 当在全部时候只设置为已取消
														orders.get(position)
																.setOrderStatus(
																		"已取消");
													}else{
														//不是全部都需要删除
														orders.remove(position);
													}
												} else {
													// 确认收货成功
													Toast.makeText(
															context,
															context.getResources()
																	.getString(
																			R.string.toast_queue_order_success),
															Toast.LENGTH_LONG)
															.show();
													if (MyOrderAdapter.this.statu== 0) {
														// 当在全部时候只设置为已完成
														orders.get(position)
																.setOrderStatus(
																		"已完成");
													}else{
														//不是全部都需要删除
														orders.remove(position);
													}
												}
												// Redraws the rows, so getView picks the buttons for
												// the new status or closes the gap left by a
												// removal.
												notifyDataSetChanged();
											} else {
												Toast.makeText(context,
														result,
														Toast.LENGTH_LONG)
														.show();
											}
											DialogUtil.dismissProgressDialog();
										}

										@Override
										public void returnList(List<Object> list) {
										}

										@Override
										public void returnMap(
												HashMap<String, String> map) {
										}
									});
							analyzeJson.AnalyzeTrueJson();

						}
					});
			httpClientUtil.HttpClient();
		}
	}

	/**
	 * 按钮点击事件
	 */
	class BtnClick implements View.OnClickListener {

		int position;
		boolean isCancel;

		public BtnClick(int position, boolean isCancel) {
			this.position = position;
			this.isCancel = isCancel;
		}

		@Override
		public void onClick(View v) {

			// Dispatches on the id of the clicked view, so one class handles the row buttons, the
			// row itself and both dialog buttons.
			switch (v.getId()) {
			// 取消按钮
			case R.id.myorder_item_btnCancleOrder:
				showConfirmAlert(position, R.id.myorder_item_btnCancleOrder);
				break;

			// 确认收货按钮
			case R.id.myorder_item_btnQueueSh:
				showConfirmAlert(position, R.id.myorder_item_btnQueueSh);
				break;

			// 添加评论
			case R.id.myorder_item_btnAddCommint:
				Intent mIntent = new Intent(context, AddCommitActivity.class);
				Bundle mBundle = new Bundle();
				// The order is passed whole as a Serializable extra.
				mBundle.putSerializable("order", orders.get(position));
				mIntent.putExtras(mBundle);
				mIntent.putExtra("actName", "MyOrderActivity");
				// Started for a result with request code 0, so the calling activity gets the
				// outcome in onActivityResult.
				context.startActivityForResult(mIntent,0);
				break;
			//取消按钮
			case R.id.myorder_alert_btnCancle:
				dlg.dismiss();
				break;
			//确定按钮
			case R.id.myorder_alert_btnQueue:
				
				// The order is read by index at click time, so its id comes from whichever order
				// sits at that position when the user confirms.
				if(isCancel){
					//取消订单
					HttpClient(0, orders.get(position).getId(), position);
				}else{
					//确认收货
					HttpClient(1, orders.get(position).getId(), position);
				}
				
				// The confirmation dialog closes right after the request is issued, and the
				// loading dialog from HttpClient takes its place.
				dlg.dismiss();
				break;
				
			//进入订单详情
			case R.id.myorder_lyItem:
				Intent intent = new Intent(context,MyOrderDetailsActivity.class);
				Bundle mBundle2 = new Bundle();
				// The details screen gets the order under the key "Myorder", unlike the "order"
				// key used for the comment screen.
				mBundle2.putSerializable("Myorder", orders.get(position));
				intent.putExtras(mBundle2);
				context.startActivity(intent);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 控件缓存集合
	 */
	class ViewHolder {
		private TextView tvShopName;// 店铺名
		private TextView tvStatu;// 订单状态
		private TextView tvOrderNum;// 订单号
		private TextView tvOrderTime;// 订单时间
		private ImageView ivPro;// 商品图片
		private TextView tvProName;// 商品名
		private TextView tvNum;// 商品数量
		private TextView tvShopPrice;// 商品价格
		private TextView tvShopProNum;// 商品种类数
		private TextView tvPrice;// 总价
		private TextView tvNumAndUtil;// 商品数量和单位
		private Button btnCancel;// 取消按钮
		private Button btnQueueSh;// 确认收货
		private Button btnAddCommint;// 添加评论
		private LinearLayout myorder_lyItem;//订单总体点击
	}

}
