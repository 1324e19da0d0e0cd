package com.solrilix.health.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ImageFile;
import com.solrilix.health.util.UIUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 图片浏览：左右滑动查看大图，从第 select 张开始
 */
@EActivity(R.layout.activity_image_browse)
public class ImageBrowseActivity extends BaseActivity {

	@ViewById(R.id.view_pager)
	ViewPager viewPager;

	@Extra
	List<ImageFile> imageList;
	@Extra
	int select;

	@AfterViews
	void init() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageBrowseActivity.this);
				ImageFile file = imageList.get(position);
				// 本地图片要加 file:// 前缀
				UIUtils.loadImage(ImageBrowseActivity.this, file.isNetFile() ? file.getUri() : "file://" + file.getUri(),
						imageView, R.drawable.loading_img);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		viewPager.setCurrentItem(select);
		showTitle(select);
	}

	private void showTitle(int position) {
		actionBar.setTitle((position + 1) + "/" + imageList.size());
	}
}
