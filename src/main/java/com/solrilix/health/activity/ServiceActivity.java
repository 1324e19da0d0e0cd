/*
 * Service screen that shows a list of ten rows built from one placeholder layout, plus a "free"
 * entry that opens the phone dialer. Views come from AndroidAnnotations injection, and the adapter
 * is attached once the views are bound.
 */
package com.solrilix.health.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.service_fragment)
public class ServiceActivity extends BaseActivity {
	
	@ViewById(R.id.my_service)
	LinearLayout myService;
	@ViewById(R.id.free)
	TextView free;
	@ViewById(R.id.more_service)
	LinearLayout moreService;
	@ViewById(R.id.service_list)
	ListView serveList;
	private LayoutInflater inflater;
	
	@AfterViews
	void init(){
		inflater = getLayoutInflater();
		serveList.setAdapter(new ServeListAdapter());
		actionBar.setTitle(R.string.serve);
	}
	
	@Click({R.id.free,R.id.more_service,R.id.my_service})
	void click(View view) {
		switch (view.getId()) {
		case R.id.free:
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
			
		}
	}
	
	private class ServeListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always ten rows, and getItem returns null, so the rows carry no per-position data.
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
			View view = convertView;
			// Reuses a recycled row when one is given and inflates the layout only when
			// convertView is null.
			if(view == null){
				view = inflater.inflate(R.layout.serve_list_item, null);
			}
			View itemView = view.findViewById(R.id.item_view);
			// A new listener is set on every getView call, replacing the one left on a recycled
			// row.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return view;
		}
		
	}

}
