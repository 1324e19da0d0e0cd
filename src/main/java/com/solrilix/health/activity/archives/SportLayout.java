/*
 * Builds the exercise section of the archive form: a list of entries, each pairing a sport type
 * with a duration range. Tapping the fixed first row opens a bottom popup with two NumberPickers.
 * Confirming there appends a new row together with a ydtj entry in ydtjs; confirming from an
 * existing row edits that row's entry in place. A long press on an added row asks before removing
 * both the row and its entry. The two selected* fields are shared between the pickers, getYdtj and
 * the confirm handler, and saving hands off to ArchiveActivity.commitArchive().
 */
package com.solrilix.health.activity.archives;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.archive.ydtj;
import com.solrilix.health.widget.PopupWindows;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EViewGroup(value = R.layout.activity_sport)
public class SportLayout extends LinearLayout {

	/**
	 * Picker labels; entries keep an index into this array (timeIndex) as well as the label text
	 * itself (exercise_time).
	 */
	private final String[] displayedTimeValues = { "0.5小时以内", "0.5~1小时",
			"1~3小时", "3~5小时", "5小时以上" };

	private final String[] displayedSportValues = { "田径类", "球类运动", "游泳",
			"健美操", "武术", "登山", "滑雪", "自行车", "其他" };

	/**
	 * Updated by the picker listeners and overwritten on confirm; getYdtj reads both, so they must
	 * be set before it is called.
	 */
	private int selectedTimeValue;
	private int selectedSportValue;

	@ViewById
	protected LinearLayout layout_choice_sleep;

	/**
	 * 运动表单
	 */
	@ViewById
	protected LinearLayout layout_container_sport;
	@SystemService
	protected LayoutInflater inflater;

	private ArchiveActivity activity;

	/**
	 * Holds one entry per added row, and the same object is the tag on that row and on its
	 * txt_sport_type, so edits made through either are seen here.
	 */
	private List<ydtj> ydtjs = new ArrayList<ydtj>();

	public SportLayout(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#fafafa"));
		setOrientation(LinearLayout.VERTICAL);
		// The cast means this view must be created with an ArchiveActivity as its context, or
		// construction throws ClassCastException.
		activity = (ArchiveActivity) context;
	}

