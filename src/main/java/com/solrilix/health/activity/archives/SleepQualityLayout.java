/*
 * Provides the sleep page of the daily record form. The user picks a start and an end time in time
 * dialogs and a quality level in a bottom popup, and each choice is written both to the smzl
 * object and to its label. getSmzl hands that object to ArchiveActivity when it collects the
 * pages, and this page's save button calls commitArchive directly. The view must be created with
 * an ArchiveActivity as its context, since the constructor casts it.
 */
package com.solrilix.health.activity.archives;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.archive.smzl;
import com.solrilix.health.widget.PopupWindows;

import java.util.Arrays;

import net.simonvt.numberpicker.NumberPicker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 睡眠质量；子类SleepQualityLayout_为签入文件，成员须与其一致
 */
@EViewGroup(R.layout.activity_sleep_quality)
public class SleepQualityLayout extends LinearLayout {

	/**
	 * Quality levels in picker order; the stored value is the chosen string itself, not its index.
	 */
	private final String[] displayedQualityValues = { "很好", "较好", "一般", "较差", "很差" };

	@SystemService
	protected LayoutInflater inflater;

	@ViewById
	protected LinearLayout layout_start_time_picker, layout_end_time_picker, layout_choice_sleep;

	@ViewById
	protected TextView txt_start_time, txt_end_time, txt_sleep_quality;

	private ArchiveActivity activity;

	/**
	 * Holds the user's choices; getSmzl returns this instance itself.
	 */
	private smzl smzl = new smzl();

	public SleepQualityLayout(Context context) {
		super(context);
		setBackgroundColor(Color.parseColor("#fafafa"));
		setOrientation(VERTICAL);
		// Throws ClassCastException for any other context. The activity is needed as the dialog
		// context, for its window in the popup, and for saving.
		activity = (ArchiveActivity) context;
	}

	@AfterViews
	protected void init() {
		// The time rows use plain listeners, while the quality row and the save button go through
		// click below.
		layout_start_time_picker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(txt_start_time);
			}
		});
		layout_end_time_picker.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(txt_end_time);
			}
		});
	}

	@Click({ R.id.layout_choice_sleep, R.id.txt_save })
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.layout_choice_sleep:
			actionQualityPopup();
			break;
		case R.id.txt_save:
			// Saving from this page submits all five pages through the activity.
			activity.commitArchive();
			break;
		}
	}

	/**
	 * 入睡/起床时间，格式HH:mm
	 */
	private void pickTime(final TextView view) {
		// Which field to edit is decided by comparing the label view itself.
		String time = view == txt_start_time ? smzl.start_time : smzl.end_time;
		int hour = 0, minute = 0;
		// Reopens at the stored time, so "07:30" starts the dialog at 7 and 30; with nothing
		// stored it starts at 00:00.
		if (!TextUtils.isEmpty(time) && time.contains(":")) {
			hour = Integer.parseInt(time.split(":")[0]);
			minute = Integer.parseInt(time.split(":")[1]);
		}
		// true selects 24-hour mode, matching the HH:mm text.
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker picker, int hourOfDay, int min) {
				// Zero-pads both parts, so 7 and 5 become "07:05", which the parsing above reads
				// back.
				String value = String.format("%02d:%02d", hourOfDay, min);
				if (view == txt_start_time)
					smzl.start_time = value;
				else
					smzl.end_time = value;
				view.setText(value);
			}
		}, hour, minute, true).show();
	}

	/**
	 * 睡眠质量选择 气泡框
	 */
	private void actionQualityPopup() {
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_popup_sleep_quality, null);
		final NumberPicker numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
		numberPicker.setDisplayedValues(displayedQualityValues);
		// A range of 0 to 4 maps each index to one of the five displayed strings.
		numberPicker.setMaxValue(displayedQualityValues.length - 1);
		numberPicker.setMinValue(0);
		// A stored quality not in the list, or none, gives -1, which is clamped so the picker
		// opens on the first level.
		int index = Arrays.asList(displayedQualityValues).indexOf(smzl.sleep_quality);
		numberPicker.setValue(index < 0 ? 0 : index);
		final TextView txtSelectValue = (TextView) layout.findViewById(R.id.txt_select_value);
		// The preview label follows scrolling, but nothing is stored until confirm.
		txtSelectValue.setText(displayedQualityValues[numberPicker.getValue()]);
		numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				txtSelectValue.setText(displayedQualityValues[newVal]);
			}
		});
		final PopupWindows popup = new PopupWindows(getContext(), activity.getWindow(), layout, true);
		popup.showPopupBottom();
		layout.findViewById(R.id.txt_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing drops the scrolled choice; only confirm writes to smzl.
				popup.dismiss();
			}
		});
		layout.findViewById(R.id.txt_comfirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the picker's value at confirm time and stores the matching string.
				smzl.sleep_quality = displayedQualityValues[numberPicker.getValue()];
				txt_sleep_quality.setText(smzl.sleep_quality);
				popup.dismiss();
			}
		});
	}

	public smzl getSmzl() {
		return smzl;
	}
}
