/*
 * Wraps the shop server's service endpoints as one Java method each, so screens can make requests
 * without building URLs or parameter maps themselves. Nearly every method builds a fresh
 * string-to-string map under the server's short keys, appends an endpoint path to URL and hands
 * URL, map and the caller's TaskCallback to BaseHttp.get(context).post; the reply goes to that
 * callback, never to a return value. The class holds no instance state: the shared parts are the
 * static BASE_URL and URL, plus the city that GetAppIndexInfo writes through ShareUtil.
 * UpdateDinnerService works differently: it runs its own AsyncTask with a progress dialog, uploads
 * local images through HttpPostUtil and adds the account and session fields itself.
 */
package com.quariren.mckn.http;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.quariren.mckn.App;
import com.quariren.mckn.config.Configuration;
import com.quariren.mckn.util.DialogUtil;
import com.quariren.mckn.util.MD5Util;
import com.quariren.mckn.util.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields, so one instance can serve any number of calls from any screen. Each
 * method takes the Activity that BaseHttp.get or the progress dialog needs, and none of them keeps
 * it after returning.
 */
public class DataUtil {
	/**
	 * Server root shared by every request; it is public, static and not final, so other code can
	 * reassign it.
	 */
	public static String BASE_URL = "http://shop.example";
	/**
	 * Built once, when the class is initialised, by joining BASE_URL and the service path.
	 * Reassigning BASE_URL afterwards does not change URL, because the concatenation is not
	 * repeated. Every method builds its request address as URL plus an endpoint path such as
	 * "Member/LoginV2".
	 */
	public static String URL = BASE_URL + "/cktx/service/";

	/**
	 * Loads the restaurant index for a city. It also records that city locally, so later screens
	 * can read back the last city asked for.
	 */
	public void GetAppIndexInfo(String city, TaskCallback callback, Activity context) {
		// Runs before the map is built or the request is posted, so the city is stored whether or
		// not the request later succeeds.
		ShareUtil.set("city", city);
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", city);
		BaseHttp.get(context).post(URL + "Index/GetIndex4Restaurant", map, callback);
	}

	/**
	 * Sends the city together with a constant vt of "1"; ToShare sends the same constant under the
	 * same key.
	 */
	public void getConfig4App(String city, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", city);
		map.put("vt", "1");
		BaseHttp.get(context).post(URL + "SysConfig/GetConfig4App", map, callback);
	}

