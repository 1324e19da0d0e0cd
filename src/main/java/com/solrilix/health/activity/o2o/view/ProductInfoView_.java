/*
 * Subclass of ProductInfoView that inflates the view_product_info layout into itself once, then
 * binds that layout's children to the parent's fields, routes the buy button's taps to click(),
 * and finally runs init(). Each constructor registers the instance as a listener on its own
 * notifier. onFinishInflate inflates the layout and fires that notifier, which calls back into
 * onViewChanged. The static build factories construct the view and call onFinishInflate
 * themselves, so a view created in code gets the same binding as one inflated from XML.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductInfoView_
    extends ProductInfoView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind at most once per instance, even if both a build
     * factory and the framework call it.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier: init_ registers this view on it, and onFinishInflate fires it so that
     * onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductInfoView_(Context context) {
        super(context);
        init_();
    }

    public ProductInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProductInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code never receives onFinishInflate from the framework, so the factory
     * calls it; without that call every bound field would stay null.
     */
    public static ProductInfoView build(Context context) {
        ProductInfoView_ instance = new ProductInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first pass inflates with this view as the root, so the layout's children attach
        // directly to it, and then notifies listeners so the fields get bound.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    /**
     * Registration goes to whichever notifier is currently installed, so this temporarily installs
     * this instance's notifier, registers, and then restores the previous one; other views being
     * built at the same moment keep their own notifier.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProductInfoView build(Context context, AttributeSet attrs) {
        ProductInfoView_ instance = new ProductInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProductInfoView build(Context context, AttributeSet attrs, int defStyle) {
        ProductInfoView_ instance = new ProductInfoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mapping from view IDs to the view fields which may have previously been set using @ViewById.
     */
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, and the field is then left
        // null.
        productBuy = ((Button) hasViews.findViewById(R.id.product_buy));
        productReserveNum = ((TextView) hasViews.findViewById(R.id.product_reserve_num));
        productCollect = ((TextView) hasViews.findViewById(R.id.product_collect));
        productSafeguard = ((TextView) hasViews.findViewById(R.id.product_safeguard));
        productName = ((TextView) hasViews.findViewById(R.id.product_name));
        productPrice = ((TextView) hasViews.findViewById(R.id.product_price));
        productRealPrice = ((TextView) hasViews.findViewById(R.id.product_real_price));
        productDiscount = ((TextView) hasViews.findViewById(R.id.product_discount));
        // The listener is attached only when the button exists; a tap forwards the view to the
        // parent's click().
        if (productBuy!= null) {
            productBuy.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductInfoView_.this.click(view);
                }

            }
            );
        }
        // init() runs last, so code in it sees every field already bound.
        init();
    }

}
