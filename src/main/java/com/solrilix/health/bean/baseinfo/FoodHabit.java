/*
 * Carries chosen food items back from a picker screen and renders their keys as text.
 */
package com.solrilix.health.bean.baseinfo;

import com.solrilix.health.bean.baseinfo.archive.action;

import java.io.Serializable;
import java.util.List;

/**
 * 饮食习惯选择结果（饮食、饮水选择页返回）
 */
public class FoodHabit implements Serializable {

	private static final long serialVersionUID = -2580315672093468915L;

	public List<action> foodHabits;

	/**
	 * 选中项名称，以逗号分隔（与档案中饮食项的显示一致）
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (foodHabits != null) {
			for (action a : foodHabits) {
				// A comma goes before every item but the first, so keys a and b give "a,b". A null
				// list gives no text.
				if (sb.length() > 0)
					sb.append(",");
				sb.append(a.key);
			}
		}
		return sb.toString();
	}
}
