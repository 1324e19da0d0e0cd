/*
 * Performs the inflation and view binding for ServiceTopBannerView. Each constructor registers the
 * instance with its own notifier. onFinishInflate inflates the pager layout once and notifies, and
 * onViewChanged binds indicatePager and then calls init, which sizes the pager and shows any
 * cached banner. The build factories construct an instance and call onFinishInflate, for code that
 * creates the view directly.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrilix.health.R;
import com.solrilix.health.widget.IndicatePager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceTopBannerView_ extends ServiceTopBannerView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflating and notifying, and init runs
     * only through that first call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceTopBannerView_(Context context) {
        super(context);
        init_();
    }

    public ServiceTopBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ServiceTopBannerView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ServiceTopBannerView build(Context context) {
        ServiceTopBannerView_ instance = new ServiceTopBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.solrilix.health.R.layout.view_indicate_pager, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceTopBannerView build(Context context, AttributeSet attrs) {
        ServiceTopBannerView_ instance = new ServiceTopBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ServiceTopBannerView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ServiceTopBannerView_ instance = new ServiceTopBannerView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must come before init, which sets the pager's layout params and adapter.
        indicatePager = (IndicatePager) hasViews.findViewById(R.id.indicate_pager_view);
        init();
    }

}
