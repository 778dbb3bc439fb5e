/*
 * Lists RedenvelopesShare gift codes and lets a row's code be sent as a text message by QQ or
 * WeChat. getView fills each recycled row and decides from status and codeStatus whether the
 * button can share. Tapping the button opens a SelectPicPopupWindow whose buttons reuse btnClick
 * with the same row index. The QQ path marks the row as given once the share completes and redraws
 * the list. The WeChat path only records the row index, and both share methods dismiss menuWindow,
 * which alertPopuWindow must have created first.
 */
package com.zj.foot_city.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

/**
 * 红包列表适配器
 */
public class MyGiftsItemRedListAdapter extends BaseAdapter {

	private Activity context;
	private List<RedenvelopesShare> reds;
	private LayoutInflater inflater;
	private Tencent mTencent;
	private SelectPicPopupWindow menuWindow; // 分享窗口
	private IWXAPI weixin_api;
	/**
	 * Set by sendWeiXin to the row just sent; nothing in this class reads it, and the row's status
	 * is not changed on that path.
	 */
	public static int redPosition;
	/**
	 * Static, so every instance shares it; each constructor call overwrites it with its position
	 * argument.
	 */
	public static int Fposition;

	public MyGiftsItemRedListAdapter(Activity context,
			List<RedenvelopesShare> rs, Tencent mTencent, int position) {
		this.reds = rs;
		this.context = context;
		this.mTencent = mTencent;
		MyGiftsItemRedListAdapter.Fposition = position;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		weixin_api = WXAPIFactory.createWXAPI(context,
				"YOUR_WEIXIN_APP_ID");
		weixin_api.registerApp("YOUR_WEIXIN_APP_ID");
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
	public View getView(int index, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.mygift_red_item, null);

			holder.tvRedAutoCode = ((TextView) view
					.findViewById(R.id.mygift_red_tv_autocode));

			holder.tvRedNumber = ((TextView) view
					.findViewById(R.id.mygift_red_tv_number));

			holder.tvMakeTime = ((TextView) view
					.findViewById(R.id.mygift_red_tv_maketime));
			
			holder.btnShare = (Button) view
					.findViewById(R.id.mygift_red_btn_shared);
			// The original background is kept so that a recycled row can get it back after a used
			// or given row made it transparent.
			holder.shareBackground = holder.btnShare.getBackground();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.tvRedAutoCode.setText(reds.get(index).getRedAutoCode());
		holder.tvRedNumber.setText("￥" + reds.get(index).getRedNumber());
		holder.tvMakeTime.setText(reds.get(index).getMakeTime());

		// A recycled row starts again as a share button with no listener.
		holder.btnShare.setOnClickListener(null);
		holder.btnShare.setText("分享");
		holder.btnShare.setBackgroundDrawable(holder.shareBackground);
		// 判断是否是已使用和已经赠送
		if (reds.get(index).getStatus() == 0
				&& reds.get(index).getCodeStatus() == 0) {
			// A row gets the share listener only while getStatus() is 0; status 1 turns the button
			// into a label.
			holder.btnShare.setOnClickListener(new btnClick(index));
		} else if (reds.get(index).getStatus() == 1
				&& reds.get(index).getCodeStatus() == 0) {
			holder.btnShare
					.setBackgroundColor(context.getResources().getColor(
							R.color.transparent));
			holder.btnShare.setText("已使用");
		} else if (reds.get(index).getStatus() == 0) {
			// Status 0 with a nonzero codeStatus is treated like the first case; a status other
			// than 0 or 1 matches no branch and keeps the plain share text with no listener.
			holder.btnShare.setOnClickListener(new btnClick(index));
		} else if (reds.get(index).getStatus() == 1) {
			// Reached when status is 1 and codeStatus is not 0; after a QQ share sets both to 1,
			// the first three tests fail and the button reads 已赠送.
			holder.btnShare
					.setBackgroundColor(context.getResources().getColor(
							R.color.transparent));
			holder.btnShare.setText("已赠送");
		}
		return view;
	}

	/**
	 * QQ分享实现方法
	 */
	private void onClickShare(String content, int position) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "金锅锅红包分享");
		params.putString("summary", content);
		params.putString("targetUrl", "http://www.qq.com/news/1.html");
		params.putString("appName", "金锅锅");
		params.putInt("cflag", 0x02);
		// The listener keeps the row index so that onComplete can update that row when QQ reports
		// success.
		mTencent.shareToQQ(context, params, new BaseUiListener(position));
		// Reached only from the popup's QQ button, so menuWindow already exists here.
		menuWindow.dismiss();
	}

	class BaseUiListener implements IUiListener {

		private int position;

		public BaseUiListener(int position) {
			this.position = position;
		}

		@Override
		public void onCancel() {
			System.out.println("onCancle");
		}

		@Override
		public void onComplete(Object arg0) {
			// 分享成功后标记为已赠送
			reds.get(position).setCodeStatus(1);
			// With both fields at 1, getView now takes the 已赠送 branch and the row gets no share
			// listener.
			reds.get(position).setStatus(1);
			// 刷新列表
			notifyDataSetChanged();
		}

		@Override
		public void onError(UiError arg0) {
			System.out.println("onError");
		}

	}

	private class ViewHolder {
		TextView tvRedAutoCode;
		TextView tvRedNumber;
		TextView tvMakeTime;
		Button btnShare;
		Drawable shareBackground;

	}

	private String buildTransaction(final String type) {
		// Gives "text" followed by the current millisecond count, or the count alone when type is
		// null.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/** 微信分享 */
	public void sendWeiXin(String content, int position) {

		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		weixin_api.sendReq(req);
		menuWindow.dismiss();
		redPosition = position;
	}

	/**
	 * One class serves the row's share button and both popup buttons; it dispatches on the clicked
	 * view's id, and position ties every branch to the same row.
	 */
	class btnClick implements View.OnClickListener {
		int position;

		public btnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mygift_red_btn_shared:

				// A new popup is created on each tap and replaces any earlier one in menuWindow;
				// it is shown at the bottom centre, anchored on the first view in the activity
				// with the share button's id.
				alertPopuWindow(position);
				break;
			// 微信分享
			case R.id.redpopu_btn_weixin_shared:

				// The text carries the row's amount and verification code; the QQ case builds the
				// same text.
				sendWeiXin("金锅锅：" + reds.get(position).getRedNumber() + "元红包，"
						+ "验证码：" + reds.get(position).getRedAutoCode() + ","
						+ "快来使用金锅锅吧", position);

				break;
			// qq分享
			case R.id.redpopu_btn_qq_shared:
				onClickShare("金锅锅：" + reds.get(position).getRedNumber() + "元红包，"
						+ "验证码：" + reds.get(position).getRedAutoCode() + ","
						+ "快来使用金锅锅吧", position);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 弹出分享窗口
	 * 
	 * @param position
	 */
	public void alertPopuWindow(int position) {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(context, new btnClick(position));
		// 显示窗口
		menuWindow.showAtLocation((View) context.findViewById(R.id.mygift_red_btn_shared), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
}
