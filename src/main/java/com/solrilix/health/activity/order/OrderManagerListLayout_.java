/*
 * Turns a list view into an order list by inflating layout_order_manager_all_layout into itself,
 * binding its pull-to-refresh list and then calling init() once the views exist. build() creates
 * the view and calls onFinishInflate, whose one-time inflation fires the notifier, which calls
 * onViewChanged. The constructor runs init_ first so that this instance is already registered with
 * that notifier.
 */
package com.solrilix.health.activity.order;

import android.content.Context;
import android.view.LayoutInflater;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.result.OrderState;
import com.lee.pullrefresh.PullToRefreshListView;

import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderManagerListLayout_
  extends OrderManagerListLayout
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on first inflation so a later onFinishInflate call does not inflate the layout a second
   * time.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


  public OrderManagerListLayout_(Context context, List< OrderState> order_data , int type) {
    super(context, order_data , type);
    init_();
  }

  public static OrderManagerListLayout build(Context context, List<OrderState> order_data , int type) {
    OrderManagerListLayout_ instance = new OrderManagerListLayout_(context, order_data , type);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_order_manager_all_layout, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier so the registration below lands on it, then restores the
    // previous notifier so outer views keep their own.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Runs only after inflation, so findViewById can resolve pull_list_all before init() uses it.
    pull_list_all = ((PullToRefreshListView) hasViews.findViewById(R.id.pull_list_all));
    init();
  }

}
