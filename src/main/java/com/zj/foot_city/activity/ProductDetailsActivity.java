/*
 * Shows one product's details and lets the user add it to the cart or buy it at once. onCreate
 * builds the image options and the views, then calls getData with an empty mark to request the
 * details for the intent's "gid". The response sets proDe and posts a message; the handler then
 * fills the texts, the picture pager and the image list. getData also sends the add-to-cart
 * request once proDe exists, and the buttons route either to it or to the login screen. The
 * picture pager loops over three rows of ImageViews per picture, with dots marking the current
 * picture, and the intent's actName and onetype extras decide which buttons and labels appear.
 */
package com.zj.foot_city.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zj.foot_city.R;
import com.zj.foot_city.adapter.ProductDetailsImgAdapter;
import com.zj.foot_city.comm.AnimateFirstDisplayListener;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.ProductDetails;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ScreenManager;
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
import java.util.Map;

/**
 * 商品详情
 */
@SuppressLint("HandlerLeak")
public class ProductDetailsActivity extends Activity {
	private TextView tvPrice,tvYPrice,tvName,tvDescribe,tvActivity;
	private Button btnShopping;
	
	private ViewPager viewPager;// 页卡内容
	/**
	 * Three ImageViews per picture, indexed [row][picture]. They are built in initdate and read by
	 * MyAdapter.
	 */
	private ImageView[][] mImageViews;
	/**
	 * One dot per picture under the pager; setImageBackground highlights the selected one.
	 */
	private ImageView[] tips;
	private ImageView topImage;
	private ViewGroup group;
	private ScrollDisabledListView lvImage;
	private SharedPreferences share;
	/**
	 * Loaded product details. The field stays null until the details response arrives, and getData
	 * and the merchant button both check it.
	 */
	private ProductDetails proDe;
	private String actName;
	private String statu; //用户类型
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static final int MSG_CHANGE_PHOTO = 1;
	private DecimalFormat df;
	/**
	 * Horizontal step between the dots in pixels, chosen from the screen height in onCreate.
	 */
	private int tipImg;
	/**
	 * Picture URLs for the pager. The list is replaced by the product's own list only when that
	 * list has at least one entry.
	 */
	List<String> listPic=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Prices are shown with two decimals; for example, 12.5 becomes 12.50.
		df=new DecimalFormat("0.00");
		WindowManager wm = getWindowManager();
		wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Screens taller than 1280 pixels get dots 60 pixels apart, all others 10. The third dot
		// then sits at x = 120 or x = 20.
		tipImg=height>1280?60:10;
		
