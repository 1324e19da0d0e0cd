/*
 * Identity management screen: tapping one of three role labels marks it with a check drawable on
 * its right and removes the mark from the other two. The choice lives only in the views and is not
 * stored here.
 */
package com.solrilix.health.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_status)
public class StatusActivity extends BaseActivity {

    @AfterViews
    void init() {
        actionBar.setTitle("身份管理");
    }

    @Click({R.id.common, R.id.steward, R.id.doctor})
    void click(View v) {
        // All three are cleared first so that only the tapped label ends up marked.
        clearDraw();
        ((TextView)v).setCompoundDrawables(null, null, getDraw(), null);
    }

    private Drawable getDraw() {
        Drawable drawable = getResources().getDrawable(R.drawable.status_ok);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size here; with empty bounds nothing would be drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void clearDraw() {
        ((TextView)findViewById(R.id.common)).setCompoundDrawables(null, null, null, null);
        ((TextView)findViewById(R.id.steward)).setCompoundDrawables(null, null, null, null);
        ((TextView)findViewById(R.id.doctor)).setCompoundDrawables(null, null, null, null);
    }
}
