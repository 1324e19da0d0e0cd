/*
 * Lists body parts as tappable tabs in layout_part and fills list_symptom with the symptoms of the
 * selected part. init copies each Part's symptom list into symptoms in category order and builds
 * the tabs. A tab click stores the tab's position in the shared index field, moves the highlight
 * and calls refreshList, whose adapter reads symptoms.get(index). Tapping a symptom opens the
 * detail screen with that Symptom and the gender extra.
 */
package com.solrilix.health.activity.healthmap;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.Part;
import com.solrilix.health.bean.baseinfo.Symptom;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * 健康自查选择
 *
 */
@EActivity(R.layout.activity_health_list)
public class HealthCheckListActivity extends BaseActivity {

	/**
	 * -1 means all parts become tabs with none selected; any other value shows only the part at
	 * that position. Tab clicks later overwrite it.
	 */
	@Extra
	public int index = -1;
	@Extra
	public ArrayList<Part> category = new ArrayList<Part>();
	@Extra
	protected String gender;

	@ViewById
	protected LinearLayout layout_part;
	@ViewById
	protected ListView list_symptom;

	private TextView tmp_txt;

	@SystemService
	protected LayoutInflater mInflater;
	private SymptomListAdapter mSymptomListAdapter;

	private List<String> keys = new ArrayList<String>();
	private List<List<Symptom>> symptoms = new ArrayList<List<Symptom>>();

	@AfterViews
	public void init() {
		actionBar.setTitle("健康自查");
		// The loop breaks at index, so symptoms holds entries 0 through index and
		// symptoms.get(index) is valid; if index is not below category.size(), no tab is added and
		// the list stays empty.
		if (index != -1) {
			int size = category.size();
			for (int i = 0; i < size; i++) {
				Part part = category.get(i);
				keys.add(part.key);
				symptoms.add(part.value);

				TextView textView = (TextView) mInflater.inflate(R.layout.layout_health_map_item_txt, null);
				// The position is kept as a string tag and parsed back on click, e.g. tag "2" sets
				// index to 2.
				textView.setTag(String.valueOf(i));
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						index = Integer.valueOf(v.getTag().toString());
						if (tmp_txt != null) {
							tmp_txt.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						tmp_txt = (TextView) v;
						v.setBackgroundColor(Color.parseColor("#F7F7F7"));
						refreshList();
					}
				});

				// only the preselected part is shown
				if (i == index) {
					textView.setText(part.key);
					layout_part.addView(textView);
					// performClick runs the listener above, so the single tab is highlighted and
					// its symptoms listed at once.
					textView.performClick();
					break;
				}

			}
		}

		else {
			int size = category.size();
			for (int i = 0; i < size; i++) {
				Part part = category.get(i);
				keys.add(part.key);
				symptoms.add(part.value);

				TextView textView = (TextView) mInflater.inflate(R.layout.layout_health_map_item_txt, null);
				textView.setTag(String.valueOf(i));
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						index = Integer.valueOf(v.getTag().toString());
						if (tmp_txt != null) {
							tmp_txt.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						tmp_txt = (TextView) v;
						v.setBackgroundColor(Color.parseColor("#F7F7F7"));
						refreshList();
					}
				});
				// In this mode no tab is clicked, so list_symptom stays empty until the user taps
				// one.
				textView.setText(part.key);
				layout_part.addView(textView);
			}

		}
	}

	private void refreshList() {
		mSymptomListAdapter = new SymptomListAdapter();
		list_symptom.setAdapter(mSymptomListAdapter);
		list_symptom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// index and position together pick the Symptom, which is sent as "symptom" with
				// "gender" to HealthMapDetailActivity_.
				Symptom symptom = symptoms.get(index).get(position);
				Bundle bundle = new Bundle();
				bundle.putString("gender", HealthCheckListActivity.this.gender);
				bundle.putSerializable("symptom", symptom);
				intentTo(HealthMapDetailActivity_.class, bundle);
			}
		});

	}

	private class SymptomListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count and row text both read the part at the current index, which is why
			// refreshList sets a new adapter after each tab change.
			return symptoms.get(index).size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				TextView textView = (TextView) mInflater.inflate(R.layout.layout_item_health_map_right_txt, null);
				convertView = textView;
			}
			((TextView) convertView).setText(symptoms.get(index).get(position).name);
			return convertView;
		}
	}
}