		setContentView(R.layout.product_details);
		// The options are built before initView because initView already loads the top image with
		// them. Images are cached in memory and on disk and drawn with 5-pixel rounded corners.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		
		initView();// 初始化控件
		// Stored login data. The button handler reads userName from it and getData reads userId.
		share=getSharedPreferences("login", MODE_PRIVATE);
		getData("");
		
	}
	/**
	 * mark "" loads details for the intent's "gid". Any other mark adds one unit of the loaded
	 * product to the cart, and does nothing while proDe is not yet loaded. "shopping" also jumps
	 * to the cart on success.
	 */
	private void getData(final String mark) {
		// With no connection, or no loaded product to add, no request is sent and no loading dialog is shown.
		if(!Util.isConnectionInterNet(getApplicationContext()) || (!"".equals(mark) && proDe==null)){return;}
		DialogUtil.showLoadDialog(this, R.string.dialog_str);
		Map<String, Object> params=new HashMap<String, Object>(); UrlObj url;
		if (!"".equals(mark)) {
			 // The add-to-cart request asks for one unit, keyed by the stored user id and the
			 // loaded product's shop and gid.
			 params.put("uid", share.getString("userId",""));
			 params.put("shopId", proDe.getShopId());
			 params.put("shopName", proDe.getShopName());
			 params.put("gid", proDe.getGid()); 
			 params.put("count", 1);
			 url=new UrlObj("cart", "addGoodToCart", params);
		}else{
			// The details request uses the product id passed in by the caller.
			params.put("gid", getIntent().getStringExtra("gid"));	
			url=new UrlObj("good", "getGoodDetail", params);
		}
		// The request is sent as a single "command" parameter that holds the built URL string.
		String par=UrlMake.UrlMake(url);
		HashMap<String, String> urlP =new HashMap<String, String>();
		urlP.put("command", par);	
		HttpClientUtil httpUtil=new HttpClientUtil(getApplicationContext(), urlP, new CallBackJsonHandler() {
			@Override
			public void handler(String json) {
				// The dialog is closed first, so an empty or null response still clears it.
				DialogUtil.dismissProgressDialog();
				if (json==null||"".equals(json)) {return;}
				AnalyzeJson analyzeJson=AnalyzeJson.getInstance(json, new CallBackResultHandler() {					
					@Override
					public void returnResult(String str) {		
						// The result "100" counts as success; any other result string is shown to
						// the user as a toast.
						if ("100".equals(str)) {
							if ("shopping".equals(mark)) {
								Util.toastUtil(ProductDetailsActivity.this, getResources().getString(R.string.toast_add_shopping_success));
								HashMap<String, String> par=new HashMap<String, String>();
								par.put("type", "shopping_car");
								ScreenManager.getInstance().jumpHasValueActivity(ProductDetailsActivity.this, MainActivity.class, par);
							}else{
								// For a mark other than "shopping", success with onetype "0" opens
								// a dialog whose confirm button closes this screen. Any other
								// non-empty onetype shows the added-to-cart toast, and an empty
								// onetype shows nothing.
								if (!TextUtils.isEmpty(getIntent().getStringExtra("onetype"))) {
									if (getIntent().getStringExtra("onetype").equals("0")) {
										Dialog mDialog = new Dialog(ProductDetailsActivity.this, R.style.MyDialogStyle);
										// The dialog does not close on touches outside it, so the
										// user is steered to the confirm button.
										mDialog.setCanceledOnTouchOutside(false);
										Window win = mDialog.getWindow();

										// The dialog window is sized to wrap its content, with
										// zero x and y offsets.
										WindowManager.LayoutParams params = new WindowManager.LayoutParams();
										params.width = WindowManager.LayoutParams.WRAP_CONTENT;
										params.height = WindowManager.LayoutParams.WRAP_CONTENT;
										params.x = 0;// 设置x坐标
										params.y = 0;// 设置y坐标
										win.setAttributes(params);


										mDialog.setContentView(R.layout.lqbdialog);
										mDialog.findViewById(R.id.comfirm).setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												finish();
											}
										});

										mDialog.show();
									}else {
										Util.toastUtil(ProductDetailsActivity.this, getResources().getString(R.string.toast_add_shopping_success));
									}
								}
							}	
						}else{
							Util.toastUtil(ProductDetailsActivity.this, str);
						}
					}	
							
					@Override
					public void returnObject(Object obj) {
						if (obj!=null) {
							proDe=(ProductDetails) obj;
							// proDe is set before the message is sent, because handler reads it
							// to refresh the views.
							handler.sendEmptyMessage(MSG_CHANGE_PHOTO);
						}		
					}
					@Override
					public void returnMap(HashMap<String, String> map) {	}
					@Override
					public void returnList(List<Object> list) { }
				});
				// One callback object serves both requests, and the mark picks the parser: details
				// parsing for the empty mark, and the result parser for cart requests.
				if ("".equals(mark)) {analyzeJson.AnalyzeProDetailsJson();}else{
				analyzeJson.AnalyzeTrueJson();
				}
			}
		});
		httpUtil.HttpClient();
	}
	private void initView() {
		Button btnBlank=(Button)findViewById(R.id.btn_Left);
        TextView tvTitle=(TextView)findViewById(R.id.tv_title);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        ScrollView scView=(ScrollView)findViewById(R.id.product_deltail_scrollview);
        // Scrolling to the top and moving focus to the title keep the page opening at its start,
        // so the scroll view is not pulled to another focusable child.
        scView.smoothScrollTo(0, 0);
        scView.scrollTo(0, 0);
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        tvTitle.requestFocus();
        viewPager =(ViewPager) findViewById(R.id.product_details_viewpage);
        tvPrice = (TextView) findViewById(R.id.product_details_tvPrice);
        tvYPrice = (TextView) findViewById(R.id.product_details_tvYprice);
        tvName = (TextView) findViewById(R.id.product_details_tvName);
        tvDescribe = (TextView) findViewById(R.id.product_details_tvDescribe);
        tvActivity = (TextView) findViewById(R.id.product_details_tvActivity);
        Button btnAddcar= (Button) findViewById(R.id.product_details_btnAddCar);
        btnShopping = (Button) findViewById(R.id.product_details_btnShopping);
        // onetype "0" hides the buy button and pins the add-to-cart button to the right edge.
        // Other non-empty values show the buy button with its normal label.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("onetype"))) {
        	if (getIntent().getStringExtra("onetype").equals("0")) {
        		btnShopping.setVisibility(View.GONE);
        		btnShopping.setText(getResources().getString(R.string.nowshopping));
        		android.widget.RelativeLayout.LayoutParams param=(android.widget.RelativeLayout.LayoutParams) btnAddcar.getLayoutParams();//取按钮当前的布局参数 
        		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        		
        	}else {
        		btnShopping.setVisibility(View.VISIBLE);
        		btnShopping.setText(getResources().getString(R.string.shopping));
        	}
        }
        ImageView ivToMerchentHome=(ImageView) findViewById(R.id.product_details_iv_toMerchantHome);
        lvImage = (ScrollDisabledListView) findViewById(R.id.product_details_lvImageDetails);       
        btnBlank.setBackgroundResource(R.drawable.btn_black);
        tvTitle.setText(getResources().getString(R.string.product_detail));
		// The original price is drawn struck through, next to the current price.
		tvYPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		btnBlank.setOnClickListener(new btnClick());
		btnAddcar.setOnClickListener(new btnClick());
		btnShopping.setOnClickListener(new btnClick());
		ivToMerchentHome.setOnClickListener(new btnClick());
		actName = getIntent().getStringExtra("actName");
		if("OneYuanProductActivity".equals(actName)){ //一元购，删除加入购物车按钮，改立即抢购按钮
			btnAddcar.setVisibility(View.GONE);
			btnShopping.setText("立即抢购");
			statu = getIntent().getStringExtra("statu");
			ivToMerchentHome.setVisibility(View.GONE);
		}else if("SpecialActivity".equals(actName)){
			// Only the caller named "SpecialActivity" gets the link to the merchant's home page;
			// every other caller hides it.
			ivToMerchentHome.setVisibility(View.VISIBLE);
		}else{
			ivToMerchentHome.setVisibility(View.GONE);
		}
		topImage=(ImageView)findViewById(R.id.product_details_image);
		// The top image comes from the caller's "pic" extra, so it shows before the details have
		// loaded.
		imageLoader.displayImage(getIntent().getStringExtra("pic"), topImage,options,animateFirstListener);
	}
	/**
	 * 商品详情数据加载后刷新界面
	 */
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
				// The pager and dots are built only when the product has at least one picture.
				// Otherwise listPic keeps its empty list and the pager gets no adapter.
				if (proDe!=null) {
					if (proDe.getPicList()!=null) {
					   if (proDe.getPicList().size()>0) {
						listPic=proDe.getPicList();
						initdate();						
					   }
					   
					}
					
				}
				// The score is rounded to one decimal and capped at 5. For example, 4.46 becomes
				// round(44.6)/10 = 4.5, and 5.3 becomes 5.
				double score=Math.round(proDe.getgScore()*10.0)/10.0;
				if (score>5) {
					score=5;
				}
				tvName.setText(proDe.getgName());
				tvDescribe.setText(proDe.getgDes());
				// Only an empty activity text hides its row; the text is set either way.
				if ("".equals(proDe.getActivityDes())) {
					tvActivity.setVisibility(View.GONE);
				}
				tvActivity.setText(proDe.getActivityDes());
				//商品现价与原价
				if("OneYuanProductActivity".equals(actName)){
					// One-yuan items always show a fixed price of 1.00 instead of the loaded
					// current price.
					tvPrice.setText("￥1.00");
				}else{
					tvPrice.setText("￥" + df.format(proDe.getCurrentPrice()));
				}	
				tvYPrice.setText("￥" + df.format(proDe.getInitPrice()));
				ImageView[] scoreImg;
				int imgLength;
				boolean imgIsDouble;
				// A fractional score needs one more icon than its whole part: 3.5 gives 4 icons,
				// while 4.0 gives 4.
				if (score%1!=0) {
					imgLength=(int) score+1;
					 imgIsDouble=false;
				}else{
					imgLength=(int)score;
					imgIsDouble=true;
				}
				scoreImg=new ImageView[imgLength];
				
				// Icons are created only when at most one is needed. For example, a score of 0.5
				// gives a single icon with comment_score_ban_icon, because the last icon of a
				// fractional score uses that drawable.
				if (imgLength<=1) {
					for (int i = 0; i < scoreImg.length; i++) {
						ImageView movieImageView = new ImageView(ProductDetailsActivity.this);  
						LinearLayout.LayoutParams leLayoutParams = new LinearLayout.LayoutParams(40, 40);
						movieImageView.setLayoutParams(leLayoutParams);
						scoreImg[i] = movieImageView;
						if (imgIsDouble) {
							scoreImg[i].setBackgroundResource(R.drawable.comment_score_icon);
						}else{
							if (i<scoreImg.length-1) {
								scoreImg[i].setBackgroundResource(R.drawable.comment_score_icon);
							}else {
								scoreImg[i].setBackgroundResource(R.drawable.comment_score_ban_icon);
							}
						}
					}	
				}
				List<String> picList=	proDe.getPicList();
				// The detail image list is filled from the product's picture list, even when the
				// pager was skipped.
				ProductDetailsImgAdapter adapter=new ProductDetailsImgAdapter(ProductDetailsActivity.this.getApplicationContext(), picList);
				lvImage.setAdapter(adapter);				
		};
	};
	
	@SuppressLint("NewApi")
	private void initdate() {
		//初始化页点
		tips= new ImageView[listPic.size()];
		// With one picture or none, the dots are hidden, and the touch listener below also blocks
		// swiping for those counts.
		if(listPic.size()<=1)
		{
			group.setVisibility(View.GONE);
		}
		for (int i = 0; i < tips.length; i++) {
			ImageView movieImageView = new ImageView(this);  
			LinearLayout.LayoutParams leLayoutParams = new LinearLayout.LayoutParams(20, 20);
			movieImageView.setLayoutParams(leLayoutParams);
			// Dots are placed by x offset; with tipImg 10, the dots sit at 0, 10 and 20.
			movieImageView.setX(tipImg*i);
			tips[i] = movieImageView;
			// Dot 0 starts highlighted, matching the start page, which maps to picture 0.
			if (i == 0) {  
				tips[i].setBackgroundResource(R.drawable.dim_focued);  
			}else{  
				tips[i].setBackgroundResource(R.drawable.dim_normal);  
			 }
			group.addView(movieImageView); 	
			
		}
		// Each picture has three ImageViews. MyAdapter picks row (position/size)%3, so neighbouring
		// pages across a wrap use different instances and no view is added to the pager twice, not
		// even while the pages at 0 and 1 are kept during the jump to the start.
		mImageViews = new ImageView[3][];
		mImageViews[0] = new ImageView[listPic.size()];
		mImageViews[1] = new ImageView[listPic.size()];
		mImageViews[2] = new ImageView[listPic.size()];
		for (int i = 0; i < mImageViews.length; i++) {
			for (int j = 0; j < mImageViews[i].length; j++) {
				ImageView imageView=new ImageView(getApplicationContext());
				// All three rows load the same URLs, so each picture is requested once for each of
				// its three views.
				imageLoader.displayImage(listPic.get(j), imageView,options,animateFirstListener);
				mImageViews[i][j]=imageView;
				Log.i("TwoActivity_WY", i+","+j+"\t");
			}
		}
		// The adapter must be set before the setCurrentItem call below, which does nothing on a
		// pager without an adapter.
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页充器
		viewPager.setOnPageChangeListener(new MyViewPageChange()); 
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so a single picture cannot be swiped.
				if(listPic.size() == 0 ||listPic.size() ==1){
					return true;
				}
				return false;
			}
		});
		// Starting far from 0 leaves room to swipe left. For example, 3 pictures start at 150,
		// which maps to picture 0 in row (150/3)%3 = 2.
		viewPager.setCurrentItem(listPic.size()*50);
	}
	/**
	 * 顶部页卡适配器
	 */
	public class MyAdapter extends PagerAdapter {  
		@Override  
		public int getCount() {  
			// The near-endless count lets the pager loop, and positions map to pictures by
			// position % size.
			return Integer.MAX_VALUE;  
		}  
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	        // Each page's key is its ImageView itself, so an identity comparison is enough.
	        return arg0 == arg1;  
	     }  
			@Override
	    public void destroyItem(View container, int position, Object object) {  
			if (listPic.size()==1) {
				((ViewPager)container).removeView(mImageViews[(position/listPic.size())%2][0]);
			}else{
				((ViewPager)container).removeView(mImageViews[(position/listPic.size())%3][position%listPic.size()]);
			}
		}  
			@Override
	    public Object instantiateItem(View container, int position) {
			ImageView view1;
			if (listPic.size()==1) {
				view1=mImageViews[(position/listPic.size())%2][0];
			}else{
				((ViewPager) container).addView(mImageViews[(position/listPic.size())%3][position%listPic.size()],0);
				view1=mImageViews[(position/listPic.size())%3][position%listPic.size()];
			}
			return view1;
	    }  
	}  
	/**
	 * 页卡选中事件
	 *
	 */
	class MyViewPageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {	}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageSelected(int arg0) {
			// Page positions are reduced to picture indexes; for example, page 152 with 3 pictures
			// selects dot 2.
			setImageBackground(arg0 % listPic.size());
		}
	}
	//按钮的点击
	class btnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {	
			// A non-empty stored userName counts as logged in. Without it, both cart buttons open
			// the login screen.
			String userName = share.getString("userName", "");
			switch (v.getId()) {
			//1将选中的商品添加到购物车中
			case R.id.product_details_btnAddCar:
				if (!TextUtils.isEmpty(userName)) {
					getData("addCar");
				} else {
					ScreenManager.getInstance().jumpNoValueActivity(ProductDetailsActivity.this, LoginActivity.class);
				}
				break;
			case R.id.product_details_iv_toMerchantHome:
				HashMap<String, String> map = new HashMap<String, String>();
				// Uses proDe, which is set only after the details have loaded; before that the tap does nothing.
				if (proDe == null) break;
				map.put("shopId", proDe.getShopId()+"");
				ScreenManager.getInstance().jumpHasValueActivity(ProductDetailsActivity.this, MerchantHomeActivity.class, map);
				break;
			//2立即购买
			case R.id.product_details_btnShopping:
				if (!TextUtils.isEmpty(userName)) {
					//如果是一元购活动，点击立即抢购按钮
					if("OneYuanProductActivity".equals(actName)){
						// One-yuan buying is refused when isNew is "0" and statu is anything other
						// than "0", including missing. Otherwise it proceeds as a normal buy.
						if("0".equals(getIntent().getStringExtra("isNew")) && !"0".equals(getIntent().getStringExtra("statu"))){
							Util.toastUtil(ProductDetailsActivity.this, "您已不是新用户，不能购买此商品");
						}else{
							getData("shopping");
						}
					}else{
						getData("shopping");
					}
				} else {
					ScreenManager.getInstance().jumpNoValueActivity(ProductDetailsActivity.this, LoginActivity.class);
				}
				break;
			case R.id.btn_Left:
				finish();
				break;
			default:
				break;
			}

		}
	}
	//设置页点的选中状态
	private void setImageBackground(int selectItemsIndex) {
		// Page events come from the pager set up in initdate, so tips is already built when this
		// runs.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.dim_focued);
			} else {
				tips[i].setBackgroundResource(R.drawable.dim_normal);
			}
		}
	}
	@Override
	protected void onPause() {
		// The loading dialog is closed when the screen leaves the foreground, so a request still
		// running does not leave it on screen.
		DialogUtil.dismissProgressDialog();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
}
