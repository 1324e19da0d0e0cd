/*
 * Lists the service products of one category as a paged, pull-to-refresh list, filtered by area,
 * sub-category and sort order chosen through three popups anchored below a filter bar. The first
 * load waits for a location fix: locationFinish stores the coordinates and requests page 1, and a
 * progress dialog stays up until that request finishes. Each popup callback updates filter fields
 * and triggers a pull-down refresh. That refresh rebuilds the request from the current fields, so
 * the filter state is shared between the callbacks and getServiceList. Replies are appended to
 * serviceList, which the inner adapter renders with prices, a discount and a tap that opens the
 * product detail screen.
 */
package com.solrilix.health.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.google.gson.reflect.TypeToken;
import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.activity.util.ServiceAreaPopup;
import com.solrilix.health.activity.util.ServiceClassifyPopup;
import com.solrilix.health.activity.util.ServiceSortPopup;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.LocationCity;
import com.solrilix.health.bean.baseinfo.ServiceProduct;
import com.solrilix.health.bean.baseinfo.result.ServiceProductResult;
import com.solrilix.health.util.GpsLocationUtil;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.MyRatingBar;
import com.lee.pullrefresh.PullToRefreshBase;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 服务商品列表
 */
@EActivity(R.layout.activity_service_list)
public class ServiceListActivity extends BaseActivity implements ServiceAreaPopup.OnAreaChangeListener, ServiceSortPopup.OnSortChangeListener,
        ServiceClassifyPopup.OnClassifyChangeListener, GpsLocationUtil.LocationFinish {

    public static final String SERVICE_CLASSIFY = "service_classify";    //分类

    public static final String CITY = "city";    //城市

    /**
     * Required: init reads its id and name without a null check, and its id becomes both the
     * starting category and the one a cleared filter returns to.
     */
    @Extra
    BaseClassify classify;  //基类分类信息

    /**
     * Required: supplies the default area id and the label shown when the whole-city area is
     * chosen.
     */
    @Extra
    LocationCity locationCity;  //定位城市信息

    @ViewById(R.id.service_list)
    PullToRefreshListView refreshListView;   //商品列表

    @ViewById(R.id.classify)
    TextView classifyText;  //分类选择按钮

    @ViewById(R.id.sort)
    TextView sortText;      //排序选择按钮

    @ViewById(R.id.area)
    TextView areaText;      //区域选择按钮

    @ViewById(R.id.bar_view)
    LinearLayout barView;    //分类、排序、区域标题栏

    @ViewById(R.id.empty_view)
    LinearLayout emptyView; //无数据布局文件

    @SystemService
    LayoutInflater inflater;

    @StringArrayRes(R.array.sort)
    String[] sortStr;

    private ServiceAreaPopup areaPopup;
    private ServiceSortPopup sortPopup;
    private ServiceClassifyPopup classifyPopup;

    private static final String TAG = "ServiceListActivity";
    private int pageIndex = 1;
    private boolean hasMoreData = false;
    private List<ServiceProduct> serviceList = new ArrayList<>();

    private ListView mListView;
    private AwaitProgressBar progressBar;

    /**
     * Parallel to ordersStr: the sort popup gets both arrays, so index i of one labels index i of
     * the other, with the empty first key for the default order.
     */
    private String[] orders = new String[]{"", "distance", "totalSell", "score", "minPrice", "maxPrice"};
    private String[] ordersStr = new String[]{"智能排序", "离我最近", "人气最好", "评价最高", "价格最低", "价格最高"};
    private String order;
    private String areaId;
    private String classId;
    /**
     * Category id from the intent extra, kept so that clearing the sub-category filter can return
     * to it.
     */
    private String parentId;


    private double shop_X;
    private double shop_Y;
    /**
     * Area mode flags: the callbacks set at most one of shop-mall and nearby, and neither is set
     * while a plain area id is in use.
     */
    private boolean isShopMallCenter = false;
    /**
     * Latitude and longitude from the last location fix; they stay 0 until locationFinish receives
     * a non-null location.
     */
    private double posX;
    private double posY;
    private String distance;
    private boolean isNearby = false;
    private GpsLocationUtil locationUtil;

    @AfterViews
    void init() {
        progressBar = new AwaitProgressBar(this);
        progressBar.setProgressText("努力加载中...");
        progressBar.show();
        //开始定位
        locationUtil = new GpsLocationUtil(this, this);
        // The first list request is made from locationFinish, not here, so the list stays empty
        // until a fix arrives.
        locationUtil.startLocation();
        refreshListView.setTag(TAG);
        classId = classify.getClass_id(); //分类id
        actionBar.setTitle(classify.getClass_name());
        mListView = refreshListView.getRefreshableView();
        sortText.setText(sortStr[0]);
        parentId = classId;
        areaPopup = new ServiceAreaPopup(this, refreshListView, getWindow(), this);
        classifyPopup = new ServiceClassifyPopup(this, refreshListView, getWindow(), this);
        sortPopup = new ServiceSortPopup(this, getWindow(), this);
        areaText.setText(locationCity.getClass_name());
        areaId = locationCity.getClass_id();
        classifyText.setText("全部");
        // Only the listener is registered here; no refresh is started in init.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getServiceList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getServiceList(false);
            }
        });
    }

    private void getCache() {
        String serviceContent = recoverCache("http://api.service-portal.example/2.0.5/AppService/Service/loadServiceProductList" + "classId=" + classId);
        serviceList = JsonUtil.jsonArrayToJava(serviceContent, new TypeToken<List<ServiceProduct>>() {
        }.getType());
        if (serviceList == null) serviceList = new ArrayList<>();
        setServiceAdapter();
    }

    private LinearLayout getEmptyView() {
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText("没有找到你需要的服务");
        return emptyView;
    }

    /**
     * 打开不同的筛选操作窗口
     */
    @Click({R.id.area_view, R.id.classify_view, R.id.sort_view})
    void click(View v) {
        switch (v.getId()) {
            case R.id.area_view:
                // The area popup is always built from the intent's city id, while the category
                // popup gets the currently chosen category.
                areaPopup.getAreaPopup(locationCity.getClass_id()).showPopupLoction(barView);
                break;
            case R.id.classify_view:
                classifyPopup.getClassifyPopup(classId).showPopupLoction(barView);
                break;
            case R.id.sort_view:
                sortPopup.getSortPopup(orders, ordersStr).showPopupLoction(barView);
                break;
        }
    }

    private void getServiceList(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("pageSize", "20");
        params.put("pageNo", (isRefresh ? 1 : pageIndex) + "");
        params.put("classId", classId);
        params.put("serviceName", "");
        params.put("order", order);
        // These keys are sent in every mode; the shop-mall branch below replaces their values with
        // the shop coordinates, because RequestParams keeps one value per key.
        params.put("posX", posX + ""); //纬度
        params.put("posY", posY + ""); //经度
        // Nearby mode adds a radius but still sends areaId, because isShopMallCenter is false
        // whenever isNearby is set.
        if (isNearby) params.put("distance", distance);
        //判断是商城还是本地信息商品
        if (isShopMallCenter) {
            //本地商城
            params.put("posX", shop_X + "");
            params.put("posY", shop_Y + "");
        } else {
            // Plain area mode and nearby mode send the area id; shop-mall mode sends none.
            params.put("areaId", areaId);
        }

        HttpClient.get(this, "http://api.service-portal.example/2.0.5/AppService/Service/loadServiceProductList", params, new HttpClient.HttpClientHandler(this) {
            @Override
            public void onSuccess(String content) {
                parseService(content, isRefresh);
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, which also makes it the place that closes
                // the first-load progress dialog.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setScrollLoadEnabled(hasMoreData);
                if (progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                super.onFinish();
            }
        });
    }

    private void parseService(String content, boolean isRefresh) {
        ServiceProductResult result = JsonUtil.jsonObjToJava(content, ServiceProductResult.class);
        if (result != null && result.getResult() == 1) {
            // The cursor advances only on a successful reply, so a failed page is asked for again
            // on the next pull-up. Example: a refresh sets it to 2, then pull-ups ask for 2, 3 and
            // so on.
            pageIndex = isRefresh ? 2 : pageIndex + 1;
            if (isRefresh)
                serviceList.clear();
            List<ServiceProduct> list = result.getData();
            if (list != null)
                serviceList.addAll(list);
            // A page of exactly 20 items keeps scroll loading on; a shorter or missing page turns
            // it off in onFinish.
            if (list != null && list.size() >= 20) {
                hasMoreData = true;
            } else {
                hasMoreData = false;
            }
        }

        setServiceAdapter();
    }

    private ServiceListAdapter serviceListAdapter;

    /**
     * The adapter is created on the first reply and only notified later, since it reads
     * serviceList directly.
     */
    private void setServiceAdapter() {
        if (serviceListAdapter == null) {
            serviceListAdapter = new ServiceListAdapter();
            mListView.setAdapter(serviceListAdapter);
        } else {
            serviceListAdapter.notifyDataSetChanged();
        }

        // getEmptyView also resets the empty-view text on every call.
        if (serviceListAdapter.getCount() == 0) {
            getEmptyView().setVisibility(View.VISIBLE);
        } else {
            getEmptyView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onAreaChanged(String id, String name) {
        isShopMallCenter = false;
        isNearby = false;
        areaId = id;
        // Choosing the whole-city entry shows the located city's name instead of the entry's own
        // label, while areaId still takes the id the popup passed.
        if (name.equals("全城")) {
            areaText.setText(locationCity.getClass_name());
        } else {
            areaText.setText(name);
        }

        // Each filter change restarts from page 1 through the pull-down listener, with no delay.
        refreshListView.doPullRefreshing(true, 0);
    }


    @Override
    public void OnSortChange(String order, String sortName) {
        sortText.setText(sortName);
        this.order = order;
        refreshListView.doPullRefreshing(true, 0);
    }


    @Override
    public void onClassifyChange(String id, String name) {
        // An empty id falls back to the category the screen opened with, so the request covers
        // that whole category again.
        if (StringUtil.isEmpty(id)) {
            classId = parentId;
        } else {
            classId = id;
        }

        classifyText.setText(name);
        refreshListView.doPullRefreshing(true, 0);
    }


    /**
     * 切换到商城
     */
    @Override
    public void onShopMallCenter(double pos_x, double pos_y, String name) {
        // Shop-mall mode clears nearby mode and sends the shop coordinates instead of the device
        // location and area id.
        isShopMallCenter = true;
        isNearby = false;
        shop_X = pos_x;
        shop_Y = pos_y;
        areaText.setText(name);
        refreshListView.doPullRefreshing(true, 0);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Reuses the first item of the menu built by the base class as a search button;
        // onOptionsItemSelected checks its id, R.id.more.
        menu.getItem(0).setIcon(R.drawable.service_search).setTitle("搜索").setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more) {
            ServiceSearchActivity_.intent(this).start();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 附近服务
     */
    @Override
    public void onNearby(String nearby) {
        // The radius string is sent unchanged as the distance parameter and shown in metres on the
        // area button.
        isNearby = true;
        isShopMallCenter = false;
        distance = nearby;  //距离
        areaText.setText("附近" + nearby + "m");
        refreshListView.doPullRefreshing(true, 0);
    }

    @Override
    public void locationFinish(BDLocation location) {
        // Only a non-null fix stores coordinates and starts the first load; a null fix starts no
        // request.
        if (location != null) {
            posX = location.getLatitude();
            posY = location.getLongitude();
            getServiceList(true);
        }
    }

    @Override
    protected void onDestroy() {
        //停止定位
        if (locationUtil != null) {
            // Stops the location updates started in init before the activity is torn down.
            locationUtil.stopLocation();
            locationUtil = null;
        }
        super.onDestroy();
    }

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

            final ViewHolder viewHolder;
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
            UIUtils.loadListItemImage(ServiceListActivity.this, service.getImg_url(),
                    viewHolder.imageView, mListView, R.drawable.loading_img);
            // Visibility is set in both branches because a recycled row may still show the icon
            // from an earlier product.
            if (service.isRecommend()) viewHolder.recommendIcon.setVisibility(View.VISIBLE);
            else viewHolder.recommendIcon.setVisibility(View.GONE);
            String service_price = service.getService_price();  // 服务价格
            float servicePrice = 0;
            // An empty price shows blank text and counts as 0 in the discount below.
            if (!TextUtils.isEmpty(service_price)) {
                viewHolder.txtDiscountPrice.setText(StringUtil.getCNYStr(service_price));
                servicePrice = Float.parseFloat(service_price);
            } else {
                viewHolder.txtDiscountPrice.setText("");
            }
            String market_price = service.getMarket_price();    //市场价
            viewHolder.ratingBar.setRating(service.getTotal_score());
            viewHolder.location.setText(service.getArea_name());
            float marketPrice = 0;
            if (!TextUtils.isEmpty(market_price)) {
                viewHolder.txtOriginalPrice.setText(StringUtil.getCNYStr(market_price));
                marketPrice = Float.parseFloat(market_price);
            } else {
                viewHolder.txtOriginalPrice.setText("");
            }
            // The strike-through flag is ORed in on every bind, and repeating it leaves the flags
            // unchanged.
            viewHolder.txtOriginalPrice.getPaint().setFlags(viewHolder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The discount is service price over market price times 10. Example: 40 over 100 gives
            // 4, formatted as "4.0". 5 over 100 gives 0.5, which "#.0" formats as ".5", so a 0 is
            // prepended to make "0.5". A missing or zero market price shows no discount.
            if (marketPrice > 0) {
                String value = new DecimalFormat("#.0").format(((servicePrice / marketPrice) * 10)) + "折";
                viewHolder.txtDis.setText(value.startsWith(".") ? 0 + value : value);
            } else {
                viewHolder.txtDis.setText("");
            }

            // A new listener is set on every bind, so a recycled row opens the product it now
            // shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailsActivity_.intent(ServiceListActivity.this).extra("serviceId", service.getService_id()).start();
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView imageView;    //商品图片
        TextView txtTitle;      //商品名
        TextView txtOriginalPrice;  //原价
        TextView txtDiscountPrice;  //折扣价格
        MyRatingBar ratingBar;  //商品评价
        ImageView recommendIcon;    //商品推荐
        TextView location;      //区域
        TextView txtDis;        //折扣
    }


}
