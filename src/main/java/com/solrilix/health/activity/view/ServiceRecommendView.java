/*
 * Shows a list of recommended services, first from a cached reply and then from a network request,
 * and hides itself when there is nothing to show. init runs once the layout's views are bound. It
 * creates the FileCache and, when the cached reply parses, loads that reply's list into the
 * adapter. getServiceRecommend fetches one page, replaces serviceList, stores the raw reply under
 * SERVICE_RECOMMEND_KEY when it held a list, and rebinds. serviceList is shared by the adapter and
 * both loading paths, and init must run before getServiceRecommend because the request uses
 * mContext and fileCache.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.BaseService;
import com.solrilix.health.bean.baseinfo.result.GuessLikeResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.MyRatingBar;
import com.solrilix.health.widget.NoScrollListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_service_recommend_service)
public class ServiceRecommendView extends BaseView {
    /**
     * Used in this class only as the FileCache key for the last reply that carried a list.
     */
    private static final String SERVICE_RECOMMEND_KEY = "http://api.commao.com/2.0.5/AppService/Service/guessServiceProduct101";
    private Context mContext;
    @ViewById(R.id.recommend_service_view)
    protected NoScrollListView recommendServiceView;
    @SystemService
    protected LayoutInflater inflater;
    /**
     * Read by the adapter on every bind and replaced whole by init and by each parsed reply; it
     * stays null until one of them sets it.
     */
    private List<BaseService> serviceList;
    /**
     * Created on the first setServiceRecommendAdapter call and then kept, so later loads only
     * notify it.
     */
    private ServiceRecommendAdapter adapter;
    private FileCache fileCache;


    public ServiceRecommendView(Context context) {
        super(context);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void init() {
        mContext = getContext();
        fileCache = new FileCache(mContext);
        // If the cache is empty or does not parse, likeResult is null and the view keeps its
        // layout state until a request finishes.
        GuessLikeResult likeResult = JsonUtil.jsonObjToJava(fileCache.getCache(SERVICE_RECOMMEND_KEY), GuessLikeResult.class);
        if (likeResult != null) {
            serviceList = likeResult.getData();
            setServiceRecommendAdapter();
        }
    }

    public void getServiceRecommend() {
        RequestParams params = new RequestParams();
        // Asks for the first page with up to 30 items.
        params.put("pageSize", 30);
        params.put("pageNo", 1);
        HttpClient.get(mContext,"http://api.health-service.example/2.0.5/AppService/Service/guessServiceProduct",params,new HttpClient.HttpClientHandler(mContext) {
            @Override
            public void onSuccess(String response) {
                GuessLikeResult result = JsonUtil.jsonObjToJava(response, GuessLikeResult.class);
                // If the reply does not parse, serviceList keeps its previous contents and the
                // rebind just redraws them. If it parses with no data, serviceList becomes null,
                // nothing is cached, and the rebind hides the view.
                if (result != null) {
                    serviceList = result.getData();
                    if (serviceList != null) {
                        fileCache.addFileCache(SERVICE_RECOMMEND_KEY, response);
                    }
                }
                setServiceRecommendAdapter();
            }

            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onRefreshFinish comes from BaseView and runs here after the handler's own finish
                // step.
                onRefreshFinish();
            }
        });
    }

    /**
     * The first call installs the adapter and the click handler, and later calls notify it so rows
     * re-read serviceList. Visibility then follows the row count. BaseAdapter.isEmpty is true when
     * getCount is 0, which includes a null serviceList, and in that case the view is GONE.
     */
    private void setServiceRecommendAdapter() {
        if (adapter == null) {
            adapter = new ServiceRecommendAdapter();
            recommendServiceView.setAdapter(adapter);
            recommendServiceView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is read at click time, so it reflects whatever serviceList holds
                    // then. Its service_id goes to the product details screen as "serviceId".
                    BaseService data = (BaseService) adapter.getItem(position);
                    ProductDetailsActivity_.intent(mContext)
                            .extra("serviceId", data.getService_id())
                            .start();
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the enclosing view's serviceList directly, so replacing that field and calling
     * notifyDataSetChanged is enough to show a new list.
     */
    private class ServiceRecommendAdapter extends BaseAdapter {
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
            ViewHolder holder;
            // A recycled row carries its ViewHolder as its tag, so the lookups run only for new
            // rows. Every field is reset below, so nothing from the row's previous item remains.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.service_guess_like_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
                holder.ratingBar = (MyRatingBar) convertView.findViewById(R.id.rating_view);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img);
                holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
                holder.txtOriginalPrice = (TextView) convertView.findViewById(R.id.txt_original_price);
                holder.txtDiscountPrice = (TextView) convertView.findViewById(R.id.txt_discount_price);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.txtDis = (TextView) convertView.findViewById(R.id.txt_discount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BaseService baseService = serviceList.get(position);
            holder.txtTitle.setText(baseService.getService_name());
            UIUtils.loadListItemImage(mContext, baseService.getImg_url(), holder.imageView, recommendServiceView, R.drawable.loading_img);
            if (baseService.isRecommend()) {
                holder.recommendIcon.setVisibility(View.VISIBLE);
            } else {
                holder.recommendIcon.setVisibility(View.GONE);
            }
            // A missing price string leaves its value at 0 and clears the matching text view, so
            // a recycled row does not keep what it last showed.
            float price = 0.0f;
            float marketPrice = 0.0f;
            String priceStr = baseService.getService_price();
            if (!TextUtils.isEmpty(priceStr)) {
                holder.txtDiscountPrice.setText(StringUtil.getCNYStr(priceStr));
                price = Float.parseFloat(priceStr);
            } else {
                holder.txtDiscountPrice.setText("");
            }
            String mvalueStr = baseService.getMarket_price();
            holder.ratingBar.setRating(baseService.getTotal_score());
            holder.location.setText(baseService.getArea_name());
            if (!TextUtils.isEmpty(mvalueStr)) {
                holder.txtOriginalPrice.setText(StringUtil.getCNYStr(mvalueStr));
                marketPrice = Float.parseFloat(mvalueStr);
            } else {
                holder.txtOriginalPrice.setText("");
            }
            // The strike-through flag is ORed into the paint flags, so repeated binds of the same
            // row leave it set without changing anything else.
            holder.txtOriginalPrice.getPaint().setFlags(holder.txtOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Shows the discount as tenths of the market price with one decimal. For example,
            // price 68 and market price 100 give 6.8, shown as "6.8折". Price 5 and market price
            // 100 give 0.5, which "#.0" formats as ".5", so a leading "0" is added to make "0.5折".
            // A zero or missing market price shows no discount.
            if (marketPrice != 0) {
                String disCountStr = new DecimalFormat("#.0").format((price / marketPrice) * 10f) + "折";
                holder.txtDis.setText(disCountStr.startsWith(".") ? "0" + disCountStr : disCountStr);
            } else {
                holder.txtDis.setText("");
            }
            return convertView;
        }
    }


    /**
     * Holds a row's child views in the row's tag so a recycled row skips findViewById.
     */
    private static class ViewHolder {
        TextView txtTitle;
        MyRatingBar ratingBar;
        ImageView imageView;
        ImageView recommendIcon;
        TextView txtOriginalPrice;
        TextView txtDiscountPrice;
        TextView location;
        TextView txtDis;
    }


}
