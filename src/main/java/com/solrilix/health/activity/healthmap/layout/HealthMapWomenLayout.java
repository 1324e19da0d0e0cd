/*
 * Connects eight regions of the given view to one click handler. The handler opens
 * HealthCheckListActivity_ with the shared Part list as "category", an "index" chosen by region
 * and the gender "女". The host shows or hides the whole view through setGone and setVisible. Every
 * field is set in the constructor and not changed afterwards.
 */
package com.solrilix.health.activity.healthmap.layout;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrilix.health.R;
import com.solrilix.health.activity.healthmap.HealthCheckListActivity_;
import com.solrilix.health.activity.healthmap.HealthMapActivity;
import com.solrilix.health.bean.baseinfo.Part;

import java.util.ArrayList;

public class HealthMapWomenLayout implements HealthMapActivity.HealthMapLayout,View.OnClickListener{

	private ArrayList<Part> mGirl;
	private Context mContext;
	private View mView;
	protected View btn_header,btn_neck,btn_left_arm,btn_right_arm,btn_chest,btn_belly
					,btn_engender,btn_legs;
	
	/**
	 * The view must contain every region id; a null from findViewById makes the matching
	 * setOnClickListener call throw.
	 */
	public HealthMapWomenLayout(Context context,View view,ArrayList<Part> girl) {
		mGirl = girl;
		mContext = context;
		mView = view;
	
		btn_header = view.findViewById(R.id.btn_header);
		btn_neck = view.findViewById(R.id.btn_neck);
		btn_left_arm = view.findViewById(R.id.btn_left_arm);
		btn_right_arm = view.findViewById(R.id.btn_right_arm);
		btn_chest = view.findViewById(R.id.btn_chest);
		btn_belly = view.findViewById(R.id.btn_belly);
		btn_engender = view.findViewById(R.id.btn_engender);
		btn_legs = view.findViewById(R.id.btn_legs);
		btn_header.setOnClickListener(this);
		btn_neck.setOnClickListener(this);
		btn_left_arm.setOnClickListener(this);
		btn_right_arm.setOnClickListener(this);
		btn_chest.setOnClickListener(this);
		btn_belly.setOnClickListener(this);
		btn_engender.setOnClickListener(this);
		btn_legs.setOnClickListener(this);
	}
	
	@Override
	public void setGone() {
		mView.setVisibility(View.GONE);
	}
	
	@Override
	public void setVisible() {
		mView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		
		// A new intent per tap keeps extras from one tap out of the next.
		final Intent intent = new Intent(mContext,HealthCheckListActivity_.class);
		
		// The indexes are: btn_header 0, btn_neck 1, btn_chest 2, btn_belly 3, either arm 5,
		// btn_legs 6. For example, a tap on the left arm sends 5, the same as the right arm.
		if (v == btn_header){
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 0);
		}else if (v == btn_neck){
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 1);
		} else if(v == btn_right_arm) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 5);
		} else if(v == btn_left_arm) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 5);
		} else if(v == btn_chest) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 2);
		} else if(v == btn_belly) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 3);
		} else if(v == btn_engender) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 4);
		} else if(v == btn_legs) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 6);
		} else if (v == btn_engender){
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 8);
		}
		intent.putExtra("gender", "女");
		// The start runs 400 ms later from the tapped view's queue rather than inside onClick. The
		// intent is captured as final for the Runnable.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		}, 400);
		
	}
}
