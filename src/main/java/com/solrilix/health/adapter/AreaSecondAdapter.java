/*
 * Lists shopping centers by name as plain rows.
 */
package com.solrilix.health.adapter;

import android.content.Context;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ShopMallCenter;

import java.util.List;

/**
 * 商圈选择的二级列表（商圈中心）
 */
public class AreaSecondAdapter extends NameAdapter<ShopMallCenter> {

	public AreaSecondAdapter(Context context, List<ShopMallCenter> list) {
		// false leaves row colors as the layout defines them, so setSelection has no visible
		// effect.
		super(context, list, R.layout.item_area_second, R.id.area_second_name, false);
	}

	@Override
	String getName(ShopMallCenter item) {
		return item.getName();
	}
}