	@Click(value = { R.id.txt_save })
	protected void click(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.txt_save:
			submitSport();
			break;

		default:
			break;
		}
	}

	/**
	 * The list field is never reassigned from its initial ArrayList, so the commit call runs even
	 * when no entries were added.
	 */
	private void submitSport() {
		List<ydtj> ydtjs = getYdtjs();
		if (ydtjs != null) {
			activity.commitArchive();
		}
	}

	public List<ydtj> getYdtjs() {
		return this.ydtjs;
	}

	/**
	 * Fills mode and time from the current selected indices; indices outside the arrays would
	 * throw ArrayIndexOutOfBoundsException, which the pickers' 0..length-1 ranges prevent.
	 */
	public ydtj getYdtj() {
		ydtj ydtj = new ydtj();
		ydtj.exercise_mode = displayedSportValues[this.selectedSportValue];
		ydtj.exercise_mode_other = "";
		ydtj.exercise_time = displayedTimeValues[this.selectedTimeValue];
		return ydtj;
	}

	public void initData(List<ydtj> ydtj) {
	}

	@AfterViews
	protected void init() {
		// The container's first child is the fixed entry row. Its txt_sport_type never gets a tag,
		// so each confirm from it adds a new entry.
		ViewGroup layout_container_sport = (ViewGroup) findViewById(R.id.layout_container_sport);
		View view = layout_container_sport.getChildAt(0);
		view.setOnClickListener(new ItemClick((TextView) layout_container_sport
				.findViewById(R.id.txt_sport_type)));
	}

	/**
	 * Keeps the row's txt_sport_type so the popup can read its tag to tell an edit from an add,
	 * and can write the chosen text back to it.
	 */
	private class ItemClick implements View.OnClickListener {

		protected TextView txt_sport_type;

		public ItemClick(TextView txt_sport_type) {
			this.txt_sport_type = txt_sport_type;
		}

		@Override
		public void onClick(View v) {
			actionMorePopup(txt_sport_type);
		}

	}

	/**
	 * 运动方式与时长选择弹出框
	 */
	private void actionMorePopup(final TextView txt_sport_type) {
		// A null tag marks the fixed entry row, so confirming adds an entry; a ydtj tag marks an
		// existing row to edit.
		Object tag = txt_sport_type.getTag();
		ydtj ydtj = tag != null ? (ydtj) tag : null;

		LinearLayout layout_popup_sport = (LinearLayout) inflater.inflate(
				R.layout.layout_popup_sport, null);

		final NumberPicker numberPicker = (NumberPicker) layout_popup_sport
				.findViewById(R.id.picker_time);
		final PopupWindows popup = new PopupWindows(getContext(),
				activity.getWindow(), layout_popup_sport, true);

		final TextView txt_comfirm = (TextView) layout_popup_sport
				.findViewById(R.id.txt_comfirm);
		// Each popup inflates a fresh layout, and its confirm is disabled after the first tap, so
		// every popup accepts at most one confirm.
		txt_comfirm.setEnabled(true);
		numberPicker
				.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
						selectedTimeValue = newVal;
					}
				});

		numberPicker.setDisplayedValues(displayedTimeValues);
		numberPicker.setMaxValue(displayedTimeValues.length - 1);
		numberPicker.setMinValue(0);
		// When editing, the time picker starts at the stored entry; for a new entry it keeps its
		// default value.
		if (ydtj != null) {
			numberPicker.setValue(ydtj.timeIndex);
		}

		final NumberPicker picker = (NumberPicker) layout_popup_sport
				.findViewById(R.id.picker_sport);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
					public void onValueChange(NumberPicker picker, int oldVal,
							int newVal) {
				selectedSportValue = newVal;
			}
		});
		picker.setDisplayedValues(displayedSportValues);
		picker.setMaxValue(displayedSportValues.length - 1);
		picker.setMinValue(0);
		// Starts at the last chosen sport, which an existing entry's own sportIndex then
		// overrides.
		picker.setValue(selectedSportValue);
		if (ydtj != null) {
			picker.setValue(ydtj.sportIndex);
		}

		txt_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pickers' current values are read here instead of relying only on the change
				// listeners, which fire only when the value is changed.
				final int sportValue = picker.getValue();
				final int timeValue = numberPicker.getValue();
				// 以选择器当前显示的值为准
				selectedSportValue = sportValue;
				selectedTimeValue = timeValue;

				v.setEnabled(false);

				TextView txt_shown = txt_sport_type;
				// Add path: inflate a row, wire its delete and edit handlers, append it to the
				// container, then create and record its entry.
				if (tag == null) {
					View layout_archive_sport = (View) inflater.inflate(
							R.layout.layout_archive_sport, null);
					layout_archive_sport
							.setOnLongClickListener(new View.OnLongClickListener() {

								@Override
								public boolean onLongClick(final View v) {
									new AlertDialog.Builder(activity)
											.setTitle("提示")
											.setMessage("确认删除?")
											.setNegativeButton(
													"确定",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Removes the entry by identity from ydtjs and
															// detaches this row from its parent container,
															// keeping the list and the rows in step.
															Object tag = v
																	.getTag();
															if (tag != null) {
																ydtj ydtj = (ydtj) tag;
																ydtjs.remove(ydtj);
																ViewGroup layout_container_sport = (ViewGroup) v
																		.getParent();
																layout_container_sport
																		.removeView(v);
																Log.e("SportLayout",
																		tag.toString());
															}
														}
													})
											.setNeutralButton(
													"取消",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

														}
													}).show();
									return false;
								}
							});
					layout_archive_sport
							.setOnClickListener(new ItemClick(
									(TextView) layout_archive_sport
											.findViewById(R.id.txt_sport_type)));
					((TextView) layout_archive_sport
							.findViewById(R.id.txt_sport_title))
							.setText("运动方式 :");
					layout_container_sport.addView(layout_archive_sport);

					// getYdtj must run after selectedSportValue and selectedTimeValue were set
					// above, so the new entry's text matches the indices stored right after.
					ydtj ydtj = getYdtj();
					layout_archive_sport.setTag(ydtj);
					ydtj.sportIndex = sportValue;
					ydtj.timeIndex = timeValue;

					ydtjs.add(ydtj);
					// The new row shows this entry, and taps on it edit it; the tapped row stays
					// free for adding another.
					txt_shown = (TextView) layout_archive_sport.findViewById(R.id.txt_sport_type);
					txt_shown.setTag(ydtj);
				} else {
					// Edit path: the tagged object is the same one held in ydtjs, so changing its
					// fields here updates the list with nothing to replace.
					ydtj ydtj = (ydtj) tag;
					ydtj.sportIndex = sportValue;
					ydtj.timeIndex = timeValue;
					ydtj.exercise_mode = displayedSportValues[sportValue];
					ydtj.exercise_time = displayedTimeValues[timeValue];
				}
				// For example, sport index 2 and time index 1 display as "游泳 - 0.5~1小时"; on add
				// this text goes to the new row, and the tapped entry row is left unchanged.
				txt_shown.setText(displayedSportValues[sportValue] + " - "
						+ displayedTimeValues[timeValue]);
				popup.dismiss();
			}
		});

		TextView txt_close = (TextView) layout_popup_sport
				.findViewById(R.id.txt_close);
		// The close button is wired after the popup is shown; it only dismisses, leaving the
		// entries and selections as they were.
		popup.showPopupBottom();
		txt_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}

}
