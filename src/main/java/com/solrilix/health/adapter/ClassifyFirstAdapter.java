/*
 * Lists first-level service categories by class name and highlights the row last passed to
 * setSelection.
 */
package com.solrilix.health.adapter;

import android.content.Context;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.ServiceChildClassify;

import java.util.List;

/**
 * 服务分类选择的一级列表，选中项高亮
 */
public class ClassifyFirstAdapter extends NameAdapter<ServiceChildClassify> {

	public ClassifyFirstAdapter(Context context, List<ServiceChildClassify> list) {
		// Until setSelection is called, the selection is -1 and no row is highlighted.
		super(context, list, R.layout.item_classify_first, R.id.classify_first_name, true);
	}

	@Override
	String getName(ServiceChildClassify item) {
		return item.getClass_name();
	}
}
