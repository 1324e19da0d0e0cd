/*
 * Wires MainAdImageView to its layout by inflating view_main_ad_image into itself, binding
 * adImageView, hooking the close button to click and then calling init. Construction registers
 * this instance as the listener on its own notifier, and onFinishInflate fires that notifier once.
 * As a result, views are bound and init's request is sent only after inflation. The build
 * factories serve instances created in code, which the framework does not inflate from XML, and so
 * call onFinishInflate themselves.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainAdImageView_
    extends MainAdImageView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainAdImageView_(Context context) {
        super(context);
        init_();
    }

    public MainAdImageView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MainAdImageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainAdImageView build(Context context) {
        MainAdImageView_ instance = new MainAdImageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_main_ad_image, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so this instance's
        // notifier is swapped in for the call and the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainAdImageView build(Context context, AttributeSet attrs, int defStyle) {
        MainAdImageView_ instance = new MainAdImageView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MainAdImageView build(Context context, AttributeSet attrs) {
        MainAdImageView_ instance = new MainAdImageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // adImageView must be bound before init runs, since init's success callback loads the
        // image into it.
        adImageView = ((ImageView) hasViews.findViewById(R.id.ad_image));
        View view_close = hasViews.findViewById(R.id.close);
        // If the layout has no close view, no click handler is set.
        if (view_close!= null) {
            view_close.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainAdImageView_.this.click(view);
                }

            }
            );
        }
        init();
    }

}
