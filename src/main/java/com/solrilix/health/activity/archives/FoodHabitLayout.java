/*
 * Shows the eating-habit part of an archive: a time slot and a food description for breakfast,
 * lunch, supper and other meals, plus a drinking-water row, all backed by one ysqk object.
 * initData loads a saved ysqk and fills the labels. Time rows are edited in place through a picker
 * popup that writes the chosen text into the matching ysqk meal and keeps the chosen index in the
 * label's tag. Food rows launch list screens through the hosting ArchiveActivity with a request
 * code, and setResult copies the returned actions into ysqk; save hands off to
 * archiveActivity.commitArchive, and getYsqk exposes the edited data.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.FoodHabit;
import com.solrilix.health.bean.baseinfo.archive.breakfast;
import com.solrilix.health.bean.baseinfo.archive.drinkWater;
import com.solrilix.health.bean.baseinfo.archive.eatOther;
import com.solrilix.health.bean.baseinfo.archive.lunch;
import com.solrilix.health.bean.baseinfo.archive.supper;
import com.solrilix.health.bean.baseinfo.archive.wdxq;
import com.solrilix.health.bean.baseinfo.archive.ysqk;
import com.solrilix.health.widget.PopupWindows;

import java.util.Arrays;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 饮食习惯
 * 
 * 
 */
@EViewGroup(R.layout.layout_foothabit)
public class FoodHabitLayout extends LinearLayout {

	private static final int time = 0;
	/**
	 * Meal codes 0 to 3 choose the option array that actionMorePopup shows and reads from.
	 */
	private static final int breakfast = 0;
	private static final int lunch = 1;
	private static final int supper = 2;
	private static final int other = 3;
	private static final int otherTime = 1;
	@SystemService
	protected LayoutInflater inflater;

	/**
	 * Taken from the constructor's context by a cast, so this view must be created with an
	 * ArchiveActivity as its context or construction throws ClassCastException.
	 */
	private ArchiveActivity archiveActivity;
	@ViewById
	protected LinearLayout layout_foothabit_0;
	@ViewById
	protected LinearLayout layout_foothabit_1;
	@ViewById
	protected LinearLayout layout_foothabit_2;
	@ViewById
	protected LinearLayout layout_foothabit_3;
	@ViewById
	protected LinearLayout layout_foothabit_4;

	@ViewById
	protected FrameLayout layout_time_0;
	@ViewById
	protected FrameLayout layout_time_1;
	@ViewById
	protected FrameLayout layout_time_2;
	@ViewById
	protected FrameLayout layout_time_3;

	@ViewById
	protected TextView txt_food_0;
	@ViewById
	protected TextView txt_food_1;
	@ViewById
	protected TextView txt_food_2;
	@ViewById
	protected TextView txt_food_3;
	@ViewById
	protected TextView txt_food_4;

	@ViewById
	protected TextView txt_time_0;
	@ViewById
	protected TextView txt_time_1;
	@ViewById
	protected TextView txt_time_2;
	@ViewById
	protected TextView txt_time_3;
	// 早餐
	private String[] displayedBreakfastValues = new String[] { "6：30以前", "6:30~8:30", "8:30~10:30", "10:30以后" };

	// 午餐
	private String[] displayedLunchValues = new String[] { "11:30以前", "11:30~13:30", "13:30~15:30", "15:30以后" };

	// 晚餐
	private String[] displayedSupperValues = new String[] { "18:00以前", "18:00~20：00", "20:00~22:00", "22:00以后" };

	// 其他
	private String[] dispalyedOtherValues = new String[] { "0:00~6:00", "6:00~8:00", "8:00~10:00", "10:00~12:00",
			"12:00~14:00", "14:00~16:00", "16:00~18:00", "18:00~20:00", "20:00~22:00", "20:00~24:00" };

	/*
	 * 档案中的饮食情况
	 */
	private ysqk ysqk = new ysqk();

