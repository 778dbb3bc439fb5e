/*
 * Builds the "my" profile tab. It inflates the layout, sets up avatar display options whose corner
 * radius depends on the screen height, wires the rows to one click handler, and fills the name,
 * address and avatar from the "login" SharedPreferences. The click handler routes by view id.
 * Account, order, gift, address and phone-binding rows send the user to the login screen when no
 * user name is stored. onResume refreshes the same fields, so it relies on onCreateView having run
 * initView first, which sets share and the views.
 */
package com.zj.foot_city.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.activity.AddressManagerActivity;
import com.zj.foot_city.activity.BinderTelActivity;
import com.zj.foot_city.activity.CaptureActivity;
import com.zj.foot_city.activity.LoginActivity;
import com.zj.foot_city.activity.MyOrderActivity;
import com.zj.foot_city.activity.MyRedenvelopeActivity;
import com.zj.foot_city.activity.PromotionNoticeSettingActivity;
import com.zj.foot_city.activity.SettingActivity;
import com.zj.foot_city.activity.SuggestActivity;
import com.zj.foot_city.activity.UserManagerActivity;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.ui.ScreenManager;

/**
 * 个人中心
 */
public class TabMiniFragment extends Fragment {
	/** 图像管理 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 设置参数：显示的图片、加载中显示的图片、加载失败后显示的图片、请求图片的URI地址、
	 * 是否在内存中开启缓存、是否读取硬盘中的内容、根据exif规则为图片添加图片弧度 
	 */
	DisplayImageOptions options;
	/**新建一个ImageLoad监听类对象*/
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView tvAccount,tvtop_userName,tvAddress,tvServiceTel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.activity_navigation_mini, container, false);//布局
			/**图片的相关属性*/
			WindowManager windowManager = getActivity().getWindowManager();
	        Display display = windowManager.getDefaultDisplay();
	        // Raw pixel height of the default display, kept in the height field.
	        height = display.getHeight();
	        // Corner radius for RoundedBitmapDisplayer: 100 by default and 200 on displays taller
	        // than 1280 pixels, so a height of 1920 gives 200 and exactly 1280 gives 100.
	        int dimen = 100;
	        if(height > 1280){
	        	dimen = 200;
	        }
			// Loading, empty-URI and failure states all show the same default head picture, and
			// images are cached in memory and on disk, so a revisit can skip the network.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.my_headpic) // resource or drawable
					.showImageForEmptyUri(R.drawable.my_headpic) // resource or drawable
					.showImageOnFail(R.drawable.my_headpic) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(dimen)) // 图片设置圆角弧度
					.build();	
			// Must run after options is built, because initView passes options to displayImage.
			initView(rootView); //初始化所有的控件
		return rootView;
	}
	/** 初始化控件*/
	private int height;
	private ImageView ivUserIcon;
	private void initView(View rootView) {
		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		
		tvAccount = (TextView) rootView.findViewById(R.id.mini_tv_account);
		tvtop_userName = (TextView) rootView.findViewById(R.id.mini_tv_top_userName);
		ivUserIcon = (ImageView) rootView.findViewById(R.id.mini_iv_user_icon);
		tvAddress = (TextView) rootView.findViewById(R.id.mini_tv_address);
		tvServiceTel = (TextView) rootView.findViewById(R.id.mini_tv_servicetel);
		
		RelativeLayout   rl_account = (RelativeLayout) rootView.findViewById(R.id.mini_rl_account);
		RelativeLayout   rl_order = (RelativeLayout) rootView.findViewById(R.id.mini_rl_order);
		RelativeLayout   rl_gift = (RelativeLayout) rootView.findViewById(R.id.mini_rl_gift);
		RelativeLayout   rl_address = (RelativeLayout) rootView.findViewById(R.id.mini_rl_address);
		RelativeLayout   rl_tel = (RelativeLayout) rootView.findViewById(R.id.mini_rl_tel);
		RelativeLayout   rl_suggest = (RelativeLayout) rootView.findViewById(R.id.mini_rl_suggest);
		RelativeLayout   rl_servicetel = (RelativeLayout) rootView.findViewById(R.id.mini_rl_servicetel);
		RelativeLayout   rl_richscan = (RelativeLayout) rootView.findViewById(R.id.mini_rl_richscan);
		RelativeLayout   rl_setting = (RelativeLayout) rootView.findViewById(R.id.mini_rl_setting);
		RelativeLayout   rl_notice = (RelativeLayout) rootView.findViewById(R.id.mini_rl_notice);
		tvTitle.setText("我的");
		rl_account.setOnClickListener(new BtnClick());
		rl_order.setOnClickListener(new BtnClick());
		rl_gift.setOnClickListener(new BtnClick());
		rl_address.setOnClickListener(new BtnClick());
		rl_tel.setOnClickListener(new BtnClick());
		rl_suggest.setOnClickListener(new BtnClick());
		rl_servicetel.setOnClickListener(new BtnClick());
		rl_richscan.setOnClickListener(new BtnClick() );
		rl_setting.setOnClickListener(new BtnClick());
		rl_notice.setOnClickListener(new BtnClick());

		// share is assigned only here, yet both BtnClick and onResume read it; each therefore
		// depends on initView having run.
		share = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		String nickName = share.getString("userNickName", "");
		/**判断当前用户是否登录，根据判断结果，设置显示具体显示的为昵称还是电话号码*/
		if(!TextUtils.isEmpty(nickName)){
			// A stored nickname counts as a full profile, so the nickname and the stored address
			// are shown.
			tvtop_userName.setText(nickName);
			String address = share.getString("address", "")!=null?share.getString("address", ""):"";
			tvAddress.setText(address);
		}else{
			// Without a nickname, the stored userName is shown and the address is cleared; both
			// are blank when nobody has logged in.
			tvtop_userName.setText(share.getString("userName",""));
			tvAddress.setText("");
		}
		/**设置用户头像，*/
		imageLoader.displayImage(share.getString("userIcon", ""), ivUserIcon, options, animateFirstListener);
	}
	/** 按钮的点击事件*/
	class BtnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Read on every click rather than cached, so a login or logout done on another screen
			// takes effect on the next tap.
			String userName = share.getString("userName", "");
			switch (v.getId()) {
			case R.id.mini_rl_account://账户管理
				// An empty user name means not logged in: the gated rows open LoginActivity and
				// break before reaching their real target.
				if(TextUtils.isEmpty(userName)){//=null,判断当没有登录的时候，跳转到登录界面
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
					break;
				}
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), UserManagerActivity.class);
				break;
			case R.id.mini_rl_order://我的订单
				if(TextUtils.isEmpty(userName)){//=null
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
					break;
				}
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), MyOrderActivity.class);
				break;
			case R.id.mini_rl_gift://我的礼券	
				if(TextUtils.isEmpty(userName)){//=null
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
					break;
				}
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), MyRedenvelopeActivity.class);
				break;
			// Promotion notice, suggestion, service phone, scan and setting rows open without any
			// login check.
			case R.id.mini_rl_notice://促销通知
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), PromotionNoticeSettingActivity.class);
				break;
			case R.id.mini_rl_address: // 地址管理	
				if(TextUtils.isEmpty(userName)){//=null
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
					break;
				}
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), AddressManagerActivity.class);
				break;	
			case R.id.mini_rl_tel: // 手机绑定	
				if(TextUtils.isEmpty(userName)){//=null
					ScreenManager.getInstance().jumpNoValueActivity(getActivity(), LoginActivity.class);
					break;
				}
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), BinderTelActivity.class);
				break;	
			case R.id.mini_rl_suggest: // 意见反馈
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), SuggestActivity.class);
				break;
			case R.id.mini_rl_servicetel:// 服务电话
				// The number comes from the text currently shown in the service phone view;
				// ACTION_DIAL only opens the dialer prefilled and does not place the call.
				String tel = tvServiceTel.getText().toString();
				Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tel));
				startActivity(phone);
				break;
			case R.id.mini_rl_richscan:// 拉动相机调用扫描二维码
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), CaptureActivity.class);
				break;
			case R.id.mini_rl_setting://设置跳转
				ScreenManager.getInstance().jumpNoValueActivity(getActivity(), SettingActivity.class);
				break;
			// Ids not listed above are ignored.
			default:
				break;
			}
		}
	}
	private SharedPreferences share;
	@Override
	public void onResume() {//处理界面返回时，数据的实时
		super.onResume();
		// Refreshes after returning from screens such as login or account management, which may
		// have changed the stored values; it applies the same nickname and userName rule as
		// initView.
		String nickName = share.getString("userNickName", "");
		/**处理在未登录的情况下，显示为电话号码**/
		imageLoader.displayImage(share.getString("userIcon", ""), ivUserIcon, options, animateFirstListener);
		if(!TextUtils.isEmpty(nickName)){
			tvtop_userName.setText(nickName);
			String address = share.getString("address", "")!=null?share.getString("address", ""):"";
			tvAddress.setText(address);
		}else{
			tvtop_userName.setText(share.getString("userName",""));
			tvAddress.setText("");
		}
	}
	private static Handler myHandler;
}
