/*
 * Lists shareable red envelopes, each row with a share button that opens a popup offering WeChat
 * or QQ sharing of a text built from the envelope's amount and verification code. One btnClick
 * class handles both the row button, which opens the popup, and the popup's buttons, choosing by
 * the clicked view id and carrying the row position. QQ sharing goes through Tencent.shareToQQ
 * with a BaseUiListener that removes the envelope from the list when the share completes. WeChat
 * sharing sends a text request and records the row in the static clickPosition.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zj.foot_city.R;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.ui.SelectPicPopupWindow;

import java.util.List;

public class RedenvelopesShareListAdapter extends BaseAdapter {

	private List<RedenvelopesShare> reds;
	private Activity context;
	private LayoutInflater inflater;
	private SelectPicPopupWindow menuWindow;
	private IWXAPI weixin_api;
	/**
	 * It is public static, so it outlives this adapter instance. sendWeiXin writes the position of
	 * the last WeChat share here.
	 */
	public static int clickPosition;
	private Tencent mTencent;
	public RedenvelopesShareListAdapter(Activity context,
			List<RedenvelopesShare> reds, Tencent mTencent) {
		this.reds = reds;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mTencent = mTencent;
		// The WeChat API object is created once per adapter in the constructor, before any
		// sendWeiXin call uses it.
		weixin_api = WXAPIFactory.createWXAPI(context, "WEIXIN_APP_ID");
		// 将该app注册到微信
		weixin_api.registerApp("WEIXIN_APP_ID");
	}

	@Override
	public int getCount() {
		return reds.size();
	}

	@Override
	public Object getItem(int position) {
		return reds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.redenvelopes_share_item,
					null);
			holder.tvMarketName = (TextView) convertView
					.findViewById(R.id.redenvelopes_tv_market_name);
			holder.tvRedAutoCode = (TextView) convertView
					.findViewById(R.id.redenvelopes_tv_autocode);
			holder.tvRedNumber = (TextView) convertView
					.findViewById(R.id.redenvelopes_tv_number);
			holder.tvMakeTime = (TextView) convertView
					.findViewById(R.id.redenvelopes_tv_maketime);
			holder.btnShare = (Button) convertView
					.findViewById(R.id.redenvelopes_btn_shared);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvMarketName.setText(reds.get(position).getMarketName());
		holder.tvRedAutoCode.setText(reds.get(position).getRedAutoCode());
		holder.tvRedNumber.setText("¥" + reds.get(position).getRedNumber());
		holder.tvMakeTime.setText(reds.get(position).getMakeTime());

		// A fresh listener is attached on every bind so a recycled button always carries the
		// current row position, not the one it was first inflated for.
		holder.btnShare.setOnClickListener(new btnClick(position));

		return convertView;
	}

	/**
	 * Builds the QQ share bundle: a fixed title, the given message as summary, a fixed target URL,
	 * req_type 1, an app name and cflag 2. The position is passed to the listener so the matching
	 * envelope can be removed when QQ reports completion.
	 */
	private void onClickShare(String message, int position) {
		final Bundle params = new Bundle();
		params.putString("title", "买菜快鸟红包分享");
		params.putString("summary", message);
		params.putString("targetUrl",
				"http://www.qq.com/news/1.html");
		params.putInt("req_type", 1);
		params.putString("appName", "买菜快鸟");
		params.putInt("cflag", 2);
		mTencent.shareToQQ(context, params, new BaseUiListener(position));
	}

	class BaseUiListener implements IUiListener {
		private int position;
		public BaseUiListener(int position){
			this.position = position;
		}
		
		@Override
		public void onCancel() {
			System.out.println("onCancle");
		}

		@Override
		public void onComplete(Object response) {
			// A completed QQ share removes the envelope at the position captured when sharing
			// began, then refreshes the rows.
			reds.remove(position);
			RedenvelopesShareListAdapter.this.notifyDataSetChanged();
		}

		@Override
		public void onError(UiError e) {
			System.out.println("code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}

	}

	/**
	 * Builds a text-only WeChat message whose description equals the text and sends it to the chat
	 * (session) scene. Unlike the QQ path, the list is not changed here; only clickPosition is
	 * set, after the request is sent.
	 */
	public void sendWeiXin(String text, int position) {
		// 初始化一个WXTextObject对象，填写分享的文本内容
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		weixin_api.sendReq(req);
		clickPosition = position;
	}

	private String buildTransaction(final String type) {
		// The transaction id is the type followed by the current epoch milliseconds, so "text" at
		// 1700000000000 ms gives "text1700000000000"; a null type yields just the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private class ViewHolder {
		TextView tvMarketName;
		TextView tvRedAutoCode;
		TextView tvRedNumber;
		TextView tvMakeTime;
		Button btnShare;
	}

	class btnClick implements View.OnClickListener {
		int position;

		public btnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The row button opens the popup. The popup's WeChat and QQ buttons share and then
			// dismiss menuWindow, which alertPopuWindow sets before those buttons exist.
			switch (v.getId()) {
			case R.id.redenvelopes_btn_shared:
				alertPopuWindow(position);
				break;
			case R.id.redpopu_btn_weixin_shared:
				sendWeiXin(
						"买菜快鸟："
								+ reds.get(position).getRedNumber()
								+ "元红包，验证码："
								+ reds.get(position).getRedAutoCode()
								+ ",快来使用买菜快鸟吧", position);
				menuWindow.dismiss();
				break;
			case R.id.redpopu_btn_qq_shared:
				onClickShare(
						"买菜快鸟："
								+ reds.get(position).getRedNumber()
								+ "元红包，验证码："
								+ reds.get(position).getRedAutoCode()
								+ ",快来使用买菜快鸟吧", position);
				menuWindow.dismiss();
				break;
			}
		}
	}

	public void alertPopuWindow(int position) {
		// The popup gets its own btnClick with the same position, so its buttons know which
		// envelope to share; menuWindow is replaced each time the popup opens.
		menuWindow = new SelectPicPopupWindow(context, new btnClick(position));
		// The anchor view only supplies the window. BOTTOM|CENTER_HORIZONTAL with zero offsets
		// places the popup at the bottom centre.
		menuWindow.showAtLocation(
				(View) RedenvelopesShareListAdapter.this.context
						.findViewById(R.id.redenvelopes_btn_shared),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
