/*
 * Lists stores in one of two modes, chosen once after the views are bound. If the caller passed
 * addressList, rows come from it and every row shows the same name extra. Otherwise the list is
 * fetched by unitId, parsed into ProductArea entries and shown through a second adapter. Both
 * adapters share one row layout and ViewHolder, and each row's phone button opens the dialer with
 * that row's number. A progress indicator covers the fetch and is dismissed when the fetch
 * finishes or the activity is destroyed.
 */
package com.solrilix.health.activity.o2o;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.BaseActivity;
import com.solrilix.health.bean.baseinfo.ProductArea;
import com.solrilix.health.bean.baseinfo.ServiceAddress;
import com.solrilix.health.bean.baseinfo.result.ProductAreaResult;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.http.HttpClient;
import com.solrilix.health.widget.AwaitProgressBar;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_all_store)
public class AllStoreActivity extends BaseActivity {

	/**
	 * Injected from the launching intent by AndroidAnnotations; null here selects the network
	 * lookup instead.
	 */
	@Extra
	List<ServiceAddress> addressList;
	@ViewById
	ListView allStoreListView;
	@Extra
	String name;
	@SystemService
	LayoutInflater inflater;
	private AwaitProgressBar awaitProgressBar;
	private List<ProductArea> productAreaList;
	@Extra
	String unitId;
	
	@AfterViews
	protected void init() {
		
		// The title count is the local list size; for example, three addresses put 3 in the title.
		if (addressList != null) {
			int size = addressList.size();
			actionBar.setTitle("全部门店(" + size + "家)");
			allStoreListView.setAdapter(new StoreAdapter());
		} else {
			getProductUnitArea();
		}
	}
	
	/**
	 *  获取产品服务机构
	 */
	private void getProductUnitArea(){
		awaitProgressBar = new AwaitProgressBar(this);
		awaitProgressBar.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("unit_id", unitId);
		HttpClient.get(this, "http://api.service.example/2.0.5/AppService/Service/loadServiceProductUnitArea", requestParams, new HttpClient.HttpClientHandler(this) {
			@Override
			public void onSuccess(String content) {
				ProductAreaResult productAreaResult = JsonUtil.jsonObjToJava(content, ProductAreaResult.class);
				// A null parse or a result of zero or below leaves the list empty and the title
				// unchanged, with no message. On success the title uses the server's total_count
				// rather than the number of entries received.
				if (productAreaResult != null && productAreaResult.getResult() > 0) {
					productAreaList = productAreaResult.getData();
					allStoreListView.setAdapter(new ProductAreaAdapter());
					actionBar.setTitle("全部门店(" + productAreaResult.getTotal_count() + "家)");
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				// The toast is shown before the base handler's own failure handling runs.
				showToast("获取失败，请稍后重试");
				super.onFailure(error);
			}
			
			@Override
			public void onFinish() {
				// Dismissing here covers both the success and the failure path.
				awaitProgressBar.dismiss();
				super.onFinish();
			}
		});
	}
	
	private class StoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList != null ? addressList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new row is inflated and its ViewHolder stored as the tag, while
			// a reused row gets its holder back from the tag, so child lookups happen once per row
			// view.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.all_store_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) convertView.findViewById(R.id.organization_address);
				viewHolder.telephone = (TextView) convertView.findViewById(R.id.organization_telephone);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.telephoneIcon = (ImageButton) convertView.findViewById(R.id.organization_telephone_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ServiceAddress serviceAddress = addressList.get(position);
			// The same name extra labels every row; only the address and phone differ per
			// ServiceAddress.
			viewHolder.name.setText(name);
			viewHolder.address.setText(serviceAddress.address);
			viewHolder.telephone.setText(serviceAddress.contact_mode);
			final ViewHolder clickHolder = viewHolder;
			// The listener is replaced on each bind and reads the phone text at tap time, so a
			// recycled row dials the number it shows now, not the one it held before.
			viewHolder.telephoneIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty phone field does nothing. Otherwise ACTION_DIAL opens the dialer
					// with "tel:" plus the text, without placing the call.
					if (!StringUtil.isEmpty(clickHolder.telephone.getText().toString())) {
						Uri uri = Uri.parse("tel:" + clickHolder.telephone.getText().toString());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
	
	private class ProductAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return productAreaList != null ? productAreaList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return productAreaList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.all_store_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.address = (TextView) convertView.findViewById(R.id.organization_address);
				viewHolder.telephone = (TextView) convertView.findViewById(R.id.organization_telephone);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.telephoneIcon = (ImageButton) convertView.findViewById(R.id.organization_telephone_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Each row takes its own unit_name, address and phone from the fetched ProductArea.
			ProductArea productArea = productAreaList.get(position);
			viewHolder.name.setText(productArea.unit_name);
			viewHolder.address.setText(productArea.address);
			viewHolder.telephone.setText(productArea.phone);
			final ViewHolder clickHolder = viewHolder;
			// Same dial handling as StoreAdapter: it reads the bound row's phone text when tapped.
			viewHolder.telephoneIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(clickHolder.telephone.getText().toString())) {
						Uri uri = Uri.parse("tel:" + clickHolder.telephone.getText().toString());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views; both adapters share it because they inflate the same layout.
	 */
	private static class ViewHolder {
		TextView name;
		TextView address;
		TextView telephone;
		ImageButton telephoneIcon;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The indicator exists only if a fetch was started, hence the null check. Dismissing it
		// here keeps it from outliving the activity while a request is still running.
		if (awaitProgressBar != null && awaitProgressBar.isShowing()) {
			awaitProgressBar.dismiss();
		}
	}
}
