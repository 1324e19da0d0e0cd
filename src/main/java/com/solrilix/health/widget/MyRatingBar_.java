/*
 * Subclass that builds the rating bar's view tree. Each constructor registers the instance with
 * its own change notifier. The first onFinishInflate inflates the star layout into the view and
 * then notifies, which binds ratingBarLayout and runs init. The build factories call
 * onFinishInflate themselves for instances created in code.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyRatingBar_ extends MyRatingBar
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and bound at most once, even if onFinishInflate runs more
     * than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyRatingBar_(Context context) {
        super(context);
        init_();
    }

    public MyRatingBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MyRatingBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MyRatingBar build(Context context) {
        MyRatingBar_ instance = new MyRatingBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.rating_bar_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the current one only long enough to register the
        // listener, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyRatingBar build(Context context, AttributeSet attrs) {
        MyRatingBar_ instance = new MyRatingBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MyRatingBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        MyRatingBar_ instance = new MyRatingBar_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field is bound before init, because setStar and onMeasure read ratingBarLayout.
        ratingBarLayout = ((LinearLayout) hasViews.findViewById(R.id.rating_bar_layout));
        init();
    }

}
