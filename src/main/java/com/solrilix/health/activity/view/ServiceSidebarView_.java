/*
 * Performs the inflation and setup for ServiceSidebarView. Each constructor registers the instance
 * as a listener on its own notifier. onFinishInflate inflates the sidebar layout once and
 * notifies, and onViewChanged then calls init, which hides the view. There are no child views to
 * bind. The build factories construct an instance and call onFinishInflate directly.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceSidebarView_ extends ServiceSidebarView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is not inflated again if the method is called
     * a second time, for example by build and then by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceSidebarView_(Context context) {
        super(context);
        init_();
    }

    public ServiceSidebarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ServiceSidebarView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ServiceSidebarView build(Context context) {
        ServiceSidebarView_ instance = new ServiceSidebarView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.solrilix.health.R.layout.service_sidebar_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers against this instance's notifier only, then restores whichever notifier was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceSidebarView build(Context context, AttributeSet attrs) {
        ServiceSidebarView_ instance = new ServiceSidebarView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ServiceSidebarView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ServiceSidebarView_ instance = new ServiceSidebarView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the layout has been added, so the sidebar ends up hidden right after
        // inflation.
        init();
    }

}
