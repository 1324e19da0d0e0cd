/*
 * Robolectric tests for the order lifecycle. They place, pay, cancel, delete, refund and evaluate
 * orders. newOrder and order work on the server through api, while row finds an order's row in one
 * tab of the order manager's ViewPager. Tabs 0 to 6 are all, unpaid, paid, used, cancelled,
 * refunding and refunded, and the tests use the matching tab for each state. The state_id values
 * seen here are "1" unpaid, "2" paid and "4" cancelled.
 */
package com.solrilix.health.activity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.paysdk.api.Wallet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.PublishEvaluateActivity_;
import com.solrilix.health.activity.UpdateContactActivity_;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.widget.MyRatingBar;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	final AppRun run = new AppRun();

	/** A new unpaid order of the logged-in user; returns its order_no. */
	static String newOrder(String serviceId, int count) throws Exception {
		// This places the order with fixed contact details and reads order_no from the orderNo
		// object in the reply.
		return api("addMyOrder", "serviceId=" + serviceId, "count=" + count, "userName=Wang", "userTel=13911112222", "userArea=Yubei",
				"address=No.1", "code=401120").getAsJsonObject("orderNo").get("order_no").getAsString();
	}

	static JsonObject order(String orderNo) throws Exception {
		// Orders in states 1, 2 and 4 are all found through stateId=0, within the first 100. The
		// method returns null when the order is absent, which the delete test relies on.
		for (JsonElement e : api("loadMyOrderList", "stateId=0", "pageSize=100").getAsJsonArray("data"))
			if (e.getAsJsonObject().get("order_no").getAsString().equals(orderNo)) return e.getAsJsonObject();
		return null;
	}

	/** The row of the order in the given tab of the order manager, once its list has loaded. */
	static View row(AppRun run, Activity manager, int tab, String orderNo) throws Exception {
		// The page at child index tab is taken as that tab's list, so the wait lasts until the
		// pager holds that many children.
		ViewPager vp = (ViewPager) manager.findViewById(R.id.vp);
		run.until(() -> vp.getChildCount() > tab);
		ListView list = ((PullToRefreshListView) vp.getChildAt(tab).findViewById(R.id.pull_list_all)).getRefreshableView();
		// The one-slot array lets the lambda hand the matching row back out.
		View[] found = new View[1];
		run.until(() -> {
			Adapter a = list.getAdapter();
			// The search stops before the adapter's last position. Each row is built by getView
			// and matched on its order number text.
			for (int i = 0; a != null && i < a.getCount() - 1; i++)
				if (orderNo.equals(text(found[0] = a.getView(i, null, list), R.id.txt_num))) return true;
			// found[0] is reset when nothing matches, so it is non-null only after a true result.
			found[0] = null;
			return false;
		});
		return found[0];
	}

	@Test
	public void placeOrderWithNewContactAndTwoItems() throws Exception {
		run.login("13800000002");
		Activity detail = run.launch(ProductDetailsActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity_.class).putExtra("serviceId", "4"));
		run.until(() -> !text(detail, R.id.product_price).isEmpty());
		detail.findViewById(R.id.product_buy).performClick();
		Activity confirm = run.next(detail);
		confirm.findViewById(R.id.layout_confirm_user_contact).performClick();
		// The contact editor is started for a result. The test launches it by hand and later
		// delivers its result with receiveResult.
		Intent edit = shadowOf(confirm).getNextStartedActivityForResult().intent;
		Activity contact = run.launch(UpdateContactActivity_.class, edit);
		((EditText) contact.findViewById(R.id.edit_user_name)).setText("李四");
		((EditText) contact.findViewById(R.id.edit_user_tel)).setText("13900000002");
		((EditText) contact.findViewById(R.id.edit_user_area)).setText("重庆市江北区");
		((EditText) contact.findViewById(R.id.edit_address)).setText("建新北路8号");
		((EditText) contact.findViewById(R.id.edit_zip_code)).setText("400020");
		contact.findViewById(R.id.btn_save).performClick();
		run.until(contact::isFinishing);
		shadowOf(confirm).receiveResult(edit, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
		assertEquals("李四", text(confirm, R.id.txt_user_name));
		// The plus button raises the count from 1 to 2. The total of 196.0 means a unit price of
		// 98.
		confirm.findViewById(R.id.img_plus).performClick();
		assertEquals("￥ 196.0", text(confirm, R.id.txt_total));
		confirm.findViewById(R.id.txt_submit_order).performClick();
		Activity pay = run.next(confirm);
		// The pay screen shows the same amount without decimals.
		assertEquals("￥196", text(pay, R.id.txt_amount));
		JsonObject order = order(text(pay, R.id.txt_order_no));
		assertEquals("2", order.get("counts").getAsString());
		assertEquals("建新北路8号", order.getAsJsonObject("contacts").get("address").getAsString());
	}

	@Test
	public void payFromOrderDetailFailsUnpaidAndSucceedsOncePaid() throws Exception {
		run.login("13800000003");
		// This is an unpaid order for two of service 7, found in tab 1.
		String no = newOrder("7", 2);
		Activity manager = run.launch(OrderManagerActivity_.class);
		row(run, manager, 1, no).performClick();
		Activity detail = run.next(manager);
		run.until(() -> text(detail, R.id.txt_order_no).equals(no));
		// The first pay attempt fails with a toast about the missing merchant number and key, and
		// the order stays at state "1".
		detail.findViewById(R.id.txt_right).performClick();
		run.idle(300);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("商户号和商户秘钥不能为空"));
		assertEquals("1", order(no).get("state_id").getAsString());
		// the wallet's notification echoes the order string it was given
		Wallet.answer(0, "statecode={0};order_no={" + no + "};notify={" + Wallet.lastOrder() + "&pay_result=1}");
		// The finally block calls Wallet.unpaid, so the wallet is reset even if the assertion
		// fails.
		try {
			detail.findViewById(R.id.txt_right).performClick();
			assertEquals(OrderManagerActivity_.class, run.next(detail).getClass());
		} finally {
			Wallet.unpaid();
		}
		// The paid state arrives asynchronously. After that the order is marked paid and has two
		// tickets, one per unit bought.
		run.until(() -> order(no).get("state_id").getAsString().equals("2"));
		assertEquals("已付款", order(no).get("stateName").getAsString());
		assertEquals(2, order(no).getAsJsonArray("ticketList").size());
	}

	@Test
	public void cancelUnpaidOrderFromTheList() throws Exception {
		run.login("13800000003");
		String no = newOrder("5", 1);
		Activity manager = run.launch(OrderManagerActivity_.class);
		View row = row(run, manager, 1, no);
		// An unpaid row offers cancel on its txt_del button.
		assertEquals("取消订单", text(row, R.id.txt_del));
		row.findViewById(R.id.txt_del).performClick();
		// The negative button is the one that goes ahead, and the order moves to state "4".
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run.until(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", order(no).get("state_id").getAsString());
	}

	@Test
	public void orderTabsListByStateAndDeleteCancelledOrder() throws Exception {
		run.login("13800000004");
		String no = newOrder("13", 1);
		// upExpiredOrder expires the new order at once, so it appears in the cancelled tab, 4.
		api("upExpiredOrder", "orderSet=true", "orderId=" + order(no).get("order_id").getAsString());
		Activity manager = run.launch(OrderManagerActivity_.class);
		ViewGroup tabs = (ViewGroup) manager.findViewById(R.id.layout_container);
		// All seven state tabs must exist before their labels are read.
		run.until(() -> tabs.getChildCount() == 7);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < 7; i++) names.append(((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText()).append(' ');
		assertEquals("全部 未付款 已付款 已消费 已取消 退款中 已退款 ", names.toString());
		View row = row(run, manager, 4, no);
		// Buy again opens the service with its id, 13 here.
		row.findViewById(R.id.txt_buy).performClick();
		assertEquals("13", shadowOf(manager).getNextStartedActivity().getStringExtra("serviceId"));
		row.findViewById(R.id.txt_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run.until(() -> "订单已删除".equals(ShadowToast.getTextOfLatestToast()));
		// After deletion the order no longer appears in the full order list.
		assertEquals(null, order(no));
	}

	@Test
	public void refundedOrderDetailShowsTimelineAndTickets() throws Exception {
		run.login("13800000001");
		// This account already has a refunded order, and the first one in state 6 is used.
		JsonObject refunded = api("loadMyOrderList", "stateId=6").getAsJsonArray("data").get(0).getAsJsonObject();
		Activity manager = run.launch(OrderManagerActivity_.class);
		row(run, manager, 6, refunded.get("order_no").getAsString()).performClick();
		Activity detail = run.next(manager);
		ViewGroup times = (ViewGroup) detail.findViewById(R.id.layout_container_time);
		// The refunded timeline has three entries, and the last one is the refund with its
		// refund_time.
		run.until(() -> times.getChildCount() == 3);
		assertEquals("退款成功", text(times.getChildAt(2), R.id.txt_label_time));
		assertEquals(refunded.get("refund_time").getAsString(), text(times.getChildAt(2), R.id.txt_time));
		assertEquals("￥" + refunded.get("price").getAsString(), text(detail, R.id.txt_amount));
		ViewGroup tickets = (ViewGroup) detail.findViewById(R.id.layout_ticket);
		assertEquals("已退款", text(tickets.getChildAt(1), R.id.txt_state));
		assertEquals("删除订单", text(detail, R.id.txt_left));
		assertEquals("再次购买", text(detail, R.id.txt_right));
	}

	@Test
	public void refundOneOfTwoTicketsWithAReason() throws Exception {
		run.login("13800000004");
		String no = newOrder("10", 2);
		// This notifies the server that the order is paid. 52000 matches two tickets of 260.00,
		// counted in hundredths.
		api("/Index/bfbpaynotifyPhone.html", "pay_result=1", "total_amount=52000", "order_no=" + no);
		Activity manager = run.launch(OrderManagerActivity_.class);
		// A paid row offers a refund request on its txt_buy button.
		View row = row(run, manager, 2, no);
		assertEquals("申请退款", text(row, R.id.txt_buy));
		row.findViewById(R.id.txt_buy).performClick();
		Activity refund = run.next(manager);
		ViewGroup tickets = (ViewGroup) refund.findViewById(R.id.layout_container);
		assertEquals("未使用", text(tickets.getChildAt(0), R.id.txt_status));
		// Choosing the first of the two tickets sets the refund total to one ticket's 260.00.
		tickets.getChildAt(0).performClick();
		assertEquals("￥ 260.00", text(refund, R.id.txt_total_price));
		refund.findViewById(R.id.txt_refund_reason).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) popup.findViewById(R.id.picker_refund)).setValue(1);
		popup.findViewById(R.id.txt_comfirm).performClick();
		assertEquals("没时间使用", text(refund, R.id.txt_refund_reason));
		refund.findViewById(R.id.txt_submit_refund).performClick();
		run.until(refund::isFinishing);
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());
		// the chosen ticket is refunding (or, after the gateway's delay, refunded); the other stays unused
		JsonArray left = order(no).getAsJsonArray("ticketList");
		assertTrue(Arrays.asList("1", "-1").contains(left.get(0).getAsJsonObject().get("STATUS").getAsString()));
		assertEquals("0", left.get(1).getAsJsonObject().get("STATUS").getAsString());
	}

	@Test
	public void evaluateAUsedService() throws Exception {
		run.login("13800000001");
		// This account's first used order (state 3) is the one evaluated from tab 3.
		JsonObject used = api("loadMyOrderList", "stateId=3").getAsJsonArray("data").get(0).getAsJsonObject();
		Activity manager = run.launch(OrderManagerActivity_.class);
		View row = row(run, manager, 3, used.get("order_no").getAsString());
		assertEquals("立即评价", text(row, R.id.txt_buy));
		row.findViewById(R.id.txt_buy).performClick();
		Activity publish = run.next(manager);
		assertEquals(PublishEvaluateActivity_.class, publish.getClass());
		((MyRatingBar) publish.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) publish.findViewById(R.id.edit_content)).setText("洗得很干净，服务周到");
		publish.findViewById(R.id.btn_submit).performClick();
		run.until(publish::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The service id comes from the first entry of the order's data array, and the new comment
		// is expected to be first in that service's buyer comments.
		JsonObject comment = api("loadServiceCommentFromBuyerList", "serviceId=" + used.getAsJsonArray("data").get(0).getAsJsonObject()
				.get("service_id").getAsString()).getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("洗得很干净，服务周到", comment.get("content").getAsString());
		assertEquals("4", comment.get("score").getAsString());
	}
}
