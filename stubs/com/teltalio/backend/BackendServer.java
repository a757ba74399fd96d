// Stand-in for the app's backend server, which can't be had: a small JDK HTTP server that answers the
// app's POST {url}/{method} calls from in-memory state, seeded from stubs/backend-seed.json and changed
// by the requests (SMS codes, bank cards). Replies are {"flag", "errorMessage", "data"}; flag 1 is
// success, 0 a failure with a reason, 36 a bank card already bound or under review.
package com.teltalio.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
	private static final String[] BANK_FIELDS = {"CardNumber", "ZhiHang", "FenHang", "Province", "City",
			"CardHolder", "IDs", "MobilePhone", "BankCode"};

	/** The live state: the parsed seed, changed by requests. Guard with synchronized (state). */
	public final JSONObject state;
	private final HttpServer server;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final byte[] photo;
	private final SecureRandom random = new SecureRandom();

	/** A failed request: its flag and reason. */
	private static class Fail extends RuntimeException {
		final int flag;

		Fail(int flag, String reason) {
			super(reason);
			this.flag = flag;
		}
	}

	private BackendServer() throws IOException {
		try {
			state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend-seed.json")),
					StandardCharsets.UTF_8));
			if (!state.has("codes")) state.put("codes", new JSONObject());
		} catch (org.json.JSONException e) {
			throw new IOException("bad seed: " + e.getMessage(), e);
		}
		photo = Files.readAllBytes(Paths.get("stubs/headphoto.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(executor);
		server.createContext("/", this::onRequest);
	}

	public static BackendServer start() throws IOException {
		BackendServer s = new BackendServer();
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The last SMS code sent to that phone, or null. */
	public String lastCode(String phone) {
		synchronized (state) {
			JSONObject c = state.optJSONObject("codes").optJSONObject(phone);
			return c == null ? null : c.optString("Code");
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void onRequest(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/photo/")) {
				send(ex, 200, "image/png", photo);
				return;
			}
			if (path.startsWith("/download/")) {
				String v;
				synchronized (state) {
					v = state.getJSONObject("version").toString();
				}
				send(ex, 200, "application/vnd.android.package-archive", v.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> p = new HashMap<>();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
						URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
			String reply;
			synchronized (state) {
				JSONObject r = new JSONObject();
				try {
					r.put("flag", 1).put("errorMessage", "").put("data", call(path.substring(1), p));
				} catch (Fail f) {
					r.put("flag", f.flag).put("errorMessage", f.getMessage()).put("data", "");
				}
				reply = r.toString();
			}
			send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private Object call(String method, Map<String, String> p) throws Exception {
		String phone = get(p, "UserAccount"), areaId = get(p, "BusinessAreaID");
		switch (method) {
		case "sendCode": {
			member(p);
			String code = String.format("%06d", random.nextInt(1000000));
			state.getJSONObject("codes").put(phone, new JSONObject().put("Code", code).put("Used", false));
			// The code is only printed to this process's standard output (and kept for lastCode);
			// nothing here sends it to the phone. A real backend has to get it to the user some
			// other way, because login needs the user to type it back.
			System.out.println("SMS " + phone + ": " + code);
			return "";
		}
		case "loginduamxin": {
			JSONObject m = member(p);
			JSONObject c = state.getJSONObject("codes").optJSONObject(phone);
			if (c == null || !c.getString("Code").equals(get(p, "Code"))) throw new Fail(0, "验证码错误");
			if (c.getBoolean("Used")) throw new Fail(0, "验证码已使用,请重新获取");
			c.put("Used", true);
			return user(m, areaId);
		}
		case "getUserInfo":
			return user(member(p), areaId);
		case "getUserBusinessAreaList": {
			JSONArray list = new JSONArray(), in = member(p).getJSONArray("Areas");
			for (int i = 0; i < in.length(); i++) {
				JSONObject a = in.getJSONObject(i);
				list.put(pick(a, "BusinessAreaID", "BusinessAreaAccountID", "BusinessAreaMemberID", "IsOpen")
						.put("BusinessAreaName", area(a.getString("BusinessAreaID")).getString("BusinessAreaName")));
			}
			return list;
		}
		case "getBusinessAreaSetting": {
			JSONObject a = area(areaId), s = pick(a, "RedGo", "UnionP2PSetting");
			if (!a.optString("WXAppID").isEmpty()) s.put("WXAppID", a.getString("WXAppID"));
			return s;
		}
		case "getHomeViewShowData": {
			JSONObject a = area(areaId);
			JSONArray adverts = new JSONArray(), shops = new JSONArray(), all = a.getJSONArray("Shops");
			for (int i = 0; i < a.getJSONArray("Adverts").length(); i++)
				adverts.put(pick(a.getJSONArray("Adverts").getJSONObject(i), "Title"));
			// The city's shops, two a page; Page counts from 1.
			int from = (Integer.parseInt(get(p, "Page")) - 1) * 2, n = 0;
			for (int i = 0; i < all.length(); i++)
				if (city(all.getJSONObject(i).getString("City")).equals(city(get(p, "City"))) && n++ >= from && n <= from + 2)
					shops.put(pick(all.getJSONObject(i), "ShopName", "Address"));
			return new JSONObject().put("HeadAdvert", adverts).put("Shops", shops).put("HasMore", n > from + 2);
		}
		case "getJudgment_withdrawal": {
			JSONObject rule = area(areaId).optJSONObject("Withdrawal");
			if (rule == null) throw new Fail(0, "该商圈暂不支持提现");
			return new JSONObject().put("RateInfo", pick(rule, "RT", "R", "F"));
		}
		case "getConfiguration_Sharing": {
			JSONObject a = area(areaId);
			return new JSONObject().put("Img", url() + a.getString("ShareImg")).put("Info", new JSONObject()
					.put("MemberPromotionTitle", a.getString("ShareTitle"))
					.put("MemberPromotionContent", a.getString("ShareText") + " 推广码:" + get(p, "PromotionID")));
		}
		case "getCards": {
			JSONObject ba = membership(member(p), areaId);
			return ba == null ? new JSONArray() : ba.getJSONArray("Cards");
		}
		case "getMBank": {
			JSONObject card = member(p).optJSONObject("Bank");
			if (card == null) throw new Fail(0, "未绑定银行卡");
			return card;
		}
		case "bindBank":
		case "changeBank": {
			JSONObject m = member(p), card = m.optJSONObject("Bank");
			boolean bind = method.equals("bindBank");
			if (bind && card != null) throw new Fail(36, "已绑定银行卡");
			if (!bind && card == null) throw new Fail(0, "未绑定银行卡");
			if (!bind && "1".equals(card.getString("Status"))) throw new Fail(36, "银行卡正在审核中");
			Map<String, String> f = new HashMap<>();
			for (String pair : get(p, "RequestParam").split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) f.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
			}
			for (String k : BANK_FIELDS)
				if (get(f, k).isEmpty() || get(f, k).equals("null")) throw new Fail(0, "缺少" + k);
			if (!bind && !card.getString("ID").equals(get(f, "ID"))) throw new Fail(0, "银行卡不存在");
			String bankName = null;
			JSONArray banks = state.getJSONArray("banks");
			for (int i = 0; i < banks.length(); i++)
				if (banks.getJSONObject(i).getString("Code").equals(f.get("BankCode")))
					bankName = banks.getJSONObject(i).getString("Name");
			if (bankName == null) throw new Fail(0, "不支持的开户行");
			JSONObject c = new JSONObject().put("ID", bind ? "BC" + m.getString("MemberID") : card.getString("ID"))
					.put("Status", "1").put("BankCard", f.get("CardNumber")).put("BankName", bankName);
			for (String k : new String[] {"CardHolder", "IDs", "FenHang", "ZhiHang", "MobilePhone", "Province", "City", "BankCode"})
				c.put(k, f.get(k));
			m.put("Bank", c);
			return c;
		}
		case "getVersion":
			return pick(state.getJSONObject("version"), "VersionCode", "VersionName")
					.put("Url", url() + "/download/union.apk");
		default:
			throw new Fail(0, "未知方法: " + method);
		}
	}

	private static String get(Map<String, String> m, String key) {
		String v = m.get(key);
		return v == null ? "" : v;
	}

	private static String city(String c) {
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : keys)
			if (from.has(k)) o.put(k, from.get(k));
		return o;
	}

	/** The member named by MemberID, or else by UserAccount (the phone). */
	private JSONObject member(Map<String, String> p) throws Exception {
		String id = get(p, "MemberID");
		String key = id.isEmpty() ? "UserAccount" : "MemberID", value = id.isEmpty() ? get(p, "UserAccount") : id;
		JSONArray ms = state.getJSONArray("members");
		for (int i = 0; i < ms.length(); i++)
			if (ms.getJSONObject(i).getString(key).equals(value)) return ms.getJSONObject(i);
		throw new Fail(0, id.isEmpty() ? "该手机号未注册" : "用户不存在");
	}

	private JSONObject area(String id) throws Exception {
		JSONArray as = state.getJSONArray("areas");
		for (int i = 0; i < as.length(); i++)
			if (as.getJSONObject(i).getString("BusinessAreaID").equals(id)) return as.getJSONObject(i);
		throw new Fail(0, "商圈不存在");
	}

	private static JSONObject membership(JSONObject member, String areaId) throws Exception {
		JSONArray as = member.getJSONArray("Areas");
		for (int i = 0; i < as.length(); i++)
			if (as.getJSONObject(i).getString("BusinessAreaID").equals(areaId)) return as.getJSONObject(i);
		return null;
	}

	private JSONObject user(JSONObject m, String areaId) throws Exception {
		JSONObject u = pick(m, "UserAccount", "MemberID", "Name", "MobilePhone", "Credit", "SoloCredit", "P2PAccountID");
		String head = m.optString("HeadPhoto");
		u.put("HeadPhoto", head.isEmpty() ? "" : url() + head).put("BusinessAreaID", areaId);
		JSONObject ba = membership(m, areaId);
		if (ba != null)
			u.put("BAInfo", pick(ba, "BusinessAreaID", "Credit", "SoloCredit", "IsPromotion", "SelfPromotionID", "Subs"));
		return u;
	}
}
