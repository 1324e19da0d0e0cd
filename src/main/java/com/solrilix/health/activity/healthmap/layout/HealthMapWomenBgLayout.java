/*
 * Hooks six regions of the given view so that a tap launches HealthCheckListActivity_ with the
 * shared Part list, a position into it and the gender "女". The host hides or shows the whole view
 * through setGone and setVisible. No head or neck region is looked up or wired here.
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

public class HealthMapWomenBgLayout implements HealthMapActivity.HealthMapLayout, View.OnClickListener {

	private Context mContext;
	private ArrayList<Part> mGirl;
	private View mView;
	protected View btn_right_arm,btn_left_arm,btn_legs,btn_chest,btn_belly,btn_engender;
	/**
	 * All six ids must exist in view, or the setOnClickListener calls below fail on null.
	 */
	public HealthMapWomenBgLayout(Context context,View view,ArrayList<Part> girl) {
		mView = view;
		mContext = context;
		mGirl = girl;
		
		btn_right_arm = view.findViewById(R.id.btn_right_arm);
		btn_left_arm = view.findViewById(R.id.btn_left_arm);
		btn_legs = view.findViewById(R.id.btn_legs);
		btn_chest = view.findViewById(R.id.btn_chest);
		btn_belly = view.findViewById(R.id.btn_belly);
		btn_engender = view.findViewById(R.id.btn_engender);
		
		btn_right_arm.setOnClickListener(this);
		btn_left_arm.setOnClickListener(this);
		btn_legs.setOnClickListener(this);
		btn_chest.setOnClickListener(this);
		btn_belly.setOnClickListener(this);
		btn_engender.setOnClickListener(this);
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
		final Intent intent = new Intent(mContext,HealthCheckListActivity_.class);
		// Arms, legs and chest all send index 9, btn_belly sends 7 and btn_engender sends 8.
		if (v == btn_right_arm || v == btn_left_arm || v == btn_legs || v == btn_chest){
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 9);
		} else if (v == btn_belly) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 7);
		} else if (v == btn_engender) {
			intent.putExtra("category", mGirl);
			intent.putExtra("index", 8);
		} 
		intent.putExtra("gender", "女");
		
		// Posted to the view's queue, the activity starts 400 ms after the tap. Rapid taps each
		// post their own start.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		}, 400);
	}

}
