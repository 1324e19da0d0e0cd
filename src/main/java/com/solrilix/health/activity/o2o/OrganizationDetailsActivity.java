/*
 * Shows one service provider's details. It reads organizationId from the launching intent,
 * requests that provider over HTTP, and fills four child views from the first entry of the
 * response list. A progress dialog covers the first load, and pull-to-refresh sends the same
 * request again. The providerDetail field is the state shared between the loader and the share
 * popup: until a load succeeds, tapping a share button only closes the popup. A response that
 * cannot be parsed or holds no entries shows a toast and finishes the activity.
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
import com.solrilix.health.activity.o2o.view.OrganizationDetailsImagesView;
import com.solrilix.health.activity.o2o.view.ProductOrganizationView;
import com.solrilix.health.activity.o2o.view.RecommendServiceGridView;
import com.solrilix.health.bean.baseinfo.ServiceProviderDetail;
import com.solrilix.health.bean.baseinfo.result.ServiceProviderResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.util.http.ShareUtil;
import com.solrilix.health.widget.AwaitProgressBar;
import com.solrilix.health.widget.PopupWindows;
import com.solrilix.health.widget.RefreshLayout;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 机构详情
 */
@EActivity(R.layout.view_organization_details)
public class OrganizationDetailsActivity extends BaseActivity {

    /**
     * Injected from the launching intent and sent as the sellerId query parameter on every load,
     * including refreshes.
     */
    @Extra
    public String organizationId; // 机构id

    @ViewById
    RefreshLayout organizationDetailsRefreshView;
    @ViewById
    ProductOrganizationView organizationInfoView;
    @ViewById
    TextView organizationIntroduce;
    @ViewById
    OrganizationDetailsImagesView imagesView;
    @ViewById
    RecommendServiceGridView organizationServiceList;

    /**
     * Holds the first provider from the latest successful response. It stays null until then,
     * which is why the share listener checks it before reading any field.
     */
    private ServiceProviderDetail providerDetail;

    /**
     * Created and shown in init. onFinish and onDestroy both dismiss it only when isShowing() is
     * true.
     */
    private AwaitProgressBar awaitProgressBar;


    @AfterViews
    protected void init() {
        if (StringUtil.isEmpty(organizationId)) {
            showToast("机构不存在");
            finish();
        }

        actionBar.setTitle("机构详情");

        // Each swipe sends a new request with the same id, and that request's onFinish turns the
        // spinner off again.
        organizationDetailsRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrganizationDetails();
            }
        });

        awaitProgressBar = new AwaitProgressBar(this);
        awaitProgressBar.setProgressText("努力加载中...");
        awaitProgressBar.setDismissFinishActivity(true);
        awaitProgressBar.show();

        getOrganizationDetails();
    }

    /**
     * 获取机构详情
     */
    private void getOrganizationDetails() {
        RequestParams params = new RequestParams();
        params.put("sellerId", organizationId);
        HttpClient.get(this, "http://api.health-service.example/2.0.5/AppService/Service/findServiceSupplyerDetail", params, new HttpClient.HttpClientHandler(this) {

            @Override
            public void onSuccess(String content) {
                // A null parse result takes the same path as an empty data list: a toast, then
                // finish.
                ServiceProviderResult result = JsonUtil.jsonObjToJava(content, ServiceProviderResult.class);
                if (result != null) {
                    List<ServiceProviderDetail> list = result.getData();
                    if (list != null && list.size() > 0) {
                        // Only index 0 is used. For example, a response listing three providers
                        // shows the first and ignores the other two.
                        providerDetail = list.get(0);

                        organizationInfoView.setOrganizationDetails(providerDetail);
                        organizationIntroduce.setText(providerDetail.introduce);
                        imagesView.setDetailsImages(providerDetail);
                        organizationServiceList.setOrganizationRecommendService(providerDetail.service_list);
                    } else {
                        showToast("该机构不存在");
                        finish();
                    }
                } else {
                    showToast("该机构不存在");
                    finish();
                }
            }

            // Shared by the first load and later refreshes, so it clears both the swipe spinner
            // and the dialog.
            @Override
            public void onFinish() {
                super.onFinish();
                organizationDetailsRefreshView.setRefreshing(false);
                // After the first load the dialog is already dismissed, so refresh requests reach
                // this line with isShowing() false and skip the dismiss.
                if (awaitProgressBar != null && awaitProgressBar.isShowing()) {
                    awaitProgressBar.dismiss();
                }
            }
        });
    }

    /**
     * Reuses item 0 from the superclass menu as the share button, so the superclass must add at
     * least one item or getItem(0) throws.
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
        // Every selection, including this one, is still passed to the superclass.
        if (item.getItemId() == R.id.more) {
            actionMorePopup();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the share sheet with no parent, shows it at the bottom of the window, and then
     * routes all five buttons to one listener.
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

        // One listener instance serves every button, and it holds the popup so any button can
        // close it.
        ActionMorePopupClickListener clickListener = new ActionMorePopupClickListener(popup);

        sinaWeibo.setOnClickListener(clickListener);    // 新浪微博
        weixinFriends.setOnClickListener(clickListener);    // 微信朋友圈
        txWeibo.setOnClickListener(clickListener);  // 微信好友
        qqZone.setOnClickListener(clickListener);   // QQ空间
        cancel.setOnClickListener(clickListener);   // 取消
    }

    /**
     * Reads providerDetail when a button is clicked, not when the popup opens. A load that
     * finishes while the sheet is open is therefore shared with its data.
     */
    private class ActionMorePopupClickListener implements View.OnClickListener {
        private PopupWindows popup;

        public ActionMorePopupClickListener(PopupWindows popup) {
            this.popup = popup;
        }

        @Override
        public void onClick(View v) {
            // 分享链接
            if (providerDetail == null) {
                popup.dismiss();
                return;
            }
            String title = providerDetail.unitname;
            String content = providerDetail.introduce;
            String shareUrl = providerDetail.share_url;
            // Uses the first photo when the list is non-null and non-empty, otherwise null. For
            // example, a photoimg list of [a, b] shares a.
            String imageUrl = providerDetail.photoimg != null && !providerDetail.photoimg.isEmpty()
                    ? providerDetail.photoimg.get(0) : null;

            ShareUtil shareUtil = new ShareUtil(OrganizationDetailsActivity.this);

            int id = v.getId();
            // The cancel button's id matches no case, so it falls to default and only the dismiss
            // below runs.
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

            // Runs after every branch, so the sheet closes whether or not anything was shared.
            popup.dismiss();
        }
    }

    /**
     * Dismisses a dialog that is still showing, for example when the activity closes before the
     * first request finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (awaitProgressBar != null && awaitProgressBar.isShowing()) {
            awaitProgressBar.dismiss();
        }
    }
}
