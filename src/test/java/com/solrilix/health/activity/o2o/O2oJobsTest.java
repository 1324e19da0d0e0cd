/*
 * Robolectric tests for the service detail, organization detail and all-stores screens. The detail
 * and organization helpers launch a screen with the serviceId or organizationId extra, then wait
 * for its header text. opened clicks a view and reports which screen or action the click started.
 * The favourite tests open the same service or organization several times, to show that the stored
 * state survives a reopen.
 */
package com.solrilix.health.activity.o2o;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.AskActivity_;
import com.solrilix.health.activity.LoginActivity_;
import com.solrilix.health.activity.order.OrderConfirmActivity_;
import com.solrilix.health.bean.baseinfo.ServiceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.solrilix.health.AppRun.started;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class O2oJobsTest {

	private final AppRun run = new AppRun();

	/**
	 * For an explicit intent this returns the target class name. Otherwise it returns the action
	 * plus data, so a dial button yields the DIAL action followed by a tel: URI.
	 */
	private static String opened(View v, int id) {
		v.findViewById(id).performClick();
		Intent i = started();
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	private ProductDetailsActivity detail(String serviceId) throws Exception {
		ProductDetailsActivity d = run.launch(ProductDetailsActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity_.class).putExtra("serviceId", serviceId));
		// The wait ends once the product name has loaded.
		run.until(() -> text(d.productDetailsProduct, R.id.product_name).length() > 0);
		// The intent read here is dropped before the test does any clicking.
		started();
		return d;
	}

	private OrganizationDetailsActivity organization(String id) throws Exception {
		OrganizationDetailsActivity o = run.launch(OrganizationDetailsActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), OrganizationDetailsActivity_.class).putExtra("organizationId", id));
		// The wait also ends when the activity is finishing, because an unknown id closes the
		// screen instead of showing a title (see 99999 below).
		run.until(() -> o.isFinishing() || text(o.organizationInfoView, R.id.organization_title).length() > 0);
		return o;
	}

	@Test
	public void serviceDetailShowsTheServiceAndOpensItsParts() throws Exception {
		ProductDetailsActivity d = detail("1");
		View info = d.productDetailsProduct, org = d.productDetailsOrganization;
		assertEquals("入职体检基础套餐", text(info, R.id.product_name));
		// 199 / 298 is about 0.668, which times ten rounds to the shown 6.7.
		assertEquals("6.7折", text(info, R.id.product_discount)); // 199 / 298
		assertEquals("康宁体检中心", text(org, R.id.organization_title));
		assertEquals("全部门店(2)", text(org, R.id.organization_store));

		assertEquals(OrganizationDetailsActivity_.class.getName(), opened(org, R.id.organization_title));
		assertEquals(AskActivity_.class.getName(), opened(org, R.id.organization_consult));
		assertEquals(Intent.ACTION_DIAL + " tel:023-63000000", opened(org, R.id.organization_telephone_icon));
		org.findViewById(R.id.organization_comment).performClick();
		// The comment link passes this service's id on as serviceId.
		assertEquals("1", started().getStringExtra("serviceId"));
		d.productDetailsDetails.findViewById(R.id.product_details).performClick();
		// The combo screen shows the same service name, and its HTML contains the service-items
		// heading.
		ComboDetailsActivity combo = (ComboDetailsActivity) run.next(d);
		assertEquals("入职体检基础套餐", text(combo, R.id.combo_name));
		assertTrue(combo.htmlText.contains("服务项目："));

		// The more menu item opens the share popup.
		shadowOf(d).clickMenuItem(R.id.more);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.sina_weibo).performClick();
		run.idle(300);
		assertEquals("分享出错", ShadowToast.getTextOfLatestToast()); // no ShareSDK account here

		// Without a login, buying leads to the login screen. After logging in, the order confirm
		// screen gets the ServiceDetail of service 1.
		assertEquals(LoginActivity_.class.getName(), opened(info, R.id.product_buy));
		run.login("13800000002");
		info.findViewById(R.id.product_buy).performClick();
		Intent order = started();
		assertEquals(OrderConfirmActivity_.class.getName(), order.getComponent().getClassName());
		assertEquals(1, ((ServiceDetail) order.getSerializableExtra("serviceDetail")).service_id);
	}

	@Test
	public void serviceFavouriteIsStoredAndShownAgainOnReopen() throws Exception {
		// Service 8 starts out not favourited for this user.
		TextView collect = (TextView) detail("8").productDetailsProduct.findViewById(R.id.product_collect);
		assertEquals("收藏", collect.getText().toString());
		assertEquals(LoginActivity_.class.getName(), opened(collect, R.id.product_collect)); // login first
		run.login("13800000003");
		collect.performClick();
		// The label changes only once the favourite request has finished, so the test waits for
		// it.
		run.until(() -> collect.getText().toString().equals("已收藏"));
		assertEquals("已收藏", collect.getText().toString());
		// A fresh detail screen reads the favourite from storage and shows it again.
		TextView again = (TextView) detail("8").productDetailsProduct.findViewById(R.id.product_collect);
		assertEquals("已收藏", again.getText().toString());
		again.performClick();
		run.until(() -> again.getText().toString().equals("收藏"));
		assertEquals("收藏", again.getText().toString());
		// A third open confirms that removing the favourite was stored too.
		assertEquals("收藏", text(detail("8").productDetailsProduct, R.id.product_collect));
	}

	@Test
	public void organizationShowsItsDetailAndKeepsTheFavourite() throws Exception {
		run.login("13800000004");
		OrganizationDetailsActivity o = organization("5002");
		View info = o.organizationInfoView;
		assertEquals("仁和口腔门诊", text(info, R.id.organization_title));
		assertEquals("收藏", text(info, R.id.collect_text));
		// Organization 5002 lists three services in its grid.
		assertEquals(3, ((android.widget.GridView) o.organizationServiceList.findViewById(R.id.service_grid_view)).getCount());
		info.findViewById(R.id.collect_button).performClick();
		run.until(() -> text(info, R.id.collect_text).equals("已收藏"));
		assertEquals("已收藏", text(info, R.id.collect_text));
		View reopened = organization("5002").organizationInfoView;
		assertEquals("已收藏", text(reopened, R.id.collect_text));
		reopened.findViewById(R.id.collect_button).performClick();
		run.until(() -> text(reopened, R.id.collect_text).equals("收藏"));
		assertEquals("收藏", text(reopened, R.id.collect_text));
		assertEquals("收藏", text(organization("5002").organizationInfoView, R.id.collect_text));

		// An unknown organization id finishes the screen and shows a toast.
		assertTrue(organization("99999").isFinishing());
		assertEquals("该机构不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void allStoresListTheAddressesAndDial() throws Exception {
		ProductDetailsActivity d = detail("2");
		d.productDetailsOrganization.findViewById(R.id.organization_store).performClick();
		AllStoreActivity stores = (AllStoreActivity) run.next(d);
		// The title counts the stores, two here.
		assertEquals("全部门店(2家)", stores.getSupportActionBar().getTitle());
		ListView list = stores.allStoreListView;
		// The adapter builds the second row directly, without laying the list out.
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("康宁体检中心", text(second, R.id.name));
		assertEquals("重庆市江北区建新北路66号", text(second, R.id.organization_address));
		assertEquals(Intent.ACTION_DIAL + " tel:023-67000000", opened(second, R.id.organization_telephone_icon));
	}
}
