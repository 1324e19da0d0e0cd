/*
 * Subclasses ProgressBar with constructors that each forward straight to the matching platform
 * constructor, so drawing, attributes and styling come unchanged from ProgressBar.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TestProgressBar extends ProgressBar {

    private int mCurrentProgress;
    private int mTotalProgress;

    public TestProgressBar(Context context) {
        super(context);
    }

    public TestProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
