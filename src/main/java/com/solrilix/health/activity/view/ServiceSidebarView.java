/*
 * A view that starts hidden and is shown or hidden on request. init closes it once its layout is
 * bound, and show and close change visibility only when the current state differs. isShow treats
 * only VISIBLE as shown, so an INVISIBLE view counts as hidden and close leaves it as it is.
 */
package com.solrilix.health.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.service_sidebar_view)
public class ServiceSidebarView extends BaseView {

    public ServiceSidebarView(Context context) {
        super(context);
    }

    public ServiceSidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceSidebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void init() {
        close();
    }

    /**
     * 检查侧边栏显示状态
     */
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (!isShow()) {
            setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        if (isShow()) {
            setVisibility(View.GONE);
        }
    }

}
