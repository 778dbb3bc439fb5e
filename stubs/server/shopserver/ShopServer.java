/*
 * Stand-in for the shop's HTTP server that the app reaches at the string resource server_url
 * (http://127.0.0.1:18080/app). POST /app takes the form field "command", the JSON
 * {"action":module,"method":name,"params":{...}} that UrlMake builds, and answers
 * {"result":"100","errorMsg":"","params":{...}}, or a failure code with its errorMsg. GET /img/...
 * gives a solid-colour PNG and GET /update.apk the update file. State lives in memory, seeded from
 * seed.json at start; every reply is computed from that state and the request. Verification codes
 * stand in for SMS: each one is printed on the console and kept for lastCode().
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	private static final int PAGE_SIZE = 10;
	/** Order status texts by the tab index that getOrderByStatus receives (0 = all). */
	private static final String[] TABS = { null, "待发货", "已发货", "已完成", "已取消" };
	private static final Map<String, String> COURIER = Map.of("待发货", "待配送", "已发货", "配送中", "已完成", "已送达", "已取消", "已取消");

	private final int port;
	private HttpServer http;
	/** Host header of the request being answered: image and update URLs point back to it. */
	private String host;
	private int versionCode, lastAddressId;
	private JSONArray categories, ads;
	private final Map<Integer, JSONObject> cities = new LinkedHashMap<>(), areas = new HashMap<>(), markets = new HashMap<>(),
			shops = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), users = new LinkedHashMap<>(), gifts = new LinkedHashMap<>();
	private final Map<Integer, Integer> parentAttr = new HashMap<>();
	private final Map<Integer, String> categoryNames = new HashMap<>();
	private final List<JSONObject> orders = new ArrayList<>(), comments = new ArrayList<>(), suggestions = new ArrayList<>();
	/** userId → (gid → count), in the order the lines were added. */
	private final Map<Integer, Map<Integer, Integer>> carts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	/** New phone → userId, remembered from sendYzToNewPhone until valCodeForNewPhone. */
	private final Map<String, Integer> binding = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();

	/** A failure reply: its result code ("101" unless said otherwise) and errorMsg. */
	private static class Fail extends Exception {
		final String code;

		Fail(String code, String message) {
			super(message);
			this.code = code;
		}

		Fail(String message) {
			this("101", message);
		}
	}

	public ShopServer(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		new ShopServer(port).start();
		System.out.println("ShopServer: http://127.0.0.1:" + port + "/app");
		Thread.currentThread().join();
	}

	public void start() {
		try {
			load();
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (Exception e) {
			throw new IllegalStateException("ShopServer cannot start", e);
		}
		http.createContext("/app", ex -> send(ex, "application/json; charset=UTF-8",
				answer(command(ex), ex.getRequestHeaders().getFirst("Host")).getBytes(UTF_8)));
		http.createContext("/img/", ex -> send(ex, "image/png", image(ex.getRequestURI().getPath())));
		// The reply is one line of text sent under the Android package content type, whereas a
		// real APK is a ZIP archive, so the download completes but the file it gives cannot be
		// installed.
		http.createContext("/update.apk", ex -> send(ex, "application/vnd.android.package-archive",
				("shop update, versionCode " + versionCode + "\n").getBytes(UTF_8)));
		http.start();
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
		}
	}

	/** The last verification code made for this phone, or null. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** The comments stored so far (gid, userId, shopId, score, content, time), oldest first. */
	public synchronized List<JSONObject> comments() {
		return new ArrayList<>(comments);
	}

	/** Publishes a new app version: checkVersion offers it to callers with a lower versionCode. */
	public synchronized void setVersionCode(int code) {
		versionCode = code;
	}

	// ---- HTTP ----

	private static String command(HttpExchange ex) throws IOException {
		String form = new String(ex.getRequestBody().readAllBytes(), UTF_8);
		for (String pair : form.split("&")) {
			if (pair.startsWith("command=")) {
				return URLDecoder.decode(pair.substring(8), UTF_8);
			}
		}
		return "";
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private synchronized String answer(String command, String host) {
		this.host = host;
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			JSONObject c = new JSONObject(command);
			JSONObject p = c.getJSONObject("params");
			JSONObject params = call(c.optString("action") + "/" + c.optString("method"), p);
			reply.put("result", "100");
			reply.put("errorMsg", "");
			reply.put("params", params);
		} catch (Fail f) {
			reply.put("result", f.code);
			reply.put("errorMsg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			reply.put("result", "102");
			reply.put("errorMsg", "请求有误：" + e.getMessage());
		}
		return new JSONObject(reply).toString();
	}

	private JSONObject call(String name, JSONObject p) throws Exception {
		switch (name) {
		case "user/login": return login(p);
		case "user/regist": return regist(p);
		case "user/forgetPwd": return forgetPwd(p);
		case "user/resend": return sendCode(str(p, "phone"));
		case "user/ckcode": return checkCode(p);
		case "user/setpwd": return setPwd(p);
		case "user/sendYzToNewPhone": return sendCodeToNewPhone(p);
		case "user/valCodeForNewPhone": return bindNewPhone(p);
		case "user/isNewUser": return obj("status", hasOrders(id(p, "userId")) ? 1 : 0);
		case "user/getAddressList": return obj("addressList", user(p, "userId").getJSONArray("addresses"));
		case "user/addAddress": return addAddress(p);
		case "user/deleteAddress": return deleteAddress(p);
		case "user/getOrderByStatus": return ordersByStatus(p);
		case "user/cancelOrder": return moveOrder(p, "取消", "已取消", "待发货", "已发货");
		case "user/confirmReGood": return moveOrder(p, "确认收货", "已完成", "已发货");
		case "user/getGiftList": return giftList(p, false);
		case "user/getShopGiveGift": return giftList(p, true);
		case "user/getGiftByCode": return giftByCode(p);
		case "user/addSuggest": return addSuggest(p);
		case "shop/getYourFavariteShop": return favouriteShops(p);
		case "shop/getShopByParam": return shopsByParam(p);
		case "shop/getDqShop": return shopList(shopsWhere(s -> s.optBoolean("dq") && inCity(s, id(p, "areaId"))), p, 0);
		case "shop/getShopList": return shopList(shopsWhere(s -> s.optString("name").contains(str(p, "keyWord"))
				|| sells(s, g -> g.optString("name").contains(str(p, "keyWord")))), p, 0);
		case "shop/getOneGoodShopList": return oneGoodShops(p);
		case "shop/showShopMessage": return shopMessage(p);
		case "good/getGoodList": return goodList(goodsWhere(g -> !g.has("one") && g.optString("name").contains(str(p, "keyWord"))), 0);
		case "good/getGoodDetail": return goodDetail(p);
		case "good/getGoodSmallAttr": return obj("smallAttr", categories);
		case "good/getGoodByUserStatus": return oneGoods(p);
		case "good/getSpecialGood": return goodList(goodsWhere(g -> g.optBoolean("tj")
				&& inCity(shops.get(g.optInt("shopId")), id(p, "cityId"))), id(p, "page"));
		case "area/getHotCity": return hotCities();
		case "area/getAreaByPId": return areaList(p);
		case "market/getMarketByAreaId": return marketList(p);
		case "advertise/indexAdvertise": return advertisements(p);
		case "cart/addGoodToCart": return addToCart(p);
		case "cart/getGoodFromCart": return cartList(p);
		case "cart/deleteGoodFromCart": return deleteFromCart(p);
		case "cart/commitOrder": return commitOrder(p);
		case "comment/commentGood": return commentGoods(p);
		case "version/checkVersion": return obj("versionCode", num(p, "versionCode") >= versionCode ? 0 : versionCode, "url", url("/update.apk"));
		default: throw new Fail("没有这个接口：" + name);
		}
	}

	// ---- users, codes, phone binding ----

	private JSONObject login(JSONObject p) throws Exception {
		JSONObject u = userByPhone(str(p, "phone"));
		if (u == null || !u.getString("password").equals(str(p, "password"))) {
			throw new Fail("101", "手机号或密码错误");
		}
		return obj("userId", String.valueOf(u.getInt("id")), "isCommon", u.optString("isCommon"), "nickName", u.optString("nickName"),
				"phone", u.getString("phone"), "headImg", img("user", u.getInt("id")));
	}

	private JSONObject regist(JSONObject p) throws Fail {
		if (userByPhone(str(p, "phone")) != null) {
			throw new Fail("该手机号已注册");
		}
		return sendCode(str(p, "phone"));
	}

	private JSONObject forgetPwd(JSONObject p) throws Fail {
		if (userByPhone(str(p, "phone")) == null) {
			throw new Fail("该手机号未注册");
		}
		return sendCode(str(p, "phone"));
	}

	private JSONObject sendCode(String phone) throws Fail {
		if (phone.isEmpty()) {
			throw new Fail("请输入手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码：" + code);
		return new JSONObject();
	}

	private JSONObject checkCode(JSONObject p) throws Fail {
		if (!str(p, "code").equals(codes.get(str(p, "phone")))) {
			throw new Fail("验证码错误");
		}
		verified.add(str(p, "phone"));
		return new JSONObject();
	}

	/** Sets the password of a verified phone; a phone no user has yet becomes a new user. */
	private JSONObject setPwd(JSONObject p) throws Exception {
		String phone = str(p, "phone");
		if (!verified.contains(phone)) {
			throw new Fail("请先验证手机号");
		}
		if (str(p, "pwd").isEmpty()) {
			throw new Fail("请输入密码");
		}
		verified.remove(phone);
		JSONObject u = userByPhone(phone);
		if (u == null) {
			int id = Collections.max(users.keySet()) + 1;
			u = obj("id", id, "phone", phone, "nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "isCommon", "1",
					"addresses", new JSONArray());
			users.put(id, u);
		}
		u.put("password", str(p, "pwd"));
		return new JSONObject();
	}

	private JSONObject sendCodeToNewPhone(JSONObject p) throws Exception {
		JSONObject u = user(p, "userId");
		if (userByPhone(str(p, "phone")) != null) {
			throw new Fail("该手机号已被绑定");
		}
		binding.put(str(p, "phone"), u.getInt("id"));
		return sendCode(str(p, "phone"));
	}

	private JSONObject bindNewPhone(JSONObject p) throws Exception {
		String phone = str(p, "phone");
		Integer userId = binding.get(phone);
		if (userId == null || !str(p, "code").equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
		binding.remove(phone);
		users.get(userId).put("phone", phone);
		return new JSONObject();
	}

	private JSONObject addSuggest(JSONObject p) throws Exception {
		if (str(p, "content").isEmpty()) {
			throw new Fail("请填写反馈内容");
		}
		suggestions.add(obj("userId", str(p, "userId"), "content", str(p, "content"), "time", now()));
		return new JSONObject();
	}

	// ---- addresses ----

	private JSONObject addAddress(JSONObject p) throws Exception {
		JSONObject user = user(p, "userId");
		JSONArray list = user.getJSONArray("addresses");
		JSONObject a;
		if (id(p, "aid") != 0) {
			a = address(user, id(p, "aid"));
			if (a == null) {
				throw new Fail("地址不存在");
			}
		} else {
			a = obj("id", ++lastAddressId);
			list.put(a);
		}
		// The app sends the flag as "defalutFlag"; replies carry "defaultFlag". One default per user.
		boolean isDefault = p.optBoolean("defalutFlag");
		if (isDefault) {
			for (JSONObject other : each(list)) {
				other.put("defaultFlag", false);
			}
		}
		a.put("name", str(p, "name")).put("phone", str(p, "phone")).put("address", str(p, "address")).put("defaultFlag", isDefault);
		return new JSONObject();
	}

	/** Deletes one of the signed-in user's addresses (addressId). */
	private JSONObject deleteAddress(JSONObject p) throws Exception {
		JSONArray list = user(p, "userId").getJSONArray("addresses");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getInt("id") == id(p, "addressId")) {
				list.remove(i);
				return new JSONObject();
			}
		}
		throw new Fail("地址不存在");
	}

	// ---- shops ----

	private JSONObject favouriteShops(JSONObject p) throws JSONException {
		List<JSONObject> list = shopsWhere(s -> inCity(s, id(p, "areaId")));
		list.sort(Comparator.comparingDouble(s -> -s.optDouble("score")));
		return shopList(list, p, 1);
	}

	/** Filters by whichever of cityId, bigAttrValue ("" = all), areaId, marketId came; nearby sorts by distance. */
	private JSONObject shopsByParam(JSONObject p) throws JSONException {
		int area = id(p, "areaId"), market = id(p, "marketId"), big = id(p, "bigAttrValue");
		List<JSONObject> list = shopsWhere(s -> inCity(s, id(p, "cityId")) && (area == 0 || s.optInt("areaId") == area)
				&& (market == 0 || s.optInt("marketId") == market) && (big == 0 || sells(s, g -> parentAttr.get(g.optInt("attr")) == big)));
		if ("true".equals(str(p, "nearByFlag"))) {
			byDistance(list, p);
		}
		return shopList(list, p, Math.max(1, id(p, "page")));
	}

	/** Shops selling a one-yuan good of the category, in either zone: the app sends the user's status as attrValue. */
	private JSONObject oneGoodShops(JSONObject p) throws JSONException {
		List<String> attrs = Arrays.asList(str(p, "smallAttrValue").split(","));
		List<JSONObject> list = shopsWhere(s -> sells(s, g -> g.has("one")
				&& (str(p, "smallAttrValue").isEmpty() || attrs.contains(g.optString("attr")))));
		byDistance(list, p);
		return shopList(list, p, Math.max(1, id(p, "page")));
	}

	/** The shop's page; with sortId only the goods of that child category. */
	private JSONObject shopMessage(JSONObject p) throws Exception {
		JSONObject s = shops.get(id(p, "shopId"));
		if (s == null) {
			throw new Fail("商铺不存在");
		}
		JSONArray one = new JSONArray(), list = new JSONArray();
		for (JSONObject g : each(s.getJSONArray("goods"))) {
			if (id(p, "sortId") != 0 && g.getInt("attr") != id(p, "sortId")) {
				continue;
			}
			JSONObject item = obj("gId", g.getInt("id"), "gName", g.getString("name"), "currentPrice", g.getDouble("price"),
					"initPrice", g.getDouble("initPrice"), "titleImg", img("good", g.getInt("id")));
			if (g.has("one")) {
				one.put(item);
			} else {
				list.put(item.put("isTjFlag", g.optBoolean("tj")));
			}
		}
		return obj("shopId", s.getInt("id"), "shopName", s.getString("name"), "phone", s.getString("phone"), "address", s.getString("address"),
				"score", s.getDouble("score"), "distance", distance(s, p), "activityDes", s.optString("activityDes"), "kh", s.optString("kh"),
				"isDqFlag", s.optBoolean("dq"), "titleImg", img("shop", s.getInt("id")), "oneGoodList", one, "goodList", list);
	}

	/** One page (page 0: all) of shops as the shop lists read them: lg = latitude, ds = longitude. */
	private JSONObject shopList(List<JSONObject> list, JSONObject p, int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject s : page(list, page)) {
			Set<String> attrs = new LinkedHashSet<>();
			for (JSONObject g : each(s.getJSONArray("goods"))) {
				attrs.add(categoryNames.get(parentAttr.get(g.getInt("attr"))));
			}
			out.put(obj("id", s.getInt("id"), "titleImg", img("shop", s.getInt("id")), "name", s.getString("name"), "address", s.getString("address"),
					"activityDes", s.optString("activityDes"), "lg", s.getDouble("lat"), "ds", s.getDouble("lng"), "score", s.getDouble("score"),
					"goodAttr", String.join(" ", attrs), "distance", distance(s, p)));
		}
		return obj("shop", out);
	}

	private List<JSONObject> shopsWhere(Predicate<JSONObject> test) {
		return where(shops.values(), test);
	}

	private boolean sells(JSONObject shop, Predicate<JSONObject> test) {
		for (JSONObject g : each(shop.optJSONArray("goods"))) {
			if (test.test(g)) {
				return true;
			}
		}
		return false;
	}

	private static boolean inCity(JSONObject shop, int cityId) {
		return cityId == 0 || shop.optInt("cityId") == cityId;
	}

	private static void byDistance(List<JSONObject> list, JSONObject p) {
		list.sort(Comparator.comparingDouble(s -> {
			double km = distance(s, p);
			return Double.isNaN(km) ? Double.MAX_VALUE : km;
		}));
	}

	/** Km with one decimal from the caller (request lg = longitude, ds = latitude) to a place; NaN if unknown. */
	private static double distance(JSONObject place, JSONObject p) {
		double lng = num(p, "lg"), lat = num(p, "ds"), toLat = place.optDouble("lat");
		if (Double.isNaN(lng) || Double.isNaN(lat)) {
			return Double.NaN;
		}
		double a = Math.pow(Math.sin(Math.toRadians(toLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(toLat))
				* Math.pow(Math.sin(Math.toRadians(place.optDouble("lng") - lng) / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
	}

	// ---- goods ----

	private JSONObject goodDetail(JSONObject p) throws Exception {
		JSONObject g = good(id(p, "gid")), s = shops.get(g.getInt("shopId"));
		double sum = 0;
		int n = 0;
		for (JSONObject c : comments) {
			if (c.getInt("gid") == g.getInt("id")) {
				sum += c.getDouble("score");
				n++;
			}
		}
		return obj("gid", g.getInt("id"), "gName", g.getString("name"),
				"gDes", g.getString("name") + "，" + g.optString("price") + "元/" + g.getString("unit") + "，" + s.getString("name") + "供应",
				"activityDes", s.optString("activityDes"), "gScore", n == 0 ? s.getDouble("score") : sum / n, "initPrice", g.getDouble("initPrice"),
				"currentPrice", g.getDouble("price"), "shopId", s.getInt("id"), "shopName", s.getString("name"),
				"picList", pictures(g));
	}

	/** The good's picture and, when the seed gives it "pics": n, n - 1 more. */
	private JSONArray pictures(JSONObject g) throws JSONException {
		JSONArray pics = new JSONArray().put(img("good", g.getInt("id")));
		for (int i = 2; i <= g.optInt("pics", 1); i++) {
			pics.put(img("good", g.getInt("id")).replace(".png", "-" + i + ".png"));
		}
		return pics;
	}

	/** The one-yuan goods of a zone ("0" new users, "1" old users), one row per name. */
	private JSONObject oneGoods(JSONObject p) throws JSONException {
		Set<String> names = new HashSet<>();
		return goodList(goodsWhere(g -> g.has("one") && g.optString("one").equals(str(p, "attrValue")) && names.add(g.optString("name"))), 0);
	}

	private JSONObject goodList(List<JSONObject> list, int page) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject g : page(list, page)) {
			out.put(obj("id", g.getInt("id"), "name", g.getString("name"), "currentPrice", g.getDouble("price"), "initPrice", g.getDouble("initPrice"),
					"titleImg", img("good", g.getInt("id")), "smallAttrValueIds", g.optString("attr")));
		}
		return obj("goods", out);
	}

	private List<JSONObject> goodsWhere(Predicate<JSONObject> test) {
		return where(goods.values(), test);
	}

	private JSONObject good(int gid) throws Fail {
		JSONObject g = goods.get(gid);
		if (g == null) {
			throw new Fail("商品不存在");
		}
		return g;
	}

	// ---- cities, areas, markets, ads ----

	private JSONObject hotCities() throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : cities.values()) {
			out.put(obj("id", c.getInt("id"), "areaName", c.getString("areaName"), "shortPyin", c.getString("shortPyin"),
					"totalPyin", c.getString("totalPyin")));
		}
		return obj("areas", out);
	}

	private JSONObject areaList(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject city = cities.get(id(p, "pId"));
		for (JSONObject a : each(city == null ? null : city.getJSONArray("areas"))) {
			out.put(obj("id", a.getInt("id"), "areaName", a.getString("areaName")));
		}
		return obj("areaList", out);
	}

	/** The area's markets; areaId "0" (全部) gives those of the city nearest the caller, or all when unlocated. */
	private JSONObject marketList(JSONObject p) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		if (areas.containsKey(id(p, "areaId"))) {
			list.add(areas.get(id(p, "areaId")));
		} else {
			list.addAll(areas.values());
			List<JSONObject> near = new ArrayList<>(cities.values());
			byDistance(near, p);
			if (!Double.isNaN(distance(near.get(0), p))) {
				list.removeIf(a -> a.optInt("cityId") != near.get(0).optInt("id"));
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject a : list) {
			for (JSONObject m : each(a.getJSONArray("markets"))) {
				out.put(obj("marketId", m.getInt("marketId"), "name", m.getString("name")));
			}
		}
		return obj("marketList", out);
	}

	private JSONObject advertisements(JSONObject p) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject ad : each(ads)) {
			if (ad.getInt("areaId") == id(p, "areaId")) {
				out.put(obj("id", ad.getInt("id"), "areaId", ad.getInt("areaId"), "imagUrl", img("ad", ad.getInt("id")),
						"shopId", ad.optString("shopId")));
			}
		}
		return obj("Imgs", out);
	}

	// ---- cart and orders ----

	private Map<Integer, Integer> cart(JSONObject user) {
		return carts.computeIfAbsent(user.optInt("id"), k -> new LinkedHashMap<>());
	}

	/** Count 1 on a line already there adds one (the product page's 加入购物车); else the count is the line's new count. */
	private JSONObject addToCart(JSONObject p) throws Exception {
		Map<Integer, Integer> cart = cart(user(p, "uid"));
		int gid = good(id(p, "gid")).getInt("id"), count = id(p, "count");
		if (count == 1 && cart.containsKey(gid)) {
			cart.put(gid, cart.get(gid) + 1);
		} else if (count > 0) {
			cart.put(gid, count);
		} else {
			cart.remove(gid);
		}
		return new JSONObject();
	}

	/**
	 * One-yuan lines go to oneGood, the others to shopGoodList by shop. When oneGood is not empty,
	 * shopGoodList starts with a goods-less entry for the one-yuan car, which the app drops (MainActivity).
	 */
	private JSONObject cartList(JSONObject p) throws JSONException {
		JSONArray one = new JSONArray(), list = new JSONArray();
		Map<Integer, JSONObject> byShop = new LinkedHashMap<>();
		JSONObject user = users.get(id(p, "uid"));
		for (Map.Entry<Integer, Integer> line : user == null ? Collections.<Integer, Integer>emptyMap().entrySet() : cart(user).entrySet()) {
			JSONObject g = goods.get(line.getKey()), s = shops.get(g.getInt("shopId"));
			if (g.has("one")) {
				one.put(obj("gid", g.getInt("id"), "gName", g.getString("name"), "shopName", s.getString("name"), "shopId", s.getInt("id")));
				continue;
			}
			if (!byShop.containsKey(s.getInt("id"))) {
				byShop.put(s.getInt("id"), obj("shopId", s.getInt("id"), "shopName", s.getString("name"), "good", new JSONArray()));
			}
			byShop.get(s.getInt("id")).getJSONArray("good").put(obj("gid", g.getInt("id"), "gName", g.getString("name"), "price", g.getDouble("price"),
					"count", line.getValue(), "unit", g.getString("unit"), "titleImg", img("good", g.getInt("id"))));
		}
		if (one.length() > 0) {
			list.put(obj("shopId", one.getJSONObject(0).getInt("shopId"), "shopName", "一元秒杀"));
		}
		for (JSONObject entry : byShop.values()) {
			list.put(entry);
		}
		return obj("oneGood", one, "shopGoodList", list);
	}

	/** Removes the shopJson lines; without shopJson (the cart's "完成") nothing changes. */
	private JSONObject deleteFromCart(JSONObject p) throws Exception {
		if (p.has("shopJson")) {
			Map<Integer, Integer> cart = cart(user(p, "uid"));
			for (JSONObject line : each(list(p, "shopJson"))) {
				cart.remove(id(line, "gid"));
			}
		}
		return new JSONObject();
	}

	/** One order per shop from the shops list (plus the one-yuan good ogid); marks the gifts used and empties those cart lines. */
	private JSONObject commitOrder(JSONObject p) throws Exception {
		JSONObject user = users.get(id(p, "userId"));
		if (user == null) {
			throw new Fail("请先登录");
		}
		JSONObject address = address(user, id(p, "aid"));
		if (address == null) {
			throw new Fail("请选择收货地址");
		}
		Map<Integer, List<int[]>> lines = new LinkedHashMap<>();
		Map<Integer, JSONObject> giftOf = new HashMap<>();
		for (JSONObject shop : each(list(p, "shops"))) {
			for (JSONObject line : each(list(shop, "goodList"))) {
				JSONObject g = good(id(line, "gid"));
				lines.computeIfAbsent(g.getInt("shopId"), k -> new ArrayList<>()).add(new int[] { g.getInt("id"), Math.max(1, id(line, "count")) });
			}
			JSONObject gift = gifts.get(id(shop, "giftId"));
			if (gift != null && giftStatus(gift, id(shop, "shopId")) != 1) {
				throw new Fail("红包不可用");
			}
			if (gift != null) {
				giftOf.put(id(shop, "shopId"), gift);
			}
		}
		if (id(p, "ogid") != 0) {
			JSONObject g = good(id(p, "ogid"));
			lines.computeIfAbsent(g.getInt("shopId"), k -> new ArrayList<>()).add(new int[] { g.getInt("id"), 1 });
		}
		if (lines.isEmpty()) {
			throw new Fail("请选择商品");
		}
		JSONArray made = new JSONArray();
		String time = now();
		for (Map.Entry<Integer, List<int[]>> e : lines.entrySet()) {
			JSONObject gift = giftOf.get(e.getKey());
			if (gift != null) {
				gift.put("used", true);
			}
			made.put(orderItem(makeOrder(user, e.getKey(), e.getValue(), gift == null ? 0 : gift.getDouble("money"), address, time, "待发货")));
			for (int[] line : e.getValue()) {
				cart(user).remove(line[0]);
			}
		}
		return obj("orderList", made);
	}

	private JSONObject makeOrder(JSONObject user, int shopId, List<int[]> lines, double gfMoney, JSONObject address, String time, String status)
			throws JSONException {
		JSONArray goodList = new JSONArray();
		double total = 0;
		for (int[] line : lines) {
			JSONObject g = goods.get(line[0]);
			total += g.getDouble("price") * line[1];
			goodList.put(obj("gid", line[0], "gName", g.getString("name"), "price", g.getDouble("price"), "count", line[1], "unit", g.getString("unit")));
		}
		int id = orders.size() + 1;
		JSONObject order = obj("orderId", id, "userId", user.getInt("id"), "shopId", shopId, "shopName", shops.get(shopId).getString("name"),
				"orderNum", time.replaceAll("\\D", "") + String.format("%04d", id), "dealTime", time, "status", status,
				"name", address.getString("name"), "phone", address.getString("phone"), "address", address.getString("address"),
				"totalMoney", round2(total), "gfMoney", gfMoney, "sfMoney", round2(Math.max(0, total - gfMoney)), "epMoney", "0", "goodList", goodList);
		orders.add(order);
		return order;
	}

	/** The order as replies carry it, with its delivery state and picture URLs. */
	private JSONObject orderItem(JSONObject order) throws JSONException {
		for (JSONObject g : each(order.getJSONArray("goodList"))) {
			g.put("pic", img("good", g.getInt("gid")));
		}
		return order.put("courier", COURIER.get(order.getString("status")));
	}

	/** Newest first, filtered by the tab (0 all, 1 待发货, 2 已发货, 3 已完成, 4 已取消), pages of 10 (pageNo). */
	private JSONObject ordersByStatus(JSONObject p) throws Exception {
		JSONObject user = user(p, "userId");
		int tab = id(p, "status");
		String status = tab > 0 && tab < TABS.length ? TABS[tab] : null;
		List<JSONObject> list = new ArrayList<>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			JSONObject o = orders.get(i);
			if (o.getInt("userId") == user.getInt("id") && (status == null || status.equals(o.getString("status")))) {
				list.add(o);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : page(list, Math.max(1, id(p, "pageNo")))) {
			out.put(orderItem(o));
		}
		return obj("orderList", out);
	}

	private JSONObject moveOrder(JSONObject p, String action, String to, String... from) throws Exception {
		JSONObject user = user(p, "userId");
		for (JSONObject o : orders) {
			if (o.getInt("orderId") == id(p, "orderId") && o.getInt("userId") == user.getInt("id")) {
				if (!Arrays.asList(from).contains(o.getString("status"))) {
					throw new Fail("订单" + o.getString("status") + "，不能" + action);
				}
				o.put("status", to);
				return new JSONObject();
			}
		}
		throw new Fail("订单不存在");
	}

	private boolean hasOrders(int userId) {
		for (JSONObject o : orders) {
			if (o.optInt("userId") == userId) {
				return true;
			}
		}
		return false;
	}

	private JSONObject commentGoods(JSONObject p) throws Exception {
		JSONObject user = user(p, "userId");
		JSONArray list = list(p, "commentJson");
		if (list.length() == 0) {
			throw new Fail("没有要评价的商品");
		}
		for (JSONObject c : each(list)) {
			double score = num(c, "score");
			comments.add(obj("gid", good(id(c, "gid")).getInt("id"), "userId", user.getInt("id"), "shopId", id(p, "shopId"),
					"score", Double.isNaN(score) ? 5.0 : score, "content", str(c, "content"), "time", now()));
		}
		return new JSONObject();
	}

	// ---- gifts (red envelopes) ----

	/** 1 usable at this shop, -3 another shop's, -2 used, -1 past its deadline. */
	private static int giftStatus(JSONObject gift, int shopId) {
		if (gift.optInt("shopId") != shopId) {
			return -3;
		}
		if (gift.optBoolean("used")) {
			return -2;
		}
		return LocalDate.now().isAfter(LocalDate.parse(gift.optString("deadline"))) ? -1 : 1;
	}

	/** The user's usable gifts (of one shop when ofShop); the deadline goes out as display text. */
	private JSONObject giftList(JSONObject p, boolean ofShop) throws Exception {
		JSONObject user = user(p, "userId");
		JSONArray out = new JSONArray();
		for (JSONObject g : gifts.values()) {
			int shopId = ofShop ? id(p, "shopId") : g.getInt("shopId");
			if (g.getInt("userId") == user.getInt("id") && giftStatus(g, shopId) == 1) {
				out.put(obj("id", g.getInt("id"), "shopName", shops.get(g.getInt("shopId")).getString("name"), "code", g.getString("code"),
						"money", g.get("money"), "deadline", g.getString("deadline")));
			}
		}
		return obj("gift", out);
	}

	/** Any gift by its code (a friend's too), its deadline in epoch ms; "103" when no gift has it. */
	private JSONObject giftByCode(JSONObject p) throws Exception {
		for (JSONObject g : gifts.values()) {
			if (g.getString("code").equals(str(p, "code"))) {
				long deadline = LocalDate.parse(g.getString("deadline")).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
				return obj("id", g.getInt("id"), "code", g.getString("code"), "money", g.get("money"), "deadline", deadline,
						"status", giftStatus(g, id(p, "shopId")));
			}
		}
		throw new Fail("103", "该验证码不存在");
	}

	// ---- seed ----

	private void load() throws Exception {
		JSONObject seed;
		try (InputStream in = ShopServer.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), UTF_8));
		}
		versionCode = seed.getJSONObject("version").getInt("code");
		categories = seed.getJSONArray("categories");
		for (JSONObject c : each(categories)) {
			categoryNames.put(c.getInt("id"), c.getString("name"));
			for (JSONObject child : each(c.getJSONArray("children"))) {
				parentAttr.put(child.getInt("id"), c.getInt("id"));
			}
		}
		for (JSONObject city : each(seed.getJSONArray("cities"))) {
			cities.put(city.getInt("id"), city);
			for (JSONObject area : each(city.getJSONArray("areas"))) {
				areas.put(area.getInt("id"), area.put("cityId", city.getInt("id")));
				for (JSONObject m : each(area.getJSONArray("markets"))) {
					markets.put(m.getInt("marketId"), m.put("areaId", area.getInt("id")).put("cityId", city.getInt("id")));
				}
			}
		}
		for (JSONObject s : each(seed.getJSONArray("shops"))) {
			JSONObject m = markets.get(s.getInt("marketId"));
			shops.put(s.getInt("id"), s.put("areaId", m.getInt("areaId")).put("cityId", m.getInt("cityId")));
			for (JSONObject g : each(s.getJSONArray("goods"))) {
				goods.put(g.getInt("id"), g.put("shopId", s.getInt("id")));
			}
		}
		ads = seed.getJSONArray("ads");
		for (JSONObject u : each(seed.getJSONArray("users"))) {
			users.put(u.getInt("id"), u);
			for (JSONObject a : each(u.getJSONArray("addresses"))) {
				lastAddressId = Math.max(lastAddressId, a.getInt("id"));
			}
		}
		for (JSONObject g : each(seed.getJSONArray("gifts"))) {
			gifts.put(g.getInt("id"), g);
		}
		for (JSONObject o : each(seed.getJSONArray("orders"))) {
			List<int[]> lines = new ArrayList<>();
			for (int i = 0; i < o.getJSONArray("goods").length(); i++) {
				JSONArray line = o.getJSONArray("goods").getJSONArray(i);
				lines.add(new int[] { line.getInt(0), line.getInt(1) });
			}
			JSONObject user = users.get(o.getInt("userId"));
			makeOrder(user, o.getInt("shopId"), lines, 0, address(user, o.getInt("aid")), o.getString("time"), o.getString("status"));
		}
	}

	// ---- helpers ----

	private JSONObject user(JSONObject p, String key) throws Fail {
		JSONObject u = users.get(id(p, key));
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values()) {
			if (u.optString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject address(JSONObject user, int id) {
		for (JSONObject a : each(user.optJSONArray("addresses"))) {
			if (a.optInt("id") == id) {
				return a;
			}
		}
		return null;
	}

	private String url(String path) {
		return "http://" + host + path;
	}

	private String img(String kind, int id) {
		return url("/img/" + kind + id + ".png");
	}

	/** A solid PNG whose colour comes from the path (ads wide, the rest square). */
	private synchronized byte[] image(String path) throws IOException {
		if (!images.containsKey(path)) {
			boolean wide = path.startsWith("/img/ad");
			BufferedImage picture = new BufferedImage(wide ? 320 : 96, wide ? 128 : 96, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f);
			for (int x = 0; x < picture.getWidth(); x++) {
				for (int y = 0; y < picture.getHeight(); y++) {
					picture.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", out);
			images.put(path, out.toByteArray());
		}
		return images.get(path);
	}

	/** Builds an object from key/value pairs, leaving out NaN numbers (an unknown distance). */
	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			if (!(pairs[i + 1] instanceof Double && ((Double) pairs[i + 1]).isNaN())) {
				o.put((String) pairs[i], pairs[i + 1]);
			}
		}
		return o;
	}

	/** A request value as text: "" when absent or null. */
	private static String str(JSONObject p, String key) {
		Object v = p.opt(key);
		return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
	}

	private static double num(JSONObject p, String key) {
		try {
			return Double.parseDouble(str(p, key));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** A request id or count: ints may come as numbers or text; 0 when absent. */
	private static int id(JSONObject p, String key) {
		double v = num(p, key);
		return Double.isNaN(v) ? 0 : (int) v;
	}

	/** A list the caller sent as a raw JSON array. */
	private static JSONArray list(JSONObject p, String key) {
		Object v = p.opt(key);
		return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
	}

	private static List<JSONObject> where(Collection<JSONObject> all, Predicate<JSONObject> test) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : all) {
			if (test.test(o)) {
				list.add(o);
			}
		}
		return list;
	}

	private static List<JSONObject> each(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	/** One page of 10 (pages count from 1); page 0 is the whole list. */
	private static <T> List<T> page(List<T> list, int page) {
		if (page < 1) {
			return list;
		}
		int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
		return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
	}

	private static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
