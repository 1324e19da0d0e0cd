/*
 * Base list adapter that shows one name per row. Subclasses give the row layout, the text view id
 * and how to name an item, and the base inflates, recycles and fills the rows. With highlight on,
 * the row at the selection index gets a white background and the tabs_check text color, and every
 * other row gets grey and black.
 */
package com.solrilix.health.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrilix.health.R;

import java.util.List;

/**
 * 每行显示一个名称的列表（商圈、分类、城市）；highlight时选中项高亮（一级列表）
 */
public abstract class NameAdapter<T> extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Package-visible so SortAdapter can swap it; a null list gives zero rows.
	 */
	List<T> list;
	private int layout, nameId;
	private boolean highlight;
	/**
	 * -1 means no row is selected.
	 */
	private int selection = -1;

	NameAdapter(Context context, List<T> list, int layout, int nameId, boolean highlight) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.layout = layout;
		this.nameId = nameId;
		this.highlight = highlight;
	}

	/** 该项显示的名称 */
	abstract String getName(T item);

	/**
	 * Only stores the index; rows pick it up the next time they are drawn.
	 */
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
			convertView = inflater.inflate(layout, null);
		}
		TextView name = (TextView) convertView.findViewById(nameId);
		name.setText(getName(list.get(position)));
		if (highlight) {
			boolean selected = position == selection;
			name.setTextColor(parent.getResources().getColor(selected ? R.color.tabs_check : R.color.text_color_black));
			// Both branches set colors, so a recycled row never keeps an old highlight.
			convertView.setBackgroundColor(selected ? 0xFFFFFFFF : 0xFFF0F0F0);
		}
		return convertView;
	}
}
