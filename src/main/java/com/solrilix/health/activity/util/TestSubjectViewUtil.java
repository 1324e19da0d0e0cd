/*
 * Builds one question view for a quiz from a TestSubject and reports the chosen answer to an
 * OnAnsweredListener as a comma-separated string that starts with the subject id.
 * getTestSubjectView picks a builder by the subject's input type. Radio questions answer as soon
 * as an option is checked, while checkbox and text questions answer only when the view's next
 * button is pressed and the input passes a check. The caller passes a zero-based index and the
 * total count, which number the title and, on the last question, relabel the button. The latest
 * answer is kept in answerStr, shared by every view this instance builds.
 */
package com.solrilix.health.activity.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.TestSubject;
import com.solrilix.health.bean.baseinfo.TestSubjectData;
import com.solrilix.health.util.StringUtil;

import java.util.List;

public class TestSubjectViewUtil {
	
	private Context mContext;
	private LayoutInflater inflater;
	private OnAnsweredListener answeredListener;
	/**
	 * Last answer string sent to the listener; whichever view built by this instance answered most
	 * recently overwrites it.
	 */
	private String answerStr;
	public TestSubjectViewUtil(Context context, OnAnsweredListener answeredListener) {
		mContext = context;
		this.answeredListener = answeredListener;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * SELECT is rendered like CHECKBOX and TEXTAREA like TEXT; a type matching no case leaves
	 * subjectView unset, so null is returned.
	 */
	public View getTestSubjectView(final TestSubject testSubject, final int subjectIndex, final int totle) {
		TestSubject.TestSubjectType subjectType = testSubject.getForm_input_type(testSubject.getForm_input_type());
		View subjectView = null;
		switch(subjectType) {
		case RADIO:
			subjectView = getRadioView(testSubject, subjectIndex, totle);
			break;
		case CHECKBOX:
		case SELECT:
			subjectView = getCheckboxView(testSubject, subjectIndex, totle);
			break;
		case TEXT:
		case TEXTAREA:
			subjectView = getTextView(testSubject, subjectIndex, totle);
			break;
		}
		return subjectView;
	}
	
	private View getRadioView(final TestSubject testSubject, final int subjectIndex, final int totle) {
		View view = inflater.inflate(R.layout.test_subiect_radio, null);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.test_suject_data);
		TextView textView = (TextView) view.findViewById(R.id.test_subject_name);
		// Titles are numbered from one: subjectIndex 0 shows "1." followed by the subject name.
		textView.setText((subjectIndex + 1) + "." + testSubject.getSubject_name());
		final List<TestSubjectData> subjectDataList = testSubject.getData();
		for (int i = 0; i < subjectDataList.size(); i++) {
			RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.test_suject_radio, null);
			radioButton.setText(subjectDataList.get(i).getData_name());
			// The button's id is its option index, so the listener can map the checked button back
			// to its TestSubjectData; ids restart at 0 in each view.
			radioButton.setId(i);
			radioGroup.addView(radioButton);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked) {
						TestSubjectData subjectData = subjectDataList.get(buttonView.getId());
						// Example: subject id 7 and an option value B give the answer "7,B".
						answerStr = testSubject.getSubject_id() + "," + subjectData.getData_value();
						answeredListener.onAnswered(answerStr);
					}
				}
			});
		}
		return view;
	}
	
	private View getCheckboxView(final TestSubject testSubject, final int subjectIndex, final int totle) {
		View view = inflater.inflate(R.layout.test_subiect_checkbox, null);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.test_suject_data);
		TextView textView = (TextView) view.findViewById(R.id.test_subject_name);
		Button button = (Button) view.findViewById(R.id.test_next);
		// On the last question, e.g. index 4 with totle 5, the button reads "finish test" instead
		// of its layout text.
		if((subjectIndex + 1) == totle) {
			button.setText("完成测试");
		}
		textView.setText((subjectIndex + 1) + "." + testSubject.getSubject_name());
		final List<TestSubjectData> subjectDataList = testSubject.getData();
		for (int i = 0; i < subjectDataList.size(); i++) {
			CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.test_suject_checkbox, null);
			checkBox.setText(subjectDataList.get(i).getData_name());
			// As with radio buttons, the id is the option index that the click handler uses to
			// look up the option's value.
			checkBox.setId(i);
			layout.addView(checkBox);
		}
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean b = false;
				StringBuilder sb = new StringBuilder();
				sb.append(testSubject.getSubject_id());
				// Walks the checkboxes in option order and appends each checked option's value, so
				// checking options 0 and 2 of subject 7 with values A and C yields "7,A,C".
				for (int i = 0; i < layout.getChildCount(); i++) {
					CheckBox checkBox = (CheckBox) layout.getChildAt(i);
					if(checkBox.isChecked()) {
						b = true;
						TestSubjectData subjectData = subjectDataList.get(checkBox.getId());
						sb.append("," + subjectData.getData_value());
					}
				}
				// Nothing is reported unless at least one box is checked; otherwise a toast asks
				// the user to pick at least one.
				if(b) {
					answerStr = sb.toString();
					answeredListener.onAnswered(answerStr);
				}else {
					Toast.makeText(mContext, "请至少选择一个选择", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
	
	private View getTextView(final TestSubject testSubject, final int subjectIndex, final int totle) {
		View view = inflater.inflate(R.layout.test_subiect_text, null);
		TextView textView = (TextView) view.findViewById(R.id.test_subject_name);
		final LinearLayout layout = (LinearLayout) view.findViewById(R.id.test_suject_data);
		Button button = (Button) view.findViewById(R.id.test_next);
		if((subjectIndex + 1) == totle) {
			button.setText("完成测试");
		}
		textView.setText((subjectIndex + 1) + "." + testSubject.getSubject_name());
		final List<TestSubjectData> subjectDataList = testSubject.getData();
		for (int i = 0; i < subjectDataList.size(); i++) {
			LinearLayout inputView = (LinearLayout) inflater.inflate(R.layout.test_subject_input, null);
			TextView text = (TextView) inputView.findViewById(R.id.text_subject_text_text);
			EditText edit = (EditText) inputView.findViewById(R.id.text_subject_text_edit);
			// Each EditText takes its option index as id, so the click handler can find the i-th
			// field with findViewById(i) across the added rows.
			edit.setId(i);
			text.setText(subjectDataList.get(i).getData_name());
			layout.addView(inputView);
		}
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean b = true;
				StringBuilder sb = new StringBuilder();
				sb.append(testSubject.getSubject_id());
				// One field per added row; any blank field per StringUtil.isEmpty blocks the
				// answer and shows a toast asking for all answers, while filled values are
				// appended in field order.
				for(int i = 0; i < layout.getChildCount(); i++) {
					EditText editText = (EditText) layout.findViewById(i);
					String str = editText.getText().toString();
					if(StringUtil.isEmpty(str)) {
						b = false;
					} else {
						sb.append("," + str);
					}
				}
				if(b) {
					answerStr = sb.toString();
					answeredListener.onAnswered(answerStr);
				} else {
					Toast.makeText(mContext, "请输入全部回答", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
	
	/**
	 * Receives the answer string: the subject id first, followed by comma-separated values.
	 */
	public interface OnAnsweredListener {
		public void onAnswered(String testSubjectStr);
	}
}
