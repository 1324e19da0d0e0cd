/*
 * Completes MainTopBannerView by inflating the view_indicate_pager layout into itself, binding the
 * IndicatePager child to indicatePager, and then running init(). Each constructor registers the
 * view as a listener on its own notifier. onFinishInflate() inflates once and then fires that
 * notifier, which calls onViewChanged() to bind and initialise. The build() factories construct
 * the view and immediately call onFinishInflate(), so a view made in code is bound the same way as
 * one inflated from XML.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrilix.health.R;
import com.solrilix.health.widget.IndicatePager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainTopBannerView_ extends MainTopBannerView implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate() so that a second call neither inflates the layout again
     * nor re-runs init().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainTopBannerView_(Context context) {
        super(context);
        init_();
    }

    public MainTopBannerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainTopBannerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MainTopBannerView build(Context context) {
        MainTopBannerView_ instance = new MainTopBannerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_indicate_pager, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this view's notifier in just long enough to register the listener and then
        // restores the previous one, so the registration lands on this instance's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainTopBannerView build(Context context, AttributeSet attrs) {
        MainTopBannerView_ instance = new MainTopBannerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainTopBannerView build(Context context, AttributeSet attrs, int defStyle) {
        MainTopBannerView_ instance = new MainTopBannerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding comes first so that the field is already set by the time init() runs.
        indicatePager = ((IndicatePager) hasViews.findViewById(R.id.indicate_pager_view));
        init();
    }

}
