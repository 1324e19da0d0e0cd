/*
 * Shows a top banner of ad images in an IndicatePager sized to the screen width, first from a
 * cached reply and then from a request. init sizes the pager and renders whatever FileCache holds
 * under CACHE_KEY. getAdImage requests the list for position id 26, caches a reply that parsed
 * with data, and renders it. setPagerAdapter is the single render path: it makes the view visible,
 * builds a new ImagePagerAdapter on the list and restarts rolling. init must run before
 * getAdImage, which uses mContext and fileCache.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.activity.WebActivity_;
import com.solrilix.health.bean.baseinfo.UrlString;
import com.solrilix.health.bean.baseinfo.result.UrlStringResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.IndicatePager;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_indicate_pager)
public class ServiceTopBannerView extends BaseView {
    /**
     * Used in this class only as the FileCache key for the last banner reply that carried data.
     */
    private static final String CACHE_KEY = "http://api.commao.com/2.0.5/AppService/Service/loadAdverImgListadverPosId26";
    private Context mContext;
    @ViewById(R.id.indicate_pager_view)
    protected IndicatePager indicatePager;
    private FileCache fileCache;

    public ServiceTopBannerView(Context context) {
        super(context);
    }

    public ServiceTopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceTopBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void init() {
        mContext = getContext();
        fileCache = new FileCache(mContext);
        // The height is a third of the width, so a width of 1080 gives a 1080 by 360 pager.
        int screenWidth = UIUtils.getWidth(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth / 3);
        indicatePager.setLayoutParams(lp);
        // A missing or unparsable cache gives null, which setPagerAdapter ignores.
        UrlStringResult uResult = JsonUtil.jsonObjToJava(fileCache.getCache(CACHE_KEY), UrlStringResult.class);
        setPagerAdapter(uResult);
    }

    public void getAdImage() {
        RequestParams params = new RequestParams();
        params.put("adverPosId", "26");
        HttpClient.get(mContext,"http://api.health-service.example/2.0.5/AppService/Service/loadAdverImgList",params,new HttpClient.HttpClientHandler(mContext) {
            @Override
            public void onSuccess(String response) {
                // A reply is cached once it parses with its data, so an error reply keeps the
                // previous copy.
                UrlStringResult uResult = JsonUtil.jsonObjToJava(response, UrlStringResult.class);
                if (uResult != null && uResult.getData() != null) {
                    fileCache.addFileCache(CACHE_KEY, response);
                }
                setPagerAdapter(uResult);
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
     * A null result, or one without data, changes nothing. Otherwise each call builds a fresh adapter and restarts
     * rolling.
     */
    private void setPagerAdapter(UrlStringResult uResult) {
        if (uResult != null && uResult.getData() != null) {
            final List<UrlString> list = uResult.getData();
            setVisibility(View.VISIBLE);
            // Infinite rolling is turned on only when there is more than one image.
            indicatePager.setInfinitiRoll(list.size() > 1);
            // Each call builds a new adapter over this list, so the pager's pages are replaced
            // rather than merged.
            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(list);
            indicatePager.setViewPagerAdapter(imagePagerAdapter);
            indicatePager.startRoll();
        }
    }

    /**
     * Each page is a new ImageView built on demand and removed again in destroyItem. The view
     * itself serves as the page key, which isViewFromObject checks by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<UrlString> list;

        public ImagePagerAdapter(List<UrlString> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // Declared final so the click handler can read this page's link.
            final UrlString urlString = list.get(position);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UIUtils.loadListItemImage(mContext, urlString.getImg(),
                    imageView, indicatePager, R.drawable.loading_img);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WebActivity_.intent(mContext).extra("url",urlString.getLink_url()).start();
                }
            });
            // Sized to fill the pager.
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
