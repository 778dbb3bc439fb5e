/*
 * Edits the category list for one service type: loadInfo fetches the categories into typeData, the
 * adapter shows one editable row each, and submit sends them all back. Rows can be added blank or
 * removed, and typed names flow into typeData through a watcher that finds its row from the
 * position stored in the EditText's tag. typeData is the one list the adapter, the watchers and
 * submit share.
 */
package com.quariren.mckn.discovery;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.control.ListViewFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.zj.foot_city.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTypeManagerActivity extends BaseActivity {

	ListView typeListView;
	TextView typeAddView;
	MyBaseAdapter typeAdapter;
	Button submit;
	/**
	 * Service type code from the intent, used for both loading and saving the categories.
	 */
	String mServiceTypeType;
	
	/**
	 * Rows with "tpid" and "tpn"; rows added on screen start with both empty.
	 */
	List<Map<String,String>> typeData=new ArrayList<Map<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_service_type_manager);
	
		mServiceTypeType=getIntent().getStringExtra("RESTAURANT_SERVICE_TYPE_TYPE");
		
		typeListView=(ListView)findViewById(R.id.lv_type);
		typeAddView=(TextView)findViewById(R.id.tv_add_type);
		submit=(Button)findViewById(R.id.submit);
		
		setTopText("分类管理");
		setLeftButton(R.drawable.tit_back,new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// The from and to arrays are empty, so iniview does all the binding itself.
		typeAdapter=new MyBaseAdapter(this,typeData,R.layout.restaurant_service_type_item,new String[]{},new int[]{})
		{
			public void iniview(View view,final int position,List<? extends Map<String, ?>> data) 
			{
				ImageView delView=(ImageView)view.findViewById(R.id.iv_del);
				delView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						// The size check ignores a tap whose position no longer exists in the
						// list.
						if (typeData.size()>position)
						{
							typeData.remove(position);
							typeAdapter.notifyDataSetChanged();
							ListViewFuns.SetListViewHeight(typeListView);
						}
					}
				});
				
				final EditText etName=(EditText)view.findViewById(R.id.et_name);
				// The name field is refilled from typeData on every bind, and typed text goes back
				// into the typeData row the field shows now, so rebinds and submit keep the edits.
				if (etName.getTag(R.id.et_name)==null)
				{
					etName.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
						public void onTextChanged(CharSequence s, int start, int before, int count) {}
						public void afterTextChanged(Editable s)
						{
							typeData.get((Integer)etName.getTag(R.id.et_name)).put("tpn", s.toString());
						}
					});
				}
				// The tag is set before setText because setText fires the watcher, which must
				// write into the row now shown and not the one the view held before.
				etName.setTag(R.id.et_name, position);
				etName.setText(typeData.get(position).get("tpn"));
			}
		};
		typeAdapter.setViewBinder();
		typeListView.setAdapter(typeAdapter);
		
		typeAddView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// An added row has empty tpid and tpn and is sent that way by submit unless a name
				// is typed.
				Map<String,String> map=new HashMap<String,String>();
				map.put("tpid", "");
				map.put("tpn", "");
				typeData.add(map);
				typeAdapter.notifyDataSetChanged();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		
		// loadInfo appends to typeData, so rows added before the reply arrives stay ahead of the
		// loaded ones.
		loadInfo();
	}

	private void loadInfo()
	{
		DataUtil dataUtil=new DataUtil();
		dataUtil.GetGoodsTypeList(mServiceTypeType, new TaskCallback() {
			Dialog dialog;
			@Override
			public void start() {
				dialog=DialogUtil.showProgressDialog(ServiceTypeManagerActivity.this, "", "");
			}
			@Override
			public void processResp(String resp)
			{
				// dialog is assigned in start, so this relies on start running before processResp
				// and fail.
				dialog.dismiss();
				try {
					JSONObject obj=new JSONObject(resp);
					if (obj.getString("result").equals("0"))
					{
						JSONArray _tplst=obj.getJSONObject("data").getJSONArray("_tplst");
						for (int i=0;i<_tplst.length();i++)
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("tpid", _tplst.getJSONObject(i).getString("tpid"));
							map.put("tpn", _tplst.getJSONObject(i).getString("tpn"));
							typeData.add(map);
						}
						typeAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail() {
				dialog.dismiss();
			}
		},ServiceTypeManagerActivity.this);
	}

	
	private void submit()
	{
		// Every row is sent, blank ones included, as a new map holding only tpid and tpn.
		List<Map<String, String>> dataList=new ArrayList<Map<String, String>>();
		// Names and tpids are read from typeData, which holds every row, on screen or not, with
		// the name typed into it.
		for (int i=0;i<typeData.size();i++)
		{
			String tpn=typeData.get(i).get("tpn");
			String tpid=typeData.get(i).get("tpid");
			
			Map<String,String> tm=new HashMap<String, String>();
			dataList.add(tm);
			
			tm.put("tpid", tpid);
			tm.put("tpn", tpn);
		}
		
		DataUtil dataUtil=new DataUtil();
		dataUtil.UpdateGoodsTypeList(mServiceTypeType,dataList, new TaskCallback() {
					@Override
					public void start() {}
					@Override
					public void processResp(String resp)
					{
						try {
							JSONObject obj = new JSONObject(resp);
							// Result 0 closes the screen; any other result shows the server's data
							// text, and a failed request shows nothing.
							if (obj.getInt("result") == 0)
							{
								Toast.makeText(ServiceTypeManagerActivity.this, "成功", Toast.LENGTH_SHORT).show();
								finish();
							}
							else
							{
								Toast.makeText(ServiceTypeManagerActivity.this,obj.getString("data"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {}
					}
					@Override
					public void fail() {}
				},ServiceTypeManagerActivity.this);
	}
}
