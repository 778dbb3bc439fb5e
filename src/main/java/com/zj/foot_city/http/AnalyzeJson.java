/*
 * Turns JSON response text from a server into app model objects and passes them to a
 * CallBackResultHandler. A caller first calls getInstance with the response text and a handler,
 * which are kept in static fields, then calls one Analyze method that reads those fields. Most
 * methods treat a "result" of "100" as success, read the "params" object, and report through
 * returnList, returnObject or returnResult. Every getInstance call replaces the shared text and
 * handler on the single instance, so each parse has to run right after its own getInstance and
 * before the next one. Parse errors are caught, and many methods then still report an empty list
 * or null.
 */
package com.zj.foot_city.http;

import android.util.Log;

import com.zj.foot_city.obj.AddressInfo;
import com.zj.foot_city.obj.AreaObj;
import com.zj.foot_city.obj.CityObj;
import com.zj.foot_city.obj.HomeImage;
import com.zj.foot_city.obj.MarketObj;
import com.zj.foot_city.obj.Merchant;
import com.zj.foot_city.obj.MerchantHome;
import com.zj.foot_city.obj.MyGiftInfo;
import com.zj.foot_city.obj.MyOrderInfo;
import com.zj.foot_city.obj.OneProduct;
import com.zj.foot_city.obj.Product;
import com.zj.foot_city.obj.ProductDetails;
import com.zj.foot_city.obj.RedenvelopesShare;
import com.zj.foot_city.obj.ShoppingCar;
import com.zj.foot_city.obj.ShoppingProduct;
import com.zj.foot_city.obj.TypeChildrenObj;
import com.zj.foot_city.obj.TypeObj;
import com.zj.foot_city.obj.UserObj;
import com.zj.foot_city.obj.Version;
import com.zj.foot_city.util.CallBackResultHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据工具类
 */
public class AnalyzeJson {
	/**
	 * Single shared instance, created lazily by getInstance and reused for every later response.
	 */
	private static AnalyzeJson instance;
	/**
	 * Handler that receives the parse result; it is replaced on every getInstance call.
	 */
	private static CallBackResultHandler callBack;
	/**
	 * Raw response text read by every Analyze method; it is replaced on every getInstance call.
	 */
	private static String json;
	private String message;
	private JSONArray messageList;
	private JSONObject model;
	/**
	 * Holds the last "status" read by AnalyzeIsNewUserJson.
	 */
	private int statu;
	private int total;
	private UserObj userObj;
	/**
	 * Kept on the shared instance across calls, so a non-100 response to AnalyzeVersionResultJson
	 * leaves the earlier value in place, and that value is what returnObject receives.
	 */
	private Version ver;
	private String userType;
	private static ArrayList<String> orderList;

	/**
	 * The text and handler are assigned before the null check, so an existing instance also works
	 * on the new response.
	 */
	public static AnalyzeJson getInstance(String jsonNew,
			CallBackResultHandler handler) {
		json = jsonNew;
		callBack = handler;
		if (instance == null) {
			instance = new AnalyzeJson();
		}
		return instance;
	}

