/*
 * Lists all doctors handed over by the caller. The intent's doctor_list extra holds a serialized
 * byte array, which init turns back into a list through StringUtil.readByteToList and gives to
 * DoctorAdapter. Each row reuses the service list item layout with price and distance hidden and a
 * star rating shown. Tapping a row opens the hospital doctor detail screen with that doctor's id
 * and name.
 */
package com.solrilix.health.activity;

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
import com.solrilix.health.bean.baseinfo.BelongUnit;
import com.solrilix.health.bean.baseinfo.DoctorDetail;
import com.solrilix.health.util.StringUtil;
import com.solrilix.health.util.UIUtils;
import com.solrilix.health.util.Utils;
import com.solrilix.health.widget.MyRatingBar;

import java.io.IOException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * 全部医生
 */
@EActivity(R.layout.activity_doctor_detail_more)
public class DoctorDetailMoreActivity extends BaseActivity {

	/**
	 * Starts empty so the adapter has a list when the extra is missing or fails to decode; it is
	 * replaced only when decoding succeeds.
	 */
	protected List<DoctorDetail> doctor_list = new ArrayList<DoctorDetail>();

	@SystemService protected LayoutInflater inflater;
	@ViewById(R.id.doctor_detail_more_list) protected ListView mListView;
	
	@AfterViews
	protected void init() {
		actionBar.setTitle("全部医生");
	
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			Serializable s = bundle.getSerializable("doctor_list");
			if (s != null) {
				try {
					// The caller must store a byte array under this key. Decode errors are only
					// logged, which leaves the empty list in place.
					this.doctor_list = (List<DoctorDetail>) StringUtil.readByteToList((byte[])s);
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		mListView.setAdapter(new DoctorAdapter());
	}
	
	private class DoctorAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return doctor_list != null? doctor_list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return doctor_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.service_list_item, null);
				viewHolder = new ViewHolder();
			
				viewHolder.image = (ImageView)convertView.findViewById(R.id.service_image);
				viewHolder.title = (TextView)convertView.findViewById(R.id.title);
				viewHolder.provider = (TextView)convertView.findViewById(R.id.provider);
				viewHolder.priceView = (LinearLayout)convertView.findViewById(R.id.price_view);
				viewHolder.starEvaluateView = (LinearLayout)convertView.findViewById(R.id.star_evaluate_view);
				viewHolder.ratingBar = (MyRatingBar)convertView.findViewById(R.id.star_evaluate);
				viewHolder.evaluateScore = (TextView)convertView.findViewById(R.id.evaluate_score);
				viewHolder.starEvaluateView = (LinearLayout)convertView.findViewById(R.id.star_evaluate_view);
				viewHolder.starEvaluateView = (LinearLayout)convertView.findViewById(R.id.star_evaluate_view);
				viewHolder.effect = (TextView)convertView.findViewById(R.id.effect);
				viewHolder.distance = (TextView)convertView.findViewById(R.id.distance);
				
				convertView.setTag(viewHolder);
        	}
			else {
				viewHolder = (ViewHolder)convertView.getTag();
        	}
				DoctorDetail doctor = doctor_list.get(position);
				
				// Fixes the image at 110dp, converted to pixels for this screen, and lets its
				// height fill the row; this is set on every bind.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(DoctorDetailMoreActivity.this, 110.0F), LinearLayout.LayoutParams.MATCH_PARENT);
				viewHolder.image.setLayoutParams(layoutParams);
				// A placeholder is set first, so a recycled row does not show the previous
				// doctor's photo while the new one loads.
				viewHolder.image.setImageResource(R.drawable.picture3);
				viewHolder.starEvaluateView.setVisibility(View.VISIBLE);
				viewHolder.priceView.setVisibility(View.GONE);
				UIUtils.loadListItemImage(DoctorDetailMoreActivity.this, doctor.photo_img, viewHolder.image, mListView, R.drawable.loading_img);
				
				viewHolder.title.setText(doctor.real_name);
				viewHolder.provider.setText(doctor.department_name);
				
				BelongUnit belong_unit = doctor.belong_unit;
				if(belong_unit != null){
					// avg_score is a string parsed as a float. The "#.0" pattern drops a leading
					// zero, so "0.5" shows as ".5" and "3.67" as "3.7".
					viewHolder.ratingBar.setRating(Float.parseFloat(belong_unit.avg_score));
					DecimalFormat df = new DecimalFormat( "#.0" );
					float sore = Float.parseFloat(belong_unit.avg_score);
					viewHolder.evaluateScore.setText(df.format(sore));
				} else {
					// Clears the rating and score so a recycled row keeps nothing from the doctor
					// it showed before.
					viewHolder.ratingBar.setRating(0F);
					viewHolder.evaluateScore.setText("");
				}
				viewHolder.distance.setVisibility(View.INVISIBLE);
				viewHolder.effect.setText(doctor.address);
				// A new listener is attached on every bind, bound to this row's doctor, so a
				// recycled view opens the doctor it now shows.
				convertView.setOnClickListener(new OnItemClick(doctor));
			return convertView;
		}
	}

	private static class ViewHolder{
		ImageView image;
		TextView title;
		TextView provider;
		LinearLayout priceView, starEvaluateView;
		MyRatingBar ratingBar;
		TextView evaluateScore, effect, distance;
	}
	
	/**
	 * Keeps the row's item as an Object and casts it back on click; the adapter only ever passes
	 * in a DoctorDetail.
	 */
	private class OnItemClick implements View.OnClickListener{
		private Object object;
		
		public OnItemClick(Object object){
			this.object = object;
		}
		
		@Override
		public void onClick(View v) {
			DoctorDetail doctor = (DoctorDetail)object;
			Bundle bundle = new Bundle();
			// Passes the doctor's person_id under the key sellerId, together with the display
			// name.
			bundle.putString("sellerId", doctor.person_id);
			bundle.putString("name", doctor.real_name);
			intentTo(HospitalDoctorDetailActivity_.class, bundle);
		}
	}
}
