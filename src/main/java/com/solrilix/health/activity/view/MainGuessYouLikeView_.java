/*
 * Binds MainGuessYouLikeView to view_main_guess_you_like. The constructors register this instance
 * on its own notifier and fill inflater from the context's layout inflater service. The first
 * onFinishInflate then inflates the layout into this view and fires the notifier. onViewChanged
 * binds guessYouLikeView and calls init, which loads the cached list. The build factories call
 * onFinishInflate themselves for instances made in code.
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

public final class MainGuessYouLikeView_
    extends MainGuessYouLikeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainGuessYouLikeView_(Context context) {
        super(context);
        init_();
    }

    public MainGuessYouLikeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public MainGuessYouLikeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static MainGuessYouLikeView build(Context context) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_main_guess_you_like, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // inflater is set during construction, before the adapter can build any row with it.
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainGuessYouLikeView build(Context context, AttributeSet attrs, int defStyle) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static MainGuessYouLikeView build(Context context, AttributeSet attrs) {
        MainGuessYouLikeView_ instance = new MainGuessYouLikeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be bound before init, which may set the adapter on this list straight away from the
        // cache.
        guessYouLikeView = ((NoScrollListView) hasViews.findViewById(R.id.guess_you_like_view));
        init();
    }

}
