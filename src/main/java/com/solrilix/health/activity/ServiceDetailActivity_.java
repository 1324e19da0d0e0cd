/*
 * Subclass of ServiceDetailActivity that does the wiring its annotations ask for. It reads the
 * serviceId extra, finds each view by id once the content view is set, and routes clicks to click.
 * It runs parseServiceDetailData on a background executor and posts setupUI to the main thread.
 * onCreate sets the layout last, and the view-changed notification that follows binds the fields
 * and then calls init, so init sees bound views and the injected serviceId.
 */
package com.solrilix.health.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.result.ServiceDetailResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceDetailActivity_ extends ServiceDetailActivity implements HasViews, OnViewChangedListener {

	public final static String SERVICE_ID_EXTRA = "serviceId";
	/**
	 * Each setContentView overload notifies this notifier after the views exist, which is how
	 * onViewChanged gets called.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted through it runs on the UI thread whichever
	 * thread posts it.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only while extras are injected and the superclass is created,
		// then the previous one is restored, so this activity's registration goes to its own
		// notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout triggers onViewChanged, which binds the views and calls init; it must
		// stay after init_, or init would run before serviceId is read.
		setContentView(R.layout.activity_service_detail);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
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

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
		return new IntentBuilder_(fragmentSupport);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		img_call_phone = (ImageView) hasViews.findViewById(R.id.img_call_phone);
		service_provider_layout = (LinearLayout) hasViews.findViewById(R.id.service_provider_layout);
		txt_use_data = (TextView) hasViews.findViewById(R.id.txt_use_data);
		txt_end_time = (TextView) hasViews.findViewById(R.id.txt_end_time);
		service_provider = (TextView) hasViews.findViewById(R.id.service_provider);
		star_evaluate = (RatingBar) hasViews.findViewById(R.id.star_evaluate);
		service_rating_layout = (LinearLayout) hasViews.findViewById(R.id.service_rating_layout);
		evaluate_score = (TextView) hasViews.findViewById(R.id.evaluate_score);
		service_img = (ImageView) hasViews.findViewById(R.id.service_img);
		service_detail_recommend_layout = (LinearLayout) hasViews.findViewById(R.id.service_detail_recommend_layout);
		evaluate_user_num = (TextView) hasViews.findViewById(R.id.evaluate_user_num);
		service_price = (TextView) hasViews.findViewById(R.id.service_price);
		txt_remind = (TextView) hasViews.findViewById(R.id.txt_remind);
		service_provider_distance = (TextView) hasViews.findViewById(R.id.service_provider_distance);
		service_provider_addr = (TextView) hasViews.findViewById(R.id.service_provider_addr);
		service_detail = (TextView) hasViews.findViewById(R.id.service_detail);
		service_original_price = (TextView) hasViews.findViewById(R.id.service_original_price);
		buy_now = (TextView) hasViews.findViewById(R.id.buy_now);
		empty_view = hasViews.findViewById(R.id.empty_view);
		container_layout = (LinearLayout) hasViews.findViewById(R.id.container_layout);
		service_detail_relation_layout = (LinearLayout) hasViews.findViewById(R.id.service_detail_relation_layout);
		service_name = (TextView) hasViews.findViewById(R.id.service_name);
		if (img_call_phone != null) {
			img_call_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ServiceDetailActivity_.this.click(view);
				}
			});
		}
		if (service_provider_layout != null) {
			service_provider_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ServiceDetailActivity_.this.click(view);
				}
			});
		}
		if (service_rating_layout != null) {
			service_rating_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ServiceDetailActivity_.this.click(view);
				}
			});
		}
		if (buy_now != null) {
			buy_now.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ServiceDetailActivity_.this.click(view);
				}
			});
		}
		init();
	}

	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			// serviceId is overwritten only when the key is present, so an intent without it
			// leaves the previous value in place.
			if (extras_.containsKey(SERVICE_ID_EXTRA)) {
				serviceId = extras_.getString(SERVICE_ID_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		// Extras are read again so serviceId follows the replacement intent; the detail page
		// itself is not reloaded here.
		super.setIntent(newIntent);
		injectExtras_();
	}

	/**
	 * Builds the intent that opens this screen. When it is created from a support Fragment,
	 * startForResult goes through that fragment so the result is delivered there; otherwise the
	 * default behaviour is used.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<IntentBuilder_> {

		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ServiceDetailActivity_.class);
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), ServiceDetailActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public void startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				super.startForResult(requestCode);
			}
		}

		public IntentBuilder_ serviceId(String serviceId) {
			// Uses the same key that injectExtras_ reads as SERVICE_ID_EXTRA.
			return super.extra("serviceId", serviceId);
		}

	}

	@Override
	public void setupUI(final ServiceDetailResult result) {
		// Posts the superclass body to the main thread, because setupUI is called from the
		// background parse and touches views.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				ServiceDetailActivity_.super.setupUI(result);
			}
		}
		);
	}

	@Override
	public void parseServiceDetailData(final String content) {
		// Runs the superclass parse on BackgroundExecutor; any Throwable is handed to the default
		// uncaught-exception handler rather than being lost inside the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ServiceDetailActivity_.super.parseServiceDetailData(content);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		}
		);
	}

}
