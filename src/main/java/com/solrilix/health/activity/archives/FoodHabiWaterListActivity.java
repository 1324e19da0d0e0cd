/*
 * Lets the user pick a daily amount range for each of five drink kinds and returns the picks to
 * the caller. init builds one row per entry of name, preselects each row from the drinkWater
 * extra, and keeps one SelectIndex per row in selectValues at the same position. Tapping a row
 * opens a picker popup; its confirm button writes the chosen index into that row's shared
 * SelectIndex and its label. Saving turns every row whose index is not -1 into an action keyed by
 * the drink name and valued by the range text, then finishes with RESULT_OK and a FoodHabit under
 * "result".
 */
package com.solrilix.health.activity.archives;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.FoodHabit;
import com.solrilix.health.bean.baseinfo.archive.action;
import com.solrilix.health.bean.baseinfo.archive.drinkWater;
import com.solrilix.health.widget.PopupWindows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 习惯饮食cell页面
 * 
 * 
 */
@EActivity(R.layout.activity_foodhabi)
public class FoodHabiWaterListActivity extends BaseActivity {
	@SystemService
	protected LayoutInflater inflater;
	@ViewById
	protected LinearLayout layout_foodhabi;
	@ViewById
	protected TextView txt_save;
	@Extra("lunch")
	drinkWater drinkWater;
	@Extra
	protected int foodhabit; // 当前编辑的日程类型

	/**
	 * Row order here fixes the positions used in selectValues and by the row listeners; save reads
	 * name[i] for the i-th SelectIndex.
	 */
	private String[] name = { "白开水", "茶水", "咖啡", "果汁", "饮料" };
	/**
	 * Picker options; a selection is stored as an index into this array and turned back into text
	 * for display and on save.
	 */
	private String[] milliliter = { "200ml以下", "200ml~400ml", "400ml~600ml", "600ml~800ml", "800ml~1000ml",
			"1000ml~1200ml", "1200ml~1400ml", "1400ml~1600ml", "1600ml~1800ml", "1800ml~2000ml", "2000ml以上" };

	@Click({ R.id.txt_save })
	protected void click(View view) {
		switch (view.getId()) {
		// 保存
		case R.id.txt_save:
			Intent intent = new Intent();
			FoodHabit foodHabit = new FoodHabit();
			List<action> actions = new ArrayList<action>();
			for (int i = 0; i < selectValues.size(); i++) {
				SelectIndex selectIndex = selectValues.get(i);
				// -1 means the row was never chosen, so that drink is left out of the result list
				// entirely.
				if (selectIndex.index != -1) {
					String key = name[i];
					action action = new action();
					action.key = key;
					action.value = milliliter[selectIndex.index];
					actions.add(action);
				}
			}
			foodHabit.foodHabits = actions;
			intent.putExtra("result", foodHabit);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * One entry per drink, in the same order as name, holding -1 until a range is chosen; it is
	 * only filled in init, so save depends on init having run.
	 */
	private List<SelectIndex> selectValues = new ArrayList<SelectIndex>();

	/**
	 * 初始化
	 */
	@AfterViews
	public void init() {
		// Restores prior choices: a saved action whose key equals the drink name maps its value
		// text back to a position in milliliter, e.g. a saved value equal to milliliter[2] gives
		// index 2; text not in the array gives -1 and the row starts empty. If several saved
		// actions share a key, the last one wins.
		for (int i = 0; i < name.length; i++) {
			int index = -1;
			if (drinkWater != null && drinkWater.action != null) {
				for (action saved : drinkWater.action) {
					if (name[i].equals(saved.key)) {
						index = Arrays.asList(milliliter).indexOf(saved.value);
					}
				}
			}
			selectValues.add(new SelectIndex(index));
		}
		for (int i = 0; i < name.length; i++) {
			View view = inflater.inflate(R.layout.layout_item_foodhabi, null);
			TextView txt1 = (TextView) view.findViewById(R.id.txt1);
			if (selectValues.get(i).index != -1) {
				txt1.setText(milliliter[selectValues.get(i).index]);
			}
			// The listener holds the same SelectIndex object stored in selectValues, so a
			// confirmed pick changes what save later reads.
			view.setOnClickListener(new OnItemClick(i, selectValues.get(i), txt1));
			TextView txt = (TextView) view.findViewById(R.id.txt);
			txt.setText(name[i]);
			layout_foodhabi.addView(view);
		}
	}

	/**
	 * Carries one row's position, selection holder and label into the popup, so each row edits
	 * only its own state.
	 */
	private class OnItemClick implements View.OnClickListener {
		public int position;
		public SelectIndex selectIndex;
		public TextView txt1;

		public OnItemClick(int position, SelectIndex selectIndex, TextView txt1) {
			this.position = position;
			this.selectIndex = selectIndex;
			this.txt1 = txt1;
		}

		@Override
		public void onClick(View v) {
			actionMorePopup(position, selectIndex, txt1);
		}
	}

	/**
	 * 饮水量选择 气泡框
	 * 
	 * @param position
	 *            饮品位置
	 * @param selectIndex
	 *            当前选择
	 * @param txt1
	 *            显示选择结果的view
	 */

	private void actionMorePopup(int position, SelectIndex selectIndex, TextView txt1) {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_popup_sleep_quality, null);
		final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
		numberPicker.setDisplayedValues(milliliter);
		numberPicker.setMaxValue(milliliter.length - 1);
		numberPicker.setMinValue(0);
		// The picker opens on the row's current choice within the range 0 to milliliter.length -
		// 1.
		numberPicker.setValue(selectIndex.index);

		TextView txt_close = (TextView) layout.findViewById(R.id.txt_close);
		TextView txt_comfirm = (TextView) layout.findViewById(R.id.txt_comfirm);
		final PopupWindows popup = new PopupWindows(this, getWindow(), layout, true);
		popup.showPopupBottom();
		final TextView txtSelectValue = (TextView) layout.findViewById(R.id.txt_select_value);
		// Only the preview text follows scrolling; nothing is stored until confirm.
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				txtSelectValue.setText(milliliter[newVal]);
			}
		});
		txt_close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		txt_comfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm is the only place a selection is written, both into the shared holder
				// and into the row label.
				int value = numberPicker.getValue();
				selectIndex.index = value;
				txt1.setText(milliliter[value]);
				popup.dismiss();
			}
		});
	}

	/**
	 * Mutable holder so that the row listener and the save loop share one value per row.
	 */
	private class SelectIndex {
		public int index = -1;

		public SelectIndex(int index) {
			this.index = index;
		}
	}
}
