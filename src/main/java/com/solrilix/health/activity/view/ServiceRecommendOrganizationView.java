/*
 * Shows three recommended organization images in organizationView, and tapping one opens that
 * organization's details. init() runs once views are bound; it sets mContext and fileCache and
 * renders the last cached reply. getOrganization() then fetches up to three units, caches a reply
 * with at least three, renders it and reports the end of the refresh. getOrganization() relies on
 * the fields init() sets, so init() must run first.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrilix.health.R;
import com.solrilix.health.activity.o2o.OrganizationDetailsActivity_;
import com.solrilix.health.bean.baseinfo.RecommendUnit;
import com.solrilix.health.bean.baseinfo.result.ServiceRecommendOrganizationResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.service_recommend_organization)
public class ServiceRecommendOrganizationView extends BaseView
{
	/**
	 * Key for the stored reply, shared by init() and getOrganization().
	 */
	private static final String CACHE_KEY = "http://api.health-service.example/2.0.5/AppService/Service/getHealthUnitList3";
	private List<RecommendUnit> organizationList;
	private FileCache fileCache;
	private Context mContext;

	@ViewById
	LinearLayout organizationView;

	public ServiceRecommendOrganizationView(Context context)
	{
		super(context);
	}

	public ServiceRecommendOrganizationView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ServiceRecommendOrganizationView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init()
	{
		mContext  = getContext();
		fileCache = new FileCache(mContext);

		String json = fileCache.getCache(CACHE_KEY);
		ServiceRecommendOrganizationResult result = JsonUtil.jsonObjToJava(json, ServiceRecommendOrganizationResult.class);
		// A missing or unparsable cache gives a null result, which setOrganization() ignores.
		setOrganization(result);
	}

	public void getOrganization()
	{
		RequestParams params = new RequestParams();
		// Asks for three units, the minimum setOrganization() needs before it fills the images.
		params.put("pageSize", "3");

		HttpClient.get(mContext, "http://api.health-service.example/2.0.5/AppService/Service/getHealthUnitList", params, new HttpClient.HttpClientHandler(mContext)
		{
			@Override
			public void onSuccess(String content)
			{
				// Cached after parsing, and only when the reply holds enough units for setOrganization().
				ServiceRecommendOrganizationResult result = JsonUtil.jsonObjToJava(content, ServiceRecommendOrganizationResult.class);
				if(result != null && result.getData() != null && result.getData().size() >= 3) {
					fileCache.addFileCache(CACHE_KEY, content);
				}
				// The result is rendered whether or not it was cached; setOrganization() decides
				// what is shown.
				setOrganization(result);
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				onRefreshFinish();
			}
		});
	}

	private void setOrganization(ServiceRecommendOrganizationResult result)
	{
		if(result != null) {
			organizationList = result.getData();
			// Fewer than three units leave the images and listeners unchanged, and nothing is
			// hidden.
			if(organizationList != null && organizationList.size() >= 3) {
				int count = organizationView.getChildCount();
				// Child i shows unit i, so this relies on organizationView having no more children
				// than there are units.
				for(int i = 0; i < count; i++) {
					ImageView childView = (ImageView)organizationView.getChildAt(i);
					// The unit is captured per child, so a tap opens the unit shown at that time
					// even if a later call replaces organizationList.
					final RecommendUnit recommendUnit = organizationList.get(i);
					UIUtils.loadImage(mContext, recommendUnit.getPhoto_img(), childView, R.drawable.loading_img);
					childView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							OrganizationDetailsActivity_.intent(mContext)
									.extra("organizationId", recommendUnit.getUnit_id())
									.start();
						}
					});
				}
			}
		}
	}
}
