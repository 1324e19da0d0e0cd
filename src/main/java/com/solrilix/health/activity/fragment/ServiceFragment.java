/*
 * Service home screen with a list of placeholder rows and several tappable entries. The free entry
 * opens the phone dialer. The more-services entry pushes ServiceClassifyFragment_ into
 * main_fragment_view through addCallBack, and every list row pushes ServeDetailsFragment_ the same
 * way. The back button removes this fragment through removeCallBack.
 */
package com.solrilix.health.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.service_fragment)
public class ServiceFragment extends BaseFragment {
	@ViewById(R.id.service_list) ListView serveList;
	@ViewById(R.id.my_service) LinearLayout myService;
	@ViewById(R.id.more_service) LinearLayout moreService;
	@ViewById(R.id.all_top_text) TextView topText;
	@ViewById(R.id.top_bar_left_button) ImageButton back;
	@ViewById(R.id.free) TextView free;
	private LayoutInflater inflater;
	@AfterViews
	void init(){
		inflater = getLayoutInflater();
		serveList.setAdapter(new ServeListAdapter());
		topText.setText(R.string.serve);
	}
	
	@Click({R.id.top_bar_left_button,R.id.more_service,R.id.my_service,R.id.free})
	void click(View view){
		switch (view.getId()) {
		case R.id.free:
			// ACTION_DIAL only fills the number into the dialer and places no call. The new-task
			// flag lets the dialer start in its own task.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
			break;
		case R.id.more_service:
			addCallBack.addFragment(new ServiceClassifyFragment_(), R.id.main_fragment_view);
			break;
		case R.id.top_bar_left_button:
			removeCallBack.removeFragment(this);
			break;
		}
	}
	

	private class ServeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is fixed at 10 and getItem returns null, so rows carry no data and
			// every row opens the same detail fragment.
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse convertView, and the click listener is set again on each bind,
			// replacing the previous one.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.serve_list_item, null);
			}
			View itemView = convertView.findViewById(R.id.item_view);
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addCallBack.addFragment(new ServeDetailsFragment_(), R.id.main_fragment_view);
				}
			});
			return convertView;
		}

	}
}
