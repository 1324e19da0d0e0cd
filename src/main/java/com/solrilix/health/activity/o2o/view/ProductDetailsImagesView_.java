/*
 * Builds a ready ProductDetailsImagesView: it inflates view_indicate_pager into itself, binds
 * indicatePager by id and then runs init. Constructors register the instance on a notifier of its
 * own. The first onFinishInflate inflates the layout and fires that notifier, which leads to
 * onViewChanged. The build methods call onFinishInflate directly, so code-created views come back
 * fully set up.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrilix.health.R;
import com.solrilix.health.widget.IndicatePager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailsImagesView_ extends ProductDetailsImagesView implements HasViews, OnViewChangedListener {

    /**
     * Later onFinishInflate calls skip inflation and binding, so children are never added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductDetailsImagesView_(Context context) {
        super(context);
        init_();
    }

    public ProductDetailsImagesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProductDetailsImagesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ProductDetailsImagesView build(Context context) {
        ProductDetailsImagesView_ instance = new ProductDetailsImagesView_(context);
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
        // The static current notifier is swapped for this view's own only while registering, then
        // put back, so other views' listeners stay on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProductDetailsImagesView build(Context context, AttributeSet attrs) {
        ProductDetailsImagesView_ instance = new ProductDetailsImagesView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProductDetailsImagesView build(Context context, AttributeSet attrs, int defStyle) {
        ProductDetailsImagesView_ instance = new ProductDetailsImagesView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The pager field has to be set before init, which gives it layout params.
        indicatePager = ((IndicatePager) hasViews.findViewById(R.id.indicate_pager_view));
        init();
    }

}
