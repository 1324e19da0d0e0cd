/*
 * Starts the archive detail screen and fills its fields. Before the parent's onCreate runs, it
 * reads the "data", "typeId", "title" and "recordNo" extras into inherited fields. Each
 * setContentView variant then notifies a per-instance listener list, which looks up the layout's
 * views into inherited fields and calls init(). The static intent() builders package those same
 * four extras and launch the screen from a Context or a support Fragment. Because the extras are
 * injected first and the views are bound last, init() can read both.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.bean.baseinfo.archive.data;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 档案详细
 * @ClassName: ArchiveDetailActivity_
 */
public final class ArchiveDetailActivity_
    extends ArchiveDetailActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while this instance's onCreate runs; only this screen's
     * setContentView calls notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String DATA_EXTRA = "data";
    public final static String RECORD_NO_EXTRA = "recordNo";
    public final static String TITLE_EXTRA = "title";
    public final static String TYPE_ID_EXTRA = "typeId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the registration inside init_ lands on
        // it; the previous notifier is restored right after super.onCreate so other components
        // keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout only after super.onCreate triggers onViewChanged, so view binding and
        // init() happen once the parent's setup has finished.
        setContentView(R.layout.activity_archive_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inflater is fetched before any view exists, so it is ready by the time init() runs.
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Without this notification onViewChanged would never run, and the view fields would stay
        // null.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Each lookup searches the hierarchy just set, and a missing id leaves its field null; init()
     * is called last, so it may rely on every field above having been assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txt_breakfast_time = ((TextView) hasViews.findViewById(R.id.txt_breakfast_time));
        txt_water = ((TextView) hasViews.findViewById(R.id.txt_water));
        txt_lunch_detail = ((TextView) hasViews.findViewById(R.id.txt_lunch_detail));
        img_wdxq = ((ImageView) hasViews.findViewById(R.id.img_wdxq));
        txt_breakfast = ((TextView) hasViews.findViewById(R.id.txt_breakfast));
        layout_container_sport_time = ((LinearLayout) hasViews.findViewById(R.id.layout_container_sport_time));
        txt_stbs_desc = ((TextView) hasViews.findViewById(R.id.txt_stbs_desc));
        txt_supper_detail = ((TextView) hasViews.findViewById(R.id.txt_supper_detail));
        txt_breakfast_detail = ((TextView) hasViews.findViewById(R.id.txt_breakfast_detail));
        txt_supper_time = ((TextView) hasViews.findViewById(R.id.txt_supper_time));
        txt_water_detail = ((TextView) hasViews.findViewById(R.id.txt_water_detail));
        txt_stbs = ((TextView) hasViews.findViewById(R.id.txt_stbs));
        emptyView = ((LinearLayout) hasViews.findViewById(R.id.empty_view));
        txt_other_detail = ((TextView) hasViews.findViewById(R.id.txt_other_detail));
        txt_wdxq_desc = ((TextView) hasViews.findViewById(R.id.txt_wdxq_desc));
        txt_supper = ((TextView) hasViews.findViewById(R.id.txt_supper));
        txt_smzl_time = ((TextView) hasViews.findViewById(R.id.txt_smzl_time));
        txt_other_time = ((TextView) hasViews.findViewById(R.id.txt_other_time));
        txt_smzl_detail = ((TextView) hasViews.findViewById(R.id.txt_smzl_detail));
        txt_lunch_time = ((TextView) hasViews.findViewById(R.id.txt_lunch_time));
        init();
    }

    private void injectExtras_() {
        // A field is overwritten only when its key is present, so absent extras leave the current
        // value; a present key holding null writes null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("data")) {
                data = ((data) extras_.getSerializable("data"));
            }
            if (extras_.containsKey("typeId")) {
                typeId = extras_.getString("typeId");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("recordNo")) {
                recordNo = extras_.getString("recordNo");
            }
        }
    }

    /**
     * Re-reads the extras whenever the intent is replaced, so the fields follow the newest intent;
     * views are not rebound and init() is not rerun here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArchiveDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; it decides which component launches in
         * startForResult.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArchiveDetailActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must already be attached, since its host activity supplies the Context.
            super(fragment.getActivity(), ArchiveDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Starting from the fragment routes the result to that fragment's onActivityResult
            // instead of the host activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

        /**
         * Each setter stores its value under the same key injectExtras_ reads, so the key strings
         * here and there must match.
         */
        public ArchiveDetailActivity_.IntentBuilder_ data(data data) {
            return super.extra("data", data);
        }

        public ArchiveDetailActivity_.IntentBuilder_ typeId(String typeId) {
            return super.extra("typeId", typeId);
        }

        public ArchiveDetailActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public ArchiveDetailActivity_.IntentBuilder_ recordNo(String recordNo) {
            return super.extra("recordNo", recordNo);
        }

    }

}
