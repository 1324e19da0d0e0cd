/*
 * Shows an organization's photos in a rolling image pager whose height is a third of its width.
 * After the layout's views are bound, init sizes the pager. setDetailsImages then hands the photo
 * URL list to an adapter and starts the roll. The adapter builds one centre-cropped ImageView per
 * page and loads its image through UIUtils with a loading drawable.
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
import com.solrilix.health.bean.baseinfo.ServiceProviderDetail;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.widget.IndicatePager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_indicate_pager)
public class OrganizationDetailsImagesView extends RelativeLayout {

	/**
	 * Set in init and read by the adapter when it loads images, so pages must not be built before
	 * init has run.
	 */
	private Context mContext;

	@ViewById(R.id.indicate_pager_view)
	protected IndicatePager indicatePager;

	public OrganizationDetailsImagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OrganizationDetailsImagesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrganizationDetailsImagesView(Context context) {
		super(context);
	}

	@AfterViews
	protected void init(){
		mContext = getContext();
		// Integer division sets the height: a width of 1080 gives a 1080 by 360 pager.
		int width = UIUtils.getWidth(getContext());
		android.widget.RelativeLayout.LayoutParams params = new LayoutParams(width,width/3);
		indicatePager.setLayoutParams(params);
	}

	/**
	 * 填充图片View
	 * @param  detailsImages
	 *         机构详情信息
	 */
	public void setDetailsImages(ServiceProviderDetail detailsImages){
		// Endless rolling is switched on only with two or more photos; one photo gives
		// setInfinitiRoll(false).
		indicatePager.setInfinitiRoll(detailsImages.photoimg.size()>1);
		indicatePager.setViewPagerAdapter(new ImagePagerAdapter(detailsImages.photoimg));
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
			// instantiateItem returns the page's ImageView itself as the key, so a page matches
			// its key by identity.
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
			// The view has to be in the container when it is returned, and destroyItem later
			// removes this same object when the pager drops the page.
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
