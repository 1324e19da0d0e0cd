/*
 * Lists second-level service categories by class name as plain rows.
 */
package com.solrilix.health.adapter;

import android.content.Context;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.BaseClassify;

import java.util.List;

/**
 * 服务分类选择的二级列表
 */
public class ClassifySecondAdapter extends NameAdapter<BaseClassify> {

	public ClassifySecondAdapter(Context context, List<BaseClassify> list) {
		// false leaves row colors as the layout defines them, with no highlight.
		super(context, list, R.layout.item_classify_second, R.id.classify_second_name, false);
	}

	@Override
	String getName(BaseClassify item) {
		return item.getClass_name();
	}
}
