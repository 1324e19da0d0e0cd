package com.solrilix.health.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.RequestParams;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UploadTalkService_ extends UploadTalkService {

	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * The Intent builder for the {@link UploadTalkService} component. Gives an
	 * easy way to create Intents to start the component, with the right
	 * parameter types
	 */
	public static class IntentBuilder_ extends
			ServiceIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, UploadTalkService_.class);
		}
	}

	/**
	 * Static method which creates an Intent Builder. See
	 * {@link IntentBuilder_} for further details
	 * 
	 * @param context
	 *            The Android content.Context used to build the Intent
	 */
	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	@Override
	public void upLoadTalk(final RequestParams params) {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				UploadTalkService_.super.upLoadTalk(params);
			}
		});
	}

	@Override
	public void addImageFile() {
		BackgroundExecutor
				.execute(new BackgroundExecutor.Task("", 0, "") {
					@Override
					public void execute() {
						try {
							UploadTalkService_.super.addImageFile();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler()
									.uncaughtException(Thread.currentThread(),
											e);
						}

					}
				});
	}
}
