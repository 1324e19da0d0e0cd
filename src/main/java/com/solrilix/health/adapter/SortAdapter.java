/*
 * Lists cities by name under an uppercase first-letter header, which appears only on the first
 * city of each letter. getPositionForSection finds where a letter starts, for jumping to it. The
 * list must already be grouped by sort letter, since a later run of the same letter gets no
 * header.
 */
package com.solrilix.health.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.City;

import java.util.List;

/**
 * 按首字母排序的城市列表，每组首字母的第一项显示字母标题，配合SideBar定位
 */
public class SortAdapter extends NameAdapter<City> {

	public SortAdapter(Context context, List<City> list) {
		super(context, list, R.layout.item_sort, R.id.title, false);
	}

	/**
	 * 过滤后更新列表
	 */
	public void updateListView(List<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	String getName(City item) {
		return item.getClass_name();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		// For example, with sort letters a, b, b, position 2 has section B, whose first position
		// is 1, so its header is hidden.
		int section = getSectionForPosition(position);
		// 该字母的第一项显示字母标题
		if (position == getPositionForSection(section)) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(String.valueOf((char) section));
		} else {
			catalog.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 该位置城市的首字母（大写）
	 */
	public int getSectionForPosition(int position) {
		// Each city needs a non-empty sort letter string; lowercase and uppercase letters count as
		// the same section.
		return Character.toUpperCase(list.get(position).getSortLetters().charAt(0));
	}

	/**
	 * 首字母为section的第一个城市的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so each row's header check costs time in proportion to the
		// list size.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}
}
