/*
 * Shows a service's images from ServiceDetail.imgs in a rolling pager one third as tall as it is
 * wide. init sizes the pager once the layout is bound. setDetailsImages passes the URL list to an
 * adapter and starts the roll. The adapter creates a centre-cropped ImageView for each page and
 * loads the image through UIUtils, showing a loading drawable meanwhile.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ServiceDetail;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.widget.IndicatePager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_indicate_pager)
public class ProductDetailsImagesView extends RelativeLayout {

	/**
	 * Assigned in init and used by the adapter for image loading, so setDetailsImages should only
	 * be called after init.
	 */
	private Context mContext;

	@ViewById(R.id.indicate_pager_view)
	protected IndicatePager indicatePager;

	public ProductDetailsImagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProductDetailsImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductDetailsImagesView(Context context) {
		super(context);
	}

	@AfterViews
	protected void init(){
		mContext = getContext();
		// With integer division a width of 900 yields a 900 by 300 pager.
		int width = UIUtils.getWidth(getContext());
		android.widget.RelativeLayout.LayoutParams params = new LayoutParams(width,width/3);
		indicatePager.setLayoutParams(params);
	}

	/**
	 * 填充图片View
	 * @param  serviceDetail
	 *         商品详情信息
	 */
	public void setDetailsImages(ServiceDetail serviceDetail){
		// Only two or more images turn on endless rolling; a single image gives
		// setInfinitiRoll(false).
		indicatePager.setInfinitiRoll(serviceDetail.imgs.size()>1);
		indicatePager.setViewPagerAdapter(new ImagePagerAdapter(serviceDetail.imgs));
		indicatePager.startRoll();
	}

	/**
	 * 图片适配器
	 * 内部类，在{@link #setDetailsImages} 中使用
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<String> list;

		public ImagePagerAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key is its own ImageView, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			String urlString = list.get(position);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			UIUtils.loadListItemImage(
					mContext,
					urlString,
					imageView,
					indicatePager,
					R.drawable.loading_img);
			// Adding before returning puts the page on screen; destroyItem removes this same view
			// when the page is dropped.
			container.addView(imageView, new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}



}
