/*
 * Builds a ready ProductDetailsInfoView. It inflates view_product_details_info into itself, binds
 * the text and details views, and attaches click listeners to product_details and
 * product_details_tips that forward to click. It then calls init, which has an empty body. Each
 * constructor registers the instance on its own notifier. The first onFinishInflate fires that
 * notifier, and the build methods call onFinishInflate themselves so views made in code arrive
 * bound.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductDetailsInfoView_ extends ProductDetailsInfoView implements HasViews, OnViewChangedListener {

    /**
     * After the first onFinishInflate this is true, so repeat calls neither inflate again nor
     * rebind listeners.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductDetailsInfoView_(Context context) {
        super(context);
        init_();
    }

    public ProductDetailsInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProductDetailsInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ProductDetailsInfoView build(Context context) {
        ProductDetailsInfoView_ instance = new ProductDetailsInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_details_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier acts on a static current notifier, so this view's notifier is put in
        // place only while registering and the previous one is restored. This keeps other views'
        // listeners registered where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProductDetailsInfoView build(Context context, AttributeSet attrs) {
        ProductDetailsInfoView_ instance = new ProductDetailsInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProductDetailsInfoView build(Context context, AttributeSet attrs, int defStyle) {
        ProductDetailsInfoView_ instance = new ProductDetailsInfoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        productDetailsInfo = ((TextView) hasViews.findViewById(R.id.product_details_info));
        // productDetails is both bound as a field and given a listener below, so a tap on it
        // reaches click with its own id.
        productDetails = ((LinearLayout) hasViews.findViewById(R.id.product_details));
        {
            View view = hasViews.findViewById(R.id.product_details);
            // A layout lacking one of these ids just gets no listener for it, and click never sees
            // that id.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductDetailsInfoView_.this.click(view);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.product_details_tips);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ProductDetailsInfoView_.this.click(view);
                    }

                });
            }
        }
        // init runs only once every view is bound and both listeners are attached.
        init();
    }

}
