/*
 * Shows a row of star images inside a child LinearLayout and, once a listener is attached, lets
 * the user set a 0–5 rating by touching. A touch is turned into a whole-star rating from its x
 * position and the layout's width, then passed to setRating. setRating checks the range, notifies
 * the listener and redraws every star as full, half or empty. The layout reference and the three
 * drawables must be in place before any rating is drawn; the binding subclass calls init once the
 * layout is found.
 */
package com.solrilix.health.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.util.UIUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.rating_bar_layout)
public class MyRatingBar extends RelativeLayout {

    private Context mContext;
    @ViewById(R.id.rating_bar_layout)
    protected LinearLayout ratingBarLayout;
    /**
     * Stays false until a listener is set, so a bar without a listener passes touches straight to
     * the parent class.
     */
    private boolean canRating = false;
    private Drawable starHalf, starNone, star;
    private int mWidth;
    private OnRatingBarChangeListener onRatingBarChangeListener;

    public MyRatingBar(Context context) {
        super(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    protected void init() {
        mContext = getContext();
        starNone = UIUtils.getDrawable(mContext, R.drawable.stars_big);
        starHalf = UIUtils.getDrawable(mContext, R.drawable.stars_big_half);
        star = UIUtils.getDrawable(mContext, R.drawable.stars_big_select);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Read before super.onMeasure, so this holds the layout width from its last completed
        // measure pass (0 before the first one).
        mWidth = ratingBarLayout.getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener onRatingBarChangeListener) {
        this.onRatingBarChangeListener = onRatingBarChangeListener;
        canRating = true;
    }

    /**
     * Values outside 0–5 are dropped without notifying. Every valid value reaches the listener
     * before the stars are redrawn, including a repeat of the current one.
     */
    public void setRating(float rating) {
        if (rating < 0)
            return;
        else if (rating > 5)
            return;
        if (onRatingBarChangeListener != null)
            onRatingBarChangeListener.onRatingChanged(this, rating);
        setStar(rating);
    }

    private void setStar(float rating) {
        // Every child is reset to empty first, so only the stars set by the branch below end up
        // filled; each child must be an ImageView.
        int index = ratingBarLayout.getChildCount();
        for (int i = 0; i < index; i++) {
            setStar(i, starNone);
        }
        // A fractional part adds one half star after the full ones: for example, 3.5 fills indices
        // 0–2 and puts a half at index 3, while 0 leaves all empty.
        if (rating > 0 && rating < 1) {
            setStar(0, starHalf);
        } else if (rating == 1) {
            setStar(0, star);
        } else if (rating > 1 && rating < 2) {
            setStar(0, star);
            setStar(1, starHalf);
        } else if (rating == 2) {
            setStar(0, star);
            setStar(1, star);
        } else if (rating > 2 && rating < 3) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, starHalf);
        } else if (rating == 3) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, star);
        } else if (rating > 3 && rating < 4) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, star);
            setStar(3, starHalf);
        } else if (rating == 4) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, star);
            setStar(3, star);
        } else if (rating > 4 && rating < 5) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, star);
            setStar(3, star);
            setStar(4, starHalf);
        } else if (rating == 5) {
            setStar(0, star);
            setStar(1, star);
            setStar(2, star);
            setStar(3, star);
            setStar(4, star);
        }
    }

    private void setStar(int index, Drawable star) {
        ImageView imageView = (ImageView) ratingBarLayout.getChildAt(index);
        imageView.setImageDrawable(star);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canRating)
            return super.onTouchEvent(event);
        // Actions other than down, move and up leave rating at 0, so setRating(0) then clears all
        // stars.
        float rating = 0;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                rating = getStar(x);
                break;
            default:
                break;
        }
        setRating(rating);
        return super.onTouchEvent(event);
    }

    private float getStar(float x) {
        // Maps x onto 0–5 and rounds to the nearest whole star by adding 0.5 and truncating: with
        // mWidth 500 and x 230, 2.3 + 0.5 = 2.8, which becomes 2.
        float rating = (float) (x / mWidth * 5f + 0.5);
        return (int) rating;
    }

    public interface OnRatingBarChangeListener {
        public void onRatingChanged(MyRatingBar ratingBar, float rating);
    }
}
