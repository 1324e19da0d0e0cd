/*
 * Completes ServiceAdView by inflating service_ad_image into itself, binding the ad_view
 * LinearLayout to adView, and then calling init(), which loads the cached advert. Constructors
 * register the view on its own notifier, and onFinishInflate() inflates once and fires it. The
 * build() factories call onFinishInflate() straight away for views made in code.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceAdView_
  extends ServiceAdView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards the inflate so that a repeated onFinishInflate() does not add the layout twice or
   * render the cache again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ServiceAdView_(Context context) {
    super(context);
    init_();
  }

  public ServiceAdView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ServiceAdView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ServiceAdView build(Context context) {
    ServiceAdView_ instance = new ServiceAdView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.service_ad_image, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The previous notifier is put back after registering, so only this instance's notifier holds
    // the listener.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static ServiceAdView build(Context context, AttributeSet attrs) {
    ServiceAdView_ instance = new ServiceAdView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ServiceAdView build(Context context, AttributeSet attrs, int defStyle) {
    ServiceAdView_ instance = new ServiceAdView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // adView must be bound first, since init() renders into it through setAdImage().
    adView = ((LinearLayout) hasViews.findViewById(R.id.ad_view));
    init();
  }

}
