/*
 * Subclass that does the wiring declared by MyMoodLayout's annotations: it inflates
 * R.layout.activity_my_mood into itself, looks up each view field by id, attaches click listeners
 * that forward to click, and then calls init. build is the entry point. It constructs the
 * instance, which registers the instance as a listener on its own notifier. It then calls
 * onFinishInflate, which inflates the layout and fires the notifier so that onViewChanged runs.
 * The alreadyInflated_ flag keeps a second onFinishInflate call from inflating the layout twice.
 */
package com.solrilix.health.activity.archives;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyMoodLayout_ extends MyMoodLayout implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so that inflation and the onViewChanged callback happen only once per
     * instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MyMoodLayout_(Context context) {
        super(context);
        init_();
    }

    public static MyMoodLayout build(Context context) {
        MyMoodLayout_ instance = new MyMoodLayout_(context);
        // This call is what binds the views. An instance made with the constructor alone has all
        // view fields null until onFinishInflate runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates with this as the root, so the layout's children are added directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.activity_my_mood, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register, then restores the
        // previous one, so the static registration lands on onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        img_file_n = ((ImageView) hasViews.findViewById(R.id.img_file_n));
        edit_archives = ((EditText) hasViews.findViewById(R.id.edit_archives));
        layout_daily_block = ((LinearLayout) hasViews.findViewById(R.id.layout_daily_block));
        img_file_nu = ((ImageView) hasViews.findViewById(R.id.img_file_nu));
        txt_category = ((TextView) hasViews.findViewById(R.id.txt_category));
        img_menu = ((ImageView) hasViews.findViewById(R.id.img_menu));
        // txt_save is declared as a plain View, so no cast is needed.
        txt_save = hasViews.findViewById(R.id.txt_save);
        img_file_dis = ((ImageView) hasViews.findViewById(R.id.img_file_dis));
        img_file_happy = ((ImageView) hasViews.findViewById(R.id.img_file_happy));
        // Each listener is attached only if its id was found; a view missing from the layout
        // leaves its field null and unwired.
        if (img_file_n != null) {
            img_file_n.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        if (img_file_happy != null) {
            img_file_happy.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        if (img_file_nu != null) {
            img_file_nu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        if (img_file_dis != null) {
            img_file_dis.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        if (img_menu != null) {
            img_menu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        if (txt_save != null) {
            txt_save.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyMoodLayout_.this.click(view);
                }
            });
        }
        // init runs last, so img_file_n, edit_archives and layout_daily_block are already assigned
        // when it uses them.
        init();
    }
}
