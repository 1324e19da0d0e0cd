/*
 * Subclass of ProductOrganizationView that inflates the view_product_organization layout into
 * itself once and binds its children to the parent's fields. It then routes taps on five of them
 * (telephone icon, title, consult, store and comment) to the parent's click() and finally runs
 * init(). Constructors register the instance on its own notifier, and onFinishInflate inflates and
 * fires it, which calls onViewChanged. The build factories call onFinishInflate directly so views
 * made in code are bound the same way.
 */
package com.solrilix.health.activity.o2o.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrilix.health.R;
import com.solrilix.health.widget.MyRatingBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProductOrganizationView_
    extends ProductOrganizationView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and binding to a single pass per instance, however many times
     * onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;
    /**
     * Per-instance notifier that init_ registers this view on and onFinishInflate fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProductOrganizationView_(Context context) {
        super(context);
        init_();
    }

    public ProductOrganizationView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProductOrganizationView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view made in code never gets onFinishInflate from the framework, so the factory calls it;
     * otherwise the fields the setOrganizationDetails methods use would be null.
     */
    public static ProductOrganizationView build(Context context) {
        ProductOrganizationView_ instance = new ProductOrganizationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The first call inflates with this view as root and then notifies listeners to bind the
        // fields. The superclass hook still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_product_organization, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Swaps in this instance's notifier just long enough to register on it, then restores the
     * previous one so other views under construction keep theirs.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ProductOrganizationView build(Context context, AttributeSet attrs) {
        ProductOrganizationView_ instance = new ProductOrganizationView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProductOrganizationView build(Context context, AttributeSet attrs, int defStyle) {
        ProductOrganizationView_ instance = new ProductOrganizationView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The mapping from view IDs to the view fields which may have previously been set using @ViewById.
     */
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks the id, leaving that field null.
        productInfoLayout = ((LinearLayout) hasViews.findViewById(R.id.product_info_layout));
        organizationTelephoneIcon = ((ImageButton) hasViews.findViewById(R.id.organization_telephone_icon));
        productReserveNum = ((TextView) hasViews.findViewById(R.id.product_reserve_num));
        organizationRating = ((MyRatingBar) hasViews.findViewById(R.id.organization_rating));
        organizationTitle = ((TextView) hasViews.findViewById(R.id.organization_title));
        collectText = ((TextView) hasViews.findViewById(R.id.collect_text));
        collectLayout = ((LinearLayout) hasViews.findViewById(R.id.collect_layout));
        organizationAddressIcon = ((ImageButton) hasViews.findViewById(R.id.organization_address_icon));
        organizationTelephone = ((TextView) hasViews.findViewById(R.id.organization_telephone));
        organizationStore = ((Button) hasViews.findViewById(R.id.organization_store));
        organizationAddress = ((TextView) hasViews.findViewById(R.id.organization_address));
        organizationConsult = ((LinearLayout) hasViews.findViewById(R.id.organization_consult));
        // collectButton gets no listener here; its listener is installed by setFavorite or
        // setNoFavorite.
        collectButton = ((ImageButton) hasViews.findViewById(R.id.collect_button));
        organizationComment = ((RelativeLayout) hasViews.findViewById(R.id.organization_comment));
        organizationCommentNum = ((TextView) hasViews.findViewById(R.id.organization_comment_num));
        // Each listener is attached only when its view exists, and every one forwards to click(),
        // which switches on the view id.
        if (organizationTitle!= null) {
            organizationTitle.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductOrganizationView_.this.click(view);
                }

            }
            );
        }
        if (organizationConsult!= null) {
            organizationConsult.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductOrganizationView_.this.click(view);
                }

            }
            );
        }
        if (organizationStore!= null) {
            organizationStore.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductOrganizationView_.this.click(view);
                }

            }
            );
        }
        if (organizationComment!= null) {
            organizationComment.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductOrganizationView_.this.click(view);
                }

            }
            );
        }
        if (organizationTelephoneIcon!= null) {
            organizationTelephoneIcon.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ProductOrganizationView_.this.click(view);
                }

            }
            );
        }
        // init() runs after all fields and listeners are in place.
        init();
    }

}
