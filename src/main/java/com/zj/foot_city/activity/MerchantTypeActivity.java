/*
 * Fetches a two-level category list for the current city and flattens it into group names and
 * per-group child-name lists for an expandable list. getData shows a loading dialog and sends a
 * getGoodSmallAttr command keyed by the city id. On a non-empty reply, AnalyzeJson parses a type
 * list whose entries are cast to TypeObj and handed to init. parentList and childList are never
 * cleared, so a second load adds to the earlier data instead of replacing it.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;

import com.zj.foot_city.R;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.TypeChildrenObj;
import com.zj.foot_city.obj.TypeObj;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.UrlMake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantTypeActivity extends Activity{
	
	private ExpandableListView expand_ctv;
	private List<String> parentList = new ArrayList<String>();
	private Map<String, List<String>> childList = new HashMap<String,List<String>>();
	private List<String> childItem = new ArrayList<String>();
	public static Handler handler = new Handler(){
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 0:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Pairs each type's name with a fresh list of its children's names. A new childItem per group
	 * keeps groups from sharing one list. A repeated group name is appended to parentList twice,
	 * while childList keeps only its last list.
	 */
	public void init(List<TypeObj> type){
		for(int i = 0;i<type.size();i++){
			String parent = type.get(i).getName();
			parentList.add(parent);
			childItem = new ArrayList<String>();
			for(int j = 0 ;j<type.get(i).getChilders().size();j++){
				childItem.add(((TypeChildrenObj) type.get(i).getChilders().get(j)).getName());
			}
			childList.put(parent, childItem);
		}
	}
	private void getData(){
		DialogUtil.showLoadDialog(this,R.string.dialog_str);
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("pId", LocationInfo.getInstance().getCityId());
		UrlObj url = new UrlObj("good","getGoodSmallAttr",params);
			String par = UrlMake.UrlMake(url);
		HashMap<String,String> urlP = new HashMap<String,String>();
		// The whole request, encoded by UrlMake from the UrlObj, travels as the single "command"
		// parameter.
		urlP.put("command", par);
		HttpClientUtil httpUtil = new HttpClientUtil(getApplicationContext(), urlP, new CallBackJsonHandler() {
			
			@Override
			public void handler(String json) {
				DialogUtil.dismissProgressDialog();
				if(json==null||"".equals(json)){					
				}else{
					AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json, new CallBackResultHandler() {
						
						@Override
						public void returnResult(String message) {
							
						}
						
						@Override
						public void returnObject(Object obj) {
							
						}
						
						@Override
						public void returnMap(HashMap<String, String> map) {
							
						}
						
						@Override
						public void returnList(List<Object> list) {
							List<TypeObj> types = new ArrayList<TypeObj>();
							for(Object obj: list){
								TypeObj type = (TypeObj)obj;
								types.add(type);
							}
							init(types);
						}
					});
					analyzeJson.AnalyzeTypeListJson();
				}
				
			}
		});
		httpUtil.HttpClient();
	}
}