	/*
	 * 点击处理
	 */
	@Click({ R.id.layout_time_0, R.id.layout_time_1, R.id.layout_time_2, R.id.layout_time_3, R.id.layout_foothabit_0,
			R.id.layout_foothabit_1, R.id.layout_foothabit_2, R.id.layout_foothabit_3, R.id.layout_foothabit_4,
			R.id.txt_save })
	void click(View view) {
		// Built on every click, but only the four meal rows start it; the water row uses its own
		// intent to the water list screen.
		Intent intent = new Intent(archiveActivity, FoodHabiListActivity_.class);
		switch (view.getId()) {
		case R.id.layout_time_0: // 早餐时间点击
			actionMorePopup(txt_time_0, breakfast, time);
			break;
		case R.id.layout_foothabit_0: // 早餐
			// Each meal row sends its current ysqk part under the key "lunch" with a request code
			// from 1 to 4 that matches the setResult branch for the same meal, e.g. lunch goes out
			// as 2 and comes back into ysqk.lunch.
			intent.putExtra("foodhabit", 0);
			intent.putExtra("lunch", ysqk.breakfast);
			archiveActivity.startActivityForResult(intent, 1);
			break;
		case R.id.layout_time_1: // 午餐时间点击
			actionMorePopup(txt_time_1, lunch, time);
			break;
		case R.id.layout_foothabit_1: // 午餐
			intent.putExtra("foodhabit", 1);
			intent.putExtra("lunch", ysqk.lunch);
			archiveActivity.startActivityForResult(intent, 2);
			break;
		case R.id.layout_time_2: // 晚餐时间点击
			actionMorePopup(txt_time_2, supper, time);
			break;
		case R.id.layout_foothabit_2: // 晚餐
			intent.putExtra("foodhabit", 2);
			intent.putExtra("lunch", ysqk.supper);
			archiveActivity.startActivityForResult(intent, 3);
			break;
		case R.id.layout_time_3: // 其他
			actionMorePopup(txt_time_3, other, otherTime);
			break;
		case R.id.layout_foothabit_3: // 其他
			intent.putExtra("foodhabit", 3);
			intent.putExtra("lunch", ysqk.eatOther);
			archiveActivity.startActivityForResult(intent, 4);
			break;
		case R.id.layout_foothabit_4: // 饮用水
			// Water uses code 5, the only setResult branch that creates its ysqk part when it is
			// missing.
			Intent intent2 = new Intent(archiveActivity, FoodHabiWaterListActivity_.class);
			intent2.putExtra("lunch", ysqk.drinkWater);
			intent2.putExtra("foodhabit", 4);
			archiveActivity.startActivityForResult(intent2, 5);
			break;
		case R.id.txt_save: // 保存
			submitFoodHabit();
			break;
		}
	}

	/**
	 * 初始化
	 */
	@AfterViews
	protected void init() {
	}

	public FoodHabitLayout(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#fafafa"));
		this.archiveActivity = (ArchiveActivity) context;
	}

	/**
	 * 饮食习惯选择 气泡框
	 * 
	 * @param view
	 *            对应的view
	 * @param type
	 *            类型
	 */

