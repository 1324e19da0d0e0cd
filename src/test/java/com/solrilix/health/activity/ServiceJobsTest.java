/*
 * Robolectric tests of the service pages: the service tab of the main screen, the service list
 * with its category, area and sort popups, search, discount labels, and the evaluation list with
 * paging. `list` opens a service list for a category and a city passed as extras and returns once
 * rows or the empty view show. `pick` clicks a popup opener and selects a row in one of the
 * popup's lists. `expect` waits until the row titles equal the given names in order, then asserts
 * that. Most results are read from row views, or from the intent `started()` returns after a
 * click.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.solrilix.health.AppRun;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.widget.IndicatePager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.solrilix.health.AppRun.insert;
import static com.solrilix.health.AppRun.started;
import static com.solrilix.health.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	/**
	 * Each test instance gets its own `AppRun`.
	 */
	private final AppRun run = new AppRun();

	/** The texts of one view of each row of a list. */
	static List<String> rows(ListView list, int id) {
		List<String> t = new ArrayList<>();
		// Uses the wrapped adapter and stops before the footers. For example, a list reporting 4
		// items with 1 footer yields the texts of rows 0 to 2.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++)
			t.add(text(list.getAdapter().getView(i, null, list), id));
		return t;
	}

	/** Opens a popup of the list screen and picks a row of its list (by list id). */
	private void pick(Activity screen, int opener, int listId, int row) throws Exception {
		screen.findViewById(opener).performClick();
		// The popup is the latest one the application has shown. A `listId` of 0 means the popup's
		// content view is itself the list, as with the sort popup.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) (listId == 0 ? popup.getContentView() : popup.getContentView().findViewById(listId));
		// Waits until the popup's list has an adapter holding more than `row` items, since it may
		// fill after the popup opens.
		run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
	}

	private ServiceListActivity list(String classId, String className) throws Exception {
		// The category bean and the city go in as extras, which the service list reads on launch.
		BaseClassify classify = new BaseClassify();
		classify.setClass_id(classId);
		classify.setClass_name(className);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceListActivity_.class)
				.putExtra("classify", classify).putExtra("locationCity", new LocationCity("2683", "重庆市"));
		ServiceListActivity screen = run.launch(ServiceListActivity_.class, intent);
		ListView list = screen.refreshListView.getRefreshableView();
		// Returns once the list has more than one item or the empty view is visible, so both a
		// filled category and an empty one come back from here.
		run.until(() -> list.getCount() > 1 || screen.emptyView.getVisibility() == View.VISIBLE);
		return screen;
	}

	@Test
	public void serviceTabShowsBannerCategoriesAndRecommendedAndAllCategories() throws Exception {
		Activity main = run.launch(AppMainActivity_.class);
		((RadioButton) ((RadioGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3)).setChecked(true);
		View tab = main.findViewById(R.id.service_main_view);
		IndicatePager pager = (IndicatePager) tab.findViewById(R.id.indicate_pager_view);
		ViewPager banner = pager.getViewPager();
		GridView classes = (GridView) tab.findViewById(R.id.no_scroll_grid_view);
		ListView recommended = (ListView) tab.findViewById(R.id.recommend_service_view);
		run.until(() -> banner.getAdapter() != null && classes.getAdapter() != null && recommended.getCount() > 0);
		assertEquals(3, pager.getIndicateView().getChildCount()); // the adverts of position 26
		assertEquals(8, classes.getAdapter().getCount()); // 7 of the 9 top classes and "全部分类"
		assertEquals(16, recommended.getCount()); // the services on sale
		started();

		((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
		assertEquals("http://www.health-app.example/adver/4.html", started().getStringExtra("url"));
		recommended.performItemClick(null, 0, 0);
		assertEquals(ProductDetailsActivity_.class.getName(), started().getComponent().getClassName());
		classes.performItemClick(null, 0, 0);
		assertEquals("体检套餐", ((BaseClassify) started().getSerializableExtra("classify")).getClass_name());
		// Position 7 is the last of the 8 grid items. It opens the all-categories screen, whose
		// grid holds all 9 top classes, and item 2 there opens a titled service list.
		classes.performItemClick(null, 7, 7);
		Activity all = run.next(main);
		GridView more = (GridView) all.findViewById(R.id.more_classify);
		run.until(() -> more.getAdapter().getCount() == 9);
		more.getAdapter().getView(2, null, more).findViewById(R.id.item_view).performClick();
		ServiceListActivity list = (ServiceListActivity) run.next(all);
		assertEquals("中医理疗", list.getSupportActionBar().getTitle());
	}

	/** Waits until the list shows these service names, in this order. */
	private void expect(ListView list, String... names) throws Exception {
		run.until(() -> rows(list, R.id.txt_title).equals(Arrays.asList(names)));
		assertEquals(Arrays.asList(names), rows(list, R.id.txt_title));
	}

	@Test
	public void serviceListFiltersBySubCategoryAreaNearbyAndCentre() throws Exception {
		// These properties set the device location for the nearby filters. The `finally` block
		// clears them so later tests do not see this location.
		System.setProperty("baidu.location.lat", "29.557");
		System.setProperty("baidu.location.lng", "106.577");
		try {
			ServiceListActivity screen = list("1", "体检套餐");
			ListView list = screen.refreshListView.getRefreshableView();
			expect(list, "入职体检基础套餐", "中老年心脑血管筛查套餐", "女性全面体检套餐");

			// Selecting row 1 of the first category list shows its sub-classes, and row 0 of the
			// second list narrows the results to one service.
			pick(screen, R.id.classify_view, R.id.frist_classify_list, 1); // 中老年体检 has sub-classes
			pick(screen, R.id.classify_view, R.id.second_classify_list, 0);
			expect(list, "中老年心脑血管筛查套餐");
			assertEquals("心脑血管筛查", text(screen, R.id.classify));

			// Area row 2 leaves no services, so the list must be empty and the empty view must
			// show its text.
			pick(screen, R.id.area_view, R.id.frist_area_list, 2);
			expect(list);
			assertEquals("江北区", text(screen, R.id.area));
			assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
			assertEquals("没有找到你需要的服务", text(screen, R.id.empty_text));

			pick(screen, R.id.area_view, R.id.frist_area_list, 0); // 全城 offers the nearby distances
			expect(list, "中老年心脑血管筛查套餐");
			pick(screen, R.id.area_view, R.id.second_area_list, 0); // the unit lies about 600 m away
			expect(list);
			assertEquals("附近500m", text(screen, R.id.area));
			pick(screen, R.id.area_view, R.id.second_area_list, 1);
			expect(list, "中老年心脑血管筛查套餐");
			assertEquals("附近1000m", text(screen, R.id.area));
			pick(screen, R.id.area_view, R.id.frist_area_list, 1); // 渝中区 lists its centres
			pick(screen, R.id.area_view, R.id.second_area_list, 1); // the unit lies about 5.4 km away
			assertEquals("大坪商圈", text(screen, R.id.area));
			expect(list);
			pick(screen, R.id.area_view, R.id.second_area_list, 0); // about 560 m away
			assertEquals("解放碑商圈", text(screen, R.id.area));
			expect(list, "中老年心脑血管筛查套餐");
			list.getAdapter().getView(0, null, list).performClick();
			assertEquals("2", started().getStringExtra("serviceId"));
		} finally {
			System.clearProperty("baidu.location.lat");
			System.clearProperty("baidu.location.lng");
		}
	}

	@Test
	public void sortOrdersTheListAsNamed() throws Exception {
		ServiceListActivity screen = list("5", "母婴护理");
		ListView list = screen.refreshListView.getRefreshableView();
		expect(list, "金牌月嫂26天", "产后盆底肌修复疗程"); // 智能排序: recommended first
		// The sort popup's content view is the list itself, hence `listId` 0. In the test's own
		// checks, row 4 gives lowest price, row 5 highest price, and row 2 most popular.
		pick(screen, R.id.sort_view, 0, 4);
		expect(list, "产后盆底肌修复疗程", "金牌月嫂26天");
		assertEquals("价格最低", text(screen, R.id.sort));
		// Under lowest price the discount prices must read in ascending order.
		assertEquals(Arrays.asList("￥2680", "￥9800"), rows(list, R.id.txt_discount_price));
		pick(screen, R.id.sort_view, 0, 5);
		expect(list, "金牌月嫂26天", "产后盆底肌修复疗程");
		assertEquals("价格最高", text(screen, R.id.sort));
		pick(screen, R.id.sort_view, 0, 2);
		expect(list, "产后盆底肌修复疗程", "金牌月嫂26天"); // 人气最好: sold 122 before 64
	}

	private void search(ServiceSearchActivity screen, String word, String... names) throws Exception {
		((EditText) screen.getSupportActionBar().getCustomView().findViewById(R.id.search_view)).setText(word);
		shadowOf(screen).clickMenuItem(R.id.more);
		expect(screen.refreshListView.getRefreshableView(), names);
	}

	@Test
	public void discountIsPriceOverMarketPriceInTenths() throws Exception {
		ListView list = list("7", "健身运动").refreshListView.getRefreshableView();
		// The label is price over market price in tenths with one decimal: 299 / 600 = 0.498, so
		// 4.98 shows as "5.0折".
		assertEquals(Arrays.asList("5.0折"), rows(list, R.id.txt_discount)); // 299 / 600
		ServiceSearchActivity search = run.launch(ServiceSearchActivity_.class);
		search(search, "洗牙", "超声波洗牙+抛光");
		// 98 / 200 = 0.49, so 4.9 shows as "4.9折".
		assertEquals(Arrays.asList("4.9折"), rows(search.refreshListView.getRefreshableView(), R.id.txt_discount)); // 98 / 200
	}

	@Test
	public void searchByHotWordAndByTypedText() throws Exception {
		ServiceSearchActivity screen = run.launch(ServiceSearchActivity_.class);
		GridView hot = screen.hotSearchView;
		run.until(() -> hot.getAdapter() != null);
		assertEquals(8, hot.getAdapter().getCount());
		// Scans all 8 hot words and clicks the view of each one equal to "月嫂". After the search
		// the hot words layout must be hidden.
		for (int i = 0; i < 8; i++)
			if (hot.getAdapter().getItem(i).equals("月嫂"))
				hot.getAdapter().getView(i, null, hot).findViewById(R.id.hot_city_name).performClick();
		expect(screen.refreshListView.getRefreshableView(), "金牌月嫂26天");
		assertEquals(View.GONE, screen.hotSearchLayout.getVisibility());
		assertEquals(Arrays.asList("重庆市九龙坡区"), rows(screen.refreshListView.getRefreshableView(), R.id.location));

		search(screen, "种植", "种植牙单颗（含牙冠）");
		assertEquals(Arrays.asList("重庆市江北区"), rows(screen.refreshListView.getRefreshableView(), R.id.location));
		search(screen, "不存在的服务");
		// An empty result names the search word in quotes inside the empty text.
		assertEquals("没有找到与\"不存在的服务\"相关的服务", screen.emptyText.getText().toString());
	}

	private ServiceEvaluateActivity evaluations(String id, int count) throws Exception {
		ServiceEvaluateActivity screen = (ServiceEvaluateActivity) run.launch(ServiceEvaluateActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), ServiceEvaluateActivity_.class).putExtra("serviceId", id));
		ListView list = screen.refreshListView.getRefreshableView();
		// Waits until the row count equals `count`. For a count of 0 it also waits for the empty
		// view, so an empty list is not taken as not-yet-loaded. The title must then show the
		// total.
		run.until(() -> rows(list, R.id.reply_content).size() == count && (count > 0 || screen.emptyView.getVisibility() == View.VISIBLE));
		assertEquals("全部评价(" + count + "条)", screen.getSupportActionBar().getTitle());
		return screen;
	}

	@Test
	public void evaluationsListAServicesOrAnOrganizationsCommentsPageByPage() throws Exception {
		ServiceEvaluateActivity one = evaluations("1", 2);
		assertEquals(Arrays.asList("人有点多，排队半小时，整体还行。", "流程很快，上午体检下午就拿到报告了。"),
				rows(one.refreshListView.getRefreshableView(), R.id.reply_content));
		evaluations("9", 0);
		evaluations("5002", 2); // the organization's services 4 and 6: 4 has two comments

		// Adds 21 comments to service 1, dated days 10 to 30, which raises its total from 2 to 23.
		// The first page shows 20 of them.
		for (int day = 10; day < 31; day++) {
			JsonObject c = new JsonObject();
			c.addProperty("service_id", "1");
			c.addProperty("person_id", "1004");
			c.addProperty("score", "5");
			c.addProperty("content", "第" + day + "天");
			c.addProperty("add_date", "2026-09-" + day + " 08:00:00");
			insert("comments", c);
		}
		ServiceEvaluateActivity paged = evaluations("1", 20);
		ListView list = paged.refreshListView.getRefreshableView();
		// Selects the last row of the first page, idles briefly so the selection settles, then
		// sends an idle scroll state so the list asks for the next page.
		list.setSelection(19);
		run.idle(100);
		paged.refreshListView.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run.until(() -> rows(list, R.id.reply_content).size() == 23);
		assertEquals("全部评价(23条)", paged.getSupportActionBar().getTitle());
		// The second page adds rows 20 to 22. Their order, day 12, then 11, then 10, shows the
		// comments are listed with the newest date first.
		assertEquals(Arrays.asList("第12天", "第11天", "第10天"), rows(list, R.id.reply_content).subList(20, 23));
	}
}