	/**
	 * 解析登录数据
	 */
	public void AnalyzeLoginJson() {
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");// loginState
			if ("101".equals(result)) {
				result = jsonObject.optString("errorMsg");
				callBack.returnResult(result);// msg
			} else {
				JSONObject objs = jsonObject.optJSONObject("params");
				// Fills the shared UserObj from getInstance rather than a new object, so the same
				// object is returned on every successful login.
				UserObj obj = UserObj.getInstance();
				obj.settingData(objs.optString("userId"),objs.optString("isCommon"),objs.optString("nickName"),objs.optString("phone"),objs.optString("headImg"));
				callBack.returnObject(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析返回的正确的json数据(如果result为100则返回正确)
	 */
	public void AnalyzeTrueJson() {
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if(!"100".equals(result)){
				result = jsonObject.optString("errorMsg");
				callBack.returnResult(result);
			}else{
			    callBack.returnResult(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否是新用户的json
	 */
	public void AnalyzeIsNewUserJson() {
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        statu = obj.optInt("status");
		        callBack.returnObject(statu);
			} else {
				result = jsonObject.optString("errorMsg");
				callBack.returnResult(result);// msg
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 城市列表的json
	 */
	public void AnalyzeCityListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        JSONArray arr = obj.getJSONArray("areas");
		        if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject cityObj = arr.optJSONObject(i);
		        	    CityObj city = new CityObj(cityObj.optInt("id"),cityObj.optString("areaName"),cityObj.optString("shortPyin"),cityObj.optString("totalPyin"));
		                list.add(city);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 猜你喜欢列表的json
	 */
	public void AnalyzeLikeListJson(boolean isDaqi) {
		List<Object> merchants = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				JSONArray arr = parObj.getJSONArray("shop");
				if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject obj = arr.optJSONObject(i);
		        	    String distance;
		        	    // A numeric distance becomes text with a unit, for example 1.5 gives
		        	    // "1.5km"; a missing key gives "" rather than "NaNkm".
		        	    if(obj.has("distance")){
		        	    	distance = new StringBuilder(String.valueOf(obj.optDouble("distance"))).append("km").toString();
		        	    }else{
		        	    	distance = "";
		        	    }
		        	    Merchant mer = new Merchant(obj.optString("id"),obj.optString("titleImg"),obj.optString("name"),
		        			    distance,obj.optString("address"),obj.optString("activityDes"),isDaqi,obj.optDouble("ds"),obj.optDouble("lg"),obj.optDouble("score"),obj.optString("goodAttr"));
		        	    merchants.add(mer);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(merchants);
	}
	
	/**
	 * 首页图片的json
	 */
	public void AnalyzeHomeImgListJson() {
		List<Object> homeImages = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				JSONArray arr = parObj.getJSONArray("Imgs");
				if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject obj = arr.optJSONObject(i);
		        		HomeImage img = new HomeImage(obj.optInt("id"),obj.optInt("areaId"),obj.optString("imagUrl"),obj.optString("shopId"));
		        		homeImages.add(img);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(homeImages);
	}
	
	/**
	 * 首页其他菜单的json
	 */
	public void AnalyzeProductListJson(String mark) {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				JSONArray arr = parObj.getJSONArray("goods");
				if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject obj = arr.optJSONObject(i);
		        		Product pro;
		        		if("one".equals(mark)){
		        			// Prices are rounded to two places with Math.round(x*100)/100.0, for
		        			// example 3.456 gives 345.6, rounds to 346, then 3.46; a missing price
		        			// is NaN from optDouble, and Math.round(NaN) is 0, so it becomes 0.0.
		        			pro = new Product(obj.optInt("id"),obj.optString("name"),1,Math.round(obj.optDouble("initPrice")*100)/100.0,obj.optString("titleImg"),"one",obj.optString("smallAttrValueIds"));
		        		}else if("special".equals(mark)){
		        			pro = new Product(obj.optInt("id"),obj.optString("name"),Math.round(obj.optDouble("currentPrice")*100)/100.0,Math.round(obj.optDouble("initPrice")*100)/100.0,obj.optString("titleImg"),"special");
		        		}else{
		        		    pro = new Product(obj.optInt("id"),obj.optString("name"),Math.round(obj.optDouble("currentPrice")*100)/100.0,Math.round(obj.optDouble("initPrice")*100)/100.0,obj.optString("titleImg"),"nomaol");
		        		}
		        		list.add(pro);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 我的红包列表的json
	 */
	public void AnalyzeRedListJson(boolean isMake) {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        JSONArray arr = obj.getJSONArray("gift");
		        if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject redObj = arr.optJSONObject(i);
		        		String MakeTime = redObj.optString("deadline");
		        		if(isMake){
		        			RedenvelopesShare red = new RedenvelopesShare(redObj.optInt("id"),redObj.optString("code"),redObj.optString("money"),MakeTime,false);
		        			list.add(red);
		        		}else{
			        		RedenvelopesShare red = new RedenvelopesShare(redObj.optString("shopName"),redObj.optString("code"),redObj.optString("money"),MakeTime);
			        		list.add(red);
		        		}
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 商品详情的json
	 */
	public void AnalyzeProDetailsJson() {
		ProductDetails proDe = null;
		List<String> listPic = new ArrayList<String>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				int id = parObj.optInt("gid");
				String gName = parObj.optString("gName");
				String gDes = parObj.optString("gDes");
				String activityDsc = parObj.optString("activityDes");
				double gScore = parObj.optDouble("gScore");
				double initPrice = parObj.optDouble("initPrice");
				double currentPrice = parObj.optDouble("currentPrice");
				int shopId = parObj.optInt("shopId");
				String shopName = parObj.optString("shopName");
				// Without a "picList" key the details get an empty picture list; each entry is
				// read with getString, so a non-string entry aborts the whole parse.
				if(parObj.has("picList")){
					Log.i("test_i", "--------------------------------------------------");
					JSONArray arrayImg = parObj.getJSONArray("picList");
					if(arrayImg != null && arrayImg.length()>0){
			        	for(int i=0 ; i<arrayImg.length() ; i++){ 
			                String url = arrayImg.getString(i);
			                listPic.add(url);
			            }
			        }
				}else{
					Log.i("test_i", "--------------------------------------------------");
				}
				proDe = new ProductDetails(id, gName, gDes, gScore, initPrice,currentPrice,shopId,shopName,activityDsc,listPic);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnObject(proDe);
	}
	
	/**
	 * 商家主页中部分的json
	 */
	public void AnalyzeMerchantHomeJson() {
		List<Product> products = new ArrayList<Product>();
		MerchantHome merHome = null;
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
			    Log.e("parObj", parObj.toString());
			    merHome = new MerchantHome(parObj.optInt("shopId"),parObj.optString("shopName"),parObj.optString("phone"),
			    		parObj.optString("address"),parObj.optDouble("score"),parObj.optDouble("distance"),parObj.optString("activityDes"),parObj.optString("kh"),
			    		parObj.optBoolean("isDqFlag"),parObj.optString("titleImg"));
                if(parObj.has("oneGoodList")){
                	JSONArray arrayOne = parObj.getJSONArray("oneGoodList");
                	if(arrayOne != null && arrayOne.length()>0){
    		        	for(int i=0 ; i<arrayOne.length() ; i++){ 
    		        		JSONObject proOneObj = arrayOne.optJSONObject(i);
    		        		Product obj = new Product(proOneObj.optInt("gId"),proOneObj.optString("gName"),Math.round(proOneObj.optDouble("currentPrice")*100)/100.0,Math.round(proOneObj.optDouble("initPrice")*100)/100.0,proOneObj.optString("titleImg"),"nomaol",true);
                            products.add(obj);
    		            }
    		        	// setProducts gets the same list object after each non-empty array, so the
    		        	// second call just re-sets it with both groups in it; if both arrays are
    		        	// absent or empty, setProducts is never called.
    		        	merHome.setProducts(products);
    		        }
                }
                if(parObj.has("goodList")){
                	JSONArray arr = parObj.getJSONArray("goodList");
                	if(arr != null && arr.length()>0){
    		        	for(int i=0 ; i<arr.length() ; i++){ 
    		        		JSONObject proObj = arr.optJSONObject(i);
    		        		// isTjFlag set to true marks the product "special"; otherwise it is
    		        		// "nomaol".
    		        		Product obj = new Product(proObj.optInt("gId"),proObj.optString("gName"),Math.round(proObj.optDouble("currentPrice")*100)/100.0,Math.round(proObj.optDouble("initPrice")*100)/100.0,proObj.optString("titleImg"),proObj.optBoolean("isTjFlag")?"special":"nomaol",false);
                            products.add(obj);
    		            }
    		        	merHome.setProducts(products);
    		        }
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnObject(merHome);
	}
	
	/**
	 * 市场、区域列表的json
	 */
	public void AnalyzeAreaListJson(String type) {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
		        if("area".equals(type)){
		        	JSONArray arr = parObj.getJSONArray("areaList");
		        	if(arr != null && arr.length()>0){
			        	for(int i=0 ; i<arr.length() ; i++){ 
			        		JSONObject obj = arr.optJSONObject(i);
			        		AreaObj area = new AreaObj(obj.optInt("id"),obj.optString("areaName"));
			        		list.add(area);
			            }
			        }
		        }else if("market".equals(type)){
		        	JSONArray arr = parObj.getJSONArray("marketList");
		        	if(arr != null && arr.length()>0){
			        	for(int i=0 ; i<arr.length() ; i++){ 
			        		JSONObject obj = arr.optJSONObject(i);
			        		MarketObj market = new MarketObj(obj.optInt("marketId"),obj.optString("name"));
			        		list.add(market);
			            }
			        }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 商品分类列表的json
	 */
	public void AnalyzeTypeListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        JSONArray arr = obj.getJSONArray("smallAttr");
		        if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject typeObj = arr.optJSONObject(i);
		        		TypeObj type = new TypeObj(typeObj.optInt("id"),typeObj.optString("name"));
		        		// getJSONArray throws if a type has no "children"; the catch then ends the
		        		// loop, and returnList receives only the types read so far.
		        		JSONArray arrChilder = typeObj.getJSONArray("children");
		        		List<TypeChildrenObj> chTypeChildrenObjs = new ArrayList<TypeChildrenObj>();
		        		if(arrChilder != null && arrChilder.length()>0){
		        			for(int j=0 ; j<arrChilder.length() ; j++){ 
		        				JSONObject children = arrChilder.optJSONObject(j);
		        				// A child without "name" gets "" rather than optString's default.
		        				TypeChildrenObj chil = new TypeChildrenObj(children.optInt("id"),children.has("name")?children.optString("name"):"");
		        				chTypeChildrenObjs.add(chil);
		        			}
		        			// Children are attached only when there is at least one, so a type
		        			// with an empty array keeps whatever the TypeObj held before.
		        			type.setChilders(chTypeChildrenObjs);
		        		}
		                list.add(type);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 地址列表的json
	 */
	public void AnalyzeAddressListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        JSONArray arr = obj.getJSONArray("addressList");
		        if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject addressObj = arr.optJSONObject(i);
		        	    // The boolean defaultFlag is stored as an int: true becomes 1, false or
		        	    // missing becomes 0.
		        	    AddressInfo address = new AddressInfo(addressObj.optInt("id"),addressObj.optString("name"),addressObj.optString("phone"),addressObj.optString("address"),addressObj.optBoolean("defaultFlag")?1:0);
		                list.add(address);
		            }
		        }
			}else{
				callBack.returnResult(jsonObject.optString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 红包验证后返回的json
	 */
	public void AnalyzeRedVerificationJson() {
		RedenvelopesShare red = null;
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
				// The deadline is read as epoch milliseconds and formatted as yyyy-MM-dd in the
				// device's default time zone, for example 0 gives 1970-01-01 when that zone is
				// UTC.
				long time = obj.optLong("deadline");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String MakeTime = sdf.format(new Date(time));
				red = new RedenvelopesShare(obj.optInt("id"),obj.optString("code"),obj.optString("money"),MakeTime,obj.optInt("status"),0);
			}else if("103".equals(result)){
				callBack.returnResult("该验证码不存在");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnObject(red);
	}
	
	/**
	 * 购物车列表的json
	 */
	public void AnalyzeShoppingListJson() {
		List<Object> list = new ArrayList<Object>();
		// One list of OneProduct is built once and the same list object is set on every
		// ShoppingCar.
		List<OneProduct> onePros = new ArrayList<OneProduct>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
		        Log.e("parObj", parObj.toString());
		        if(parObj.has("oneGood")){
			        JSONArray arrayOne = parObj.getJSONArray("oneGood");
			        if(arrayOne != null && arrayOne.length()>0){
			        	for(int i=0 ; i<arrayOne.length() ; i++){ 
			        		JSONObject proOneObj = arrayOne.optJSONObject(i);
			        		OneProduct onePro = new OneProduct(proOneObj.optInt("gid"),proOneObj.optString("gName"),proOneObj.optString("shopName"),proOneObj.optInt("shopId"));
		        		    onePros.add(onePro);
			            }
			        }
		        }
		        // Unlike "oneGood", this key is required; if it is absent, getJSONArray throws and
		        // an empty list is reported.
		        JSONArray arr = parObj.getJSONArray("shopGoodList");
		        if(arr != null && arr.length()>0){
		        	for(int i=0 ; i<arr.length() ; i++){ 
		        		JSONObject shopObj = arr.optJSONObject(i);
		        	    ShoppingCar car = new ShoppingCar(shopObj.optInt("shopId"),shopObj.optString("shopName"),0,false);
		        	    JSONArray arrayPro = shopObj.optJSONArray("good");
		        	    if(arrayPro != null && arrayPro.length()>0){
		        	    	List<ShoppingProduct> pros = new ArrayList<ShoppingProduct>();
		        	    	double allPrice = 0;
				        	for(int j=0 ; j<arrayPro.length() ; j++){ 
				        		JSONObject proObj = arrayPro.optJSONObject(j);
				        	    ShoppingProduct pro = new ShoppingProduct(proObj.optString("gid"),proObj.optString("gName"),Math.round(proObj.optDouble("price")*100)/100.0,
				        			                                      proObj.optInt("count"),proObj.optString("unit"),proObj.optString("titleImg"),false,i,false);
				        	    // The total adds price times count for each product, for example
				        	    // 2.5 x 3 plus 1.2 x 2 gives about 9.9, with double rounding
				        	    // noise.
				        	    allPrice += pro.getPrice()*pro.getNum();
				                pros.add(pro);
				            }
		        	        // The total and the product list are set only when the shop has goods;
		        	        // otherwise the car keeps the 0 passed to its constructor.
		        	        car.setAllPrice(allPrice);
				            car.setProducts(pros);
			            }
		        	    car.setOneGoods(onePros);
		                list.add(car);
		            }
		        }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnList(list);
	}
	
	/**
	 * 订单提交成功返回的json
	 */
	public void AnalyzeOrderSubmitListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
		        JSONArray orderArray = parObj.optJSONArray("orderList");
		        if(orderArray != null && orderArray.length()>0){
		        	for(int i=0 ; i<orderArray.length() ; i++){ 
		        		JSONObject obj = orderArray.optJSONObject(i);
                        // The car id is the loop index i, not a value from the JSON; sfMoney and
                        // gfMoney are rounded to two places.
                        ShoppingCar car = new ShoppingCar(i,obj.optString("shopName"),0,Math.round(obj.optDouble("sfMoney")*100)/100.0,Math.round(obj.optDouble("gfMoney")*100)/100.0,obj.optString("orderNum"),obj.optString("dealTime"),obj.optString("name"),obj.optString("address"),obj.optString("phone"));
		        	    JSONArray proArray = obj.optJSONArray("goodList");
		        	    List<ShoppingProduct> products = new ArrayList<ShoppingProduct>();
		        	    if(proArray != null && proArray.length()>0){
		        	    	for(int j=0 ; j<proArray.length() ; j++){ 
		        	    		JSONObject proObj = proArray.optJSONObject(j);
			   		        	ShoppingProduct pro = new ShoppingProduct(proObj.optString("gName"),Math.round(proObj.optDouble("price")*100)/100.0,proObj.optInt("count"),proObj.optString("unit"),proObj.optString("pic"));
			   		        	products.add(pro);
		        	    	}
		        	    }
		        	    car.setProducts(products);
		                list.add(car);
		            }
	        	    callBack.returnList(list);
		        }
			}else if("101".equals(result)){
				// getString throws if "errorMsg" is missing; the catch then swallows it, and
				// nothing is reported.
				String errorMsg = jsonObject.getString("errorMsg");
				callBack.returnResult(errorMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 我的订单返回的json
	 */
	public void AnalyzeMyOrderListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				JSONArray orderArray = parObj.optJSONArray("orderList");
		        if(orderArray != null && orderArray.length()>0){
		        	for(int i=0 ; i<orderArray.length() ; i++){ 
		        		JSONObject obj = orderArray.optJSONObject(i);
		        		MyOrderInfo orderInfo = new MyOrderInfo(obj.optInt("orderId"), obj.optString("shopName"), obj.optInt("shopId"), obj.optString("orderNum"),obj.optString("dealTime"), 
		        				obj.optString("status"), obj.optString("courier"), obj.optString("epMoney"), Math.round(obj.optDouble("totalMoney")*100)/100.0, obj.optString("address"), obj.optString("phone"), obj.optString("name"),obj.optInt("gfMoney"));
		        		JSONArray proArray = obj.optJSONArray("goodList");
	        	    	List<ShoppingProduct> products = new ArrayList<ShoppingProduct>();
	        	    	if(proArray != null && proArray.length()>0){
	        	    		for(int j=0 ; j<proArray.length() ; j++){ 
	        	    			JSONObject proObj = proArray.optJSONObject(j);
	        	    			ShoppingProduct pro = new ShoppingProduct(proObj.optString("gid"),proObj.optString("gName"), Math.round(proObj.optDouble("price")*100)/100.0, proObj.optInt("count"), proObj.optString("unit"),proObj.optString("pic"));
	        	    			products.add(pro);
	        	    		}
	        	    	}
	        	    	orderInfo.setProducts(products);
		                list.add(orderInfo);
		            }
		        }
			}
		} catch (Exception e) {
		}
		callBack.returnList(list);
	}
	
	/**
	 * 我的礼包返回的json
	 */
	public void AnalyzeMyGiftListJson() {
		List<Object> list = new ArrayList<Object>();
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			Log.e("json", json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject parObj = jsonObject.optJSONObject("params");
				JSONArray orderArray = parObj.optJSONArray("gift");
				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		        if(orderArray != null && orderArray.length()>0){
		        	for(int i=0 ; i<orderArray.length() ; i++){ 
		        		JSONObject obj = orderArray.optJSONObject(i);
		        		MyGiftInfo gift = new MyGiftInfo(obj.optInt("shopId"), obj.optString("shopName"));
		        		JSONArray proArray = obj.optJSONArray("giftList");
	        	    	List<RedenvelopesShare> reds = new ArrayList<RedenvelopesShare>();
	        	    	if(proArray != null && proArray.length()>0){
	        	    		for(int j=0 ; j<proArray.length() ; j++){ 
	        	    			JSONObject proObj = proArray.optJSONObject(j);
	        	    			// getLong, not optLong, is used for deadline, so a gift without it
	        	    			// throws and the whole parse stops with no callback.
	        	    			RedenvelopesShare red = new RedenvelopesShare(proObj.optInt("id"), proObj.optString("code"), proObj.optString("money"), sd.format(new Date(proObj.getLong("deadline"))), proObj.optInt("status"), proObj.optInt("codeStatus"));
	        	    			reds.add(red);
	        	    		}
	        	    	}
	        	    	gift.setGifts(reds);
		                list.add(gift);
		            }
		        	callBack.returnList(list);
		        }
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传图片返回的JSON
	 */
	public void AnalyzeUploadResultJson() {
		String abspath = null;
		try {
			JSONArray arr = new JSONArray(json);
			if(arr != null && arr.length()>0){
				JSONObject imgObj = arr.optJSONObject(0);
				abspath = imgObj.optString("path");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty array or a parse error passes null to returnResult.
		callBack.returnResult(abspath);
	}
	
	/**
	 * 获取最新版本的json
	 */
	public void AnalyzeVersionResultJson() {
		String result;
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if ("100".equals(result)) {
				JSONObject obj = jsonObject.optJSONObject("params");
		        ver = new Version(obj.optDouble("versionCode"),obj.optString("url"));
			}else{
				result = jsonObject.optString("errorMsg");
				callBack.returnResult(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.returnObject(ver);
	}
	
	/**
	 * 上传图片返回的JSON
	 */
	public void AnalyzeUploadResultJson(String one) {
		try {
			JSONArray arr = new JSONArray(json);
			if(arr != null && arr.length()>0){
				JSONObject imgObj = arr.optJSONObject(0);
	        	userObj = new UserObj(imgObj.optString("abspath"));
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// userObj is a field on the shared instance, so after an empty array or a parse error, the
		// UserObj from an earlier upload is what gets returned.
		callBack.returnObject(userObj);
	}
}