	/**
	 * Posts an empty map, so the request carries no parameters from this method. Many of the
	 * no-argument calls below work the same way.
	 */
	public void GetCornerImgList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		BaseHttp.get(context).post(URL + "SysConfig/GetCornerImgList", map, callback);
	}

	/**
	 * The phone number goes under "acc", the key that Login, RestRegister and ResetPassword also
	 * use for the account.
	 */
	public void GetIdentifyingCode(String phone, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("acc", phone);
		BaseHttp.get(context).post(URL + "Member/GetIdentifyingCode", map, callback);
	}

	/**
	 * 获取注册验证码
	 * 
	 * @param phone
	 * @param callback
	 * @param context
	 */
	public void GetRegIdentifyingCode(String phone, TaskCallback callback, Activity context) {
		// Builds the same single-key map as GetIdentifyingCode; only the endpoint differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("acc", phone);
		BaseHttp.get(context).post(URL + "Member/GetRegIdentifyingCode", map, callback);
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param password
	 * @param callback
	 * @param context
	 */
	public void RestRegister(String phone, String identifyingCode, String password, TaskCallback callback,
			Activity context) {
		// Sends the account, the verification code and the password. The keys match Login, so the
		// account registered here is the one Login later sends under "acc".
		Map<String, String> map = new HashMap<String, String>();
		map.put("acc", phone);
		map.put("code", identifyingCode);
		// The password is put through MD5Util.MD5 before it enters the map, so the map never holds
		// the text as typed. Login, UpdatePassword and ResetPassword apply the same call, which
		// keeps all four requests sending the same form of a password.
		map.put("pw", MD5Util.MD5(password));
		BaseHttp.get(context).post(URL + "Member/RestRegister", map, callback);
	}

	/**
	 * 修改个人绰号
	 * 
	 * @param nick
	 * @param callback
	 * @param context
	 */
	public void UpdateInfo(String nick, TaskCallback callback, Activity context) {
		// Sends only the nickname, under the key "nik"; no account or session key is added here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("nik", nick);
		BaseHttp.get(context).post(URL + "Member/UpdateInfo", map, callback);
	}

	/**
	 * 更新密码
	 * 
	 * @param opassword
	 * @param npassword
	 * @param callback
	 * @param context
	 */
	public void UpdatePassword(String opassword, String npassword, TaskCallback callback, Activity context) {
		// The old and the new password both go through MD5Util.MD5, in the same form RestRegister
		// and Login use for "pw".
		Map<String, String> map = new HashMap<String, String>();
		map.put("opw", MD5Util.MD5(opassword));
		map.put("npw", MD5Util.MD5(npassword));
		BaseHttp.get(context).post(URL + "Member/UpdatePassword", map, callback);
	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param validatecode
	 * @param npassword
	 * @param callback
	 * @param context
	 */
	public void ResetPassword(String phone, String validatecode, String npassword, TaskCallback callback,
			Activity context) {
		// Resets a password through the phone number and its verification code rather than the old
		// password. The new password is transformed exactly as in UpdatePassword.
		Map<String, String> map = new HashMap<String, String>();
		map.put("acc", phone);
		map.put("code", validatecode);
		map.put("npw", MD5Util.MD5(npassword));
		BaseHttp.get(context).post(URL + "Member/ResetPassword", map, callback);
	}

	/**
	 * 登录
	 * 
	 * @param acc
	 *            帐号
	 * @param password
	 *            密码
	 * @param callback
	 * @param context
	 */
	public void Login(String acc, String password, String VC, String valicode, TaskCallback callback,
			Activity context) {
		// Posts to the LoginV2 endpoint. The account goes as typed and the password through
		// MD5Util.MD5. VC is sent under "mid" and valicode under "code", the key the registration
		// and reset calls use for their verification code.
		Map<String, String> map = new HashMap<String, String>();
		map.put("acc", acc);
		map.put("pw", MD5Util.MD5(password));
		map.put("cid", "");
		map.put("mid", VC);
		map.put("code", valicode);
		BaseHttp.get(context).post(URL + "Member/LoginV2", map, callback);
	}

	/**
	 * Asks the server whether a session id exists, passing the id explicitly under "sid".
	 */
	public void CheckSidExist(String sid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		BaseHttp.get(context).post(URL + "Member/CheckSidExist", map, callback);
	}

	/**
	 * Sends no parameters at all, unlike GetMemberUnReadNoticeCount, which passes the session id
	 * itself.
	 */
	public void GetMemberInfo(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		BaseHttp.get(context).post(URL + "Member/GetMemberInfo", map, callback);
	}

	/**
	 * Passes the session id under "sid" rather than leaving it implicit.
	 */
	public void GetMemberUnReadNoticeCount(String sid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		BaseHttp.get(context).post(URL + "Member/GetMemberUnReadNoticeCount", map, callback);
	}

	/**
	 * Posts an empty map to the address-list endpoint.
	 */
	public void GetAddressList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		BaseHttp.get(context).post(URL + "MemberAddress/GetAddressList", map, callback);
	}

	/**
	 * 设置默认地址
	 * 
	 * @param aid
	 *            地址标识
	 * @param callback
	 * @param context
	 */
	public void SetDefaultAddress(String aid, TaskCallback callback, Activity context) {
		// One of two SetDefaultAddress overloads. This one sends only the address id, to
		// "MemberAddress/SetDefaultAddress".
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		BaseHttp.get(context).post(URL + "MemberAddress/SetDefaultAddress", map, callback);
	}

	public void EditAddress(String objtp, String aid, String pes, String pho, String ac, String an, String addr,
			TaskCallback callback, Activity context) {
		// The address fields are sent under the parameter names the server expects (pes, pho, ac,
		// an, addr). Because a HashMap keeps no order, the order of the put calls has no effect on
		// the request.
		Map<String, String> map = new HashMap<String, String>();
		map.put("objtp", "1");
		map.put("aid", aid);
		map.put("pes", pes);
		map.put("ac", ac);
		map.put("pho", pho);
		map.put("an", an);
		map.put("addr", addr);
		BaseHttp.get(context).post(URL + "MemberAddress/EditAddress", map, callback);
	}

	/**
	 * Deletes an address, identified only by its id under "aid".
	 */
	public void DeleteAddress(String aid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("aid", aid);
		BaseHttp.get(context).post(URL + "MemberAddress/DeleteAddress", map, callback);
	}

	/**
	 * 设置默认地址
	 * 
	 * @param sid
	 * @param aid
	 * @param callback
	 * @param context
	 */
	public void SetDefaultAddress(String sid, String aid, TaskCallback callback, Activity context) {
		// Overload that also sends the session id under "sid". It posts to a path spelled
		// "memberAddress", as GetDefaultAddress does.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("aid", aid);
		BaseHttp.get(context).post(URL + "memberAddress/SetDefaultAddress", map, callback);
	}

	/**
	 * 获取默认地址
	 * 
	 * @param sid
	 * @param area
	 * @param callback
	 * @param context
	 */
	public void GetDefaultAddress(String sid, String area, TaskCallback callback, Activity context) {
		// Sends the session id along with the area, so the call works from whatever session id the
		// caller holds.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("area", area);
		BaseHttp.get(context).post(URL + "memberAddress/GetDefaultAddress", map, callback);
	}

	/**
	 * Sends the scanned QR text unchanged under "str"; the endpoint reads it as scan information.
	 */
	public void ScanQRCode(String qrcode, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("str", qrcode);
		BaseHttp.get(context).post(URL + "Member/GetAbleScanInfo", map, callback);
	}

	/**
	 * Pages through shops of one type. stpid selects the type, seqtp the sort order and pidx the
	 * page.
	 */
	public void GetShopList4Type(String stpid, String seqtp, String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("stpid", stpid);
		map.put("seqtp", seqtp);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Merchant/GetShopList4Type", map, callback);
	}

	/**
	 * Fetches a page of a shop's home. The ad block is asked for only on the first page.
	 */
	public void GetShopHome(String spid, String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		// pidx must not be null, because equals is called on it. Examples: pidx "1" sends hasad
		// "1", while "2", or any text other than exactly "1" such as "01", sends hasad "0".
		if (pidx.equals("1")) {
			map.put("hasad", "1");
		} else {
			map.put("hasad", "0");
		}
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Merchant/GetShopHome", map, callback);
	}

	/**
	 * Builds the same map as GetShopHome, with the same first-page rule for hasad; only the
	 * endpoint name differs.
	 */
	public void GetShopHomeV2(String spid, String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		if (pidx.equals("1")) {
			map.put("hasad", "1");
		} else {
			map.put("hasad", "0");
		}
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Merchant/GetShopHomeV2", map, callback);
	}

	/**
	 * Posts an empty map for the short form of the cart; GetShoppingCartInfo asks for the full
	 * form.
	 */
	public void GetShoppingCartInfo4Simple(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		BaseHttp.get(context).post(URL + "ShoppingCart/GetShoppingCartInfo4Simple", map, callback);
	}

	/**
	 * Fetches shop data, keyed by the shop id alone.
	 */
	public void GetShopData(String spid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		BaseHttp.get(context).post(URL + "Merchant/GetShopData", map, callback);
	}

	// 获取店公告
	public void GetShopNotice(String spid, TaskCallback callback, Activity context) {
		// Sends the shop id under "spid", the key every merchant call here uses.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		BaseHttp.get(context).post(URL + "Merchant/GetShopNotice", map, callback);
	}

	// 获取秒杀活动时间
	public void GetTimeList4SecKill(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// No parameters; the reply lists the seckill time slots that atid values are then chosen
		// from.
		BaseHttp.get(context).post(URL + "SecondKill/GetTimeList4SecKill", map, callback);
	}

	// 获取秒杀主题
	public void GetSecKillADList(String atid, String pidx, TaskCallback callback, Activity context) {
		// Pages through the seckill ad list for one activity id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("atid", atid);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "SecondKill/GetSecKillADList", map, callback);
	}

	/**
	 * Same keys as GetSecKillADList, but posts to the V2 endpoint.
	 */
	public void GetSecKillADListV2(String atid, String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("atid", atid);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "SecondKill/GetSecKillADListV2", map, callback);
	}

	// 获取有秒杀商品的店列表
	public void GetShopList(String gdid, String pidx, String seqtp, String atid, TaskCallback callback,
			Activity context) {
		// Pages shops for a product within a seckill activity. seqtp sets the order and atid the
		// activity.
		Map<String, String> map = new HashMap<String, String>();
		map.put("gdid", gdid);
		map.put("pidx", pidx);
		map.put("seqtp", seqtp);
		map.put("atid", atid);
		BaseHttp.get(context).post(URL + "SecondKill/GetShopList", map, callback);
	}

	// 获取品牌
	public void GetBrandList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the brand-list endpoint.
		BaseHttp.get(context).post(URL + "Brand/GetBrandList", map, callback);
	}

	/**
	 * 获取所有分类
	 * 
	 * @param callback
	 * @param context
	 */
	public void GetTypeList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map; GetQuickNavTypeList below uses the same Type service with another
		// endpoint.
		BaseHttp.get(context).post(URL + "Type/GetTypeList", map, callback);
	}

	/**
	 * 获取分类IS首页图
	 * 
	 * @param callback
	 * @param context
	 */
	public void GetQuickNavTypeList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the quick-navigation type-list endpoint.
		BaseHttp.get(context).post(URL + "Type/GetQuickNavTypeList", map, callback);
	}

	/**
	 * 获取礼盒列表
	 * 
	 * @param seqtp
	 *            排序方式
	 * @param pidx
	 *            页码
	 * @param callback
	 * @param context
	 */
	public void GetGiftBoxList(String seqtp, String pidx, TaskCallback callback, Activity context) {
		// Although the method name has no V2, the request goes to the GetGiftBoxListV2 endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("seqtp", seqtp);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Goods/GetGiftBoxListV2", map, callback);
	}

	/**
	 * Pages special goods by sort order and page, posting to the V2 endpoint as GetGiftBoxList
	 * does.
	 */
	public void GetSpecialGoodsList(String seqtp, String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("seqtp", seqtp);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Goods/GetSpecialGoodsListV2", map, callback);
	}

	/**
	 * 获取折扣店
	 * 
	 * @param seqtp
	 *            排序方式
	 * @param pidx
	 *            页码
	 * @param stpid
	 *            类别
	 * @param callback
	 * @param context
	 */
	public void GetRichShopList4Type(String seqtp, String pidx, String stpid, TaskCallback callback, Activity context) {
		// Posts to GetRichShopList4TypeV2 with the sort order, page and type; stpid is the same
		// key GetShopList4Type uses for the type.
		Map<String, String> map = new HashMap<String, String>();
		map.put("seqtp", seqtp);
		map.put("pidx", pidx);
		map.put("stpid", stpid);
		BaseHttp.get(context).post(URL + "Merchant/GetRichShopList4TypeV2", map, callback);
	}

	/**
	 * Pages the coupons that can still be received, posting to the V2 endpoint; ReceiveCoupon then
	 * claims one by id.
	 */
	public void GetCouponList4Receive(String pidx, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Coupons/GetCouponList4ReceiveV2", map, callback);
	}

	/**
	 * 领取优惠券
	 * 
	 * @param cid
	 *            优惠券编号
	 * @param callback
	 * @param context
	 */
	public void ReceiveCoupon(String cid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		// The coupon id goes under "cid", the key Login and SaveDeviceInfo use for other values.
		BaseHttp.get(context).post(URL + "Coupons/ReceiveCoupon", map, callback);
	}

	/**
	 * 获取商家首页
	 * 
	 * @param spid
	 *            商家标识
	 * @param callback
	 * @param context
	 */
	public void GetShopHead(String spid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		// Fetches the shop head section by shop id alone.
		BaseHttp.get(context).post(URL + "Merchant/GetShopHead", map, callback);
	}

	/**
	 * 更新商家的标记状态
	 * 
	 * @param spid
	 *            商家的ID
	 * @param hasmk
	 *            是否标记
	 * @param callback
	 * @param context
	 */
	public void HasMark(String spid, String hasmk, TaskCallback callback, Activity context) {
		// Sends the desired mark state as given; whatever string the caller passes in hasmk
		// reaches the server unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		map.put("hasmk", hasmk);
		BaseHttp.get(context).post(URL + "Merchant/HasMark", map, callback);
	}

	/**
	 * 更新商品的标记状态
	 * 
	 * @param gdid
	 *            商品的ID
	 * @param hasmk
	 *            是否标记
	 * @param callback
	 * @param context
	 */
	public void GoodsHasMark(String gdid, String hasmk, TaskCallback callback, Activity context) {
		// Same hasmk key as HasMark, but the item is a product (gdid) and the endpoint is under
		// Goods.
		Map<String, String> map = new HashMap<String, String>();
		map.put("gdid", gdid);
		map.put("hasmk", hasmk);
		BaseHttp.get(context).post(URL + "Goods/HasMark", map, callback);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param gdid
	 *            商品标识
	 * @param callback
	 * @param context
	 */
	public void GetGoodsDetail(String gdid, TaskCallback callback, Activity context) {
		// Fetches product detail from the GetGoodsDetailV2 endpoint, keyed by gdid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("gdid", gdid);
		BaseHttp.get(context).post(URL + "Goods/GetGoodsDetailV2", map, callback);
	}

	/**
	 * 获取单个商店关键字
	 * 
	 * @param spid
	 * @param callback
	 * @param context
	 */
	public void GetShopKey(String spid, TaskCallback callback, Activity context) {
		// Fetches the keywords of one shop, keyed by spid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		BaseHttp.get(context).post(URL + "Merchant/GetShopKey", map, callback);
	}

	/**
	 * 获取商品分类关键字
	 * 
	 * @param callback
	 * @param context
	 */
	public void GetTypeKey(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the type-keyword endpoint.
		BaseHttp.get(context).post(URL + "Type/GetTypeKey", map, callback);
	}

	/**
	 * 根据经纬度获取区标识
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param callback
	 * @param context
	 */
	public void GetArea4LatLng(String lat, String lng, TaskCallback callback, Activity context) {
		// Latitude and longitude travel as the strings the caller passes, with no parsing or
		// rounding here, so the caller decides their format.
		Map<String, String> map = new HashMap<String, String>();
		map.put("lat", lat);
		map.put("lng", lng);
		BaseHttp.get(context).post(URL + "Map/GetArea4LatLng", map, callback);
	}

	/**
	 * 获取所有城市列表
	 * 
	 * @param callback
	 * @param context
	 */
	public void GetCityList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the city-list endpoint.
		BaseHttp.get(context).post(URL + "Map/GetCityList", map, callback);
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param atid
	 * @param id
	 *            商品编号
	 * @param pdn
	 *            商品名称
	 * @param skuid
	 *            商品规格编号
	 * @param skun
	 *            商品规格名称
	 * @param qua
	 *            商品数量
	 * @param callback
	 * @param context
	 */
	public void AddShoppingCart(String atid, String id, String pdn, String skuid, String skun, String qua,
			TaskCallback callback, Activity context) {
		// The product id parameter is named id but is sent under "pdid". The product name, the
		// variant id, the variant name and the quantity are all sent as strings.
		Map<String, String> map = new HashMap<String, String>();
		map.put("atid", atid);
		map.put("pdid", id);
		map.put("pdn", pdn);
		map.put("skuid", skuid);
		map.put("skun", skun);
		map.put("qua", qua);
		BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart", map, callback);
	}

	/**
	 * 购买秒杀商品
	 * 
	 * @param skuid
	 * @param qua
	 * @param seck_skuid
	 * @param atid
	 * @param sku_atid
	 * @param callback
	 * @param context
	 */
	public void AddShoppingCart4SecKill(String skuid, String qua, String seck_skuid, String atid, String sku_atid,
			TaskCallback callback, Activity context) {
		// Adds a seckill product to the cart. It sends both the regular variant id (skuid) and the
		// seckill variant id (seck_skuid), and both the activity id and the variant's own activity
		// id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("skuid", skuid);
		map.put("qua", qua);
		map.put("seck_skuid", seck_skuid);
		map.put("atid", atid);
		map.put("sku_atid", sku_atid);
		BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart4SecKill", map, callback);
	}

	/**
	 * 立即购买
	 * 
	 * @param useint
	 * @param atid
	 *            购买行为
	 * @param skuid
	 *            规格标识
	 * @param qut
	 *            数量
	 * @param adid
	 *            收货地址
	 * @param cpids
	 *            使用优惠券
	 * @param paytp
	 *            支付方式
	 * @param callback
	 * @param context
	 */
	public void GetBalanceInfo(String useint, String atid, String skuid, String qut, String adid, String cpids,
			String paytp, TaskCallback callback, Activity context) {
		// Asks for the settlement figures of a direct purchase. Most of its keys (atid, skuid,
		// qut, adid, cpids, paytp) are the same ones CreateOrder4SingleBuy sends, so the values
		// previewed here can be passed to that call to place the order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("atid", atid);
		map.put("useint", useint);
		map.put("skuid", skuid);
		map.put("qut", qut);
		map.put("adid", adid);
		map.put("cpids", cpids);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "OrderBalance/GetBalanceInfo", map, callback);
	}

	/**
	 * 根据分类获取分类详情列表
	 * 
	 * @param tpid
	 *            分类标识
	 * @param isqn
	 *            是否是快速导航
	 * @param seqtp
	 *            排序方式
	 * @param pidx
	 *            页码
	 * @param psize
	 * @param callback
	 * @param context
	 */
	public void GetGoodsList4Type(String tpid, String isqn, String seqtp, String pidx, String psize,
			TaskCallback callback, Activity context) {
		// Pages goods of one type. isqn and psize are forwarded as given, so the page size is
		// chosen by the caller.
		Map<String, String> map = new HashMap<String, String>();
		map.put("tpid", tpid);
		map.put("isqn", isqn);
		map.put("seqtp", seqtp);
		map.put("psize", psize);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Goods/GetGoodsList4Type", map, callback);
	}

	// 获取秒杀商品
	public void GetGoodsList4TieupSecKill(String spid, String seqtp, String pidx, TaskCallback callback,
			Activity context) {
		// Pages a shop's seckill goods by sort order.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		map.put("seqtp", seqtp);
		// Unlike GetGoodsList4Type, the page size here is fixed at ten items per request.
		map.put("psize", "10");
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "SecondKill/GetGoodsList4TieupSecKill", map, callback);
	}

	/**
	 * 获取品牌详情
	 * 
	 * @param bgid
	 *            品牌编号
	 * @param callback
	 * @param context
	 */
	public void GetBrandDetail(String bgid, TaskCallback callback, Activity context) {
		// Fetches a brand's detail, keyed by bgid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("bgid", bgid);
		BaseHttp.get(context).post(URL + "Brand/GetBrandDetail", map, callback);
	}

	/***
	 * 获取购物车
	 */
	public void GetShoppingCartInfo(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map for the full cart; the short form comes from
		// GetShoppingCartInfo4Simple.
		BaseHttp.get(context).post(URL + "ShoppingCart/GetShoppingCartInfo", map, callback);
	}

	/**
	 * 获取购物车支付和优惠券
	 * 
	 * @param ids
	 */
	public void GetShoppingCartBalanceInfo(String ids, String adid, String _cpidlst, String paytp,
			TaskCallback callback, Activity context) {
		// The cart line ids passed as ids go under "scids", the key CreateOrder4ShoppingCart uses.
		// The same selection can therefore be priced here and then ordered there.
		Map<String, String> map = new HashMap<String, String>();
		map.put("scids", ids);
		map.put("adid", adid);
		map.put("_cpidlst", _cpidlst);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "ShoppingCart/GetShoppingCartBalanceInfo", map, callback);
	}

	/**
	 * 获取热门搜索
	 */
	public void GetHotSearchList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the hot-search endpoint.
		BaseHttp.get(context).post(URL + "Search/GetHotSearchList", map, callback);
	}

	/**
	 * 获取商店分类
	 */
	public void GetTypeList4Merchant(String spid, TaskCallback callback, Activity context) {
		// Fetches one merchant's product types, keyed by spid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		BaseHttp.get(context).post(URL + "Type/GetTypeList4Merchant", map, callback);
	}

	/**
	 * 根据商品类型获取商品
	 */
	public void GetGoodsList4Merchant(String spid, String tpid, TaskCallback callback, Activity context) {
		// Lists a merchant's products of one type; tpid is the key the type lists return.
		Map<String, String> map = new HashMap<String, String>();
		map.put("spid", spid);
		map.put("tpid", tpid);
		BaseHttp.get(context).post(URL + "Goods/GetGoodsList4Merchant", map, callback);
	}

	public void GetGoodsList4Search(String spid, String seqtp, String sewd, String pidx, TaskCallback callback,
			Activity context) {
		// Searches goods by keyword (sewd) within a shop, page by page. GetMerchantList4Search
		// builds an identical map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("seqtp", seqtp);
		map.put("spid", spid);
		map.put("sewd", sewd);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Search/GetGoodsList4Search", map, callback);
	}

	public void GetMerchantList4Search(String spid, String seqtp, String sewd, String pidx, TaskCallback callback,
									   Activity context) {
		// Same four keys as GetGoodsList4Search; only the endpoint, which searches merchants,
		// differs.
		Map<String, String> map = new HashMap<String, String>();
		map.put("seqtp", seqtp);
		map.put("spid", spid);
		map.put("sewd", sewd);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Search/GetMerchantList4Search", map, callback);
	}

	/**
	 * 获取商品评价
	 */
	public void GetEvaluateList(String gdid, String pidx, TaskCallback callback, Activity context) {
		// Pages the reviews of one product.
		Map<String, String> map = new HashMap<String, String>();
		map.put("gdid", gdid);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Evaluate/GetEvaluateList", map, callback);
	}

	/**
	 * 获取优惠券列表
	 */
	public void GetCouponsList(String ctp, String st, String pidx, TaskCallback callback, Activity context) {
		// Pages the member's coupons, filtered by the ctp and st values the caller passes.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ctp", ctp);
		map.put("st", st);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Coupons/GetCouponsList", map, callback);
	}

	public void CreateOrder4ShoppingCart(String scids, String adid, String _mgdlst, String paytp, TaskCallback callback,
			Activity context) {
		// Places an order from cart lines. The scids and adid values match what
		// GetShoppingCartBalanceInfo sent, and _mgdlst is forwarded as the caller built it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("scids", scids);
		map.put("adid", adid);
		map.put("_mgdlst", _mgdlst);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "Order/CreateOrder4ShoppingCart", map, callback);
	}

	/**
	 * 通过单独购买生成订单
	 * 
	 * @param atid
	 * @param skuid
	 * @param qut
	 * @param adid
	 * @param cpids
	 * @param remark
	 * @param arvtime
	 * @param invhed
	 * @param paytp
	 * @param callback
	 * @param context
	 */
	public void CreateOrder4SingleBuy(String atid, String skuid, String qut, String adid, String cpids, String remark,
			String arvtime, String invhed, String paytp, TaskCallback callback, Activity context) {
		// Places a direct-purchase order. It adds remark, arrival time and invoice header to the
		// keys shared with GetBalanceInfo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("atid", atid);
		map.put("skuid", skuid);
		map.put("qut", qut);
		map.put("adid", adid);
		map.put("remark", remark);
		map.put("cpids", cpids);
		map.put("arvtime", arvtime);
		map.put("invhed", invhed);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "Order/CreateOrder4SingleBuy", map, callback);
	}

	/**
	 * 修改商品数量
	 */
	public void EditShoppingCart(String atid, String scid, String skuid, String qua, TaskCallback callback,
			Activity context) {
		// Changes the quantity of an existing cart line, identified by scid.
		Map<String, String> map = new HashMap<String, String>();
		map.put("scid", scid);
		map.put("skuid", skuid);
		map.put("qua", qua);
		map.put("atid", atid);
		BaseHttp.get(context).post(URL + "ShoppingCart/EditShoppingCart", map, callback);
	}

	public void EditShoppingCartV2(String seck_skuid, String spid, String pdid, String skuid, String qua, String isnf,
			TaskCallback callback, Activity context) {
		// Identifies the cart line by seckill variant, shop, product and variant instead of a cart
		// line id. isnf is forwarded unchanged.
		Map<String, String> map = new HashMap<String, String>();
		map.put("seck_skuid", seck_skuid);
		map.put("spid", spid);
		map.put("pdid", pdid);
		map.put("skuid", skuid);
		map.put("qua", qua);
		map.put("isnf", isnf);
		BaseHttp.get(context).post(URL + "ShoppingCart/EditShoppingCartV2", map, callback);
	}

	/**
	 * 删除购物车
	 */
	public void DelShoppingCart(String scid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// A single id is sent under the plural key "scids", so the caller may pass whatever list
		// format the balance and order calls accept.
		map.put("scids", scid);
		BaseHttp.get(context).post(URL + "ShoppingCart/DelShoppingCart", map, callback);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param otp
	 *            订单类型
	 * @param pidx
	 *            页码
	 * @param callback
	 * @param context
	 */
	public void GetOrderList(String otp, String pidx, TaskCallback callback, Activity context) {
		// Pages orders of one type; GetDinnerOrderList uses the same otp and pidx keys against the
		// restaurant endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("otp", otp);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Order/GetOrderList", map, callback);
	}

	/**
	 * @param pidx
	 *            页码
	 * @param callback
	 * @param context
	 */
	public void GetMarkMerchantList(String pidx, TaskCallback callback, Activity context) {
		// Pages the member's marked merchants, the ones set through HasMark.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Member/GetMarkMerchantList", map, callback);
	}

	/**
	 * 获取标记的商品列表
	 * 
	 * @param pidx
	 *            页码
	 * @param callback
	 * @param context
	 */
	public void GetMarkGoodsList(String pidx, TaskCallback callback, Activity context) {
		// Pages the member's marked goods, the ones set through GoodsHasMark.
		Map<String, String> map = new HashMap<String, String>();
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "Member/GetMarkGoodsList", map, callback);
	}

	/**
	 * 订单取消
	 * 
	 * @param odcode
	 *            订单号
	 * @param callback
	 * @param context
	 */
	public void CancelOrder(String odcode, TaskCallback callback, Activity context) {
		// Like ConfirmReceipt, OrderPay, OrderDetail and AddShoppingCart4Order, this identifies
		// the order only by its code under "odcode".
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcode", odcode);
		BaseHttp.get(context).post(URL + "Order/CancelOrder", map, callback);
	}

	/**
	 * 确认收货
	 * 
	 * @param odcode
	 *            订单号
	 * @param callback
	 * @param context
	 */
	public void ConfirmReceipt(String odcode, TaskCallback callback, Activity context) {
		// Confirms receipt of the order identified by odcode.
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcode", odcode);
		BaseHttp.get(context).post(URL + "Order/ConfirmReceipt", map, callback);
	}

	/**
	 * 支付通知
	 * 
	 * @param odcodes
	 *            订单号
	 * @param callback
	 * @param context
	 */
	public void PayNotify(String odcodes, String rst, TaskCallback callback, Activity context) {
		// Sends the order codes under the plural key "odcodes", together with the payment result
		// rst, exactly as given.
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcodes", odcodes);
		map.put("rst", rst);
		BaseHttp.get(context).post(URL + "Order/PayNotify", map, callback);
	}

	/**
	 * 申请售后
	 * 
	 * @param odid
	 *            订单标识
	 * @param pmtp
	 *            问题类型
	 * @param pmdesp
	 *            问题描述
	 * @param callback
	 * @param context
	 */
	public void ApplyCustomer(String odid, String pmtp, String pmdesp, TaskCallback callback, Activity context) {
		// Submits an after-sale request. pmtp should be one of the types returned by
		// GetProblemTypeList.
		Map<String, String> map = new HashMap<String, String>();
		map.put("odid", odid);
		map.put("pmtp", pmtp);
		map.put("pmdesp", pmdesp);
		BaseHttp.get(context).post(URL + "Order/ApplyCustomer", map, callback);
	}

	/**
	 * 获取问题类别
	 * 
	 * @param callback
	 * @param context
	 */
	public void GetProblemTypeList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the problem-type endpoint.
		BaseHttp.get(context).post(URL + "Order/GetProblemTypeList", map, callback);
	}

	/**
	 * 订单支付
	 */
	public void OrderPay(String odcode, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcode", odcode);
		// Requests payment of the order identified by odcode.
		BaseHttp.get(context).post(URL + "Order/OrderPay", map, callback);
	}

	/**
	 * 获取详情
	 */
	public void OrderDetail(String odcode, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcode", odcode);
		// Fetches the detail of the order identified by odcode.
		BaseHttp.get(context).post(URL + "Order/OrderDetail", map, callback);
	}

	/**
	 * 再次购买
	 */
	public void AddShoppingCart4Order(String odcode, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("odcode", odcode);
		// Copies the order's items back into the cart through the ShoppingCart service rather than
		// the Order service.
		BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart4Order", map, callback);
	}

	/**
	 * 获取区域
	 */
	public void GetAllList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the area-list endpoint.
		BaseHttp.get(context).post(URL + "Area/GetAllList", map, callback);
	}

	// 记录设备信息
	public void SaveDeviceInfo(String cid, String mid, TaskCallback callback, Activity context) {
		// Registers the device for push, sending cid, mid and a constant at of "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("cid", cid);
		map.put("at", "1");
		map.put("mid", mid);
		BaseHttp.get(context).post(URL + "Push/SaveDeviceInfo", map, callback);
	}

	/**
	 * 获取商品列表
	 * 
	 * @param _gdlst
	 *            商品编号集
	 * @param callback
	 * @param context
	 */
	public void GetGoodsList(String _gdlst, TaskCallback callback, Activity context) {
		// _gdlst is sent exactly as the caller serialised it. This class does not build it; the
		// CPM calls below take the same key.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_gdlst", _gdlst);
		BaseHttp.get(context).post(URL + "ComparePrice/GetGoodsList", map, callback);
	}

	// 获取比价结算信息
	public void GetBalanceInfo4CPM(String _gdlst, String spid, String adid, String cpids, String useint, String paytp,
			TaskCallback callback, Activity context) {
		// Gives the settlement preview for the price-comparison flow. CreateOrder4CPM sends the
		// same keys plus remark, arrival time and invoice header.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_gdlst", _gdlst);
		map.put("spid", spid);
		map.put("adid", adid);
		map.put("cpids", cpids);
		map.put("useint", useint);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "OrderBalance/GetBalanceInfo4CPM", map, callback);
	}

	// 比价商品加入购物车
	public void AddShoppingCart4CPM(String _gdlst, String spid, TaskCallback callback, Activity context) {
		// Adds price-comparison goods for one shop to the cart.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_gdlst", _gdlst);
		map.put("spid", spid);
		BaseHttp.get(context).post(URL + "ShoppingCart/AddShoppingCart4CPM", map, callback);
	}

	// 比价生成订单
	public void CreateOrder4CPM(String useint, String _gdlst, String spid, String adid, String cpids, String remark,
			String arvtime, String invhed, String paytp, TaskCallback callback, Activity context) {
		// Places the price-comparison order, using the same key names that GetBalanceInfo4CPM
		// previews.
		Map<String, String> map = new HashMap<String, String>();
		map.put("_gdlst", _gdlst);
		map.put("spid", spid);
		map.put("adid", adid);
		map.put("cpids", cpids);
		map.put("remark", remark);
		map.put("arvtime", arvtime);
		map.put("invhed", invhed);
		map.put("useint", useint);
		map.put("paytp", paytp);
		BaseHttp.get(context).post(URL + "Order/CreateOrder4CPM", map, callback);
	}

	public void GetTotalMoney4Purchase(Object spid, TaskCallback taskCallback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The Object argument is cast to String, so anything other than a String or null throws
		// ClassCastException here, before any request is built. The request goes to the
		// GetTotalMoney4Mert endpoint.
		map.put("spid", (String) spid);
		BaseHttp.get(context).post(URL + "ShoppingCart/GetTotalMoney4Mert", map, taskCallback);
	}

	public void GetOrderList4Cnt(TaskCallback taskCallback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map for the order-count summary.
		BaseHttp.get(context).post(URL + "Order/GetOrderList4Cnt", map, taskCallback);
	}

	public void ToShare(String spid, TaskCallback taskCallback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends the shop id with the same constant vt of "1" that getConfig4App sends.
		map.put("spid", spid);
		map.put("vt", "1");
		BaseHttp.get(context).post(URL + "Share/ToShare", map, taskCallback);
	}

	public void GetFrequentBuyGoodsList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The method name says FrequentBuy, but the request goes to the GetFrequentGoodsList
		// endpoint.
		BaseHttp.get(context).post(URL + "Index/GetFrequentGoodsList", map, callback);
	}

	public void GetRestaurantServiceList(String serviceType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The service type is sent under "stp", the key every RestaurantGoodsManange call here
		// uses for it.
		map.put("stp", serviceType);
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/GetDinnerServiceManangeList", map, callback);
	}

	public void GetRestaurantServiceInfo(String serviceId, String serviceType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The service id is sent under "gid", the same key UpdateDinnerService and
		// DeleteRestaurantService use.
		map.put("gid", serviceId);
		map.put("stp", serviceType);
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/GetDinnerServiceInfo", map, callback);
	}

	/**
	 * Saves a dinner service, with its images, in one multipart request instead of going through
	 * BaseHttp. A progress dialog stays up while it runs. It returns at once, and the outcome
	 * reaches callback as processResp(result), or as fail() when anything in the request threw.
	 */
	public void UpdateDinnerService(final String gid, final String stp, final String gn, final String gdesc,
			final String gprice, final String descnum, final String state, final String gtp, final String cookGoodIds,
			final List<Map<String, String>> _imglst, final TaskCallback callback, final Activity activity) {
		// onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
		// thread, so the dialog is both shown and dismissed on the main thread.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			// Set in onPreExecute and read in onPostExecute, which is the only reason it is a
			// field of the task rather than a local.
			Dialog dialog;

			public void start() {
				dialog = DialogUtil.showProgressDialog(activity, "", "");
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shows the dialog before doInBackground starts, so it already exists when
				// onPostExecute dismisses it.
				start();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// Collects the file parts and the single text part, then sends them together
					// in the one send() call at the end.
					HttpPostUtil post = new HttpPostUtil(URL + "RestaurantGoodsManange/UpdateDinnerService");

					// Local names are mapped to the server's keys here: gprice goes as "price",
					// gdesc as "desc", gtp as "tpid" and cookGoodIds as "cgids".
					Map<String, String> map = new HashMap<String, String>();
					map.put("stp", stp);
					map.put("gid", gid);
					map.put("gn", gn);
					map.put("price", gprice);
					map.put("desc", gdesc);
					map.put("descnum", descnum);
					map.put("state", state);
					map.put("tpid", gtp);
					map.put("cgids", cookGoodIds);

					// 本地图片作为文件上传，列表中只保留文件名
					for (int i = 0; i < _imglst.size(); i++) {
						Map<String, String> imgMap = _imglst.get(i);
						String imgpath = imgMap.get("imgpath");
						// Only entries whose imgtype is exactly "1" are uploaded as files, and
						// comparing from the literal keeps a missing imgtype from throwing. Any
						// other entry keeps its imgpath unchanged.
						if ("1".equals(imgMap.get("imgtype"))) {
							File file = new File(imgpath);
							String fileName = file.getName();
							// This changes the caller's own map in place. For example, an imgpath
							// of "/sdcard/x/a.jpg" becomes "a.jpg" in both the caller's list and
							// the JSON, and the file part is named "a.jpg" to match.
							imgMap.put("imgpath", fileName);
							post.addFileParameter(fileName, file);
						}
					}
					// Must come after the loop; serialising earlier would send the full local
					// paths instead of the file names the file parts are named after.
					map.put("_imglst", JSON.toJSONString(_imglst));

					// Attaches the account, session id, app version, dt and current city from
					// Configuration and App, so the server can tie the request to the logged-in
					// member.
					map.put("acc", Configuration.ACC);
					map.put("sid", Configuration.getSID());
					map.put("appv", App.getAppVersionName());
					map.put("dt", Configuration.DT);
					map.put("city", Configuration.CURRENTCITY);
					// The whole map travels as one JSON text part, with _imglst nested inside it
					// as a JSON string.
					post.addTextParameter(JSON.toJSONString(map));
					// The response bytes are turned into text with the platform's default charset.
					return new String(post.send());
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether from a missing file, the network or serialisation,
					// becomes null, which onPostExecute reports as fail().
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Dismissed on both the success and the failure path, before the callback runs.
				dialog.dismiss();
				// A null callback is allowed: the result is then dropped after the dialog closes.
				if (callback != null && result == null)
					callback.fail();
				else if (callback != null)
					callback.processResp(result);
			}
		};
		// Starts the task and returns at once; nothing here waits for completion.
		task.execute();

	}

	public void DeleteRestaurantService(String serviceId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("gid", serviceId);
		// Deletes a dinner service, identified by its id under "gid".
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/DeleteDinnerService", map, callback);
	}

	public void GetCookerGoodsList(String cookerId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cookerid", cookerId);
		// The cooker id is sent under the lower-case key "cookerid".
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/GetAllCookerGoodsList", map, callback);
	}

	public void GetGoodsTypeList(String typeType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Fetches goods types for the service type stp; UpdateGoodsTypeList writes back the same
		// list under the same stp.
		map.put("stp", typeType);
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/GetGoodsTypeList", map, callback);
	}

	public void UpdateGoodsTypeList(String typeType, List<Map<String, String>> _tplst, TaskCallback callback,
			Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("stp", typeType);
		// The whole type list is serialised with fastjson into one string parameter, so the server
		// receives it as JSON text.
		map.put("_tplst", JSON.toJSONString(_tplst));
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/UpdateGoodsTypeList", map, callback);
	}

	public void GetFinanicalProductList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the financial product-list endpoint.
		BaseHttp.get(context).post(URL + "FinanicalManager/GetProductList", map, callback);
	}

	public void GetFinanicalProductDetail(String productId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Fetches one financial product's detail by its id under "pid".
		map.put("pid", productId);
		BaseHttp.get(context).post(URL + "FinanicalManager/GetProductDetail", map, callback);
	}

	public void BackFinanicalProduct(String productId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts the product id to the BackFinanicalProduct endpoint.
		map.put("pid", productId);
		BaseHttp.get(context).post(URL + "FinanicalManager/BackFinanicalProduct", map, callback);
	}

	public void UpdateFinanicalProduct(String productId, String productName, String totalMoney, String leastMoney,
			String time, String rate, String returnType, String desc, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();

		// Amounts, duration and rate are forwarded as the caller's strings with no parsing, so
		// format and range checks rest with the caller. rpaytp should hold one of the values
		// GetFinanicalProductReturnType returns.
		map.put("pid", productId);
		map.put("pn", productName);
		map.put("ftolmny", totalMoney);
		map.put("flmny", leastMoney);
		map.put("durnum", time);
		map.put("prate", rate);
		map.put("rpaytp", returnType);
		map.put("pdesc", desc);

		BaseHttp.get(context).post(URL + "FinanicalManager/UpdateFinanicalProduct", map, callback);
	}

	public void GetFinanicalProductReturnType(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the endpoint that lists the return types.
		BaseHttp.get(context).post(URL + "FinanicalManager/GetProductReturnTypeList", map, callback);
	}

	public void GetDiscoveryAouncement(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the announcement endpoint of the restaurant service.
		BaseHttp.get(context).post(URL + "RestaurantGoodsManange/GetDiscoveryAouncement", map, callback);
	}

	// 获取押金情况
	public void GetDepositState(String moduleId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Asks the GetDepositStateV2 endpoint for the deposit state of one module.
		map.put("moduleid", moduleId);
		BaseHttp.get(context).post(URL + "MemberDeposit/GetDepositStateV2", map, callback);
	}

	// 获取押金金额
	public void GetDeposit(String moduleId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Fetches the deposit amount for one module.
		map.put("moduleid", moduleId);
		BaseHttp.get(context).post(URL + "MemberDeposit/GetDeposit", map, callback);
	}

	public void PayDeposit(String moduleId, String typeId, String brandId, String moneyIds, String payType,
			TaskCallback callback, Activity context) {
		// Pays a deposit. moneyIds under "mnyids" and payType under "paytp" follow the same
		// pattern PayPackage uses.
		Map<String, String> map = new HashMap<String, String>();
		map.put("moduleid", moduleId);
		map.put("tpid", typeId);
		map.put("brid", brandId);
		map.put("mnyids", moneyIds);
		map.put("paytp", payType);
		BaseHttp.get(context).post(URL + "MemberDeposit/PayDeposit", map, callback);
	}

	// 退换押金
	public void ReturnDeposit(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Sends no parameters, so no module id narrows which deposit is returned.
		BaseHttp.get(context).post(URL + "MemberDeposit/ReturnDeposit", map, callback);
	}

	// 获取押金支付流水
	public void GetDepositPayList(String moduleId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Sent to the DepositPayList endpoint, whose name has no Get prefix.
		map.put("moduleid", moduleId);
		BaseHttp.get(context).post(URL + "MemberDeposit/DepositPayList", map, callback);
	}

	// 重新支付
	public void RePayDeposit(String depositId, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The deposit id goes under "pdid", the key AddShoppingCart uses for a product id; the
		// endpoint alone tells them apart.
		map.put("pdid", depositId);
		BaseHttp.get(context).post(URL + "MemberDeposit/RePayDeposit", map, callback);
	}

	// 获取分类和资讯数量
	public void GetInformationTypeAndNum(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The method name mentions counts, but the request goes to the GetInformationType
		// endpoint.
		BaseHttp.get(context).post(URL + "Information/GetInformationType", map, callback);
	}

	// 获取分类资讯
	public void GetInformationList(String infoType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// One of two GetInformationList overloads on the same endpoint. This one sends no "pidx"
		// and so leaves the page choice to the server.
		map.put("tpid", infoType);
		BaseHttp.get(context).post(URL + "Information/GetInformationList", map, callback);
	}

	// 分页获取分类资讯
	public void GetInformationList(String pid, String infoType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Paged overload: despite its name, pid is sent as the page index "pidx".
		map.put("pidx", pid);
		map.put("tpid", infoType);
		BaseHttp.get(context).post(URL + "Information/GetInformationList", map, callback);
	}

	// 资讯详情
	public void GetInformationDetail(String infoid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("infoid", infoid);
		// Fetches one information item by its id under "infoid".
		BaseHttp.get(context).post(URL + "Information/GetInformationDetail", map, callback);
	}

	// 获取套餐列表
	public void GetInformationPackageList(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the package-list endpoint.
		BaseHttp.get(context).post(URL + "Information/GetPackageList", map, callback);
	}

	// 支付套餐
	public void PayPackage(String moneyIds, String payType, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// The chosen amount ids and the payment type are forwarded unchanged.
		map.put("mnyids", moneyIds);
		map.put("paytp", payType);
		BaseHttp.get(context).post(URL + "Information/PayPackage", map, callback);
	}

	// 获取支付信息
	public void GetInformationPayInfo(String infoid, TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("infoid", infoid);
		// Fetches the payment details for one information item.
		BaseHttp.get(context).post(URL + "Information/GetInformationPayInfo", map, callback);
	}

	// 购买资讯
	public void BuyInformation(String infoid, String payType, boolean isPackage, TaskCallback callback,
			Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("infoid", infoid);
		map.put("paytp", payType);
		// The boolean becomes a text flag: true sends ispackage "1" and false sends "0".
		map.put("ispackage", isPackage ? "1" : "0");
		BaseHttp.get(context).post(URL + "Information/BuyInformation", map, callback);
	}

	public void GetRegInfo(TaskCallback callback, Activity context) {
		Map<String, String> map = new HashMap<String, String>();
		// Posts an empty map to the GetRegisterInfo endpoint.
		BaseHttp.get(context).post(URL + "Member/GetRegisterInfo", map, callback);
	}

	// 获取餐饮订单列表
	public void GetDinnerOrderList(String otp, String pidx, TaskCallback callback, Activity context) {
		// Same keys as GetOrderList, but sent to the restaurant dinner-order endpoint.
		Map<String, String> map = new HashMap<String, String>();
		map.put("otp", otp);
		map.put("pidx", pidx);
		BaseHttp.get(context).post(URL + "RestaurantDinnerOrder/GetDinnerOrderList", map, callback);
	}
}
