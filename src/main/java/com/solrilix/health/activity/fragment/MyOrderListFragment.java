/*
 * Lists the user's orders in a pull-to-refresh list, optionally filtered by pay state. newInstance
 * stores the state as an argument, onCreate reads it back, and init binds an adapter to an empty
 * list before calling loadData. loadData posts the state to the loadMyOrderList service. On
 * success, parseResult turns the response's data array into orders, and the callback copies the
 * matching ones into the shared list and notifies the adapter.
 */
package com.solrilix.health.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.activity.order.OrderManagerActivity_;
import com.solrilix.health.bean.baseinfo.Order;
import com.solrilix.health.util.JsonUtil;
import com.solrilix.health.util.http.HttpClient;
import com.lee.pullrefresh.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.order_list_fragment)
public class MyOrderListFragment extends BaseFragment {

	/**
	 * Builds the generated MyOrderListFragment_ subclass, which carries the annotated layout and
	 * view injection. paystate travels as a fragment argument, which the framework restores when
	 * the fragment is recreated.
	 */
	public static MyOrderListFragment newInstance(String paystate){
	     MyOrderListFragment framgment = new MyOrderListFragment_();
	     Bundle bundle = new Bundle();
	     bundle.putString("paystate", paystate);
	     framgment.setArguments(bundle);
	     return framgment;
	}
	
	String state;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, state is null, which loadData treats the same as "0" and keeps every
		// order.
		state = (getArguments() != null) ? getArguments().getString("paystate") : null;
	}
		
	List<Order> orderlist;
	List<Order> list;
	@ViewById(R.id.list)
	PullToRefreshListView refreshListView;
	ListView listView;
	@AfterViews
	void init(){
		// The adapter holds this same list object, so loadData fills it in place and then only
		// needs notifyDataSetChanged.
		list = new ArrayList<Order>();
		adapter = new OderListAdapter(list);
		listView = refreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		loadData(state);
	}
	
	void loadData(final String state){
		RequestParams params = new RequestParams();
		params.put("stateId",state);
		HttpClient.post(getActivity(), "http://api.app.example/2.0.5/AppService/Service/loadMyOrderList", params,new HttpClient.HttpClientHandler(getActivity()) {
		
		@Override
		public void onSuccess(String content) {
			 try {
				List<Order> orderlist = parseResult(content);
				// A null or empty parse leaves the previous rows in place; only a non-empty
				// response replaces them. Example: requested state "2" with orders in states "1",
				// "2", "2" keeps the last two.
				if(orderlist !=null && orderlist.size()>0){
					 list.clear();
					 // Null or "0" (all) keeps every order; otherwise only orders whose state_id
					 // equals the requested state are kept.
					 if(state != null && !state.equals("0")){
						 for(int i =0;i<orderlist.size();i++){
							 if(orderlist.get(i).state_id.equals(state)){
								 list.add(orderlist.get(i));
							 }
						 }
					 }else{
						 list.addAll(orderlist); 
					 }
					 // Only the parsed copy is cleared; list has already taken its own references
					 // to the orders it keeps.
					 orderlist.clear();
				 }
				 adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		});
	}
	
	/**
	 * Returns null rather than an empty list when data is missing or empty, which loadData checks
	 * before touching the list.
	 */
	List<Order> parseResult(String content) throws JSONException{
		List<Order> list = null;
		JSONObject object = new JSONObject(content);
		JSONArray array = object.optJSONArray("data");
		if(array != null && array.length() >0){
			list = JsonUtil.jsonArrayToJava(array.toString(), Order.class);
		}
		return list;
	}
	
	void loadMore(){
		
	}

	OderListAdapter adapter;
	
	  class OderListAdapter extends BaseAdapter{
		  
		  private List<Order> list;
		  
		  public OderListAdapter(List<Order> list) {
			super();
			this.list = list;
		 }

		/**
		 * Shared by every row: a click whose view id is orderitem_no opens OrderManagerActivity_
		 * through intentTo with null extras.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.orderitem_no:
					intentTo(OrderManagerActivity_.class, null);
					break;
				}
			}
		};
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Order getItem(int position) {
			// Returns null for an empty list instead of indexing into it; getView checks getCount
			// before calling this.
			return list != null && list.size() != 0 ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder;
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(R.layout.order_list_item, null);
				holder = new ViewHolder();				
				holder.shopLayout = (LinearLayout) v.findViewById(R.id.shop_layout);
				holder.shopName = (TextView) v.findViewById(R.id.shop_name);
				holder.paystate = (TextView) v.findViewById(R.id.payedState);
				holder.orderItem_img = (ImageView) v.findViewById(R.id.orderitem_img);			
				holder.className = (TextView) v.findViewById(R.id.servive_name);			
				holder.orderNo = (TextView) v.findViewById(R.id.orderitem_id);			
				holder.orderTime = (TextView) v.findViewById(R.id.orderitem_time);
				holder.orderNum = (TextView) v.findViewById(R.id.orderitem_num);
				holder.orderPrice = (TextView) v.findViewById(R.id.orderitem_price);
				holder.yesBtn = (TextView) v.findViewById(R.id.orderitem_yes);
				holder.noBtn = (TextView) v.findViewById(R.id.orderitem_no);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			if(getCount()>0){
				 Order order = getItem(position);
				 holder.shopName.setText(order.steward_name);
				 // Each order's service name and count come from the first entry of its data list.
				 holder.className.setText(order.data.get(0).getService_name());
				 holder.orderNo.setText(order.order_no);
				 holder.orderTime.setText(order.order_time);
				 holder.orderNum.setText(order.data.get(0).getCounts());
				 holder.orderPrice.setText("$ "+order.getTotalPrice());
				 holder.noBtn.setText("删除");
				 holder.noBtn.setTag(position);
				 holder.noBtn.setOnClickListener(listener);
				 // State "1" labels the button for buying again, and every other state labels it
				 // for a review.
				 if(order.state_id.equals("1")){
					 holder.yesBtn.setText("再次购买");
				 }else{
					 holder.yesBtn.setText("立即评价");
				 }
				
			}

			return v;
		}

		class ViewHolder {
			TextView shopName;
			TextView paystate;
			ImageView orderItem_img;
			TextView className;
			TextView orderNo;
			TextView orderTime;
			TextView orderNum;
			TextView orderPrice;
			TextView yesBtn;
			TextView noBtn;
			LinearLayout shopLayout;
		} 
	}

}
