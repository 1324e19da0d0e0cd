package com.solrilix.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ServiceChildClassify;

import java.util.List;

/**
 * 服务分类选择的一级列表，选中项高亮
 */
public class ClassifyFirstAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ServiceChildClassify> list;
	private int selection = -1;

	public ClassifyFirstAdapter(Context context, List<ServiceChildClassify> list) {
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
			convertView = inflater.inflate(R.layout.item_classify_first, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.classify_first_name);
		name.setText(list.get(position).getClass_name());
		boolean selected = position == selection;
		name.setTextColor(parent.getResources().getColor(selected ? R.color.tabs_check : R.color.text_color_black));
		convertView.setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF0F0F0);
		return convertView;
	}
}
