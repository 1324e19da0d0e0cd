/*
 * Robolectric tests that open screens directly from intents made by intent(), then check what each
 * shows against backend values from api or against the extras they were given. The static helpers
 * are shared: list unwraps a pull-to-refresh list, rows counts data rows only, and row lays a list
 * out before taking its first data child, because a ListView creates children only on layout. The
 * order tests compare each pager tab (tab) with the backend list for one state (orders). Some
 * screens get their data through extras, such as a Serializable bean or a list serialized to
 * bytes.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lee.pullrefresh.PullToRefreshListView;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.archives.RecordActivity_;
import com.solrilix.health.activity.archives.RecordBaseInfoActivity_;
import com.solrilix.health.activity.archives.BaseRecordActivity_;
import com.solrilix.health.activity.fragment.OrderLastMonthFragment_;
import com.solrilix.health.activity.fragment.OrderMonthAgoFragment_;
import com.solrilix.health.bean.baseinfo.DoctorDetail;
import com.solrilix.health.bean.baseinfo.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrilix.health.AppRun.api;
import static com.solrilix.health.AppRun.started;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that only an intent starts: each opens and shows its data. */
@RunWith(RobolectricTestRunner.class)
public class IntentScreensTest {

	/**
	 * JUnit creates a new instance for each test, so every test starts with its own AppRun.
	 */
	final AppRun run = new AppRun();

	static Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	static String title(Activity a) {
		// String.valueOf turns a null title into "null", so a missing title fails as a mismatch
		// rather than with a NullPointerException.
		return String.valueOf(((SherlockFragmentActivity) a).getSupportActionBar().getTitle());
	}

	static ListView list(View parent, int id) {
		return ((PullToRefreshListView) parent.findViewById(id)).getRefreshableView();
	}