	private void actionMorePopup(final TextView view, final int type, final int timeType) {
		// Reuses a popup layout that holds a picker, close and confirm buttons and a preview
		// label.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_popup_sleep_quality, null);
		final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
		// The maximum is set per meal type before setMinValue; a type outside 0 to 3 leaves the
		// picker with its default range and no displayed values.
		if (type == breakfast) { // 早餐
			numberPicker.setMaxValue(displayedBreakfastValues.length - 1);
			numberPicker.setDisplayedValues(displayedBreakfastValues);
		} else if (type == lunch) { // 午餐
			numberPicker.setMaxValue(displayedLunchValues.length - 1);
			numberPicker.setDisplayedValues(displayedLunchValues);
		} else if (type == supper) {
			numberPicker.setMaxValue(displayedSupperValues.length - 1);
			numberPicker.setDisplayedValues(displayedSupperValues);
		} else if (type == other) {
			numberPicker.setMaxValue(dispalyedOtherValues.length - 1);
			numberPicker.setDisplayedValues(dispalyedOtherValues);
		}
		numberPicker.setMinValue(0);
		// The tag holds the last confirmed index as an Integer, set on confirm or by initData, and
		// is read back through toString and parseInt, which throws NumberFormatException for a
		// non-numeric tag; with no tag the picker keeps its starting value.
		Object tag = view.getTag();
		if (tag != null) {
			int selectValue = Integer.parseInt(tag.toString());
			numberPicker.setValue(selectValue);
		}
		TextView txtClose = (TextView) layout.findViewById(R.id.txt_close);
		TextView txtComfirm = (TextView) layout.findViewById(R.id.txt_comfirm);
		// The popup attaches to the hosting activity's window.
		final PopupWindows popup = new PopupWindows(getContext(), archiveActivity.getWindow(), layout, true);
		popup.showPopupBottom();
		final TextView txtSelectValue = (TextView) layout.findViewById(R.id.txt_select_value);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (type == breakfast) {
					txtSelectValue.setText(displayedBreakfastValues[newVal]);
				} else if (type == lunch) {
					txtSelectValue.setText(displayedLunchValues[newVal]);
				} else if (type == supper) {
					txtSelectValue.setText(displayedSupperValues[newVal]);
				} else if (type == other) {
					txtSelectValue.setText(dispalyedOtherValues[newVal]);
				}
			}
		});
		txtClose.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		txtComfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target ysqk field is chosen by which label was passed, e.g. confirming index
				// 1 on txt_time_0 stores "6:30~8:30" in ysqk.breakfast.time and sets tag 1.
				int index = numberPicker.getValue();
				if (view == txt_time_0) {
					ysqk.breakfast.time = displayedBreakfastValues[index];
				} else if (view == txt_time_1) {
					ysqk.lunch.time = displayedLunchValues[index];
				} else if (view == txt_time_2) {
					ysqk.supper.time = displayedSupperValues[index];
				} else if (view == txt_time_3) {
					ysqk.eatOther.time = dispalyedOtherValues[index];
				}
				// The tag is written so the next popup on this row opens on the same option.
				view.setTag(index);
				if (type == breakfast) {
					view.setText(displayedBreakfastValues[index]);
				} else if (type == lunch) {
					view.setText(displayedLunchValues[index]);
				} else if (type == supper) {
					view.setText(displayedSupperValues[index]);
				} else if (type == other) {
					view.setText(dispalyedOtherValues[index]);
				}
				popup.dismiss();
			}
		});
	}

	/**
	 * 提交习惯饮食
	 */
	private void submitFoodHabit() {
		wdxq wdxqInfo = new wdxq();
		if (wdxqInfo != null) {
			// 提交档案信息
			archiveActivity.commitArchive();
		}
	}

	/**
	 * Returns the live object, so the caller sees every pick confirmed so far.
	 */
	public ysqk getYsqk() {
		return ysqk;
	}

	/**
	 * resultCode 1:早餐 2:午餐 3:晚餐 4:其他 5:饮用水
	 * 
	 * @param resultCode
	 * @param foodHabit
	 */
	public void setResult(int resultCode, FoodHabit foodHabit) {
		// Each branch replaces that meal's action list with the returned one and shows the
		// result's toString; codes 1 to 4 expect that meal part to exist already in ysqk, while
		// code 5 creates drinkWater on demand. Any other code changes nothing.
		if (resultCode == 1) {
			breakfast breakfast = ysqk.breakfast;
			breakfast.action = foodHabit.foodHabits;
			txt_food_0.setText(foodHabit.toString());
		} else if (resultCode == 2) {
			lunch lunch = ysqk.lunch;
			lunch.action = foodHabit.foodHabits;
			txt_food_1.setText(foodHabit.toString());
		} else if (resultCode == 3) {
			supper supper = ysqk.supper;
			supper.action = foodHabit.foodHabits;
			txt_food_2.setText(foodHabit.toString());
		} else if (resultCode == 4) {
			eatOther eatOther = ysqk.eatOther;
			eatOther.action = foodHabit.foodHabits;
			txt_food_3.setText(foodHabit.toString());
		} else if (resultCode == 5) {
			if (ysqk.drinkWater == null) {
				ysqk.drinkWater = new drinkWater();
			}
			drinkWater drinkWater = ysqk.drinkWater;
			drinkWater.action = foodHabit.foodHabits;
			txt_food_4.setText(foodHabit.toString());
		}
	}

	/**
	 * 初始化数据
	 * 
	 * @param ysqkInfo
	 */
	public void initData(ysqk ysqkInfo) {
		// A null input, or one without breakfast, leaves the current ysqk and labels as they were;
		// otherwise the passed object replaces ysqk, so later edits change the caller's instance.
		// The view fields must already be bound, which happens in onFinishInflate.
		if (ysqkInfo != null && ysqkInfo.breakfast != null) {
			this.ysqk = ysqkInfo;
			// 早餐作息时间
			int index;
			txt_time_0.setText(ysqk.breakfast.time);
			this.txt_food_0.setText(ysqk.breakfast.toString());
			// The tag is set only when a time is present; indexOf gives the position of the stored
			// text in the option array, or -1 when it matches no option, e.g. "11:30~13:30" for
			// lunch gives 1.
			if (ysqk.breakfast.time != null) {
				index = Arrays.asList(displayedBreakfastValues).indexOf(ysqk.breakfast.time);
				txt_time_0.setTag(index);
			}
			// 午餐习惯作息时间
			txt_time_1.setText(ysqk.lunch.time);
			this.txt_food_1.setText(ysqk.lunch.toString());
			if (ysqk.lunch.time != null) {
				index = Arrays.asList(displayedLunchValues).indexOf(ysqk.lunch.time);
				txt_time_1.setTag(index);
			}
			// 晚餐习惯
			this.txt_time_2.setText(ysqk.supper.time);
			this.txt_food_2.setText(ysqk.supper.toString());
			if (ysqk.supper.time != null) {
				index = Arrays.asList(displayedSupperValues).indexOf(ysqk.supper.time);
				txt_time_2.setTag(index);
			}
			// 其他
			txt_time_3.setText(ysqk.eatOther.time);
			this.txt_food_3.setText(ysqk.eatOther.toString());
			if (ysqk.eatOther.time != null) {
				index = Arrays.asList(dispalyedOtherValues).indexOf(ysqk.eatOther.time);
				txt_time_3.setTag(index);
			}
			// 饮用水
			if (ysqk.drinkWater != null) {
				this.txt_food_4.setText(ysqk.drinkWater.toString());
			}
		}
	}
}
