/*
 * Lists areas by class name and highlights the selected row. Row inflation and colors come from
 * NameAdapter.
 */
package com.solrilix.health.adapter;

import android.content.Context;
import android.widget.ListView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ShopMallCenterList;

import java.util.List;

/**
 * 商圈选择的一级列表（区域），选中项高亮
 */
public class AreaFirstAdapter extends NameAdapter<ShopMallCenterList> {

	/** listView：所在的列表（调用方传入，此处不需要） */
	public AreaFirstAdapter(Context context, List<ShopMallCenterList> list, ListView listView) {
		// true turns on highlighting for the row set with setSelection; the listView argument is
		// not kept.
		super(context, list, R.layout.item_area_first, R.id.area_first_name, true);
	}

	@Override
	String getName(ShopMallCenterList item) {
		return item.getClass_name();
	}
}
