/*
 * Subclass that inflates the recommend-doctor layout into this view, binds its grid and then runs
 * init. Each constructor calls init_, which looks up the layout inflater and registers this
 * instance with its own notifier. onFinishInflate inflates view_main_recommend_doctor only once
 * and then fires that notifier, whose callback onViewChanged finds the grid by id and calls init.
 * The static build methods construct the view and call onFinishInflate at once, so code that
 * creates it directly gets a view that is already filled in.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.solrilix.health.R;
import com.solrilix.health.widget.NoScrollGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainRecommendDoctorView_
    extends MainRecommendDoctorView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second inflation when onFinishInflate is reached both from build and from inflation
     * of an enclosing layout.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainRecommendDoctorView_(Context context) {
        super(context);
        init_();
    }

    public MainRecommendDoctorView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MainRecommendDoctorView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MainRecommendDoctorView build(Context context) {
        MainRecommendDoctorView_ instance = new MainRecommendDoctorView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_main_recommend_doctor, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so that the registration below attaches to it. The
        // previous notifier is then restored, so registrations made around this constructor are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainRecommendDoctorView build(Context context, AttributeSet attrs) {
        MainRecommendDoctorView_ instance = new MainRecommendDoctorView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MainRecommendDoctorView build(Context context, AttributeSet attrs, int defStyle) {
        MainRecommendDoctorView_ instance = new MainRecommendDoctorView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The grid must be assigned before init, because init passes through
        // setRecommendDoctorAdapter, which uses it.
        recommendDoctorView = ((NoScrollGridView) hasViews.findViewById(R.id.recommend_doctor_view));
        init();
    }

}
