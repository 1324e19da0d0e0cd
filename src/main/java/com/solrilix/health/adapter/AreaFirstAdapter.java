package com.solrilix.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ShopMallCenterList;

import java.util.List;

/**
 * 商圈选择的一级列表（区域），选中项高亮
 */
public class AreaFirstAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopMallCenterList> list;
	private int selection = -1;

	/** listView：所在的列表（调用方传入，此处不需要） */
	public AreaFirstAdapter(Context context, List<ShopMallCenterList> list, ListView listView) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_area_first, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.area_first_name);
		name.setText(list.get(position).getClass_name());
		boolean selected = position == selection;
		name.setTextColor(parent.getResources().getColor(selected ? R.color.tabs_check : R.color.text_color_black));
		convertView.setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF0F0F0);
		return convertView;
	}
}
