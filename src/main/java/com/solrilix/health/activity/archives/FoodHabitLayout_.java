/*
 * Concrete FoodHabitLayout that does the view binding its parent's annotations ask for. The
 * constructor fetches the inflater. build, or a framework call to onFinishInflate, inflates
 * layout_foothabit into this view once and notifies onViewChanged, which looks up every annotated
 * view, routes all ten clickable ids to click, and finally calls init. Until onFinishInflate has
 * run, the view fields are null, so initData and setResult must come after it.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FoodHabitLayout_ extends FoodHabitLayout implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Private notifier that only this instance registers with, so its notifications reach only
     * this object's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FoodHabitLayout_(Context context) {
        super(context);
        init_();
    }

    /**
     * Way to create the view in code: the constructor alone does not inflate, so build calls
     * onFinishInflate at once to add and bind the children.
     */
    public static FoodHabitLayout build(Context context) {
        FoodHabitLayout_ instance = new FoodHabitLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override()
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The children are attached straight into this LinearLayout, which becomes their
            // parent.
            inflate(getContext(), R.layout.layout_foothabit, this);
            // Runs onViewChanged with this view as the source for the lookups.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass call comes after binding and runs on every call, even when inflation is
        // skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own so that the registration below
        // lands on it, then restored so other objects under construction are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the field the parent marks with @SystemService; it is set before any child view
        // exists, so popups can inflate from the start.
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override()
    public void onViewChanged(HasViews hasViews) {
        // Each lookup stands alone, so their order has no effect; a lookup yields null when the id
        // is not in the layout.
        layout_foothabit_1 = ((LinearLayout) hasViews.findViewById(R.id.layout_foothabit_1));
        layout_time_3 = ((FrameLayout) hasViews.findViewById(R.id.layout_time_3));
        txt_time_1 = ((TextView) hasViews.findViewById(R.id.txt_time_1));
        txt_food_2 = ((TextView) hasViews.findViewById(R.id.txt_food_2));
        layout_time_2 = ((FrameLayout) hasViews.findViewById(R.id.layout_time_2));
        layout_foothabit_3 = ((LinearLayout) hasViews.findViewById(R.id.layout_foothabit_3));
        txt_food_4 = ((TextView) hasViews.findViewById(R.id.txt_food_4));
        txt_time_0 = ((TextView) hasViews.findViewById(R.id.txt_time_0));
        layout_foothabit_4 = ((LinearLayout) hasViews.findViewById(R.id.layout_foothabit_4));
        txt_time_3 = ((TextView) hasViews.findViewById(R.id.txt_time_3));
        txt_food_1 = ((TextView) hasViews.findViewById(R.id.txt_food_1));
        layout_foothabit_0 = ((LinearLayout) hasViews.findViewById(R.id.layout_foothabit_0));
        layout_foothabit_2 = ((LinearLayout) hasViews.findViewById(R.id.layout_foothabit_2));
        txt_time_2 = ((TextView) hasViews.findViewById(R.id.txt_time_2));
        layout_time_0 = ((FrameLayout) hasViews.findViewById(R.id.layout_time_0));
        txt_food_3 = ((TextView) hasViews.findViewById(R.id.txt_food_3));
        layout_time_1 = ((FrameLayout) hasViews.findViewById(R.id.layout_time_1));
        txt_food_0 = ((TextView) hasViews.findViewById(R.id.txt_food_0));
        {
            // A listener is attached only if the view exists; every block forwards to the same
            // click method, which switches on the view id.
            View view = hasViews.findViewById(R.id.layout_time_0);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_time_1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_time_2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_time_3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_foothabit_0);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_foothabit_1);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_foothabit_2);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_foothabit_3);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.layout_foothabit_4);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        {
            // The save button is wired here even though the parent keeps no field for it.
            View view = hasViews.findViewById(R.id.txt_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FoodHabitLayout_.this.click(view);
                    }

                }
                );
            }
        }
        // init runs last, after all fields and listeners are in place.
        init();
    }

}
