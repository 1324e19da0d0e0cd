package com.solrilix.health.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ImageItem;
import com.solrilix.health.bean.baseinfo.ImageVolume;
import com.solrilix.health.util.UIUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * 本地图片选择：按相册分组，最多选 allCount - hasCount 张，返回 image_path
 */
@EActivity(R.layout.activity_image_file)
public class ImageFileActivity extends BaseActivity {

	@ViewById(R.id.volume_list)
	ListView volumeListView;
	@ViewById(R.id.image_grid)
	GridView imageGridView;
	@ViewById(R.id.finish)
	TextView finishView;

	@Extra
	ArrayList<String> imagePath;// 已选的本地图片
	@Extra
	int allCount;
	@Extra
	int hasCount;// 已有的网络图片数

	private List<ImageVolume> volumeList = new ArrayList<ImageVolume>();
	private ImageVolume volume;// 正在看的相册
	private ArrayList<String> selected = new ArrayList<String>();

	@AfterViews
	void init() {
		actionBar.setTitle("相册");
		if (imagePath != null)
			selected.addAll(imagePath);
		loadVolumes();
		List<String> names = new ArrayList<String>();
		for (ImageVolume v : volumeList)
			names.add(v.name + "(" + v.count + ")");
		volumeListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		imageGridView.setAdapter(imageAdapter);
		showCount();
	}

	/** 查询系统图库，按所在文件夹分组，新的在前 */
	private void loadVolumes() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor == null)
			return;
		Map<String, ImageVolume> map = new LinkedHashMap<String, ImageVolume>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			ImageVolume v = map.get(name);
			if (v == null) {
				v = new ImageVolume();
				v.name = name;
				v.imageList = new ArrayList<ImageItem>();
				map.put(name, v);
			}
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(0);
			item.isSelected = selected.contains(item.imagePath);
			v.imageList.add(item);
			v.count++;
		}
		cursor.close();
		volumeList.addAll(map.values());
	}

	private void showCount() {
		finishView.setText("完成(" + selected.size() + "/" + (allCount - hasCount) + ")");
	}

	@ItemClick(R.id.volume_list)
	void volumeClicked(int position) {
		volume = volumeList.get(position);
		actionBar.setTitle(volume.name);
		imageAdapter.notifyDataSetChanged();
		volumeListView.setVisibility(View.GONE);
		imageGridView.setVisibility(View.VISIBLE);
	}

	@ItemClick(R.id.image_grid)
	void imageClicked(int position) {
		ImageItem item = volume.imageList.get(position);
		if (item.isSelected) {
			selected.remove(item.imagePath);
		} else if (selected.size() < allCount - hasCount) {
			selected.add(item.imagePath);
		} else {
			showToast("最多只能选择" + (allCount - hasCount) + "张图片");
			return;
		}
		item.isSelected = !item.isSelected;
		imageAdapter.notifyDataSetChanged();
		showCount();
	}

	@Click(R.id.finish)
	void done() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("image_path", selected));
		finish();
	}

	/** 看图片时返回到相册列表 */
	@Override
	public void onBackPressed() {
		if (imageGridView.getVisibility() == View.VISIBLE) {
			imageGridView.setVisibility(View.GONE);
			volumeListView.setVisibility(View.VISIBLE);
			actionBar.setTitle("相册");
		} else {
			super.onBackPressed();
		}
	}

	private BaseAdapter imageAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return volume == null ? 0 : volume.imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return volume.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.image_file_item, parent, false);
			ImageItem item = volume.imageList.get(position);
			UIUtils.loadListItemImage(ImageFileActivity.this, "file://" + item.imagePath,
					(ImageView) convertView.findViewById(R.id.image), imageGridView, R.drawable.loading_img);
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(item.isSelected);
			return convertView;
		}
	};
}
