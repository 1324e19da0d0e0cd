/*
 * Completes ServiceRecommendOrganizationView by inflating service_recommend_organization into
 * itself, binding organization_view to organizationView, and then calling init(), which renders
 * the cached organizations. Constructors register the view on its own notifier, and
 * onFinishInflate() inflates once and fires it, which leads to onViewChanged(). The build()
 * factories call onFinishInflate() straight away, so views made in code are bound like views
 * inflated from XML.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceRecommendOrganizationView_
  extends ServiceRecommendOrganizationView
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate() so that a repeat call neither adds the layout again nor
   * re-runs init().
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ServiceRecommendOrganizationView_(Context context) {
    super(context);
    init_();
  }

  public ServiceRecommendOrganizationView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ServiceRecommendOrganizationView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ServiceRecommendOrganizationView build(Context context) {
    ServiceRecommendOrganizationView_ instance = new ServiceRecommendOrganizationView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.service_recommend_organization, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration happens while this view's notifier is current, and the previous one is restored
    // afterwards, so other views' notifiers are untouched.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static ServiceRecommendOrganizationView build(Context context, AttributeSet attrs) {
    ServiceRecommendOrganizationView_ instance = new ServiceRecommendOrganizationView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ServiceRecommendOrganizationView build(Context context, AttributeSet attrs, int defStyle) {
    ServiceRecommendOrganizationView_ instance = new ServiceRecommendOrganizationView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // organizationView must be bound first, since init() fills its children through
    // setOrganization().
    organizationView = ((LinearLayout) hasViews.findViewById(R.id.organization_view));
    init();
  }

}
