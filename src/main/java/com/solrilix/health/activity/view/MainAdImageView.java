/*
 * Shows a single advertisement image that it fetches on its own once its views are bound. init
 * requests one ad for a fixed position, loads the first result's image into adImageView with a
 * loading placeholder and opens the ad's link in WebActivity when the image is tapped. A reply
 * that parses to nothing or holds an empty list hides the whole view, and the close button hides
 * it too.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solrilix.health.R;
import com.solrilix.health.activity.WebActivity_;
import com.solrilix.health.bean.baseinfo.UrlString;
import com.solrilix.health.bean.baseinfo.result.UrlStringResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_main_ad_image)
public class MainAdImageView extends BaseView {
	@ViewById(R.id.ad_image)
	protected ImageView adImageView;
	
	/**
	 * Set in init from getContext so the request callbacks and the click handler can use it.
	 */
	private Context mContext;
	
	public MainAdImageView(Context context) {
		super(context);
	}
	
	public MainAdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MainAdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs after the layout views are injected, so adImageView is set before the success callback
	 * loads into it.
	 */
	@AfterViews
	protected void init() {
		mContext = getContext(); 
		RequestParams params = new RequestParams();
		params.put("adverPosId", "25");
		params.put("pageSize", "1");
		HttpClient.get(mContext, "http://api.service-host.example/2.0.5/AppService/Service/loadAdverImgList", params, new HttpClient.HttpClientHandler(mContext) {

			@Override
			public void onSuccess(String content) {
				UrlStringResult result = JsonUtil.jsonObjToJava(content, UrlStringResult.class);
				if(result != null) {
					final List<UrlString> list = result.getData();
					if(list != null && list.size() > 0) {
						UIUtils.loadImage(mContext,
								list.get(0).getImg(),
								adImageView,
								R.drawable.loading_img);
						adImageView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								WebActivity_.intent(mContext).extra("url", list.get(0).getLink_url()).start();
							}
						});
					} else {
						setVisibility(View.GONE);
					}
				} else {
					setVisibility(View.GONE);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The refresh is reported from onFinish rather than onSuccess, so it doesn't
				// depend on an ad being present.
				onRefreshFinish();
			}

		});
	}
	
	@Click(R.id.close)
	protected void click(View view) {
		switch(view.getId()) {
		case R.id.close:
			setVisibility(View.GONE);
			break;
		}
	}
}
