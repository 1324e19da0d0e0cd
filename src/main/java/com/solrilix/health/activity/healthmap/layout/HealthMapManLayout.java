/*
 * Wires eight regions of the supplied view so that a tap starts HealthCheckListActivity_. The
 * intent carries the shared Part list under "category", an "index" chosen by region and the gender
 * "男". The host drives visibility of the whole view through setGone and setVisible. The only state
 * is the context, the root view, the list and the looked-up region views, all set in the
 * constructor and never changed.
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

public class HealthMapManLayout implements View.OnClickListener,HealthMapActivity.HealthMapLayout{

	private Context mContext;
	private View view;
	private ArrayList<Part> mBoy;
	protected View btn_header,btn_neck,btn_right_arm,btn_left_arm,btn_chest,btn_belly
					,btn_engender,btn_legs;
	
	/**
	 * Each region id must be present in myview; a missing one gives null, and the listener call
	 * right after it throws.
	 */
	public HealthMapManLayout(Context context,View myview,ArrayList<Part> boy) {
		mBoy = boy;
		mContext = context;
		view = myview;
		btn_header = myview.findViewById(R.id.btn_header);
		btn_header.setOnClickListener(this);
		btn_neck = myview.findViewById(R.id.btn_neck);
		btn_neck.setOnClickListener(this);
		btn_right_arm = myview.findViewById(R.id.btn_right_arm);
		btn_right_arm.setOnClickListener(this);
		btn_left_arm = myview.findViewById(R.id.btn_left_arm);
		btn_left_arm.setOnClickListener(this);
		btn_chest = myview.findViewById(R.id.btn_chest);
		btn_chest.setOnClickListener(this);
		btn_belly = myview.findViewById(R.id.btn_belly);
		btn_belly.setOnClickListener(this);
		btn_engender = myview.findViewById(R.id.btn_engender);
		btn_engender.setOnClickListener(this);
		btn_legs = myview.findViewById(R.id.btn_legs);
		btn_legs.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(mContext,HealthCheckListActivity_.class);
		
		// The indexes are: btn_header 0, btn_neck 1, btn_chest 2, btn_belly 3, btn_engender 4,
		// either arm 5, btn_legs 6. A view matching none still gets the gender extra but no
		// category or index.
		if (v == btn_header){
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 0);
		} else if(v == btn_neck) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 1);
		} else if(v == btn_right_arm) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 5);
		} else if(v == btn_left_arm) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 5);
		} else if(v == btn_chest) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 2);
		} else if(v == btn_belly) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 3);
		} else if(v == btn_engender) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 4);
		} else if(v == btn_legs) {
			intent.putExtra("category", mBoy);
			intent.putExtra("index", 6);
		}
		intent.putExtra("gender", "男");
		// The start is deferred 400 ms on the tapped view's queue. The intent is final so the
		// Runnable can capture it, and each tap queues its own start.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				mContext.startActivity(intent);
			}
		}, 400);
	}

	@Override
	public void setGone() {
		view.setVisibility(View.GONE);
	}

	@Override
	public void setVisible() {
		view.setVisibility(View.VISIBLE);
	}

}
