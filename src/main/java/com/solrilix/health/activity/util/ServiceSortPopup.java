/*
 * Shows a one-level list of sort labels in a lazily built PopupWindows and reports the chosen one.
 * The first getSortPopup call stores the order and sortStr arrays and builds the list, and
 * SortAdapter reads labels from sortStr. A click passes the matching order entry and its label to
 * the listener, then dismisses the popup.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.widget.PopupWindows;

public class ServiceSortPopup implements AdapterView.OnItemClickListener {
	private OnSortChangeListener sortChangeListener;
	private Context mContext;
	private Window window;
	/**
	 * Parallel to sortStr: order[i] is the value reported for label sortStr[i], so it needs at
	 * least as many entries.
	 */
	private String[] order;
	private String[] sortStr;
	private SortAdapter sortAdapter;
	private PopupWindows sortPopup;

	public ServiceSortPopup(Context context, Window window,
			OnSortChangeListener sortChangeListener) {
		super();
		this.mContext = context;
		this.window = window;
		this.sortChangeListener = sortChangeListener;
	}

	/**
	 * The arrays are taken only on the first call; later calls return the existing popup with the
	 * original arrays.
	 */
	public PopupWindows getSortPopup(String[] order, String[] sortStr) {
		if (null == sortPopup) {
			this.order = order;
			this.sortStr = sortStr;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View menu = inflater.inflate(R.layout.sort_list, null);
			// The inflated layout's root must itself be a ListView for this cast to succeed.
			ListView listView = (ListView) menu;
			sortAdapter = new SortAdapter();
			listView.setAdapter(sortAdapter);
			listView.setOnItemClickListener(this);
			sortPopup = new PopupWindows(mContext, window, menu,false);
		}

		return sortPopup;
	}

	private class SortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sortStr.length;
		}

		@Override
		public Object getItem(int position) {
			return sortStr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the tag, so the TextView lookup happens only
			// when a row is first inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.classify_sort_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.classify_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.name.setText(sortStr[position]);
			return convertView;
		}

	}

	private static class ViewHolder {
		TextView name;
	}

	public interface OnSortChangeListener {
		void OnSortChange(String order, String orderStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != sortChangeListener) {
			// The position indexes both arrays; the label comes from the adapter, which reads
			// sortStr.
			sortChangeListener.OnSortChange(order[position],
					(String) sortAdapter.getItem(position));
		}
		// The popup already exists here, so the arguments are ignored and it is only dismissed.
		getSortPopup(order, sortStr).dismiss();
	}
}
