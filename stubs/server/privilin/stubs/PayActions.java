/*
 * Stand-in for the SDK's order (billing) server: the pay actions that SdkServer hands on
 * (api.payservice.example/ac.php and UrlConstants.acUrl). It keeps orders, balances (SdkServer's
 * accounts) and the data in stubs/data/pay.json (the preferential activity, vouchers, the
 * recharge limit, past orders). Orders are created and stay unpaid: nothing here ever pays an order, so a
 * recharge never adds coins. Coins already held can be spent (coin and voucher payments), never
 * above the balance and never with a wrong password. Only markPaid, which tests alone call, marks
 * an order paid.
 */
package privilin.stubs;

import static privilin.stubs.Json.obj;
import static privilin.stubs.SdkServer.fail;
import static privilin.stubs.SdkServer.ok;
import static privilin.stubs.SdkServer.unbase64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PayActions {

	/** One order the server created. */
	public static final class Order {
		public final String id;
		public final String uid;
		/** "recharge" (coins bought) or "consume" (goods paid). */
		public final String kind;
		public final double money;
		public final String payType;
		public final String subject;
		public final String body;
		public final String time;
		public volatile boolean paid;

		Order(String id, String uid, String kind, double money, String payType, String subject, String body) {
			this.id = id;
			this.uid = uid;
			this.kind = kind;
			this.money = money;
			this.payType = payType;
			this.subject = subject;
			this.body = body;
			this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
		}
	}

	private static final String SESSION = "长时间未操作或已异地登录。";
	private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
	private static final List<String> USED_VOUCHERS = new ArrayList<>();
	private static Map<String, Object> data;
	private static int next = 1;
	private static boolean seeded;

	private PayActions() {
	}

	/** Forgets every order and used voucher; the data set's past orders stand again. */
	@SuppressWarnings("unchecked")
	public static synchronized void reset() {
		ORDERS.clear();
		USED_VOUCHERS.clear();
		next = 1;
		for (Object x : (List<Object>) data().get("orders")) {
			Map<String, Object> m = (Map<String, Object>) x;
			create((String) m.get("uid"), (String) m.get("kind"), ((Number) m.get("money")).doubleValue(),
					(String) m.get("payType"), (String) m.get("subject"), (String) m.get("body")).paid = Boolean.TRUE.equals(m.get("paid"));
		}
		seeded = true;
	}

	/** The orders created so far, oldest first. */
	public static synchronized List<Order> orders() {
		return new ArrayList<>(ORDERS.values());
	}

	/**
	 * Marks an order paid as the billing service would after a real payment: a recharge adds its
	 * coins to the account. For tests only; no action of the server calls it.
	 */
	public static synchronized void markPaid(String orderId) {
		Order o = ORDERS.get(orderId);
		if (o != null && !o.paid) {
			o.paid = true;
			if (o.kind.equals("recharge"))
				SdkServer.addBalance(o.uid, o.money);
		}
	}

	public static synchronized Object answer(String action, Map<String, String> p) {
		if (!seeded)
			reset();
		switch (action) {
		case "corder":
			return recharge(unbase64(p.get("fb")), p.get("gx"), p.get("gl"), p.get("lz"));
		case "gtorder":
			return order(ORDERS.get(p.get("ef")));
		case "gtdorder":
			if (SdkServer.checkToken(null, p.get("tk")) == null)
				return fail(1003, SESSION);
			return order(ORDERS.get(p.get("mn")));
		case "dorder":
			return channelOrder(p);
		case "alipay_sign_order":
			return payWithCoins(p);
		case "xorder_consume":
			return payWithVoucher(p);
		case "getactivity":
			return activity();
		case "checkapp":
			return ok(obj("status", appKnown(p.get("ak")) ? "1" : "0"));
		case "xflog":
			return records(p.get("ct"), p.get("cd"), "consume");
		case "czlog":
			return records(p.get("hf"), p.get("ab"), "recharge");
		default:
			return null;
		}
	}

	/** corder: a recharge order of a positive amount within the limit, unpaid. */
	private static Object recharge(String uid, String token, String coins, String payType) {
		SdkServer.Account a = SdkServer.checkToken(uid, token);
		if (a == null)
			return fail(1003, SESSION);
		double money = amount(coins);
		if (!(money > 0) || money > ((Number) data().get("recharge_limit")).doubleValue())
			return fail(1001, "充值金额不正确");
		Order o = create(a.uid, "recharge", money, payType, "充值星币", "星币");
		return ok(obj("orderid", o.id, "money", o.money));
	}

	/** dorder: an order paid through a channel (Alipay, UnionPay, card, web); it stays unpaid. */
	private static Object channelOrder(Map<String, String> p) {
		SdkServer.Account a = SdkServer.checkToken(null, p.get("zc"));
		if (a == null || !a.name.equals(unbase64(p.get("yx"))))
			return fail(1003, SESSION);
		double money = amount(p.get("mm"));
		if (!(money > 0))
			return fail(1001, "订单金额不正确");
		Order o = create(a.uid, "consume", money, p.get("pt"), p.get("sw"), p.get("an"));
		return ok(obj("orderid", o.id, "money", o.money, "pay_url",
				"https://api.paysdk.example/wap_dpay.php?order_id=" + o.id));
	}

	/** alipay_sign_order: pays with coins after the pay password; never above the balance. */
	private static Object payWithCoins(Map<String, String> p) {
		SdkServer.Account a = SdkServer.checkToken(null, p.get("zc"));
		if (a == null || !a.name.equals(unbase64(p.get("yx"))))
			return fail(1003, SESSION);
		if (a.password == null || !a.password.equals(unbase64(p.get("hn"))))
			return refusal("5", "支付密码错误");
		return spend(a, amount(p.get("mm")), null, p.get("sw"), p.get("an"));
	}

	/** xorder_consume: pays with a voucher of the user's, the rest in coins. */
	private static Object payWithVoucher(Map<String, String> p) {
		SdkServer.Account a = SdkServer.checkToken(unbase64(p.get("gx")), p.get("tk"));
		if (a == null)
			return fail(1003, SESSION);
		Map<String, Object> voucher = null;
		if (p.get("vi") != null) {
			voucher = voucher(a.uid, p.get("vi"));
			if (voucher == null)
				return refusal("0", "代金券不可用");
		}
		return spend(a, amount(p.get("xz")), voucher, p.get("wh"), p.get("cd"));
	}

	private static Object spend(SdkServer.Account a, double money, Map<String, Object> voucher, String subject, String body) {
		if (!(money > 0))
			return refusal("0", "订单金额不正确");
		double coins = voucher == null ? money : Math.max(0, money - ((Number) voucher.get("amount")).doubleValue());
		if (!SdkServer.addBalance(a.uid, -coins))
			return refusal("0", "余额不足");
		if (voucher != null)
			USED_VOUCHERS.add((String) voucher.get("id"));
		Order o = create(a.uid, "consume", money, "0", subject, body);
		o.paid = true;
		return ok(obj("money", String.format(Locale.ROOT, "%.2f", SdkServer.balance(a.uid))));
	}

	/** A 1001 whose result the SDK reads (5: wrong pay password). */
	private static Map<String, Object> refusal(String result, String error) {
		return obj("resultcode", 1001, "error", error, "result", result);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> voucher(String uid, String id) {
		for (Object v : (List<Object>) data().get("vouchers")) {
			Map<String, Object> m = (Map<String, Object>) v;
			if (m.get("id").equals(id) && uid.equals(m.get("uid")) && !USED_VOUCHERS.contains(id))
				return m;
		}
		return null;
	}

	private static Object order(Order o) {
		if (o == null)
			return fail(1001, "订单不存在");
		return ok(obj("orderid", o.id, "money", String.format(Locale.ROOT, "%.2f", o.money), "status", o.paid ? "1" : "0"));
	}

	@SuppressWarnings("unchecked")
	private static Object activity() {
		Map<String, Object> act = (Map<String, Object>) data().get("activity");
		if (act == null)
			return fail(1001, "暂无活动");
		return ok(act);
	}

	@SuppressWarnings("unchecked")
	private static boolean appKnown(String pkg) {
		Map<String, Object> apps = (Map<String, Object>) SdkServer.data().get("apps");
		return pkg != null && apps != null && apps.containsKey(pkg);
	}

	/** The user's orders of one kind, newest first. */
	private static Object records(String uid, String token, String kind) {
		SdkServer.Account a = SdkServer.checkToken(uid, token);
		if (a == null)
			return fail(1003, SESSION);
		List<Object> rows = new ArrayList<>();
		for (Order o : ORDERS.values()) {
			if (o.uid.equals(a.uid) && o.kind.equals(kind)) {
				rows.add(0, obj("orderid", o.id, "subject", o.subject, "body", o.body,
						"order_money", String.format(Locale.ROOT, "%.2f", o.money),
						"status", o.paid ? "已支付" : "未支付", "order_time", o.time));
			}
		}
		return ok(rows);
	}

	private static Order create(String uid, String kind, double money, String payType, String subject, String body) {
		String id = String.format(Locale.ROOT, "%s%08d", kind.equals("recharge") ? "R" : "C", next++);
		Order o = new Order(id, uid, kind, money, payType, subject, body);
		ORDERS.put(id, o);
		return o;
	}

	private static double amount(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> data() {
		if (data == null) {
			try {
				data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(
						Paths.get(System.getProperty("stubs.dir", "stubs"), "data", "pay.json")), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException("pay data missing", e);
			}
		}
		return data;
	}
}
