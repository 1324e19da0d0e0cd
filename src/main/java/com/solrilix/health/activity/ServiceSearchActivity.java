/*
 * Searches service products by name and shows them in a pull-to-refresh list, with a grid of hot
 * search terms shown until a search runs. Startup starts a location request, puts a search box in
 * the action bar and fetches the hot terms. The single menu item's title switches between search
 * and cancel as the box fills or empties, and that title decides what a tap does. A search waits
 * for the location callback: if no location has arrived yet, a flag defers the search and the
 * callback replays it. Results are fetched twenty at a time, and pull-up loading appends later
 * pages while full pages keep arriving.
 */
package com.solrilix.health.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.ServiceProduct;
import com.solrilix.health.bean.baseinfo.result.HotSearchResult;
import com.solrilix.health.bean.baseinfo.result.ServiceProductResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.MyRatingBar;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_search)
public class ServiceSearchActivity extends BaseActivity implements GpsLocationUtil.LocationFinish {

    @SystemService LayoutInflater inflater;
    @ViewById(R.id.search_result)
    PullToRefreshListView refreshListView;
    @ViewById(R.id.empty_text) TextView emptyText;
    @ViewById(R.id.hot_search_view) LinearLayout hotSearchLayout;
    @ViewById(R.id.hot_search)
    GridView hotSearchView;

    private ListView mListView;
    private EditText searchEdit;

    private MenuItem menuItem;
    /**
     * Next page number to request when loading more; a successful refresh resets it to 2 and each
     * successful load-more adds one.
     */
    private int pageIndex = 1;

    /**
     * Query of the current search, captured when a search starts rather than read live from the
     * box, so paging keeps sending the same query even if the box is edited afterwards.
     */
    private String searchStr;
    /**
     * Set from the size of the last successful page and applied in the request's onFinish to turn
     * scroll loading on or off.
     */
    private boolean hasMoreData = false;

    private List<ServiceProduct> serviceList = new ArrayList<ServiceProduct>();
    private List<String> hotSearchList;

    private ServiceListAdapter serviceListAdapter;

    /**
     * Becomes true on the first non-null location; until then getServiceList sends nothing.
     */
    private boolean locationFinish = false;
    /**
     * Records a search asked for before location arrived, so locationFinish can start it later.
     */
    private boolean beginSearch = false;

    private GpsLocationUtil locationUtil;
    /**
     * Filled by the location callback; posX holds latitude and posY longitude.
     */
    private double posX;
    private double posY;

