/*
 * Shows two advert images inside adView, and tapping one opens product details for its entry.
 * init() runs once views are bound; it sets mContext and fileCache and renders the last cached
 * reply. getAdImage() then fetches fresh data, caches a reply that carries data, renders it and
 * reports the end of the refresh. getAdImage() depends on the fields init() sets, so init() must
 * run first.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.ProductDetailsActivity_;
import com.solrilix.health.bean.baseinfo.UrlString;
import com.solrilix.health.bean.baseinfo.result.UrlStringResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.service_ad_image)
public class ServiceAdView extends BaseView
{
	/**
	 * Key for the stored reply; init() reads it and getAdImage() writes it under this same string.
	 */
	private static final String CACHE_KEY = "http://api.health-service.example/2.0.5/AppService/Service/loadAdverImgListadverPosId252";
	private FileCache fileCache;
	private List<UrlString> urlStringList;
	private Context mContext;

	@ViewById
	LinearLayout adView;

	public ServiceAdView(Context context)
	{
		super(context);
	}

	public ServiceAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ServiceAdView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init()
	{
		mContext  = getContext();
		fileCache = new FileCache(mContext);

		String json = fileCache.getCache(CACHE_KEY);
		UrlStringResult result = JsonUtil.jsonObjToJava(json, UrlStringResult.class);
		setAdImage(result);
	}

	public void getAdImage()
	{
		RequestParams params = new RequestParams();
		// Asks for advert position 25 and at most two entries, which matches the two-entry check
		// in setAdImage().
		params.put("adverPosId", "25");
		params.put("pageSize", "2");

		HttpClient.get(mContext, "http://api.health-service.example/2.0.5/AppService/Service/loadAdverImgList", params, new HttpClient.HttpClientHandler(mContext)
		{
			@Override
			public void onSuccess(String content)
			{
				// A reply is cached once it parses with its data, so an error reply keeps the
				// previous cache.
				UrlStringResult result = JsonUtil.jsonObjToJava(content, UrlStringResult.class);
				if(result != null && result.getData() != null) {
					fileCache.addFileCache(CACHE_KEY, content);
				}
				// The result is rendered even when it was not cached: a null result changes
				// nothing, and a result with fewer than two entries hides the block.
				setAdImage(result);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				// Called from onFinish rather than onSuccess, so the end of the refresh is
				// reported whether or not the reply parsed.
				onRefreshFinish();
			}
		});
	}

	private void setAdImage(UrlStringResult result)
	{
		if(result != null) {
			urlStringList = result.getData();

			// Child i shows entry i, so this relies on adView having no more children than there
			// are entries.
			if(urlStringList != null && urlStringList.size() >= 2) {
				adView.setVisibility(View.VISIBLE);
				int count = adView.getChildCount();

				for(int i = 0; i < count; i++) {
					final int finalI = i;
					ImageView childView = (ImageView)adView.getChildAt(i);
					UIUtils.loadImage(mContext, urlStringList.get(i).getImg(), childView, R.drawable.loading_img);
					// The listener reads urlStringList when tapped, so it follows whatever list
					// the latest setAdImage() call stored.
					childView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ProductDetailsActivity_.intent(mContext)
									.extra("serviceId", urlStringList.get(finalI).getLink_url())
									.start();
						}
					});
				}
			} else {
				// The block is hidden when data is missing or short; a null result leaves
				// visibility as it was.
				adView.setVisibility(View.GONE);
			}
		}
	}
}
