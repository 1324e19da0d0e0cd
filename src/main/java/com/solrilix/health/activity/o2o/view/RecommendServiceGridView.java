/*
 * Titled grid of recommended items: either package services (ServiceDetailRelation) or
 * organization services (ServiceProvider). Each setter stores its list, sets the title, creates
 * and attaches its adapter on the first call or refreshes it on later calls, and hides the whole
 * view when that adapter reports no items. Both adapters fill the same item layout with an image,
 * a name, a price and a struck-through market price, and open product details by service_id when a
 * cell is tapped. The package adapter shows at most four items, while the provider adapter shows
 * all of them.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.activity.view.BaseView;
import com.solrilix.health.bean.baseinfo.ServiceDetailRelation;
import com.solrilix.health.bean.baseinfo.ServiceProvider;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.widget.NoScrollGridView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.recommend_service_grid_view)
public class RecommendServiceGridView extends BaseView {

    @ViewById
    LinearLayout recommendServiceView;
    @ViewById
    TextView recommendTypeName;
    @ViewById
    NoScrollGridView serviceGridView;

    /**
     * Created lazily by setProductRecommendService. It reads detailRelations on every call, so
     * replacing the list and notifying is enough to refresh it.
     */
    private RecommendServiceAdapter recommendServiceAdapter;
    private List<ServiceDetailRelation> detailRelations;
    private List<ServiceProvider> serviceProviderList;
    /**
     * Created lazily by setOrganizationRecommendService and reads serviceProviderList live, in the
     * same way.
     */
    private ServiceProviderAdapter serviceProviderAdapter;
    private Context mContext;

    /**
     * Layout inflater obtained as a system service and used by both adapters to create cells.
     */
    @SystemService
    LayoutInflater inflater;

    public RecommendServiceGridView(Context context) {
        super(context);
    }

    public RecommendServiceGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendServiceGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    protected void init() {
        mContext = getContext();
    }

    public void setProductRecommendService(List<ServiceDetailRelation> detailRelations) {
        this.detailRelations = detailRelations;
        recommendTypeName.setText("超值套餐");
        // The first call creates and attaches the adapter. Later calls only notify it, because it
        // already reads the new list through the field.
        if (recommendServiceAdapter == null) {
            recommendServiceAdapter = new RecommendServiceAdapter();
            serviceGridView.setAdapter(recommendServiceAdapter);
        } else {
            recommendServiceAdapter.notifyDataSetChanged();
        }
        // isEmpty is true when getCount is 0, so a null or empty list hides the whole view rather
        // than showing an empty titled grid.
        if (recommendServiceAdapter.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public void setOrganizationRecommendService(List<ServiceProvider> serviceProviderList) {
        this.serviceProviderList = serviceProviderList;
        recommendTypeName.setText("机构服务");
        if (serviceProviderAdapter == null) {
            serviceProviderAdapter = new ServiceProviderAdapter();
            serviceGridView.setAdapter(serviceProviderAdapter);
        } else {
            serviceProviderAdapter.notifyDataSetChanged();
        }
        if (serviceProviderAdapter.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private class RecommendServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int size = 0;
            if (detailRelations != null) {
                size = detailRelations.size();
                // Caps the grid at four cells: 6 relations give 4, and 3 give 3.
                if (size > 4) {
                    size = 4;
                }
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            return detailRelations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled cell is reused, and a new cell is inflated without a parent only when
                // none is supplied.
                convertView = inflater.inflate(R.layout.recommend_service_grid_view_item, null);
            }

            ImageView serviceImage = (ImageView) convertView.findViewById(R.id.service_image);
            TextView serviceName = (TextView) convertView.findViewById(R.id.service_name);
            TextView servicePrice = (TextView) convertView.findViewById(R.id.service_price);
            TextView price = (TextView) convertView.findViewById(R.id.price);

            // Because getCount is capped, position here runs from 0 to 3 at most.
            final ServiceDetailRelation detailRelation = detailRelations.get(position);
            UIUtils.loadListItemImage(mContext, detailRelation.img_url, serviceImage, serviceGridView, R.drawable.loading_img);

            serviceName.setText(detailRelation.service_name);
            servicePrice.setText(StringUtil.getCNYStr(detailRelation.service_price));
            price.setText(StringUtil.getCNYStr(detailRelation.market_price));
            // The strike-through flag is ORed into the existing paint flags, so other flags are
            // kept and repeat binds of a recycled cell stay the same.
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // The listener is replaced on every bind, so a recycled cell opens the item it
            // currently shows and not the one it held before.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailsActivity_.intent(mContext)
                            .extra("serviceId", detailRelation.service_id).start();
                }
            });
            return convertView;
        }
    }

    private class ServiceProviderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // No cap here, unlike the package adapter: every provider gets a cell, and a null list
            // gives 0.
            return serviceProviderList != null ? serviceProviderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return serviceProviderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.recommend_service_grid_view_item, null);
            }

            ImageView serviceImage = (ImageView) convertView.findViewById(R.id.service_image);
            TextView serviceName = (TextView) convertView.findViewById(R.id.service_name);
            TextView servicePrice = (TextView) convertView.findViewById(R.id.service_price);
            TextView price = (TextView) convertView.findViewById(R.id.price);

            // position comes from getCount, so it always lies within serviceProviderList.
            final ServiceProvider serviceProvider = serviceProviderList.get(position);
            UIUtils.loadListItemImage(mContext, serviceProvider.img_url, serviceImage, serviceGridView, R.drawable.loading_img);

            serviceName.setText(serviceProvider.service_name);
            servicePrice.setText(StringUtil.getCNYStr(serviceProvider.service_price));
            price.setText(StringUtil.getCNYStr(serviceProvider.market_price));
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell's service_id becomes the serviceId extra for the product
                    // details screen.
                    ProductDetailsActivity_.intent(mContext)
                            .extra("serviceId", serviceProvider.service_id).start();
                }
            });
            return convertView;
        }
    }
}
