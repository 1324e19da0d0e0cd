/*
 * Watches for device shakes through a ShakeListener that is created stopped, so detection runs
 * only after startShake is called. Each shake stops the listener, shows a toast and restarts the
 * listener 3000 ms later, which gives a three-second quiet period between detections.
 */
package com.solrilix.health.activity.fragment;

import android.app.Activity;
import android.os.Handler;

import com.solrilix.health.R;
import com.solrilix.health.activity.util.ShakeListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_shake_ask)
public class ShakeAskFragment extends BaseFragment{
	
	private ShakeListener shakeListener;
	private Activity activity;
	
	private Handler handler = new Handler();
	@AfterViews
	void init(){
		activity = getActivity();
		shakeListener = new ShakeListener(activity);
		// Stopped right after creation, so no shake is detected until startShake is called.
		stopShake();
		shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				shakeListener.stop();
				showToast("检测到手机摇晃");
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						shakeListener.start();
					}
				}, 3000);
			}
		});
	}

	public void stopShake() {
		shakeListener.stop();
	}
	
	public void startShake(){
		shakeListener.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending restarts are removed before stopping; otherwise a queued three-second restart
		// could start the listener again after destroy.
		handler.removeCallbacksAndMessages(null);
		stopShake();
	}
}
