/*
 * Wires the doctor detail screen onto the Android lifecycle and provides the typed intent builder
 * other screens use to open it. In onCreate it registers itself for view changes, obtains the
 * inflater and reads the extras. Only then does it set the layout. Every setContentView call
 * notifies the listener, so onViewChanged looks up the views, attaches the shared click handler
 * and then runs init. Because the extras are read before the layout is set, `sellerId` is in place
 * when init sends the request.
 */
package com.solrilix.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HospitalDoctorDetailActivity_ extends HospitalDoctorDetailActivity implements HasViews,
		OnViewChangedListener {

	/**
	 * These keys must match both the builder methods and injectExtras_.
	 */
	public static final String NAME_EXTRA = "name";
	public static final String SELLER_ID_EXTRA = "sellerId";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this instance's notifier so the registration in init_ goes to it. The previous
		// notifier is restored once super.onCreate returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here fires onViewChanged, which binds the views and calls init.
		setContentView(R.layout.activity_hospital_doctor_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		injectExtras_();
	}

	/**
	 * All three setContentView variants notify after the content is set, so views are rebound
	 * whichever one is used.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
		return new IntentBuilder_(supportFragment);
	}

	/**
	 * Fetches each view by id, and only attaches a click listener to views that exist in the
	 * layout. Each listener forwards to the parent's click method. init runs last so it sees bound
	 * views.
	 */
	@Override
	public void onViewChanged(HasViews hasViews) {
		layout_container_hospital = ((ViewGroup) hasViews.findViewById(R.id.layout_container_hospital));
		photo_img = ((ImageView) hasViews.findViewById(R.id.photo_img));
		fans_count = ((TextView) hasViews.findViewById(R.id.fans_count));
		praise_count = ((TextView) hasViews.findViewById(R.id.praise_count));
		layout_praise_count = ((ViewGroup) hasViews.findViewById(R.id.layout_praise_count));
		mobile = ((TextView) hasViews.findViewById(R.id.mobile));
		focus_count = ((TextView) hasViews.findViewById(R.id.focus_count));
		txt_ask = ((TextView) hasViews.findViewById(R.id.txt_ask));
		open = ((TextView) hasViews.findViewById(R.id.open));
		layout_main_container = ((ViewGroup) hasViews.findViewById(R.id.layout_main_container));
		address = ((TextView) hasViews.findViewById(R.id.address));
		real_name = ((TextView) hasViews.findViewById(R.id.real_name));
		introduce = ((TextView) hasViews.findViewById(R.id.introduce));
		if (txt_ask != null) {
			txt_ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HospitalDoctorDetailActivity_.this.click(view);
				}
			});
		}
		if (layout_praise_count != null) {
			layout_praise_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HospitalDoctorDetailActivity_.this.click(view);
				}
			});
		}
		if (open != null) {
			open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HospitalDoctorDetailActivity_.this.click(view);
				}
			});
		}
		if (introduce != null) {
			introduce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HospitalDoctorDetailActivity_.this.click(view);
				}
			});
		}
		this.init();
	}

	/**
	 * Fields change only for keys present in the extras. With no extras or a missing key, the
	 * field keeps its current value, null at first.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(SELLER_ID_EXTRA)) {
				sellerId = extras_.getString(SELLER_ID_EXTRA);
			}
			if (extras_.containsKey(NAME_EXTRA)) {
				name = extras_.getString(NAME_EXTRA);
			}
		}
	}

	/**
	 * Re-reads the extras so the fields follow a replacement intent.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Builds the intent for this activity, with typed setters for the two extras.
	 */
	public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, HospitalDoctorDetailActivity_.class);
		}

		/**
		 * Takes its context from the fragment's activity and keeps the fragment so results can be
		 * routed back to it.
		 */
		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), HospitalDoctorDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		/**
		 * When built from a fragment, the fragment starts the activity, so the result is delivered
		 * to that fragment rather than its activity.
		 */
		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				super.startForResult(requestCode);
			}
		}

		public IntentBuilder_ sellerId(String sellerId) {
			return super.extra(SELLER_ID_EXTRA, sellerId);
		}

		public IntentBuilder_ name(String name) {
			return super.extra(NAME_EXTRA, name);
		}
	}

}
