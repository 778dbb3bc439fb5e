/*
 * Shows a searchable list of cities fetched from the server and hands the picked city back to the
 * screen that opened it. onCreate runs initViews to wire the views and listeners, then getData
 * sends a "getHotCity" request. A list reply is copied by filledData into SourceDateList, with an
 * index letter set on each city. That list is sorted with pinyinComparator and bound to a new
 * SortAdapter. Typing in the filter field runs filterData over SourceDateList, and tapping a row
 * stores the city id in LocationInfo and finishes with RESULT_OK.
 */
package com.zj.foot_city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zj.foot_city.R;
import com.zj.foot_city.adapter.SortAdapter;
import com.zj.foot_city.fragment.TabHomeFragment;
import com.zj.foot_city.http.AnalyzeJson;
import com.zj.foot_city.http.HttpClientUtil;
import com.zj.foot_city.obj.CityObj;
import com.zj.foot_city.obj.LocationInfo;
import com.zj.foot_city.obj.UrlObj;
import com.zj.foot_city.ui.ClearEditText;
import com.zj.foot_city.util.CallBackJsonHandler;
import com.zj.foot_city.util.CallBackResultHandler;
import com.zj.foot_city.util.CharacterParser;
import com.zj.foot_city.util.DialogUtil;
import com.zj.foot_city.util.PinyinComparator;
import com.zj.foot_city.util.UrlMake;
import com.zj.foot_city.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListActivity extends Activity {

	private ClearEditText mClearEditText;
	private ListView sortListView;
	private SortAdapter adapter;
	/**
	 * Holds the full sorted city list built by filledData; it stays null until the server reply
	 * arrives, which is why filterData checks it before use.
	 */
	private List<CityObj> SourceDateList;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private TextView dialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);
		// initViews must run before getData, because the reply handler relies on pinyinComparator
		// and sortListView, which are set there.
		initViews();
		getData();
	}

	private void getData(){
		// When there is no connection, nothing is requested and no message is shown, so the list
		// stays empty.
		if(Util.isConnectionInterNet(getApplicationContext())){
			DialogUtil.showLoadDialog(this, R.string.dialog_str);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("keyWord", "");
			UrlObj url = new UrlObj("area","getHotCity",params);
			String par = UrlMake.UrlMake(url);
			HashMap<String, String> urlP = new HashMap<String, String>();
			// The request string built by UrlMake is sent as the value of the single "command"
			// key.
			urlP.put("command", par);
			HttpClientUtil httpUtil = new HttpClientUtil(getApplicationContext(),
					urlP, new CallBackJsonHandler() {

						@Override
						public void handler(String json) {
							// The loading dialog is dismissed as soon as any reply arrives; a null
							// or empty reply then leaves the list unchanged.
							DialogUtil.dismissProgressDialog();
							if(json != null && !"".equals(json)){
								AnalyzeJson analyzeJson = AnalyzeJson.getInstance(json,
										new CallBackResultHandler() {
									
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
										List<CityObj> citys = new ArrayList<CityObj>();
										for(Object obj:list){
											// Each element is cast to CityObj, so an element of
											// any other type would throw ClassCastException.
											CityObj city = (CityObj) obj;
											citys.add(city);
										}
										SourceDateList = filledData(citys);

										// 根据a-z进行排序源数据
										Collections.sort(SourceDateList, pinyinComparator);
										// adapter stays null until this runs; filterData only
										// reaches the adapter after finding SourceDateList
										// non-null, and that list is assigned first.
										adapter = new SortAdapter(getApplicationContext(), SourceDateList);
										sortListView.setAdapter(adapter);
									}
								});
								analyzeJson.AnalyzeCityListJson();
							}
						}
			});
			httpUtil.HttpClient();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initViews() {
		Button btnCancel = (Button)findViewById(R.id.btn_right);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.city));
		btnCancel.setText(getResources().getString(R.string.myorder_alert_cancle));
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		dialog = (TextView) findViewById(R.id.dialog);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		
		TextView tvCurrentCity = (TextView) findViewById(R.id.city_currentCity);
		TextView tvLocType = (TextView)findViewById(R.id.city_locationType);
		tvCurrentCity.setText(LocationInfo.getInstance().getCity());
		tvLocType.setText(LocationInfo.getInstance().getLocType());
		//ListView的点击监听
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes the adapter's current list, which filterData may have replaced
				// with a filtered one, so the city is read from the adapter rather than from
				// SourceDateList.
				LocationInfo.getInstance().setCityId(((CityObj)adapter.getItem(position)).getId());
				String cityId = ""+((CityObj)adapter.getItem(position)).getId();
				Intent intent = new Intent(CityListActivity.this,TabHomeFragment.class);
				intent.putExtra("cityName", ((CityObj)adapter.getItem(position)	).getAreaName());
				intent.putExtra("pId", ((CityObj)adapter.getItem(position)).getId());
				// The intent only carries data back through setResult; the caller can read
				// "cityName" and "pId" from it.
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			// Filtering runs on every change, including when the field is cleared, which restores
			// the full list.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<CityObj> filledData(List<CityObj> date){
		List<CityObj> mSortList = new ArrayList<CityObj>();
		
		for (int i = 0; i < date.size(); i++) {
			CityObj sortModel = new CityObj();
			sortModel.setId(date.get(i).getId());
			sortModel.setAreaName(date.get(i).getAreaName());
			
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getAreaName());
			// Only the first letter of the pinyin is kept, upper-cased; if that character is not
			// A–Z after upper-casing (for example '1'), the city goes under "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
		
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<CityObj> filterDateList = new ArrayList<CityObj>();
		 
		// Empty input shows SourceDateList itself rather than a copy, unless the data has not
		// loaded yet.
		if(TextUtils.isEmpty(filterStr)){
			if(SourceDateList == null){
				return;
			}
			filterDateList = SourceDateList;
		}else{
			if(SourceDateList == null || SourceDateList.size() == 0){
				return;
			}
			filterDateList.clear();
			// A single upper-case letter acts as an index jump, not a text filter: the full list
			// is shown and scrolled to the first city of that section. For example, "B" selects
			// the first city whose sort letter is B. A result of -1 means there is no such
			// section, so the scroll position is left alone. A lower-case "b" does not match here
			// and falls through to the text search.
			if(filterStr.matches("[A-Z]")){
				adapter.updateListView(SourceDateList);
				int position = adapter.getPositionForSection(filterStr.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				return;
			}else{
				for(CityObj sortModel : SourceDateList){
					String name = sortModel.getAreaName();
					// A city matches when the input appears anywhere in its name or its pinyin
					// starts with the input; both indexOf and startsWith are case-sensitive.
					if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
						filterDateList.add(sortModel);
					}
					
				}
					
			}
			
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// On the empty-input path, the sort just above reorders SourceDateList in place, because
		// filterDateList is that same list.
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onDestroy() {
		// Closes the loading dialog in case the screen is destroyed before the server replies.
		DialogUtil.dismissProgressDialog();
		super.onDestroy();
	}
	
}
