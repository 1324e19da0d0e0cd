/*
 * A LinearLayout subclass that builds the sleep-quality form from R.layout.activity_sleep_quality
 * and wires it to the parent SleepQualityLayout. The constructor registers the instance with its
 * own OnViewChangedNotifier. The first onFinishInflate then inflates the layout and fires the
 * notifier, which calls back into onViewChanged. That callback binds the view fields, attaches
 * click handlers that forward to click(), and only then runs the parent's init(), so init() can
 * rely on bound fields.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SleepQualityLayout_
    extends SleepQualityLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build() and the framework invoke onFinishInflate on
     * the same instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SleepQualityLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because a view created in code never has it triggered by the
     * framework, so the content would otherwise stay empty.
     */
    public static SleepQualityLayout build(Context context) {
        SleepQualityLayout_ instance = new SleepQualityLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_sleep_quality, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, then restores the previous
        // one, so the registration lands on this view's notifier and not on whichever one was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout_end_time_picker = ((LinearLayout) hasViews.findViewById(R.id.layout_end_time_picker));
        layout_start_time_picker = ((LinearLayout) hasViews.findViewById(R.id.layout_start_time_picker));
        layout_choice_sleep = ((LinearLayout) hasViews.findViewById(R.id.layout_choice_sleep));
        txt_end_time = ((TextView) hasViews.findViewById(R.id.txt_end_time));
        txt_start_time = ((TextView) hasViews.findViewById(R.id.txt_start_time));
        txt_sleep_quality = ((TextView) hasViews.findViewById(R.id.txt_sleep_quality));
        // Each listener is attached only if the view exists in the inflated layout; a missing id
        // leaves that control without a click handler instead of throwing.
        if (layout_choice_sleep!= null) {
            layout_choice_sleep.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepQualityLayout_.this.click(view);
                }

            }
            );
        }
        View view = hasViews.findViewById(R.id.txt_save);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepQualityLayout_.this.click(view);
                }

            }
            );
        }

        // Runs last, after every field above has been assigned, so init() sees the bound views.
        init();
    }

}
