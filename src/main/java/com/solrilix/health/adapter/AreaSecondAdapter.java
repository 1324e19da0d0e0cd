package com.solrilix.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ShopMallCenter;

import java.util.List;

/**
 * 商圈选择的二级列表（商圈中心）
 */
public class AreaSecondAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopMallCenter> list;

	public AreaSecondAdapter(Context context, List<ShopMallCenter> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_area_second, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.area_second_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
