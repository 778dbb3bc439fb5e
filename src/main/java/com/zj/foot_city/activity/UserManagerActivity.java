/*
 * Shows the logged-in account, taken from the "login" SharedPreferences: the nickname or else the
 * phone number, and the avatar. Logout empties that whole file and closes the screen. share is
 * opened in onCreate before initView, which reads it.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zj.foot_city.R;

/**
 * 账户管理：显示当前登录的账户，可退出登录
 */
public class UserManagerActivity extends Activity {
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_manager);
		// Must come before initView, which reads the name and icon keys from it.
		share = getSharedPreferences("login", MODE_PRIVATE);
		initView();
	}

	private void initView() {
		Button btnBlank = (Button) findViewById(R.id.btn_Left);
		Button btnRight = (Button) findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		ImageView ivIcon = (ImageView) findViewById(R.id.user_manager_iv_icon);
		TextView tvName = (TextView) findViewById(R.id.user_manager_tv_name);
		Button btnLogout = (Button) findViewById(R.id.user_manager_btn_logout);

		btnBlank.setBackgroundResource(R.drawable.btn_black);
		tvTitle.setText(getResources().getString(R.string.user_manager_title));
		btnRight.setVisibility(View.GONE);

		// 有昵称显示昵称，否则显示手机号
		String nickName = share.getString("userNickName", "");
		if (!TextUtils.isEmpty(nickName)) {
			tvName.setText(nickName);
		} else {
			// When neither a nickname nor a userName is saved, the name shows as "".
			tvName.setText(share.getString("userName", ""));
		}
		// The default head picture stands in while loading, for an empty URI and on failure;
		// RoundedBitmapDisplayer(100) rounds the corners with a radius of 100 px.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.my_headpic)
				.showImageForEmptyUri(R.drawable.my_headpic)
				.showImageOnFail(R.drawable.my_headpic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(100)).build();
		// With no saved icon the URI is "", which falls into the empty-URI case and shows the
		// default picture.
		ImageLoader.getInstance().displayImage(share.getString("userIcon", ""),
				ivIcon, options);

		btnBlank.setOnClickListener(new ButtonClick());
		btnLogout.setOnClickListener(new ButtonClick());
	}

	private class ButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Left:
				finish();
				break;
			case R.id.user_manager_btn_logout:
				// 退出登录：清除登录信息
				SharedPreferences.Editor edit = share.edit();
				// clear removes every key in the file, including the userId that SuggestActivity
				// sends, not only the name and icon.
				edit.clear();
				// commit writes to disk before returning, so the cleared state is saved before the
				// screen finishes.
				edit.commit();
				finish();
				break;
			default:
				break;
			}
		}
	}
}
