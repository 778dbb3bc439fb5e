/*
 * Builds a form for publishing a new restaurant service item or editing a saved one, where the
 * service type from the intent picks the title word and which extra controls show. Types "1" and
 * "2" fetch a category list for a choice dialog, type "5" shows an editable list of linked goods
 * filled by a chooser activity, and types "5" and "6" relabel the numeric field. When a service id
 * is passed, loadInfo fills the form from the server and a delete action is offered. Captured or
 * picked pictures return through onActivityResult into the shared PictureFuns state, and submit
 * sends the fields with PictureFuns.UploadPictureList.
 */
package com.quariren.mckn.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quariren.mckn.BaseActivity;
import com.quariren.mckn.adapter.MyBaseAdapter;
import com.quariren.mckn.control.ListViewFuns;
import com.quariren.mckn.http.DataUtil;
import com.quariren.mckn.http.TaskCallback;
import com.quariren.mckn.util.DialogUtil;
import com.quariren.mckn.view.MyGridView;
import com.zj.foot_city.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReleaseActivity extends BaseActivity {

	EditText goodsName;
	EditText goodsDesc;
	TextView goodsDescNumsTitle;
	TextView goodsDescNumsUnit;
	EditText goodsDescNums;
	TextView goodsType;
	EditText goodsPrice;
	RadioGroup radio;
	Button submit;
	MyGridView PictureGridView;
	View cookGoodsLine;
	LinearLayout cookGoodsLayout;
	ListView cookGoodsListView;
	TextView cookGoodsAddView;
	MyBaseAdapter cookGoodsAdapter;

	/**
	 * Server id of the item being edited; null means a new item, which picks the publish title,
	 * skips loadInfo and the delete action, and is sent as null by submit.
	 */
	String mServiceId;
	/**
	 * Service type code from the intent; it decides the title word and which controls show, and it
	 * is sent with every load and save.
	 */
	String mServiceType;
	/**
	 * Comma-joined gid values, rebuilt from cookGoodsData in submit only for type "5"; on a new
	 * item of any other type it stays null.
	 */
	String mCookGoodIds;
	/**
	 * Rows with "gid" and "gn" keys, shared by the adapter, the chooser intent extra and submit,
	 * so it is cleared and refilled in place rather than replaced.
	 */
	List<Map<String,String>> cookGoodsData=new ArrayList<Map<String,String>>();
	/**
	 * Category tpid picked in the dialog or loaded by loadInfo; stays null for types other than
	 * "1" and "2".
	 */
	String mGoodsType;
	/**
	 * Word placed after the publish or edit prefix in the title, and inside the delete prompt.
	 */
	String topText="";
	String descNumsTitle="";
	String descNumsUnit="";
	/**
	 * Holds picture state: TempPath for the latest capture or pick, SelectedPictureList for the
	 * grid, and UploadPictureList, which submit sends.
	 */
	PictureFuns pictureFuns=null;
	
	/**
	 * Category rows with "tpid" and "tpn", filled by loadTypes; the choice dialog lists them in
	 * this order.
	 */
	List<Map<String,Object>> goodsTypes=new ArrayList<Map<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_service_release_bx);

		mServiceId=getIntent().getStringExtra("RESTAURANT_SERVICE_ID");
		mServiceType=getIntent().getStringExtra("RESTAURANT_SERVICE_TYPE");
		
		goodsName=(EditText)findViewById(R.id.et_name);
		goodsDesc=(EditText)findViewById(R.id.et_desc);
		goodsDescNumsTitle=(TextView)findViewById(R.id.tv_descnums_title);
		goodsDescNumsUnit=(TextView)findViewById(R.id.tv_descnums_unit);
		goodsDescNums=(EditText)findViewById(R.id.et_nums);
		goodsType=(TextView)findViewById(R.id.tv_type);
		goodsPrice=(EditText)findViewById(R.id.et_price);
		cookGoodsLine=findViewById(R.id.v_cookgoods_line);
		cookGoodsLayout=(LinearLayout)findViewById(R.id.ll_cookgoods);
		cookGoodsListView=(ListView)findViewById(R.id.lv_goods);
		cookGoodsAddView=(TextView)findViewById(R.id.tv_add_goods);
		submit=(Button)findViewById(R.id.submit);
		radio=(RadioGroup)findViewById(R.id.radio);
		
		// The category list is fetched here, so a tap on the type field before the reply arrives
		// opens a dialog with no items.
		if ("1".equals(mServiceType) || "2".equals(mServiceType))
		{
			topText="1".equals(mServiceType)?"菜品":"酒水";

			loadTypes();
			
			goodsType.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					ShowChoice("选择类别",goodsTypes,"tpn",new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// which is an index into goodsTypes, because ShowChoice builds the
							// dialog items from that same list in the same order.
							goodsType.setText(goodsTypes.get(which).get("tpn").toString());
							mGoodsType=goodsTypes.get(which).get("tpid").toString();
						}
					});
				}
			});
		}
		else if ("3".equals(mServiceType))
		{
			topText="包厢";
		}
		else if ("4".equals(mServiceType))
		{
			topText="大厅";
		}
		else if ("5".equals(mServiceType))
		{
			topText="大厨";
			
			// Type "5" reuses the numeric field for years of service and reveals the linked-goods
			// list.
			goodsDescNumsTitle.setText("年    限");
			goodsDescNumsUnit.setText("年");
			
			cookGoodsLine.setVisibility(View.VISIBLE);
			cookGoodsLayout.setVisibility(View.VISIBLE);
			
			// Binds "gn" to the name text, and iniview wires each row's delete icon to remove the
			// row at that position.
			cookGoodsAdapter=new MyBaseAdapter(this,cookGoodsData,R.layout.restaurant_service_cook_goods_item,new String[]{"gn"},new int[]{R.id.tv_name})
			{
				public void iniview(View view, final int position,List<? extends Map<String, ?>> data)
				{
					ImageView delView=(ImageView)view.findViewById(R.id.iv_del);
					delView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v)
						{
							// The size check ignores a tap whose position no longer exists in the
							// list.
							if (cookGoodsData.size()>position)
							{
								cookGoodsData.remove(position);
								cookGoodsAdapter.notifyDataSetChanged();
								// The list height is recomputed after every row change, as is also
								// done after the chooser returns and after loadInfo.
								ListViewFuns.SetListViewHeight(cookGoodsListView);							
							}
						}
					});
				}
			};
			cookGoodsAdapter.setViewBinder();
			cookGoodsListView.setAdapter(cookGoodsAdapter);
			
			cookGoodsAddView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) 
				{
					Intent intent=new Intent();
					intent.setClass(ServiceReleaseActivity.this,ChooseCookerGoods.class);
					intent.putExtra("COOKER_ID",mServiceId);
					// The current rows go to the chooser as a Serializable list; request code 6000
					// routes its result to onActivityResult, which replaces the rows.
					intent.putExtra("SELECT_GOODS_ID",(Serializable)cookGoodsData);
					ServiceReleaseActivity.this.startActivityForResult(intent,6000);
				}
			});
		}
		else if ("6".equals(mServiceType))
		{
			topText="服务员";

			// Type "6" relabels the numeric field as age in years.
			goodsDescNumsTitle.setText("年    龄");
			goodsDescNumsUnit.setText("岁");
		}

		if (mServiceId!=null)
		{
			setTopText("修改"+topText);
			loadInfo();
			
			setRightText("删除",new View.OnClickListener() {
				public void onClick(View v) 
				{
					// Only msg.what 1 sends the delete request, and the screen closes only when
					// the reply's result is 0; other replies and failures leave it open.
					DialogUtil.showDialogFromConfig(ServiceReleaseActivity.this,"提醒", "是否删除该"+topText+"?","取消", "确定", new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what==1)
							{
								DataUtil dataUtil=new DataUtil();
								dataUtil.DeleteRestaurantService(mServiceId,  new TaskCallback() {
									@Override
									public void start() {}
									@Override
									public void processResp(String resp) 
									{
										try 
										{
											JSONObject obj=new JSONObject(resp);
											if (obj.getInt("result")==0)
											{
												Toast.makeText(ServiceReleaseActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
												finish();
											}
										} 
										catch (JSONException e) {}
									}
									@Override
									public void fail() {}
								},ServiceReleaseActivity.this);
							}
						}
					});
				}
			});
		}
		else
		{
			setTopText("发布"+topText);
		}
		
		setLeftButton(R.drawable.tit_back,new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		
		PictureGridView=(MyGridView)findViewById(R.id.gv_picture);
		pictureFuns=new PictureFuns();
		pictureFuns.LoadGridView(this,PictureGridView);
		
		submit.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				submit();
			}
		});

		// Defaults the state to radiobutton1, which submit sends as "1"; loadInfo may switch it
		// later.
		radio.check(R.id.radiobutton1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK, such as a cancelled capture or chooser, changes
		// nothing.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == PictureFuns.REQUEST_CODE_FOR_CAPTURE)//拍摄返回
			{
				// A capture adds the path held in TempPath as one row with imgtype "1", then the
				// grid reloads from SelectedPictureList.
				if (pictureFuns.TempPath!=null)  
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("imgpath", pictureFuns.TempPath);
					map.put("imgtype", "1");
					pictureFuns.SelectedPictureList.add(map);
					pictureFuns.LoadGridView(this,PictureGridView);
				}
			}
			else if (requestCode == PictureFuns.REQUEST_CODE_FOR_SELECTPIC) //相册返回
			{
				if (data != null) 
				{  
					// The picked Uri is resolved to a file path through MediaStore's DATA column,
					// reading the first row; when the query yields no cursor, PictureFuns.getPath
					// resolves it instead.
					Uri contactData = data.getData();  
					String[] proj = { MediaStore.Images.Media.DATA }; 
					Cursor actualimagecursor = managedQuery(contactData, proj, null,null, null);  
					if (actualimagecursor == null)  
					{
						pictureFuns.TempPath=PictureFuns.getPath(this, contactData);
					}
					else
					{
						int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
						actualimagecursor.moveToFirst();  
						pictureFuns.TempPath = actualimagecursor.getString(actual_image_column_index);
					}
					
					// When no lookup yields a path, nothing is added.
					if (pictureFuns.TempPath!=null)  
					{
						Map<String, String> map = new HashMap<String, String>();
						map.put("imgpath", pictureFuns.TempPath);
						map.put("imgtype", "1");
						pictureFuns.SelectedPictureList.add(map);
						pictureFuns.LoadGridView(this,PictureGridView);
					}
				}
			}
			else if (requestCode==6000)
			{
				// The chooser returns the full selection, which replaces the rows rather than
				// being merged with them.
				List<Map<String,String>>  goodsData=(List<Map<String,String>> )data.getSerializableExtra("SELECT_GOODS_ID");
				cookGoodsData.clear();
				cookGoodsData.addAll(goodsData);
				cookGoodsAdapter.notifyDataSetChanged();
				ListViewFuns.SetListViewHeight(cookGoodsListView);
			}
		}
	}
	
	/**
	 * Checks name, description and number in that order, showing a toast for the first empty one
	 * and sending nothing; price is not checked.
	 */
	private void submit()
	{
		if (goodsName.getText().toString().equals(""))
		{
			Toast.makeText(ServiceReleaseActivity.this, "名称不能为空",Toast.LENGTH_SHORT).show();
		}
		else if (goodsDesc.getText().toString().equals(""))
		{
			Toast.makeText(ServiceReleaseActivity.this, "描述不能为空",Toast.LENGTH_SHORT).show();
		}
		else if (goodsDescNums.getText().toString().equals(""))
		{
			Toast.makeText(ServiceReleaseActivity.this, "容纳人数不能为空",Toast.LENGTH_SHORT).show();
		}
		else 
		{
			String st;
			// State is "1" for radiobutton1 and "0" for any other button or none.
			if (radio.getCheckedRadioButtonId()==R.id.radiobutton1) {
				st="1";
			}
			else{
				st="0";
			}
			
			
			// Joins gids and drops the trailing comma: rows with gid 7 and 9 give "7,9," then
			// "7,9"; no rows leave "".
			if ("5".equals(mServiceType))
			{
				mCookGoodIds="";
				for(Map<String, String> map:cookGoodsData)
				{
					mCookGoodIds+=map.get("gid")+",";
				}
				
				if (!"".equals(mCookGoodIds))
				{
					mCookGoodIds=mCookGoodIds.substring(0, mCookGoodIds.length()-1);
				}
			}

			
			DataUtil dataUtil=new DataUtil();
			// On result 0 the screen closes; any other result shows the server's data text, and a
			// failed request shows nothing.
			dataUtil.UpdateDinnerService(mServiceId, mServiceType, goodsName.getText().toString(),goodsDesc
					.getText().toString(),goodsPrice.getText().toString(), goodsDescNums.getText().toString(), st,mGoodsType,mCookGoodIds, pictureFuns.UploadPictureList,new	 TaskCallback() {
						@Override
						public void start() {}
						@Override
						public void processResp(String resp) 
						{
							try {
								JSONObject obj=new JSONObject(resp);
								if (obj.getInt("result")==0) {
									Toast.makeText(ServiceReleaseActivity.this, "成功", Toast.LENGTH_SHORT).show();
									finish();
								}
								else {
									Toast.makeText(ServiceReleaseActivity.this, obj.getString("data"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {}
						}
						@Override
						public void fail() {}
					},ServiceReleaseActivity.this);
		}
	}
	
	/**
	 * Fetches the saved item, with a progress dialog open from start until a reply or failure.
	 */
	private void loadInfo()
	{
		DataUtil dataUtil=new DataUtil();
		dataUtil.GetRestaurantServiceInfo(mServiceId, mServiceType, new TaskCallback() {
			Dialog dialog;
			@Override
			public void start() 
			{
				dialog=DialogUtil.showProgressDialog(ServiceReleaseActivity.this, "", "");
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
						// Fields are read with getString and getJSONArray, so a missing key throws
						// and filling stops there, leaving later fields as they were.
						JSONObject _gdi=obj.getJSONObject("data").getJSONObject("_ginfo");
						goodsName.setText(_gdi.getString("gn"));
						goodsDesc.setText(_gdi.getString("desc"));
						goodsDescNums.setText(_gdi.getString("descnum"));
						goodsPrice.setText(_gdi.getString("price"));
						// The saved category is kept, so a save without picking it again sends it back.
						if ("1".equals(mServiceType) || "2".equals(mServiceType))
						{
							mGoodsType=_gdi.optString("tpid",null);
						}
						
						// State "1" selects radiobutton1 and any other value radiobutton2,
						// matching the values submit sends.
						if (_gdi.getString("state").equals("1"))
						{
							radio.check(R.id.radiobutton1);
						}
						else
						{
							radio.check(R.id.radiobutton2);
						}
						
						// Saved images keep the imgtype the server gives, unlike local ones, which
						// are added as "1".
						JSONArray _imglst=_gdi.getJSONArray("_gpiclst");
						for (int i=0;i<_imglst.length();i++)
						{
							Map<String, String> map = new HashMap<String, String>();
							map.put("imgpath", _imglst.getJSONObject(i).getString("imgpath"));
							map.put("imgtype", _imglst.getJSONObject(i).getString("imgtype"));
							pictureFuns.SelectedPictureList.add(map);
							pictureFuns.LoadGridView(ServiceReleaseActivity.this,PictureGridView);
						}
						
						// Goods rows are rebuilt from _cglst with the gid and gn keys that the
						// adapter and submit read.
						mCookGoodIds="";
						cookGoodsData.clear();
						if ("5".equals(mServiceType))
						{
							JSONArray _cglst=_gdi.getJSONArray("_cglst");
							for (int i=0;i<_cglst.length();i++)
							{
								mCookGoodIds=","+_cglst.getJSONObject(i).getString("gid");
								
								Map<String,String> map=new HashMap<String,String>();
								map.put("gid", _cglst.getJSONObject(i).getString("gid"));
								map.put("gn", _cglst.getJSONObject(i).getString("gn"));
								cookGoodsData.add(map);
							}
							cookGoodsAdapter.notifyDataSetChanged();
							ListViewFuns.SetListViewHeight(cookGoodsListView);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail() {
				dialog.dismiss();
			}
		},ServiceReleaseActivity.this);
	}
	
	/**
	 * Appends categories from _tplst to goodsTypes; a failed or non-zero reply leaves the list as
	 * it was.
	 */
	private void loadTypes()
	{
		DataUtil dataUtil=new DataUtil();
		dataUtil.GetGoodsTypeList(mServiceType,new TaskCallback() {
			Dialog dialog;
			@Override
			public void start() {
				dialog=DialogUtil.showProgressDialog(ServiceReleaseActivity.this, "", "");
			}
			@Override
			public void processResp(String resp) 
			{
				dialog.dismiss();
				try {
					JSONObject obj=new JSONObject(resp);
					if (obj.getString("result").equals("0")) {
						JSONArray typeArray=obj.getJSONObject("data").getJSONArray("_tplst");

						if (typeArray!=null && typeArray.length()>0) 
						{
							for (int i=0;i<typeArray.length();i++) {
								JSONObject type=typeArray.getJSONObject(i);
								Map<String, Object> tm=new HashMap<String, Object>();
								tm.put("tpid",type.getString("tpid"));
								tm.put("tpn",type.getString("tpn"));
								goodsTypes.add(tm);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void fail() {
				dialog.dismiss();
			}
		},ServiceReleaseActivity.this);
	}
	
	/**
	 * Builds a list dialog from each item's nameKey value in list order; every item needs a
	 * non-null value there, since toString is called on it.
	 */
	@SuppressLint("NewApi")
	private void ShowChoice(String title,List<Map<String,Object>> items,String nameKey,DialogInterface.OnClickListener clickListener)
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this,android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle(title);

        List<String> selectItems=new ArrayList<String>();
        for(int i=0;i<items.size();i++)
        {
        	Map<String,Object> item=items.get(i);
        	selectItems.add(item.get(nameKey).toString());
        }

        builder.setItems(selectItems.toArray(new String[selectItems.size()]),clickListener);
        AlertDialog dialog=builder.create();
        // Clears the window background behind the Holo-themed dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
	}
}
