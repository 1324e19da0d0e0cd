/*
 * Subclass that does the view binding and click wiring declared by GuideActivity's annotations,
 * and offers an intent builder to start it. onCreate installs this activity's own notifier around
 * super.onCreate so that init_ registers into it, then sets the layout. Each setContentView
 * overload fires the notifier, which calls onViewChanged to look up every view by id, attach
 * guide_go to click() and then call init(), so init always runs after all fields are assigned.
 */
package com.solrilix.health.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.view.ObservableScrollView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideActivity_
    extends GuideActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners for this activity; onViewChanged is the one registered in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the process-wide current notifier so registration during init_ goes to this
        // activity's notifier, and restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after registration; otherwise notifyViewChanged has no listener and the view
        // fields stay null.
        setContentView(R.layout.activity_guide);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies, so each setContentView call rebinds the fields and runs init
        // again, which appends the twelve views to determineView a second time.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose intent targets this subclass, which is the class that performs the
     * binding.
     */
    public static GuideActivity_.IntentBuilder_ intent(Context context) {
        return new GuideActivity_.IntentBuilder_(context);
    }

    /**
     * Returns a builder that starts the activity through the given support fragment.
     */
    public static GuideActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GuideActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        guide_archives_anim_2 = ((ImageView) hasViews.findViewById(R.id.guide_archives_anim_2));
        guide_archives_title = ((ImageView) hasViews.findViewById(R.id.guide_archives_title));
        guide_housekeeper_anim_2 = ((ImageView) hasViews.findViewById(R.id.guide_housekeeper_anim_2));
        guide_archives_anim_container = ((RelativeLayout) hasViews.findViewById(R.id.guide_archives_anim_container));
        guide_testing_anim_2 = ((ImageView) hasViews.findViewById(R.id.guide_testing_anim_2));
        guide_testing_anim_1 = ((ImageView) hasViews.findViewById(R.id.guide_testing_anim_1));
        guide_km_anim_1 = ((ImageView) hasViews.findViewById(R.id.guide_km_anim_1));
        guide_archives_sub_title = ((ImageView) hasViews.findViewById(R.id.guide_archives_sub_title));
        guide_go = ((ImageView) hasViews.findViewById(R.id.guide_go));
        guide_service_anim_1 = ((ImageView) hasViews.findViewById(R.id.guide_service_anim_1));
        guide_archives_anim_3 = ((ImageView) hasViews.findViewById(R.id.guide_archives_anim_3));
        guide_service_anim_2 = ((ImageView) hasViews.findViewById(R.id.guide_service_anim_2));
        guide_km_anim_3 = ((ImageView) hasViews.findViewById(R.id.guide_km_anim_3));
        guide_testing_title = ((ImageView) hasViews.findViewById(R.id.guide_testing_title));
        guide_testing_sub_title = ((ImageView) hasViews.findViewById(R.id.guide_testing_sub_title));
        guide_housekeeper_sub_title = ((ImageView) hasViews.findViewById(R.id.guide_housekeeper_sub_title));
        guide_km_anim_2 = ((ImageView) hasViews.findViewById(R.id.guide_km_anim_2));
        guide_archives_anim_1 = ((ImageView) hasViews.findViewById(R.id.guide_archives_anim_1));
        scrollView = ((ObservableScrollView) hasViews.findViewById(R.id.scrollView));
        guide_service_anim_container = ((RelativeLayout) hasViews.findViewById(R.id.guide_service_anim_container));
        guide_housekeeper_anim_container = ((RelativeLayout) hasViews.findViewById(R.id.guide_housekeeper_anim_container));
        guide_housekeeper_anim_1 = ((ImageView) hasViews.findViewById(R.id.guide_housekeeper_anim_1));
        guide_km_anim_container = ((RelativeLayout) hasViews.findViewById(R.id.guide_km_anim_container));
        guide_testing_anim_container = ((RelativeLayout) hasViews.findViewById(R.id.guide_testing_anim_container));
        guide_service_sub_title = ((ImageView) hasViews.findViewById(R.id.guide_service_sub_title));
        guide_housekeeper_title = ((ImageView) hasViews.findViewById(R.id.guide_housekeeper_title));
        guide_service_title = ((ImageView) hasViews.findViewById(R.id.guide_service_title));
        // guide_go is wired only if the layout contains it; otherwise tapping has no handler and
        // click() never runs.
        if (guide_go!= null) {
            guide_go.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideActivity_.this.click();
                }
            });
        }
        // Called last because init dereferences the fields assigned above.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GuideActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult uses it to choose who starts the
         * activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GuideActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), GuideActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // When built from a fragment, the request goes through the fragment so that fragment
            // receives the result; otherwise the context starts it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
