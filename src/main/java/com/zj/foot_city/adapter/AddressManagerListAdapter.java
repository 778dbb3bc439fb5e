/*
 * Lists the user's delivery addresses with name, phone, address and a default tag. Tapping a row
 * opens the editor with that AddressInfo. The delete button opens a confirm dialog; confirming
 * sends a deleteAddress request, and on a "100" result the entry is removed from the list and the
 * view refreshed. One BtnClick class handles the row, the delete button and both dialog buttons,
 * switching on the clicked view's id. It stores position - 1 and adds 1 back before indexing, so
 * every path ends up using the row's own index. The dlg field is shared between showDeleteAlert
 * and the dialog button handlers.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.activity.AddressManageEditorActivity;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.SelectPicPopupWindow;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理适配器
 * 
 * 
 */
public class AddressManagerListAdapter extends BaseAdapter {
	/**
	 * Held as an Activity because showDeleteAlert needs getWindowManager and getLayoutInflater.
	 */
	private Activity context;
	private LayoutInflater inflater;
	private List<AddressInfo> addresss;

	private SelectPicPopupWindow menuWindow;// 自定义弹出框
	/**
	 * Only the most recent dialog is kept; the confirm and cancel handlers dismiss whatever this
	 * field holds.
	 */
	private AlertDialog dlg;

	public AddressManagerListAdapter(Activity context,
			List<AddressInfo> addresss) {
		this.addresss = addresss;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return addresss.size();
	}

	@Override
	public Object getItem(int position) {
		return addresss.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.address_manager, null);
			holder.tvAddressName = (TextView) convertView
					.findViewById(R.id.address_manager_tvName);
			holder.tvAddressTel = (TextView) convertView
					.findViewById(R.id.address_manager_tvTel);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.address_manager_tvAddress);
			holder.tvDefault = (TextView) convertView
					.findViewById(R.id.address_manager_tvDefault);
			holder.btnDel = (Button) convertView
					.findViewById(R.id.address_manager_btnDel);
			holder.lyItem = (LinearLayout) convertView
					.findViewById(R.id.address_manager_ly_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvAddressName.setText(addresss.get(position).getName());
		holder.tvAddressTel.setText(addresss.get(position).getTel());
		holder.tvAddress.setText(addresss.get(position).getAddress());
		// Exactly 1 marks the default address; any other value hides the tag. Both branches are
		// needed because rows are reused.
		if (addresss.get(position).getIsDefaultAddress() == 1) {
			holder.tvDefault.setVisibility(View.VISIBLE);
		} else {
			holder.tvDefault.setVisibility(View.GONE);
		}
		// Stores position - 1; each branch that reads the list adds 1 back. For example, row 2
		// stores 1 and reads addresss.get(2). The delete path passes the stored value unchanged
		// into the dialog's listeners.
		holder.btnDel.setOnClickListener(new BtnClick(position - 1));
		holder.lyItem.setOnClickListener(new BtnClick(position - 1));
		return convertView;
	}

	private class ViewHolder {
		TextView tvAddressName;
		TextView tvAddressTel;
		TextView tvAddress;
		TextView tvDefault;
		Button btnDel;
		LinearLayout lyItem;
	}

	class BtnClick implements View.OnClickListener {
		private int position;

		public BtnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.address_manager_btnDel:
				showDeleteAlert(position);
				break;
			case R.id.address_manager_ly_item:
				Intent mIntent = new Intent(context,
						AddressManageEditorActivity.class);
				Bundle mBundle = new Bundle();
				// The editor receives the address as a Parcelable under the key "address".
				mBundle.putParcelable("address", addresss.get(position + 1));
				mIntent.putExtras(mBundle);
				context.startActivity(mIntent);
				break;
			case R.id.myorder_alert_btnQueue:
				// dlg is the dialog opened by the most recent showDeleteAlert call.
				dlg.dismiss();
				getData(position + 1);
				break;
			case R.id.myorder_alert_btnCancle:
				dlg.dismiss();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Builds the request parameters: the user id from the "login" preferences (empty string if
	 * absent) and the address id at position. UrlMake encodes them into a single "command" value
	 * sent through HttpClientUtil. The outcome arrives in the callback.
	 */
	private void getData(final int position) {
		DialogUtil.showLoadDialog(context, R.string.dialog_str);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("userId", ""));// 用户ID
		params.put("addressId", addresss.get(position).getId());// 地址ID
		UrlObj url = new UrlObj("user", "deleteAddress", params);
		String par = UrlMake.UrlMake(url);
		HashMap<String, String> urlP = new HashMap<String, String>();
		urlP.put("command", par);
		HttpClientUtil httpUtil = new HttpClientUtil(context, urlP,
				new CallBackJsonHandler() {

					@Override
					public void handler(String json) {
						// The loading dialog closes on any reply. A null or empty response is
						// ignored, and the list is left as it was.
						DialogUtil.dismissProgressDialog();
						if (json != null && !"".equals(json)) {
							AnalyzeJson analyzeJson = AnalyzeJson
									.getInstance(
											json,
											new CallBackResultHandler() {

												@Override
												public void returnResult(
														String res) {
													// Only the result string "100" counts as success;
													// any other value just shows the failure toast.
													if ("100"
															.equals(res)) {
														Util.toastUtil(
																context,
																context.getResources()
																		.getString(
																				R.string.toast_address_delsuccess));
														// Removes by the index captured when the request was
														// sent, then redraws the list.
														addresss.remove(position);
														notifyDataSetChanged();
													} else {
														Util.toastUtil(
																context,
																context.getResources()
																		.getString(
																				R.string.toast_address_delbad));
													}
												}

												@Override
												public void returnObject(
														Object object) {
												}

												@Override
												public void returnMap(
														HashMap<String, String> map) {
												}

												@Override
												public void returnList(
														List<Object> list) {
												}
											});

							analyzeJson.AnalyzeTrueJson();

						}
					}
				});
		httpUtil.HttpClient();
	}

	/**
	 * Sizes the dialog to the screen width minus 80 pixels, centres it, and replaces its window
	 * content with the confirm layout. That way findViewById on dlg returns the title, content and
	 * button views.
	 */
	private void showDeleteAlert(final int position) {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		dlg = new AlertDialog.Builder(context).create();

		dlg.setView(context.getLayoutInflater().inflate(
				R.layout.myorder_alert_dialog, null));
		// The window is sized and its content set after show(). The buttons are looked up only
		// after the content view is in place.
		dlg.show();

		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.getWindow().setLayout(width - 80, ViewGroup.LayoutParams.WRAP_CONTENT);

		dlg.getWindow()
				.setContentView(
						context.getLayoutInflater().inflate(
								R.layout.myorder_alert_dialog, null));
		TextView tvTitle = (TextView) dlg
				.findViewById(R.id.myorder_alert_tvTitle);
		TextView tvContent = (TextView) dlg
				.findViewById(R.id.myorder_alert_tvContent);
		Button btnCancel = (Button) dlg
				.findViewById(R.id.myorder_alert_btnCancle);
		Button btnQueue = (Button) dlg
				.findViewById(R.id.myorder_alert_btnQueue);

		btnCancel.setOnClickListener(new BtnClick(position));

		tvTitle.setText(context.getResources().getString(
				R.string.address_manager_delqueue));
		// Only the title is shown; the content text view is hidden.
		tvContent.setVisibility(View.GONE);

		btnQueue.setOnClickListener(new BtnClick(position));
	}

}
