/*
 * Builds a ready OrganizationDetailsImagesView by inflating view_indicate_pager into itself,
 * binding indicatePager by id and then calling init. Each constructor registers the instance as a
 * listener on its own notifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged. The build methods call onFinishInflate themselves, so a
 * view made in code is fully set up on return.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrilix.health.R;
import com.solrilix.health.widget.IndicatePager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationDetailsImagesView_ extends OrganizationDetailsImagesView implements HasViews, OnViewChangedListener {

    /**
     * Makes any later call to onFinishInflate skip inflation and binding, so the layout's children
     * are added only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrganizationDetailsImagesView_(Context context) {
        super(context);
        init_();
    }

    public OrganizationDetailsImagesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public OrganizationDetailsImagesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static OrganizationDetailsImagesView build(Context context) {
        OrganizationDetailsImagesView_ instance = new OrganizationDetailsImagesView_(context);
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
        // replaceNotifier works on a static current notifier. Swapping in this view's own notifier
        // just long enough to register, then restoring the previous one, keeps other views'
        // listeners on their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static OrganizationDetailsImagesView build(Context context, AttributeSet attrs) {
        OrganizationDetailsImagesView_ instance = new OrganizationDetailsImagesView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static OrganizationDetailsImagesView build(Context context, AttributeSet attrs, int defStyle) {
        OrganizationDetailsImagesView_ instance = new OrganizationDetailsImagesView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding must come before init, because init sets the pager's layout params.
        indicatePager = ((IndicatePager) hasViews.findViewById(R.id.indicate_pager_view));
        init();
    }

}
