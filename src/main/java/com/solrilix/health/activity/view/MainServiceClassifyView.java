/*
 * Shows service categories as a paged banner with three images per page, first from the file cache
 * and then from the network. init sizes the pager to the screen width, with half that as its
 * height, and shows the cached category list when its result code is positive. getServiceClassify
 * relies on mContext and fileCache from init. It requests up to seven top-level categories and, on
 * a positive result, replaces the shared classifyList, rebuilds the adapter and caches the reply.
 * Page p holds list items 3p, 3p+1 and 3p+2, so only complete groups of three get a page. Tapping
 * an image opens the service list for that category, passing along the host activity's location
 * city.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.activity.AppMainActivity;
import com.solrilix.health.activity.ServiceListActivity_;
import com.solrilix.health.bean.baseinfo.BaseClassify;
import com.solrilix.health.bean.baseinfo.result.ClassifyResult;
import com.solrilix.health.util.FileCache;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.IndicatePager;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_indicate_pager)
public class MainServiceClassifyView extends BaseView {
	private static final String SERVICE_CLASSIFY_KEY = "http://api.health.example/2.0.5/AppService/Service/baseClassList100037";
	private Context mContext;
	private FileCache fileCache;
	@ViewById(R.id.indicate_pager_view)
	protected IndicatePager indicatePager;
	@SystemService
	protected LayoutInflater inflater;
	
	private MainServiceClassifyAdapter adapter;
	private List<BaseClassify> classifyList;

	public MainServiceClassifyView(Context context) {
		super(context);
	}
	
	public MainServiceClassifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainServiceClassifyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@AfterViews
	protected void init() {
		mContext = getContext();
		fileCache = new FileCache(mContext);
		int width = UIUtils.getWidth(getContext());
		// Height is half the width. For example, a 1080-pixel-wide screen gives a 1080 by 540
		// pager.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width / 2);
		indicatePager.setLayoutParams(layoutParams);
		
		//加载缓存
		String cache = fileCache.getCache(SERVICE_CLASSIFY_KEY);
		ClassifyResult result = JsonUtil.jsonObjToJava(cache, ClassifyResult.class);
		// Only a positive result code counts as usable. Otherwise no adapter is set until the
		// network call succeeds.
		if (result != null && result.getResult() > 0) {
			classifyList = result.getData();
			setServiceClassifyAdapter();
		}
	}
	
	public void getServiceClassify() {
		RequestParams params = new RequestParams();
		params.put("classType", "10003");
		params.put("parentId", "0");
		// At most seven categories are requested. Seven items give two full pages of three, and
		// the seventh has no page.
		params.put("pageSize", "7");
		HttpClient.get(mContext, "http://api.health.example/2.0.5/AppService/Service/baseClassList", params, new HttpClient.HttpClientHandler(mContext) {
			@Override
			public void onSuccess(String response) {
				ClassifyResult result = JsonUtil.jsonObjToJava(response, ClassifyResult.class);
				if (result != null && result.getResult() > 0) {
					classifyList = result.getData();
					setServiceClassifyAdapter();
					// The reply is cached only after it has parsed with a positive result, so a
					// bad reply does not replace the previously cached list.
					fileCache.addFileCache(SERVICE_CLASSIFY_KEY, response);
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				onRefreshFinish();
			}
		});
	}
	
	/**
	 * A new adapter is built each time instead of being notified, so the pager asks getCount again
	 * against the new list.
	 */
	private void setServiceClassifyAdapter() {
		adapter = new MainServiceClassifyAdapter();
		indicatePager.setViewPagerAdapter(adapter);
	}
	
	/**
	 * The page count is the number of complete groups of three. For example, 2 categories give 0
	 * pages, 7 give 2, and 9 give 3.
	 */
	private int getClassifyPager(List<BaseClassify> classifyList) {
		int pager = 0;
		int size = classifyList.size();
		if (size < 3) {
			pager = 0;
		} else {
			pager = size / 3;
		}
		return pager;
	}

	/**
	 * Maps a page and slot to the list position pager*3+index; for example, page 1 slot 2 is item
	 * 5. Slot 0 is the large tile and uses photo_img1, slots 1 and 2 use photo_img2, and any other
	 * index yields an empty string.
	 */
	private String getClassifyImage(List<BaseClassify> classifyList, int pager, int index) {
		String url = "";
		int position = pager * 3 + index;
		switch (index) {
		case 0:
			url = classifyList.get(position).getPhoto_img1();
			break;
		case 1:
		case 2:
			url = classifyList.get(position).getPhoto_img2();
			break;
		default:
			break;
		}
		return url;
	}
	
	private class MainServiceClassifyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return getClassifyPager(classifyList);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page inflates a new layout with one large icon and two small icons; nothing is
			// reused between pages.
			LinearLayout clsView = (LinearLayout) inflater.inflate(R.layout.main_service_classify, null);
			ImageView imageBig = (ImageView) clsView.findViewById(R.id.service_icon_big);
			ImageView image1 = (ImageView) clsView.findViewById(R.id.service_icon_1);
			ImageView image2 = (ImageView) clsView.findViewById(R.id.service_icon_2);

			UIUtils.loadListItemImage(mContext, getClassifyImage(classifyList, position, 0), imageBig, indicatePager, R.drawable.loading_img);
			UIUtils.loadListItemImage(mContext, getClassifyImage(classifyList, position, 1), image1, indicatePager, R.drawable.loading_img);
			UIUtils.loadListItemImage(mContext, getClassifyImage(classifyList, position, 2), image2, indicatePager, R.drawable.loading_img);
			
			imageBig.setOnClickListener(new ImageClickListener(position, 0));
			image1.setOnClickListener(new ImageClickListener(position, 1));
			image2.setOnClickListener(new ImageClickListener(position, 2));
			
			// The page is added to the container and also returned, because isViewFromObject
			// matches the returned object against the container's child.
			container.addView(clsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return clsView;
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
	
	/**
	 * Stores the flat list position, so a click opens the same category whose image was loaded
	 * into that slot.
	 */
	private class ImageClickListener implements View.OnClickListener {
		private int position;
		public ImageClickListener(int pager, int index) {
			this.position = pager * 3 + index;
		}
		@Override
		public void onClick(View v) {
			// The context is cast to AppMainActivity to read its locationCity, so this view must
			// be hosted by that activity. The category is passed as a Serializable extra.
			ServiceListActivity_.intent(mContext)
				.extra("classify", (Serializable) classifyList.get(position))
				.extra("locationCity", ((AppMainActivity) mContext).locationCity)
				.start();
		}
	}
}
