/*
 * Card that shows an organization, or the organization behind a service: its title, rating,
 * comment count, first address and phone, and store count, plus for providers a favourite toggle
 * and a reservation count. Callers fill it through one of two setOrganizationDetails overloads,
 * one taking a ServiceDetail and one taking a ServiceProviderDetail. Each overload keeps its bean,
 * and click() uses whichever bean is set to choose what a tap does: dial the number, open the
 * organization page, the consult screen, the store list or the evaluations. The favourite button
 * switches between setFavorite and setNoFavorite. Each one installs a listener that sends a remove
 * or add request and, on success, moves the button to the other state.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.AskActivity_;
import com.solrilix.health.activity.ServiceEvaluateActivity_;
import com.solrilix.health.activity.o2o.AllStoreActivity_;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.bean.baseinfo.ServiceAddress;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.bean.baseinfo.ServiceProviderDetail;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UserUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.RepeatHttp;
import com.solrilix.health.widget.MyRatingBar;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_product_organization)
public class ProductOrganizationView extends RelativeLayout {

    @ViewById
    LinearLayout productInfoLayout;
    @ViewById
    ImageButton organizationTelephoneIcon;
    @ViewById
    TextView productReserveNum;
    @ViewById
    MyRatingBar organizationRating;
    @ViewById
    TextView organizationTitle;
    @ViewById
    TextView collectText;
    @ViewById
    LinearLayout collectLayout;
    @ViewById
    ImageButton organizationAddressIcon;
    @ViewById
    TextView organizationTelephone;
    @ViewById
    Button organizationStore;
    @ViewById
    TextView organizationAddress;

    @ViewById
    LinearLayout organizationConsult;
    @ViewById
    ImageButton collectButton;
    @ViewById
    RelativeLayout organizationComment;
    @ViewById
    TextView organizationCommentNum;

    /**
     * Set only by the ServiceDetail overload; click() treats a non-null value as the service path.
     */
    private ServiceDetail serviceDetail;
    /**
     * Set only by the provider overload. If both beans are set, the title tap needs this one to be
     * null, consult prefers this one, and store and comment prefer serviceDetail.
     */
    private ServiceProviderDetail providerDetail;
    /**
     * Captured in init(); used to start activities, build request handlers and read login state.
     */
    private Context mContext;

    public ProductOrganizationView(Context context) {
        super(context);
    }

    public ProductOrganizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductOrganizationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs once the views are bound, which is the earliest point this code caches the context.
     */
    @AfterViews
    protected void init() {
        mContext = getContext();
    }

    @Click({R.id.organization_telephone_icon, R.id.organization_title, R.id.organization_consult, R.id.organization_store,
            R.id.organization_comment})
    protected void click(View view) {
        switch (view.getId()) {
            case R.id.organization_telephone_icon:
                // A call needs at least one bean set and a non-empty phone text. ACTION_DIAL only
                // opens the dialer pre-filled, for example "tel:12345" for the text "12345"; it
                // does not place the call.
                if ((serviceDetail != null || providerDetail != null) && !StringUtil.isEmpty(organizationTelephone.getText().toString())) {
                    Uri uri = Uri.parse("tel:" + organizationTelephone.getText().toString());
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    mContext.startActivity(intent);
                }
                break;
            // 机构服务中进入，跳到机构首页
            case R.id.organization_title:
                // Only the service path opens the organization page, keyed by the service's
                // person_id; on the provider path a title tap does nothing.
                if (providerDetail == null && serviceDetail != null) {
                    OrganizationDetailsActivity_.intent(mContext)
                            .extra("organizationId", serviceDetail.person_id).start();
                }
                break;
            // 咨询管家，机构进入后带机构id，如果机构服务，进入带授权机构id
            case R.id.organization_consult:
                // If neither bean is set, id stays empty and nothing is started.
                String id = "";
                if (providerDetail != null) {
                    // On the provider path the hosting context must be an
                    // OrganizationDetailsActivity, because the id is read from that activity
                    // instead of from the bean.
                    id = ((OrganizationDetailsActivity) mContext).organizationId;
                } else if (serviceDetail != null) {
                    id = serviceDetail.person_id;
                }
                if (!StringUtil.isEmpty(id)) {
                    AskActivity_.intent(mContext)
                            .extra("stewardId", id).start();
                }
                break;
            case R.id.organization_store:
                // The service bean is checked first, so it wins when both beans are set.
                if (serviceDetail != null) {
                    AllStoreActivity_.intent(mContext)
                            .extra("name", serviceDetail.pnick_name)
                            .extra("addressList", (Serializable) serviceDetail.service_address).start();
                } else if (providerDetail != null) {
                    AllStoreActivity_.intent(mContext)
                            .extra("name", providerDetail.unitname)
                            .extra("addressList", (Serializable) providerDetail.service_address).start();
                }
                break;
            case R.id.organization_comment:
                if (serviceDetail != null) {
                    // service_id is concatenated with "" to turn it into a String extra; the
                    // provider's service_id is passed as it is.
                    ServiceEvaluateActivity_.intent(mContext)
                            .extra("serviceId", serviceDetail.service_id + "").start();
                } else if (providerDetail != null) {
                    ServiceEvaluateActivity_.intent(mContext)
                            .extra("serviceId", providerDetail.service_id).start();
                }
                break;
        }
    }

    public void setOrganizationDetails(ServiceDetail serviceDetail) {
        // A null argument is ignored and the view keeps whatever it showed before.
        if (serviceDetail != null) {
            this.serviceDetail = serviceDetail;
            organizationTitle.setText(serviceDetail.pnick_name);
            try {
                // total_score is text: "4.5" gives a rating of 4.5, while null or unparsable text
                // throws and falls back to 0.
                organizationRating.setRating(Float.parseFloat(serviceDetail.total_score));
            } catch (Exception e) {
                organizationRating.setRating(0);
            }
            // The comment count is embedded in a fixed sentence, so a count of 12 shows as that
            // sentence with 12 in it.
            organizationCommentNum.setText("已有" + serviceDetail.comment_count + "条评价");
            List<ServiceAddress> serviceAddressList = serviceDetail.service_address;
            // storeSize is 0 when the list is null, and the branch below then hides the store
            // button.
            int storeSize = serviceAddressList != null ? serviceAddressList.size() : 0;
            if (serviceAddressList != null && storeSize > 0) {
                // Only the first address and its contact number are shown. The all_store string is
                // formatted with the total, so 3 addresses put 3 into it.
                organizationAddress.setText(serviceAddressList.get(0).address);
                organizationTelephone.setText(serviceAddressList.get(0).contact_mode);

                organizationStore.setVisibility(View.VISIBLE);
                organizationStore.setText(String.format(getResources().getString(R.string.all_store),
                        storeSize));
            } else {
                // With no addresses the store button is hidden, which also removes that way into
                // the store list.
                organizationStore.setVisibility(View.GONE);
            }
        }
    }

    public void setOrganizationDetails(ServiceProviderDetail providerDetail) {
        if (providerDetail != null) {
            this.providerDetail = providerDetail;
            try {
                // A failure while setting the rating falls back to 0.
                organizationRating.setRating(providerDetail.comment_sore);
            } catch (Exception e) {
                organizationRating.setRating(0f);
            }
            // The collect controls and the product info row are made visible only on the provider
            // path.
            collectLayout.setVisibility(VISIBLE);
            // The Favorite flag picks the starting state, and with it which request the collect
            // button sends first.
            if (providerDetail.Favorite) {
                setFavorite();
            } else {
                setNoFavorite();
            }
            productInfoLayout.setVisibility(VISIBLE);
            String orderCount = providerDetail.order_count;
            // A non-empty count other than "0" is shown with a suffix ("15" becomes "15人次"). An
            // empty count or "0" shows a no-reservation placeholder instead.
            productReserveNum.setText(!StringUtil.isEmpty(orderCount) && !orderCount.equals("0") ? (orderCount + "人次") : "暂无预定");

            organizationCommentNum.setText("已有" + providerDetail.comment_person_count + "条评论");
            organizationTitle.setText(providerDetail.unitname);
            List<ServiceAddress> serviceAddressList = providerDetail.service_address;
            // This overload does not change the store button's visibility; only its text is
            // updated when addresses exist.
            if (serviceAddressList != null && serviceAddressList.size() > 0) {
                organizationAddress.setText(serviceAddressList.get(0).address);
                organizationTelephone.setText(serviceAddressList.get(0).contact_mode);
                organizationStore.setText(String.format(getResources().getString(R.string.all_store),
                        serviceAddressList.size()));
            }
        }
    }

    /**
     * Shows the collected style and makes the button remove the favourite. The button image and
     * enabled state are left as they are.
     */
    public void setFavorite() {
        collectText.setText("已收藏");
        collectText.setTextColor(getResources().getColor(R.color.white));
        collectLayout.setBackgroundResource(R.drawable.collect_background);
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login instead of sending a request.
                if (UserUtil.isLogin(mContext)) {
                    RequestParams params = new RequestParams();
                    // Reads providerDetail, so this listener relies on the provider overload
                    // having set it before the state methods are called.
                    params.put("health_id", providerDetail.personid);
                    HttpClient.get(mContext,
                            "http://api.health.example/2.0.5/AppService/Service/delUnitFavorite", params,
                            new HttpClient.HttpClientHandler(mContext) {
                                @Override
                                public void onSuccess(String content) {
                                    // On success the state flips and the listener is replaced, so
                                    // the next tap adds the favourite again.
                                    setNoFavorite();
                                }
                            });
                } else {
                    RepeatHttp.intentToLogin(mContext);
                }
            }
        });
    }

    /**
     * Shows the uncollected style and also resets the button image and re-enables the button
     * before installing the add listener.
     */
    public void setNoFavorite() {
        collectText.setText("收藏");
        collectText.setTextColor(getResources().getColor(R.color.system_dark_color));
        collectButton.setImageResource(R.drawable.o2oshouchang_n);
        collectLayout.setBackgroundResource(R.drawable.no_collect_background);
        collectButton.setEnabled(true);
        collectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.isLogin(mContext)) {
                    RequestParams params = new RequestParams();
                    params.put("health_id", providerDetail.personid);
                    HttpClient.get(mContext,
                            "http://api.health.example/2.0.5/AppService/Service/addUnitFavorite", params,
                            new HttpClient.HttpClientHandler(mContext) {
                                @Override
                                public void onSuccess(String content) {
                                    // On success the state flips to collected, whose listener
                                    // sends the delete request next time.
                                    setFavorite();
                                }
                            });
                } else {
                    RepeatHttp.intentToLogin(mContext);
                }
            }
        });
    }
}
