/*
 * Builds the business tab: a set of entries that each open a management screen, plus an
 * announcement image loaded from the server. onCreateView inflates and wires the view once, points
 * every entry at this fragment's onClick, and on each call detaches the kept view and refetches
 * the announcement. loadData stores the announcement title and url in fields that onClick later
 * passes to BaseWebview. onResume asks for the deposit state only when the host tab at index 2 is
 * current.
 */
package com.quariren.mckn.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quariren.mckn.BaseWebview;
import com.quariren.mckn.NormalFragment;
import com.quariren.mckn.control.ImageLoaderFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.main.MainTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Discovery extends NormalFragment implements View.OnClickListener{
	/**
	 * Kept across onCreateView calls, so the view and its listeners are built only once per
	 * fragment instance.
	 */
	private View rootView;

	private ImageView ivAouncement;
	
	private LinearLayout bxgl_lay;
	private LinearLayout dtgl_lay;
	private LinearLayout mngl_lay;
	private LinearLayout dcgl_lay;
	private LinearLayout jsgl_lay;
	private LinearLayout cpgl_lay;
	
	private LinearLayout dinner_order_lay;
	private LinearLayout finanical_order_lay;
	private LinearLayout czfb_lay;

	
	
	/**
	 * These stay at their initial values until a response with result 0 sets them. onClick sends
	 * whatever they hold at the moment of the tap.
	 */
	String aouncementTitle = "";
	String aouncementUrl = "";
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Looks up views and sets listeners only on the first inflation. Later calls reuse
		// rootView as it is.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.discovery, null);
			
			ivAouncement = (ImageView) rootView.findViewById(R.id.iv_aouncement);
			bxgl_lay = (LinearLayout) rootView.findViewById(R.id.bxgl_lay);
			dtgl_lay = (LinearLayout) rootView.findViewById(R.id.dtgl_lay);
			mngl_lay = (LinearLayout) rootView.findViewById(R.id.mngl_lay);
			dcgl_lay = (LinearLayout) rootView.findViewById(R.id.dcgl_lay);
			jsgl_lay = (LinearLayout) rootView.findViewById(R.id.jsgl_lay);
			cpgl_lay = (LinearLayout) rootView.findViewById(R.id.cpgl_lay);
			czfb_lay = (LinearLayout) rootView.findViewById(R.id.czfb_lay);
			
			dinner_order_lay = (LinearLayout) rootView.findViewById(R.id.dinner_order_lay);
			finanical_order_lay = (LinearLayout) rootView.findViewById(R.id.finanical_order_lay);

			
			ivAouncement.setOnClickListener(this);
			
			bxgl_lay.setOnClickListener(this);
			dtgl_lay.setOnClickListener(this);
			mngl_lay.setOnClickListener(this);
			dcgl_lay.setOnClickListener(this);
			jsgl_lay.setOnClickListener(this);
			cpgl_lay.setOnClickListener(this);
			czfb_lay.setOnClickListener(this);
			
			dinner_order_lay.setOnClickListener(this);
			finanical_order_lay.setOnClickListener(this);

		}
        // The kept view is detached from any previous parent before it is returned, because a View
        // cannot be added to a second parent while still attached.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		// Runs on every onCreateView, including when rootView is reused, so the announcement is
		// refetched each time the view is rebuilt.
		loadData();
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        setTopText("生意");
	}
	
	@Override
	public void onClick(View v){
		Intent intent;
		// Dispatches on view id. The four ServiceManagerAcitivity entries differ only in title and
		// type code, and the two ServiceManagerWithTypesAcitivity entries also pass a type-type
		// equal to their type.
		switch(v.getId()){
		case R.id.iv_aouncement:
			intent = new Intent(getActivity(), BaseWebview.class);
			intent.putExtra("url", aouncementUrl);
			intent.putExtra("title", aouncementTitle);			
			startActivity(intent);
			break;
		case R.id.dinner_order_lay:
			intent = new Intent(getActivity(), DinnerOrderActivity.class);
			startActivity(intent);			
			break;
		case R.id.bxgl_lay:
			intent = new Intent(getActivity(), ServiceManagerAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE", "包厢管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE", "3");
			startActivity(intent);
			break;
		case R.id.dtgl_lay:
			intent = new Intent(getActivity(), ServiceManagerAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE", "大厅管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE", "4");
			startActivity(intent);
			break;
		case R.id.mngl_lay:
			intent = new Intent(getActivity(), ServiceManagerAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE","服务员管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE","6");
			startActivity(intent);
			break;
		case R.id.dcgl_lay:
			intent = new Intent(getActivity(), ServiceManagerAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE","大厨管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE","5");
			startActivity(intent);
			break;
		case R.id.jsgl_lay:
			intent = new Intent(getActivity(), ServiceManagerWithTypesAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE","酒水管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE","2");
			intent.putExtra("RESTAURANT_SERVICE_TYPE_TYPE","2");
			startActivity(intent);
			break;
		case R.id.cpgl_lay:
			intent = new Intent(getActivity(), ServiceManagerWithTypesAcitivity.class);
			intent.putExtra("RESTAURANT_SERVICE_TITLE","菜品管理");
			intent.putExtra("RESTAURANT_SERVICE_TYPE","1");
			intent.putExtra("RESTAURANT_SERVICE_TYPE_TYPE","1");
			startActivity(intent);
			break;
		case R.id.finanical_order_lay:
			intent = new Intent(getActivity(), FinanicalOrderActivity.class);
			startActivity(intent);			
			break;
		case R.id.czfb_lay:
			intent = new Intent(getActivity(), FinanicalManagerAcitivity.class);
			startActivity(intent);			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Fetches the announcement and updates the title and url fields and the image view. A request
	 * failure is ignored.
	 */
	private void loadData(){
		DataUtil du = new DataUtil();
		du.GetDiscoveryAouncement(new TaskCallback() {
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void processResp(String resp) {
				try {
					JSONObject obj = new JSONObject(resp);

					// Only result 0 is used. A non-empty image URL loads it stretched with FIT_XY
					// and shows the view; an empty one hides it. If a later read throws
					// JSONException, the fields set before it keep their new values.
					if(obj.getInt("result") == 0){
						JSONObject data = obj.getJSONObject("data");
						
						aouncementTitle = data.getString("title");
						aouncementUrl = data.getString("url");
						String imageUrl = data.getString("image");
						if(!"".equals(imageUrl)){
							
							ImageLoader.getInstance().displayImage(imageUrl, 
									ivAouncement, 
									ImageLoaderFuns.DefaultOptions,
									ImageLoaderFuns.AnimateFirstListener);
							
							ivAouncement.setScaleType(ImageView.ScaleType.FIT_XY);
							ivAouncement.setVisibility(View.VISIBLE);
						}else{
							ivAouncement.setVisibility(View.GONE);
						}
						
					}
					
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void fail() {
				
			}
		}, getActivity());
	}
	
	/**
	 * The cast and the request are wrapped in a catch that swallows any exception. If the host is
	 * not a MainTabActivity, for example, nothing happens.
	 */
	@Override
	public void onResume(){
		super.onResume();
		try{
			MainTabActivity parent = (MainTabActivity) getActivity();
			// The deposit state for "R_ALL" is requested only when the host's current tab is index
			// 2.
			if (parent.mTabHost.getCurrentTab() == 2) {
				DataUtil du = new DataUtil();
				du.GetDepositState("R_ALL", new TaskCallback() {
					@Override
					public void start() {
						
					}
					@Override
					public void processResp(String resp) {
						
					}
					@Override
					public void fail() {
						
					}
				},getActivity());
			}
		}catch(Exception ex){
			
		}
	}
	


}
