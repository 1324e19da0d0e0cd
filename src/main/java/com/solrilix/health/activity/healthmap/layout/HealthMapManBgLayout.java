/*
 * Binds seven tappable regions of the given view to one click handler, and on a tap opens
 * HealthCheckListActivity_ with the shared Part list, a position into it and the gender extra "男".
 * The host hides or shows the whole view through setGone and setVisible from
 * HealthMapActivity.HealthMapLayout. All listeners are wired in the constructor, so it must run
 * before the view is used.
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

public class HealthMapManBgLayout implements HealthMapActivity.HealthMapLayout, View.OnClickListener {

	private ArrayList<Part> mBoy;
	private Context mContext;
	private View mView;
	protected View btn_header,btn_right_arm,btn_left_arm,btn_chest,btn_belly
	,btn_engender,btn_legs;
	
	/**
	 * Every id looked up here must exist in view; otherwise findViewById yields null and the
	 * setOnClickListener call below it throws.
	 */
	public HealthMapManBgLayout(Context context,View view,ArrayList<Part> boy) {
		mContext = context;
		mBoy = boy;
		mView = view;
		btn_header = view.findViewById(R.id.btn_header);
		btn_right_arm = view.findViewById(R.id.btn_right_arm);
		btn_left_arm = view.findViewById(R.id.btn_left_arm);
		btn_chest = view.findViewById(R.id.btn_chest);
		btn_belly = view.findViewById(R.id.btn_belly);
		btn_engender = view.findViewById(R.id.btn_engender);
		btn_legs = view.findViewById(R.id.btn_legs);
		
		btn_header.setOnClickListener(this);
		btn_right_arm.setOnClickListener(this);
		btn_left_arm.setOnClickListener(this);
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
		
		// A fresh intent is built for each tap, so extras from an earlier tap never carry over.
		final Intent intent = new Intent(mContext,HealthCheckListActivity_.class);
		// Four regions share index 9. For example, btn_chest sends 9, btn_belly sends 7 and
		// btn_header sends 0.
		if (v == btn_right_arm || v == btn_left_arm || v == btn_legs || v == btn_chest){
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 9);
		} else if (v == btn_belly) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 7);
		} else if (v == btn_engender) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 8);
		} else if (v == btn_header){
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 0);
		}
		intent.putExtra("gender", "男");
		// The launch is posted to the view's queue and runs 400 ms after the tap, not at once.
		// Each tap posts its own launch, so two quick taps start the activity twice.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		}, 400);
	}

}
