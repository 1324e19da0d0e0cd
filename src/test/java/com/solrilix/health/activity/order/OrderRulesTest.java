/*
 * Robolectric tests that check the order rules through the app's screens and its API, reached via
 * the static api helper, with AppRun handling login, launching activities and idling. The first
 * three tests launch a screen with an intent extra or a logged-in user, click its views, then
 * compare toasts, row texts or a recount of orders. The last test builds an OrderList by hand,
 * passes it to PayHelper, and checks the order string recorded by Wallet.lastOrder, including its
 * MD5 sign.
 */
package com.solrilix.health.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.paysdk.api.Wallet;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.MyOrderList;
import com.solrilix.health.bean.baseinfo.OrderDetail;
import com.solrilix.health.bean.baseinfo.OrderList;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.util.PayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.text;
import static com.solrilix.health.activity.order.OrderJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the order jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets a fresh AppRun.
	 */
	final AppRun run = new AppRun();

	@Test
	public void expiredOrOffShelfServiceCannotBeOrdered() throws Exception {
		run.login("13800000002");
		// This count of the user's orders is taken before any clicks; the recount at the end must
		// match it, which proves that neither refused purchase created an order.
		int orders = api("loadMyOrderList", "stateId=0", "pageSize=100").getAsJsonArray("data").size();
		// Each case pairs a service id with the toast the confirm screen must show: first the
		// expired message, then the off-shelf message.
		String[][] cases = {{"18", "服务已经过期，不能购买"}, {"17", "服务已经下架，不能购买"}};
		for (String[] c : cases) {
			ServiceDetail s = new Gson().fromJson(api("loadServiceProductDetail", "serviceId=" + c[0]).get("data"), ServiceDetail.class);
			Activity confirm = run.launch(OrderConfirmActivity_.class,
					new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity_.class).putExtra("serviceDetail", s));
			confirm.findViewById(R.id.txt_submit_order).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// This gives any work posted by the submit clicks time to run, so an order placed late
		// would still appear in the recount.
		run.idle(500);
		assertEquals(orders, api("loadMyOrderList", "stateId=0", "pageSize=100").getAsJsonArray("data").size());
	}

	@Test
	public void onlyUnusedTicketsBeforeTheirEndCanBeRefunded() throws Exception {
		// Each ticket is {STATUS, END_DATE year}. Ticket 1 has STATUS 0 like ticket 0, but its
		// 2020 end date makes it read as expired, not unused.
		String[][] tickets = {{"0", "2099"}, {"0", "2020"}, {"1", "2099"}, {"-1", "2099"}, {"8", "2099"}};
		StringBuilder json = new StringBuilder("{order_id:'1',ticketList:[");
		for (int i = 0; i < tickets.length; i++)
			json.append(String.format("{TICKET_ID:'%d',TICKET_NO:'T%1$d',STATUS:'%s',END_DATE:'%s-01-01 00:00:00',SERVICE_PRICE:'12.5'},", i, tickets[i][0], tickets[i][1]));
		// The loop leaves a comma after the last ticket; replacing ",]" with "]" removes it before
		// Gson parses the list.
		MyOrderList order = new Gson().fromJson(json.append("]}").toString().replace(",]", "]"), MyOrderList.class);
		Activity refund = run.launch(OrderRefundActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderRefundActivity_.class).putExtra("myOrderList", order));
		ViewGroup rows = (ViewGroup) refund.findViewById(R.id.layout_container);
		StringBuilder states = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) states.append(text(rows.getChildAt(i), R.id.txt_status)).append(' ');
		assertEquals("未使用 已过期 退款中 退款成功 已使用 ", states.toString());
		rows.getChildAt(1).performClick();
		refund.findViewById(R.id.txt_select_all).performClick();
		// The total is a single SERVICE_PRICE of 12.5 shown to two decimals. Neither clicking the
		// expired row nor select all adds any ticket except the unused one that is still before
		// its end.
		assertEquals("￥ 12.50", text(refund, R.id.txt_total_price));
		refund.findViewById(R.id.txt_submit_refund).performClick();
		// Tickets are selected but no reason has been chosen, so submitting stops at this toast.
		assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderListOffersTheActionsOfEachState() throws Exception {
		run.login("13800000001");
		Activity manager = run.launch(OrderManagerActivity_.class);
		for (JsonElement e : api("loadMyOrderList", "stateId=0", "pageSize=100").getAsJsonArray("data")) {
			JsonObject o = e.getAsJsonObject();
			String state = o.get("state_id").getAsString();
			View row = row(run, manager, 0, o.get("order_no").getAsString());
			// The expected buttons depend on state_id. For state 3 the second button depends on
			// is_comment, so a commented order reads "删除 查看评价". Any state not listed expects "删除
			// 再次购买".
			String expected = state.equals("1") ? "取消订单 立即付款" : state.equals("2") ? "申请退款" : state.equals("5") ? "再次购买"
					: state.equals("3") ? "删除 " + (o.get("is_comment").getAsString().equals("true") ? "查看评价" : "立即评价") : "删除 再次购买";
			View del = row.findViewById(R.id.txt_del);
			assertEquals(o.get("stateName").getAsString(), text(row, R.id.txt_status));
			// The delete text is included only when that view is visible; the buy button's text
			// always comes last.
			assertEquals(expected, (del.getVisibility() == View.VISIBLE ? text(row, R.id.txt_del) + " " : "") + text(row, R.id.txt_buy));
		}
	}

	@Test
	public void payOrderStringHasAmountsInFenAndAVerifiableMd5Sign() throws Exception {
		OrderList order = new OrderList();
		order.setOrder_no("202601020304051234");
		order.setOrder_time("2026-01-02 03:04:05");
		order.setCounts("3");
		OrderDetail detail = new OrderDetail();
		detail.setService_name("洗牙");
		detail.setService_price("2.3");
		order.setOrderDetail(detail);
		// Prices are sent in fen: 2.3 becomes unit_amount 230, and with 3 units the total_amount
		// is 690. The order time is sent as digits only, 20260102030405.
		PayHelper.getInstance(RuntimeEnvironment.getApplication()).realPay(order);
		String sent = Wallet.lastOrder();
		assertTrue(sent, sent.contains("&order_create_time=20260102030405&order_no=202601020304051234&"));
		assertTrue(sent, sent.contains("&total_amount=690&transport_amount=0&unit_amount=230&unit_count=3&"));
		// the wallet checks the sign over the GBK-decoded parameters with the key appended
		String unsigned = sent.substring(0, sent.indexOf("&sign="));
		String plain = URLDecoder.decode(unsigned, "GBK") + "&key=" + PartnerConfig.MD5_PRIVATE;
		assertTrue(plain.contains("&goods_name=洗牙&"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes("GBK"));
		// The sign is the MD5 digest written as lowercase hex. %032x keeps leading zeros, and
		// BigInteger with signum 1 keeps the value positive.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sent.substring(sent.indexOf("&sign=") + 6));
	}
}