    @AfterViews
    void init() {
        // 定位
        locationUtil = new GpsLocationUtil(this, this);
        // Location is requested first so it can be ready by the time a query is submitted, since
        // getServiceList depends on it.
        locationUtil.startLocation();

        actionBar.setDisplayShowCustomEnabled(true);
        mListView = refreshListView.getRefreshableView();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.search_action_view, null);
        actionBar.setCustomView(layout);
        searchEdit = (EditText) layout.findViewById(R.id.search_view);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The title doubles as state: a non-empty box makes the menu item submit, an empty
                // one makes it cancel, as checked in onOptionsItemSelected.
                if (s.length() > 0) {
                    menuItem.setTitle("搜索");
                } else {
                    menuItem.setTitle("取消");
                    // Clearing the box brings the hot search grid back only when a finished search
                    // left the adapter with no rows; the no-result message is hidden either way.
                    if (serviceListAdapter != null && serviceListAdapter.isEmpty()) {
                        hotSearchLayout.setVisibility(View.VISIBLE);
                    }
                    emptyText.setVisibility(View.GONE);
                }
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });
        searchEdit.requestFocus();

        // Pull-down stays off until a search is submitted from the menu, so the list cannot be
        // refreshed without a query.
        refreshListView.setPullRefreshEnabled(false);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1 and replaces the list; pull-up appends the next
                // page.
                getServiceList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getServiceList(false);
            }
        });

        getHotSearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The first item of the menu built by the superclass is reused as the search/cancel button
        // and starts in its cancel state.
        menuItem = menu.getItem(0).setTitle("取消").setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                back();
                break;

            case R.id.more:
                // Compared by exact title text, so these strings must match the ones set in the
                // text watcher and in onCreateOptionsMenu.
                if (menuItem.getTitle().equals("搜索")) {
                    refreshListView.setPullRefreshEnabled(true);
                    searchStr = searchEdit.getText().toString(); // 搜索栏内容
                    hotSearchLayout.setVisibility(View.GONE);

                    // Starting a pull refresh in code leads to onPullDownToRefresh, which calls
                    // getServiceList(true).
                    refreshListView.doPullRefreshing(true, 0);
                } else if (menuItem.getTitle().equals("取消")) {
                    back();
                }
                break;
        }
        // The soft keyboard is hidden after every menu tap, home included.
        UIUtils.hideInputMethod(this, searchEdit);
        return true;
    }

    /**
     * Steps back one level: from the hot search grid it closes the activity; from results it
     * clears them and shows the grid again. If the grid is hidden but no search has created an
     * adapter yet, nothing changes.
     */
    private void back() {
        if (hotSearchLayout.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            if (serviceListAdapter != null) {
                serviceList.clear();
                serviceListAdapter.notifyDataSetChanged();
                emptyText.setVisibility(View.GONE);
                hotSearchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取热点搜索列表
     */
    private void getHotSearch() {
        // On a parseable response the grid gets a new adapter over the returned terms; a null
        // parse leaves the grid empty.
        HttpClient.get(this, "http://api.service.example/2.0.5/AppService/Service/hotSearch", null, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                HotSearchResult hotSearchResult = JsonUtil.jsonObjToJava(content, HotSearchResult.class);
                if (hotSearchResult != null) {
                    hotSearchList = hotSearchResult.getData();
                    hotSearchView.setAdapter(new HotSearchAdapter());
                }
            }
        });
    }

    /**
     * 搜索获取服务列表
     *
     * @param isRefresh 是否为刷新（清空已有列表）
     */
    private void getServiceList(final boolean isRefresh) {
        // Without a location no request goes out; the pending flag is set and both pull indicators
        // are reset so the list does not stay in a loading state.
        if (locationFinish) {
            RequestParams params = new RequestParams();
            params.put("pageSize", "20");
            // Example: a refresh always sends pageNo 1; once it succeeds pageIndex is 2, so the
            // next pull-up sends pageNo 2.
            params.put("pageNo", "" + (isRefresh ? 1 : pageIndex));
            params.put("serviceName", searchStr);
            HttpClient.get(this, "http://api.service.example/2.0.5/AppService/Service/loadServiceProductList", params, new HttpClient.HttpClientHandler(this) {
                @Override
                public void onSuccess(String content) {
                    parseService(content, isRefresh);
                }

                @Override
                public void onFinish() {
                    // Both indicators are completed whichever pull started the request, and scroll
                    // loading follows the hasMoreData value set by parseService.
                    refreshListView.onPullDownRefreshComplete();
                    refreshListView.onPullUpRefreshComplete();
                    refreshListView.setScrollLoadEnabled(hasMoreData);
                    super.onFinish();
                }
            });
        } else {
            beginSearch = true;
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Only a parsed result with result code 1 changes paging and the list; any other response
     * leaves them as they were but still refreshes the adapter and the empty message.
     */
    private void parseService(String content, boolean isRefresh) {
        ServiceProductResult result = JsonUtil.jsonObjToJava(content, ServiceProductResult.class);
        if (result != null && result.getResult() == 1) {
            // Example: a refresh sets pageIndex to 2; a load-more while it is 2 sets it to 3.
            pageIndex = isRefresh ? 2 : pageIndex + 1;
            if (isRefresh) {
                serviceList.clear();
            }
            List<ServiceProduct> list = result.getData();
            if (list != null) {
                serviceList.addAll(list); // 所有服务列表
            }
            // A page of 20 or more rows, the requested pageSize, means another page may exist: 20
            // rows enables scroll loading, while 13 rows or a null list disables it.
            if (list != null && list.size() >= 20) { // 是否开启上拉加载功能
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        }
        setServiceAdapter();
    }

    private void setServiceAdapter() {
        // The adapter is created on the first result, so elsewhere a null adapter means no search
        // has finished yet.
        if (serviceListAdapter == null) {
            serviceListAdapter = new ServiceListAdapter();
            mListView.setAdapter(serviceListAdapter);
        } else {
            serviceListAdapter.notifyDataSetChanged();
        }

        // With no rows the message quotes the query that was searched; otherwise it is hidden.
        if (serviceListAdapter.isEmpty()) {
            emptyText.setText("没有找到与\"" + searchStr + "\"相关的服务");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void locationFinish(BDLocation location) {
        // A null location is ignored, so a deferred search stays pending until a later callback
        // brings a location.
        if (location != null) {
            posX = location.getLatitude();
            posY = location.getLongitude();
            locationFinish = true;
            // The flag is cleared before refreshing so a deferred search is replayed only once.
            if (beginSearch) {
                beginSearch = false;
                refreshListView.doPullRefreshing(true, 0);
            }
        }
    }

    /**
     * Reads rows straight from the shared serviceList, so it must be notified after that list
     * changes.
     */
    private class ServiceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return serviceList != null ? serviceList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return serviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New views are inflated once and their child views cached in a ViewHolder tag;
            // recycled views reuse the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.service_guess_like_item, null);
                viewHolder = new ViewHolder();
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
                viewHolder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.rating_view);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                viewHolder.txtOriginalPrice = (TextView) convertView.findViewById(R.id.txt_original_price);
                viewHolder.txtDiscountPrice = (TextView) convertView.findViewById(R.id.txt_discount_price);
                viewHolder.location = (TextView) convertView.findViewById(R.id.location);
                viewHolder.txtDis = (TextView) convertView.findViewById(R.id.txt_discount);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ServiceProduct service = serviceList.get(position);
            viewHolder.txtTitle.setText(service.getService_name());
            // 设置图片
            UIUtils.loadListItemImage(ServiceSearchActivity.this, service.getImg_url(), viewHolder.imageView,
                    mListView, R.drawable.loading_img);

            if (service.isRecommend()) {
                viewHolder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.recommendIcon.setVisibility(View.GONE);
            }

            String service_price = service.getService_price(); // 优惠价格
            float servicePrice = 0;
            // An empty price shows blank text and leaves the numeric value at 0; a market price of
            // 0 later suppresses the discount label.
            if (!TextUtils.isEmpty(service_price)) {
                viewHolder.txtDiscountPrice.setText(StringUtil.getCNYStr(service_price));
                servicePrice = Float.parseFloat(service_price);
            } else {
                viewHolder.txtDiscountPrice.setText("");
            }

            String market_price = service.getMarket_price(); // 原始价格
            viewHolder.ratingBar.setRating(service.getTotal_score()); // 评分
            viewHolder.location.setText(service.getArea_name());
            float marketPrice = 0;
            if (!TextUtils.isEmpty(market_price)) {
                viewHolder.txtOriginalPrice.setText(StringUtil.getCNYStr(market_price));
                marketPrice = Float.parseFloat(market_price);
            } else {
                viewHolder.txtOriginalPrice.setText("");
            }

            // ORing the strike-through flag into the existing paint flags keeps the other flags,
            // and repeating it on a recycled view changes nothing.
            viewHolder.txtOriginalPrice.getPaint().setFlags(viewHolder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Discount in tenths is sale price / market price × 10 with one decimal. Example: 68
            // and 80 give 8.5; 5 and 100 give 0.5, which "#.0" formats as ".5", so the next line
            // prefixes "0". An empty or zero market price gives no label.
            String value = marketPrice > 0 ? new DecimalFormat("#.0").format(servicePrice / marketPrice * 10) + "折" : "";
            viewHolder.txtDis.setText(value.startsWith(".") ? ("0" + value) : value);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the product details screen with this row's service id.
                    ProductDetailsActivity_.intent(ServiceSearchActivity.this)
                            .extra("serviceId", service.getService_id()).start();
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView, recommendIcon;
        TextView txtTitle, txtOriginalPrice, txtDiscountPrice, txtDis, location;
        MyRatingBar ratingBar;
    }

    /**
     * Binds each hot search term to one text cell of the grid.
     */
    private class HotSearchAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotSearchList != null ? hotSearchList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return hotSearchList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotSearchViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hot_city_item, null);
                holder = new HotSearchViewHolder();
                holder.hotSearch = (TextView) convertView.findViewById(R.id.hot_city_name);
                convertView.setTag(holder);
            } else {
                holder = (HotSearchViewHolder) convertView.getTag();
            }
            final String str = hotSearchList.get(position);
            holder.hotSearch.setText(str);
            holder.hotSearch.setTextColor(Color.parseColor("#f46d28"));
            holder.hotSearch.setBackgroundResource(R.drawable.hot_search_bg);
            // Tapping a term runs it as a search directly: it fills the box, which flips the menu
            // title to search, sets the query and starts a refresh without going through the menu.
            holder.hotSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(str);
                    searchStr = str;
                    hotSearchLayout.setVisibility(View.GONE);
                    refreshListView.doPullRefreshing(true, 0);
                }
            });
            return convertView;
        }
    }

    private static class HotSearchViewHolder {
        TextView hotSearch;
    }
}
