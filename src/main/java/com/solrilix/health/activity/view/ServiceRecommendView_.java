/*
 * Performs the layout inflation and view binding that ServiceRecommendView relies on. Each
 * constructor registers the instance as a listener on its own OnViewChangedNotifier and fills in
 * the layout inflater. onFinishInflate then inflates the layout once and notifies. That
 * notification runs onViewChanged, which looks up the list view and calls init. The build
 * factories construct an instance and call onFinishInflate themselves, for code that creates the
 * view without inflating XML.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solrilix.health.R;
import com.solrilix.health.widget.NoScrollListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServiceRecommendView_ extends ServiceRecommendView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs both from build and
     * from the framework's XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceRecommendView_(Context context) {
        super(context);
        init_();
    }

    public ServiceRecommendView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ServiceRecommendView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ServiceRecommendView build(Context context) {
        ServiceRecommendView_ instance = new ServiceRecommendView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), com.solrilix.health.R.layout.view_service_recommend_service, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static replaceNotifier swaps this instance's notifier in so
        // registerOnViewChangedListener attaches to it. Putting the previous notifier back
        // afterwards leaves other views' setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must be set before any row is drawn, since the adapter inflates every row with it.
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ServiceRecommendView build(Context context, AttributeSet attrs) {
        ServiceRecommendView_ instance = new ServiceRecommendView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ServiceRecommendView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ServiceRecommendView_ instance = new ServiceRecommendView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list is bound before init, because init may attach the adapter to it.
        recommendServiceView = (NoScrollListView) hasViews.findViewById(R.id.recommend_service_view);
        init();
    }

}
