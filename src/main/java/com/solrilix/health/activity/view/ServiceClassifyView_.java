/*
 * Completes ServiceClassifyView by inflating view_no_scroll_gridview, binding no_scroll_grid_view
 * to noScrollGridView, and then calling init(), which shows any cached classifies. Constructors
 * also fetch the layout inflater service into inflater, which the grid adapter uses to build its
 * cells. onFinishInflate() inflates once and fires this view's notifier, and the build() factories
 * call it straight away for views made in code.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solrilix.health.R;
import com.solrilix.health.widget.NoScrollGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceClassifyView_
  extends ServiceClassifyView
  implements HasViews, OnViewChangedListener
{

  /**
   * Guards the inflate so that a second onFinishInflate() neither adds the layout twice nor
   * re-runs init().
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ServiceClassifyView_(Context context) {
    super(context);
    init_();
  }

  public ServiceClassifyView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ServiceClassifyView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ServiceClassifyView build(Context context) {
    ServiceClassifyView_ instance = new ServiceClassifyView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_no_scroll_gridview, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Set during construction, before inflation, so it is ready when init() sets an adapter that
    // inflates cells.
    inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static ServiceClassifyView build(Context context, AttributeSet attrs) {
    ServiceClassifyView_ instance = new ServiceClassifyView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ServiceClassifyView build(Context context, AttributeSet attrs, int defStyle) {
    ServiceClassifyView_ instance = new ServiceClassifyView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The grid must be bound before init(), since a cached result sets its adapter.
    noScrollGridView = ((NoScrollGridView) hasViews.findViewById(R.id.no_scroll_grid_view));
    init();
  }

}
