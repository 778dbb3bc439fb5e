/*
 * Lets the user pick goods from a server list grouped by type: types on the left, the chosen
 * type's goods on the right, each marked by whether it is picked. The list for COOKER_ID is
 * fetched once, grouped by tpid into goodsMap and leftData, and the first type is shown. The
 * selection lives in cookGoodsData, which arrives as SELECT_GOODS_ID, is toggled by taps on the
 * right, and goes back under that key with RESULT_OK on submit.
 */
package com.quariren.mckn.discovery;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.control.ImageLoaderFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.foot_city.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCookerGoods extends BaseActivity {
	/**
	 * Type id to that type's goods; each value is an ArrayList of maps with gid, gn, gpic, desc
	 * and isgoodat, which the casts below rely on.
	 */
	Map<String,Object> goodsMap = new LinkedHashMap<String, Object>();
	ListView leftlistview,rightListview;
	Button submit;
	/**
	 * One row per type with id and name, in the order types first appear in the response.
	 */
	List<Map<String, String>> leftData = new ArrayList<Map<String,String>>();
	/**
	 * Cleared and refilled in place with the current type's goods, never reassigned.
	 */
	List<Map<String, Object>> rightData = new ArrayList<Map<String,Object>>();
	MyBaseAdapter leftAdapter,rightAdapter;
	String cookerId = "";
	/**
	 * Each entry holds gid and gn; stays null until the intent supplies a list or addGoods creates
	 * one.
	 */
	List<Map<String,String>> cookGoodsData;
	int leftIndex  = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_goods);
		if(getIntent().getStringExtra("title") == null)
			setTopText("添加拿手菜");
		cookerId = getIntent().getStringExtra("COOKER_ID");
		cookGoodsData=(List<Map<String, String>>) getIntent().getSerializableExtra("SELECT_GOODS_ID");
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		leftlistview = (ListView)findViewById(R.id.leftlistview);
		rightListview = (ListView)findViewById(R.id.rightlistview);
		submit = (Button)findViewById(R.id.submit);
		leftAdapter = new MyBaseAdapter(this, leftData,
				R.layout.classify_left_item, new String[] { "name" },
				new int[] { R.id.name }) {
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				// The selected row gets the highlight and 10 by 15 dp padding, e.g. 20 by 30 px at
				// DENSITY 2; other rows get 0xffffff, whose zero alpha leaves them transparent.
				if(position==leftIndex) 
				{
					view.setBackgroundResource(R.drawable.classify_bg);
					view.setPadding((int)(10*Configuration.DENSITY),(int)(15*Configuration.DENSITY),(int)(10*Configuration.DENSITY),(int)(15*Configuration.DENSITY));
				}
				else view.setBackgroundColor(0xffffff);
			}
		};
		leftlistview.setAdapter(leftAdapter);
		leftlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				leftIndex  = position;
				leftAdapter.notifyDataSetChanged();
				rightData.clear();
				// Shows the tapped type's goods by copying its list from goodsMap, looked up by
				// that row's id.
				rightData.addAll((ArrayList<Map<String,Object>>) goodsMap.get(leftData.get(position).get("id")));
				rightAdapter.notifyDataSetChanged();
			}
		});
		rightAdapter = new MyBaseAdapter(this, rightData,
				R.layout.choose_goods_item, new String[] { "gn", "desc"},
				new int[] { R.id.tv_name, R.id.tv_desc}) {
			public void iniview(View view, int position,
					List<? extends Map<String, ?>> data) {
				ImageView cb_select = (ImageView)view.findViewById(R.id.cb_select);
				String gid = (String) data.get(position).get("gid");
				// The mark comes from the selection, so notifyDataSetChanged after a toggle
				// redraws it.
				if(ChooseCookerGoods.this.isGoodsIn(gid))
					cb_select.setBackgroundResource(R.drawable.but_bg2);
				else
					cb_select.setBackgroundResource(R.drawable.but_bg1);
				ImageView img_pic = (ImageView) view.findViewById(R.id.img_pic);
				ImageLoader.getInstance().displayImage((String) data.get(position).get("gpic"), img_pic, ImageLoaderFuns.DefaultOptions, ImageLoaderFuns.AnimateFirstListener);
				img_pic.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		};
		rightListview.setAdapter(rightAdapter);
		rightListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String gid = (String) rightData.get(position).get("gid");
				String gn = (String) rightData.get(position).get("gn");
				// Toggle: a picked good is removed, any other is added with its gid and name.
				if(ChooseCookerGoods.this.isGoodsIn(gid))
				{
					ChooseCookerGoods.this.removeGoods(gid);
				}
				else
				{
					ChooseCookerGoods.this.addGoods(gid,gn);
				}
				rightAdapter.notifyDataSetChanged();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent();  
				// Returns the whole edited selection, which is null if none was passed in and
				// nothing was added.
				intent.putExtra("SELECT_GOODS_ID", (Serializable)cookGoodsData);   
				ChooseCookerGoods.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		load();
	}
	private void load(){
		new DataUtil().GetCookerGoodsList(cookerId,new TaskCallback() {
			// Set in start and dismissed in processResp and fail, so start must run before either.
			Dialog dialog;
			@Override
			public void start() {
				dialog = DialogUtil.showProgressDialog(
						ChooseCookerGoods.this, "", "加载中...");
			}

			@Override
			public void processResp(String resp) {
				dialog.dismiss();
				rightData.clear();
				JSONArray array;
				try {
					JSONObject obj = new JSONObject(resp);
					// Only result 0 fills the lists; otherwise, or on a JSON error, the right list
					// stays empty because it was cleared above.
					if(obj.getInt("result") == 0)
					{
						array = obj.getJSONObject("data").getJSONArray("_glst");
						initData(array);
						leftIndex  = 0;
						leftAdapter.notifyDataSetChanged();
						if(!leftData.isEmpty())
							rightData.addAll((ArrayList<Map<String,Object>>) goodsMap.get(leftData.get(0).get("id")));
					}
				} catch (JSONException e) {
				}
				rightAdapter.notifyDataSetChanged();
			}

			@Override
			public void fail() {
				dialog.dismiss();
			}
		} , this);
	}
	/**
	 * The first time a tpid appears it gets an empty list in goodsMap and a row in leftData.
	 * Example: items with tpid A, B, A give rows A then B, with two goods under A. A JSONException
	 * ends the loop but keeps goods parsed before it.
	 */
	private void initData(JSONArray arrayList)
	{
		try
		{
			for(int i=0;i<arrayList.length();i++)
			{
				JSONObject arrayObj = arrayList.getJSONObject(i);
				Map<String,Object> goods = new HashMap<String, Object>();
				goods.put("gid",arrayObj.get("gid"));
				goods.put("gn",arrayObj.get("gn"));
				goods.put("gpic",arrayObj.get("gpic"));
				goods.put("desc",arrayObj.get("desc"));
				goods.put("isgoodat",arrayObj.get("isgoodat"));
				String tpid = arrayList.getJSONObject(i).getString("tpid");
				String tpn = arrayList.getJSONObject(i).getString("tpn");
				if(goodsMap.get(tpid) == null)
				{
					goodsMap.put(tpid, new ArrayList<Map<String,Object>>());
					Map<String,String> typeMap = new HashMap<String, String>();
					typeMap.put("id", tpid);
					typeMap.put("name", tpn);
					leftData.add(typeMap);
				}
				ArrayList<Map<String,Object>> tpDataList = (ArrayList<Map<String,Object>>) goodsMap.get(tpid);
				tpDataList.add(goods);
			}
		}
		catch(JSONException e)
		{
			
		}
	}
	
	//判断是不在拿手菜列表
	private boolean isGoodsIn(String gid)
	{
		// Linear scan by gid; false when there is no selection. gid must not be null, as equals is
		// called on it.
		boolean ret= false;
		if(cookGoodsData!=null )
		{
			Iterator<Map<String,String>> iter = cookGoodsData.iterator();
			while(iter.hasNext())
			{
				if(gid.equals(iter.next().get("gid")))
				{
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	private void removeGoods(String gid)
	{
		if(cookGoodsData!=null )
		{
			Iterator<Map<String,String>> iter = cookGoodsData.iterator();
			while(iter.hasNext())
			{
				if(gid.equals(iter.next().get("gid")))
				{
					// Removing through the iterator avoids ConcurrentModificationException and
					// drops every entry with this gid, duplicates included.
					iter.remove();
				}
			}
		}
	}
	/**
	 * Adds without a duplicate check; the click handler calls isGoodsIn first.
	 */
	private void addGoods(String gid,String gn)
	{
		if(cookGoodsData==null )
		{
			cookGoodsData= new ArrayList<Map<String,String>>();
		}

		Map<String,String> map = new HashMap<String, String>();
		map.put("gid", gid);
		map.put("gn", gn);
		cookGoodsData.add(map);
	}
}