	static int rows(ListView list) {
		// getCount includes header and footer views; with 1 header and 3 items it reports 4, and
		// this returns 3.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's first data row (after its headers), laid out. */
	static View row(ListView list) {
		layout(list);
		// getChildAt counts header views too, so with one header the first data row is child 1.
		return list.getChildAt(list.getHeaderViewsCount());
	}

	static void layout(View v) {
		// Exact measure specs make the list lay out without a window; the 4000 px height leaves
		// room for many rows to be created.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	@Test
	public void serviceMainShowsClassesAndRecommendedServices() throws Exception {
		Activity a = run.launch(ServiceMainActivity_.class);
		ListView list = list(a.getWindow().getDecorView(), R.id.service_main_list);
		AdapterView<?> classes = (AdapterView<?>) a.findViewById(R.id.service_main_classify);
		// Both the recommended list and exactly four classes must be present before checking.
		run.until(() -> rows(list) > 0 && classes.getCount() == 4);
		assertEquals(4, classes.getCount());
		assertEquals("健康服务", title(a));
		// The first row must show the first service the backend recommends on page 1 with size 10.
		String first = api("guessServiceProduct", "pageSize=10", "pageNo=1").getAsJsonArray("data").get(0).getAsJsonObject().get("service_name").getAsString();
		assertEquals(first, text(row(list), R.id.title));
	}

	@Test
	public void serviceDetailShowsTheServiceAndBuysIt() throws Exception {
		run.login("13800000002");
		Activity a = run.launch(ServiceDetailActivity_.class, intent(ServiceDetailActivity_.class).putExtra("serviceId", "4"));
		run.until(() -> !text(a, R.id.service_name).isEmpty());
		String name = api("loadServiceProductDetail", "serviceId=4").getAsJsonObject("data").get("service_name").getAsString();
		// The service name must appear both in its field and as the action bar title.
		assertEquals(name, text(a, R.id.service_name));
		assertEquals(name, title(a));
		a.findViewById(R.id.buy_now).performClick();
		// Buying opens the next screen with the service name as its subtitle.
		assertEquals(name, text(run.next(a), R.id.txt_info_subtitle));
	}

	@Test
	public void serviceScreenDialsTheFreeLine() {
		Activity a = run.launch(ServiceActivity_.class);
		assertEquals(a.getString(R.string.serve), title(a));
		a.findViewById(R.id.free).performClick();
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The free-line button must fire a dial intent with that tel: number, not a call.
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void recordScreenOpensARecordType() throws Exception {
		run.login("13800000003");
		Activity a = run.launch(RecordActivity_.class);
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.record_grid_view);
		assertEquals(5, grid.getCount());
		grid.performItemClick(null, 2, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.create_record).performClick();
		String next = started().getComponent().getClassName();
		// Either form is accepted for record type 2, since which one opens depends on the user's
		// existing records.
		assertTrue(next.equals(RecordBaseInfoActivity_.class.getName()) || next.equals(BaseRecordActivity_.class.getName()));

		grid.performItemClick(null, 0, 0); // self-tests, no base info yet: the form, skipped, goes on to them
		ShadowDialog.getLatestDialog().findViewById(R.id.create_record).performClick();
		Intent form = started();
		assertEquals(RecordBaseInfoActivity_.class.getName(), form.getComponent().getClassName());
		// The captured form intent is launched as is; saving, confirming the dialog, and a short
		// idle must lead back to the main screen.
		run.launch(RecordBaseInfoActivity_.class, form).findViewById(R.id.save).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run.idle(50);
		assertEquals(AppMainActivity_.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void myOrderListShowsAllOrdersAndByState() throws Exception {
		run.login("13800000001");
		Activity a = run.launch(MyOrderListActivity_.class);
		ViewPager pager = (ViewPager) a.findViewById(R.id.order_viewpager);
		// stateId 0 returns every order; the wait requires the first tab to show exactly that
		// many.
		JsonArray orders = api("loadMyOrderList", "stateId=0").getAsJsonArray("data");
		int all = orders.size();
		run.until(() -> pager.getChildCount() > 0 && rows(list(pager.getChildAt(0), R.id.list)) == all);
		assertTrue(all > 0);
		ListView allRows = list(pager.getChildAt(0), R.id.list);
		assertEquals(all, rows(allRows));
		List<String> counts = new ArrayList<>();
		for (JsonElement e : orders) { // a row's price is unit price × counts
			View row = allRows.getAdapter().getView(counts.size(), null, allRows);
			assertEquals(e.getAsJsonObject().get("order_no").getAsString(), text(row, R.id.orderitem_id));
			// Price is shown as "$ " plus the server string parsed as a double, e.g. "30" becomes
			// "$ 30.0".
			assertEquals("$ " + Double.parseDouble(e.getAsJsonObject().get("price").getAsString()), text(row, R.id.orderitem_price));
			counts.add(text(row, R.id.orderitem_num));
		}
		// The data must include orders with count 1 and count 2.
		assertTrue(counts.contains("1") && counts.contains("2"));
		a.findViewById(R.id.payedList).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The paid tab (position 1) must list exactly the orders of state "2" in the same order,
		// and the unpaid tab (position 2) those of state "1".
		assertEquals(orders("2", "已付款"), tab(pager, 1));
		a.findViewById(R.id.noPayedList).performClick();
		assertEquals(orders("1", "未付款"), tab(pager, 2));
	}

	/** The order numbers that one tab of the order list shows, once it has loaded. */
	private List<String> tab(ViewPager pager, int position) throws Exception {
		// instantiateItem returns the fragment the adapter keeps for that position; its view may
		// still be null, hence the wait.
		Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		run.until(() -> tab.getView() != null && rows(list(tab.getView(), R.id.list)) > 0);
		ListView list = list(tab.getView(), R.id.list);
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < rows(list); i++)
			numbers.add(text(list.getAdapter().getView(i, null, list), R.id.orderitem_id));
		return numbers;
	}

	/** The order numbers of one state, which the server must name as given. */
	private static List<String> orders(String state, String name) throws Exception {
		List<String> numbers = new ArrayList<>();
		for (JsonElement e : api("loadMyOrderList", "stateId=" + state).getAsJsonArray("data")) {
			// Every order of the state must carry the expected state name.
			assertEquals(name, e.getAsJsonObject().get("state_name").getAsString());
			numbers.add(e.getAsJsonObject().get("order_no").getAsString());
		}
		// An empty list would let the tab comparison pass vacuously.
		assertTrue(numbers.size() > 0);
		return numbers;
	}

	private ListView monthList(Fragment f) throws Exception {
		run.login("13800000001");
		SherlockFragmentActivity host = run.launch(MyOrderListActivity_.class);
		// The fragment is added over the screen's content; commit runs later, so the idle lets the
		// view exist before getView is read.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		run.idle(1000);
		return list(f.getView(), R.id.list);
	}

	@Test
	public void lastMonthOrdersAreListed() throws Exception {
		ListView list = monthList(OrderLastMonthFragment_.builder().build());
		JsonObject order = api("loadHasBuyHistoryList", "interval=recentMonth").getAsJsonArray("data").get(0).getAsJsonObject();
		run.until(() -> rows(list) > 0);
		// The label is matched exactly, including the two spaces after the colon.
		assertEquals("订单编号:  " + order.get("order_no").getAsString(), text(row(list), R.id.orderId));
	}

	@Test
	public void olderOrdersAreListed() throws Exception {
		ListView list = monthList(OrderMonthAgoFragment_.builder().build());
		JsonObject order = api("loadHasBuyHistoryList", "interval=beforeMonth").getAsJsonArray("data").get(0).getAsJsonObject();
		run.until(() -> rows(list) > 0);
		assertEquals(order.get("order_time").getAsString(), text(row(list), R.id.orderDate));
	}

	@Test
	public void orderEvaluateScreenOpens() {
		// This screen and the order list pay screen below both show the same online-payment title.
		assertEquals("在线支付", title(run.launch(OrderEvaluateActivity_.class)));
	}

	@Test
	public void orderListPayScreenOpens() {
		assertEquals("在线支付", title(run.launch(OrderListPayActivity_.class)));
	}

	@Test
	public void notesCheckShowsTheRisksOfTheRecord() throws Exception {
		Notes notes = new Notes();
		notes.setRecords_identity("500103199005120021");
		notes.setRecords_name("入职体检");
		notes.setAdd_date("2026-10-12");
		notes.setHealth_index("82");
		// The Notes bean travels as a Serializable extra; the screen must show 2 health risks, 1
		// sickness risk and a first risk labelled as blood pressure.
		Activity a = run.launch(NotesCheckActivity_.class, intent(NotesCheckActivity_.class).putExtra("notes", notes));
		ViewGroup risks = (ViewGroup) a.findViewById(R.id.health_risk_view);
		run.until(() -> risks.getChildCount() > 0);
		assertEquals("2", text(a, R.id.health_risk_num));
		assertEquals("1", text(a, R.id.sickness_risk_num));
		assertEquals("血压", text(risks.getChildAt(0), R.id.risk_content));
	}

	@Test
	public void doctorDetailMoreListsTheDoctors() throws Exception {
		DoctorDetail doctor = new DoctorDetail();
		doctor.person_id = "3001";
		doctor.real_name = "李文华";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The screen takes doctor_list as bytes, so an ArrayList is serialized with
		// ObjectOutputStream into a byte array.
		new ObjectOutputStream(bytes).writeObject(new ArrayList<DoctorDetail>(Arrays.asList(doctor)));
		Activity a = run.launch(DoctorDetailMoreActivity_.class, intent(DoctorDetailMoreActivity_.class).putExtra("doctor_list", bytes.toByteArray()));
		View row = row((ListView) a.findViewById(R.id.doctor_detail_more_list));
		assertEquals("李文华", text(row, R.id.title));
		row.performClick();
		// Clicking a row passes the doctor's person_id on as sellerId.
		assertEquals("3001", started().getStringExtra("sellerId"));
	}

	@Test
	public void contactsOpensTheContactList() {
		Activity a = run.launch(ContactsActivity_.class);
		assertEquals("人脉", title(a));
		a.findViewById(R.id.workmates_view).performClick();
		assertEquals(ContactsListActivity_.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void rouletteLoadsItsPageWithTheSession() throws Exception {
		run.login("13800000004");
		RouletteActivity a = run.launch(RouletteActivity_.class);
		String person = a.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("personId", "");
		String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals("m.healthapp.example", android.net.Uri.parse(url).getHost());
		// The web view must load the expected host with the personId stored in USER_INFO
		// preferences.
		assertEquals(person, android.net.Uri.parse(url).getQueryParameter("personId"));
	}

	@Test
	public void statusMarksTheChosenIdentity() {
		Activity a = run.launch(StatusActivity_.class);
		assertEquals("身份管理", title(a));
		a.findViewById(R.id.steward).performClick();
		// Index 2 of getCompoundDrawables is the right-hand drawable: the chosen identity gets the
		// marker and the other has none.
		assertTrue(((TextView) a.findViewById(R.id.steward)).getCompoundDrawables()[2] != null);
		assertNull(((TextView) a.findViewById(R.id.common)).getCompoundDrawables()[2]);
	}

	@Test
	public void unLoginOpensLogin() {
		Activity a = run.launch(UnLoginActivity_.class);
		assertEquals(a.getString(R.string.user_center), title(a));
		a.findViewById(R.id.person_center_login).performClick();
		assertEquals(LoginActivity_.class.getName(), started().getComponent().getClassName());
		// Opening login also finishes this screen.
		assertTrue(a.isFinishing());
	}
}
