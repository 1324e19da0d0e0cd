/*
 * Shows a full-width advertising banner of clickable images, first from the file cache and then
 * from the network. init sizes the pager with a height of one third of the screen width and shows
 * the cached list. getAdImage relies on mContext and fileCache from init. It requests the images
 * for ad position 27, caches the reply when it carries data, and passes it on to be shown.
 * setPagerAdapter builds a new adapter for each list and starts rolling. Tapping an image opens a
 * web screen at that entry's link.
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
public class MainTopBannerView extends BaseView {
	private static final String CACHE_KEY = "http://api.health.example/2.0.5/AppService/Service/loadAdverImgListadverPosId27";
	private Context mContext;
	private FileCache fileCache;
	@ViewById(R.id.indicate_pager_view)
	protected IndicatePager indicatePager;

	public MainTopBannerView(Context context) {
		super(context);
	}

	public MainTopBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTopBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init() {
		mContext = getContext();
		fileCache = new FileCache(mContext);
		int width = UIUtils.getWidth(getContext());
		// Height is a third of the width. For example, a 1080-pixel-wide screen gives a 1080 by
		// 360 banner.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 3);
		indicatePager.setLayoutParams(layoutParams);
		
		String cache = fileCache.getCache(CACHE_KEY);
		UrlStringResult urlStringResult = JsonUtil.jsonObjToJava(cache, UrlStringResult.class);
		setPagerAdapter(urlStringResult);
	}
	
	public void getAdImage() {
		RequestParams params = new RequestParams();
		params.put("adverPosId", "27");
		HttpClient.get(mContext, "http://api.health.example/2.0.5/AppService/Service/loadAdverImgList", params,
				new HttpClient.HttpClientHandler(mContext) {
					@Override
					public void onSuccess(String response) {
						UrlStringResult urlStringResult = JsonUtil.jsonObjToJava(response, UrlStringResult.class);
						// Only replies that carry a data list are cached. The result is passed on
						// either way, and setPagerAdapter ignores it when it is null or has no
						// data, so the previous banner stays.
						if (urlStringResult != null && urlStringResult.getData() != null) {
							fileCache.addFileCache(CACHE_KEY, response);
						}
						setPagerAdapter(urlStringResult);
					}
					@Override
					public void onFailure(Throwable error) {
					}
					@Override
					public void onFinish() {
						super.onFinish();
						onRefreshFinish();
					}
				});
	}
	
	private void setPagerAdapter(UrlStringResult urlStringResult) {
		if (urlStringResult != null && urlStringResult.getData() != null) {
			List<UrlString> list = urlStringResult.getData();
			// Infinite roll is enabled only for two or more images. An empty list turns it off and
			// produces an adapter with no pages.
			indicatePager.setInfinitiRoll(list.size() > 1);
			ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(list);
			indicatePager.setViewPagerAdapter(imagePagerAdapter);
			indicatePager.startRoll();
		}
	}
	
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new ImageView that fills the pager, with the image cropped to cover
			// it.
			ImageView imageView = new ImageView(getContext());
			// Kept final so the click listener below can capture this entry's link.
			final UrlString urlString = list.get(position);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			UIUtils.loadListItemImage(mContext, urlString.getImg(), imageView, indicatePager, R.drawable.loading_img);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					WebActivity_.intent(mContext).extra("url", urlString.getLink_url()).start();
				}
			});
			
			// The image is added to the container and also returned, because isViewFromObject
			// compares the two by identity.
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
}
