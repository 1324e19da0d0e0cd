/*
 * Shows one service product. It reads serviceId from the intent, requests that product's details
 * over HTTP, and passes the single ServiceDetail in the response through setDetails to five child
 * views. A progress dialog covers the first load, swipe-to-refresh repeats the request, and
 * onFinish clears both indicators. The detail field links setDetails to the share listener, which
 * only closes the popup while detail is null. A missing parse result or missing data shows a toast
 * and finishes the activity.
 */
package com.solrilix.health.activity.o2o;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.activity.o2o.view.ProductDetailsImagesView;
import com.solrilix.health.activity.o2o.view.ProductDetailsInfoView;
import com.solrilix.health.activity.o2o.view.ProductInfoView;
import com.solrilix.health.activity.o2o.view.ProductOrganizationView;
import com.solrilix.health.activity.o2o.view.RecommendServiceGridView;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.bean.baseinfo.result.ServiceDetailResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.solrilix.health.widget.RefreshLayout;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 产品详情
 */
@EActivity(R.layout.view_product_details)
public class ProductDetailsActivity extends BaseActivity {

    /**
     * Filled from the launching intent and sent as the serviceId parameter on each request.
     */
    @Extra
    String serviceId;   // 服务id

    @ViewById
    RefreshLayout productDetailsView;
    @ViewById
    ProductDetailsImagesView productDetailsImages;
    @ViewById
    ProductInfoView productDetailsProduct;
    @ViewById
    ProductOrganizationView productDetailsOrganization;
    @ViewById
    ProductDetailsInfoView productDetailsDetails;
    @ViewById
    RecommendServiceGridView recommendServiceGridView;

    /**
     * Set by setDetails from the latest response. It may become null after a refresh whose data is
     * missing.
     */
    private ServiceDetail detail;

    private AwaitProgressBar awaitProgressBar;


    /**
     * Runs once the injected views exist. The order is refresh listener, then dialog, then the
     * first request, so the dialog is already showing while the request is in flight.
     */
    @AfterViews
    protected void init() {
        if (StringUtil.isEmpty(serviceId)) {
            showToast("该服务不存在");
            finish();
        }

        actionBar.setTitle("服务详情");
        // Each pull calls the same loader, and the spinner is reset in that request's onFinish.
        productDetailsView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProductDetails();
            }
        });

        awaitProgressBar = new AwaitProgressBar(this);
        awaitProgressBar.setProgressText("努力加载中...");
        awaitProgressBar.setDismissFinishActivity(true);
        awaitProgressBar.show();

        loadProductDetails();
    }

    /**
     * 获取产品详情
     */
    private void loadProductDetails() {
        RequestParams params = new RequestParams();
        params.put("serviceId", serviceId);
        HttpClient.get(this, "http://api.health-service.example/2.0.5/AppService/Service/loadServiceProductDetail", params, new HttpClient.HttpClientHandler(this) {

            @Override
            public void onSuccess(String content) {
                // Parsing and validation are handed to setDetails, which handles a null result
                // itself.
                ServiceDetailResult result = JsonUtil.jsonObjToJava(content, ServiceDetailResult.class);
                setDetails(result);
            }

            // Clears the swipe spinner and the dialog, so it serves both the first load and any
            // refresh.
            @Override
            public void onFinish() {
                super.onFinish();
                productDetailsView.setRefreshing(false);
                if (awaitProgressBar != null && awaitProgressBar.isShowing()) {
                    awaitProgressBar.dismiss();
                }
            }
        });
    }

    /**
     * Turns item 0 of the superclass menu into the share action. An empty menu would make
     * getItem(0) throw.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu
                .getItem(0)
                .setIcon(R.drawable.selector_share)
                .setTitle("分享")
                .setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the share sheet for the more item, then still passes every selection on to the
        // superclass.
        if (item.getItemId() == R.id.more) {
            actionMorePopup();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new sheet on each tap, with one listener attached to the four share buttons and
     * cancel.
     */
    private void actionMorePopup() {
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.topic_details_action_share, null);
        TextView sinaWeibo = (TextView) layout.findViewById(R.id.sina_weibo);
        TextView weixinFriends = (TextView) layout.findViewById(R.id.weixin_friends);
        TextView txWeibo = (TextView) layout.findViewById(R.id.weixin_friend);
        TextView qqZone = (TextView) layout.findViewById(R.id.qq_zone);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
        popup.showPopupBottom();

        ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);

        sinaWeibo.setOnClickListener(clickListener);    // 新浪微博
        weixinFriends.setOnClickListener(clickListener);    // 微信朋友圈
        txWeibo.setOnClickListener(clickListener);  // 微信好友
        qqZone.setOnClickListener(clickListener);   // QQ空间
        cancel.setOnClickListener(clickListener);   // 取消
    }

    /**
     * Has two failure checks, a null result and a result with null data, and both show the same
     * toast and finish. Only a non-null detail reaches the five views.
     */
    private void setDetails(ServiceDetailResult result) {
        if (result == null) {
            showToast("该服务不存在");
            finish();
        } else {
            // Assigned before the null check, so a failed refresh leaves detail null and turns
            // sharing into a plain dismiss.
            detail = result.getData();
            if (detail == null) {
                showToast("该服务不存在");
                finish();
            } else {
                productDetailsImages.setDetailsImages(detail);
                productDetailsProduct.setProductInfo(detail);
                productDetailsOrganization.setOrganizationDetails(detail);
                productDetailsDetails.setProductDetailsInfo(detail);
                // relation_list feeds the recommendation grid, while the other four views each
                // take the whole detail object.
                recommendServiceGridView.setProductRecommendService(detail.relation_list);
            }
        }
    }

    /**
     * Reads detail at click time, so sharing uses whatever the latest setDetails stored.
     */
    private class ActionMorePopupClickListener implements View.OnClickListener {
        private PopupWindows popup;

        public ActionMorePopupClickListener(PopupWindows popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // Without loaded data there is nothing to share, so the sheet just closes.
            if (detail == null) {
                popup.dismiss();
                return;
            }
            // 分享链接
            String title = detail.service_name;
            String content = detail.service_detail;
            String shareUrl = detail.share_url;
            // A single image URL is passed to every share target, unlike the title and content,
            // which vary by method.
            String imageUrl = detail.img_url;

            ShareUtil shareUtil = new ShareUtil(ProductDetailsActivity.this);

            // Cancel has no matching case, so it falls through to default and then to the dismiss
            // below.
            int id = v.getId();
            switch (id) {
                case R.id.sina_weibo:
                    shareUtil.shareSina(title, imageUrl, shareUrl);                           // 分享到新浪微博
                    break;

                case R.id.weixin_friends:
                    shareUtil.shareWeiXinFriend(title, content, imageUrl, shareUrl);       // 分享到微信朋友圈

                    break;

                case R.id.weixin_friend:
                    shareUtil.shareWeiXin(title, content, imageUrl, shareUrl);             // 分享到微信好友

                    break;

                case R.id.qq_zone:
                    shareUtil.shareQQ(title, content, imageUrl, shareUrl);                             // 分享到qq空间/qq好友

                    break;

                case R.id.collect:
                    showToast("收藏");

                    break;

                default:

                    break;
            }

            // Reached after every case, so the sheet always closes once a button is handled.
            popup.dismiss();
        }
    }

    /**
     * Closes a dialog still left showing, for example when the activity finishes before the
     * request completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (awaitProgressBar != null && awaitProgressBar.isShowing()) {
            awaitProgressBar.dismiss();
        }
    }
}
