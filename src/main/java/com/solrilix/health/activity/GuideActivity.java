/*
 * Shows a scrolling guide whose sections animate in as they scroll into view and hide again when
 * scrolled back, and opens the main screen when the go image is tapped. After the views are bound,
 * init fills determineView with twelve views in section order, stores each image's animation in
 * its tag and starts the first image sequence. onGlobalLayout then sets animViewIndex to the first
 * view that sits below a trigger line two thirds down the viewport. Each onScroll call moves that
 * index forward or back at most one step and hands the view to setContainerAnimation, which scales
 * title views in or out, or replays or hides a container's image chain run by AnimRunnable.
 */
package com.solrilix.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrilix.health.R;
import com.solrilix.health.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, ObservableScrollView.OnScrollListener {
  @ViewById
  ImageView guide_km_anim_3, guide_km_anim_1, guide_km_anim_2;

  @ViewById
  ImageView guide_archives_anim_3, guide_archives_anim_2, guide_archives_anim_1;

  @ViewById
  ImageView guide_service_anim_2, guide_service_anim_1;

  @ViewById
  ImageView guide_testing_anim_1, guide_testing_anim_2;

  @ViewById
  ImageView guide_housekeeper_anim_1, guide_housekeeper_anim_2;

  @ViewById
  RelativeLayout guide_housekeeper_anim_container, guide_testing_anim_container, guide_km_anim_container, guide_service_anim_container,
      guide_archives_anim_container;

  @ViewById
  ImageView guide_go, guide_archives_title, guide_archives_sub_title, guide_service_title, guide_service_sub_title, guide_testing_sub_title,
      guide_testing_title, guide_housekeeper_title, guide_housekeeper_sub_title;

  @ViewById
  ObservableScrollView scrollView;

  /**
   * Opened in init; click() writes the guide flag through it.
   */
  private SharedPreferences sp;

  /**
   * commit() writes the flag synchronously before navigating, and finish() removes the guide so
   * Back from the main screen does not return to it.
   */
  @Click(R.id.guide_go)
  protected void click() {
    sp.edit().putBoolean("isFrist", false).commit();
    Intent intent = new Intent(this, AppMainActivity_.class);
    startActivity(intent);
    finish();
  }

  @AfterViews
  protected void init() {
    // Mode 0 is Context.MODE_PRIVATE.
    sp = this.getSharedPreferences("USER_SETTING", 0);
    // Registered here because scrollView has no height until it is laid out, and beginTop is
    // derived from that height in onGlobalLayout.
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    scrollView.setScrollListener(this);
    // onScroll steps through this list one index at a time, so the order of these adds is the
    // order in which views animate in and out.
    determineView.add(guide_archives_title);
    determineView.add(guide_archives_sub_title);
    determineView.add(guide_archives_anim_container);
    determineView.add(guide_testing_title);
    determineView.add(guide_testing_sub_title);
    determineView.add(guide_testing_anim_container);
    determineView.add(guide_housekeeper_title);
    determineView.add(guide_housekeeper_sub_title);
    determineView.add(guide_housekeeper_anim_container);
    determineView.add(guide_service_title);
    determineView.add(guide_service_sub_title);
    determineView.add(guide_service_anim_container);
    // Each tag holds the Animation that AnimRunnable plays for that view; any view placed in an
    // AnimRunnable queue needs one, since onAnimationEnd casts the tag and starts it.
    guide_km_anim_2.setTag(AnimationUtils.loadAnimation(this, R.anim.guide_km_anim_2));
    guide_km_anim_3.setTag(AnimationUtils.loadAnimation(this, R.anim.guide_km_anim_3));
    guide_archives_anim_2.setTag(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
    guide_archives_anim_3.setTag(AnimationUtils.loadAnimation(this, R.anim.guide_archives_anim_3));
    guide_testing_anim_2.setTag(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
    guide_housekeeper_anim_2.setTag(AnimationUtils.loadAnimation(this, R.anim.guide_housekeeper_anim_2));
    guide_service_anim_2.setTag(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
    List<View> v1 = new ArrayList<View>();
    v1.add(guide_km_anim_2);
    v1.add(guide_km_anim_3);
    // The first section's chain starts at once and does not depend on scrolling, since its
    // container is not in determineView; post queues it on the UI thread to run after init
    // returns.
    guide_km_anim_container.post(new AnimRunnable(guide_km_anim_1, v1));
  }

  @Override
  public void onGlobalLayout() {
    // Integer division happens first: a height of 1000 gives 333 * 2 = 666, not 667.
    beginTop = scrollView.getHeight() / 3 * 2;
    int scrollY = scrollView.getScrollY();
    for (int i = 0; i < determineView.size(); i++) {
      View v = determineView.get(i);
      // The view's top relative to the visible area, plus a third of its height; with top 1200,
      // scrollY 0 and height 300 this gives 1300, which is at least a beginTop of 600, so that
      // index is chosen.
      int top = v.getTop() - scrollY + v.getHeight() / 3;
      if (beginTop <= top) {
        animViewIndex = i;
        // The listener is removed once the index is set, so later layout passes do not reset
        // scroll progress. When no view qualifies it is removed too, and animViewIndex then keeps
        // its previous value.
        break;
      }
    }
    scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }

  /**
   * Index in determineView of the next view to animate in; the views before it are the ones
   * already shown.
   */
  private int animViewIndex;

  /**
   * Trigger line in pixels from the top of the scroll viewport, two thirds of its height.
   */
  private int beginTop;

  private ArrayList<View> determineView = new ArrayList<View>();

  @Override
  public void onScroll(int scrollY, int oldScrollY) {
    // An unchanged scroll position counts as moving back, which can hide a view but never shows
    // one.
    if (scrollY <= oldScrollY) {
      View targetView;
      // Moving back targets the last shown view; at index 0 the result is out of range and nothing
      // changes.
      int idx = animViewIndex - 1;
      if (idx >= 0 && idx < determineView.size()) {
        targetView = determineView.get(idx);
      } else {
        targetView = null;
      }
      // The view is hidden only once its top lies at least its own height below the trigger line:
      // with beginTop 600, height 200 and scrollY 100, getTop() must be 900 or more.
      if ((targetView != null) && (targetView.getTop() - scrollY - targetView.getHeight()) < beginTop) {
        targetView = null;
      }
      if (targetView != null) {
        setContainerAnimation(targetView, false);
        animViewIndex--;
      }
    } else {
      View targetView;
      int idx = animViewIndex;
      if (idx >= 0 && idx < determineView.size()) {
        targetView = determineView.get(idx);
      } else {
        targetView = null;
      }
      // A view starts early, while its top is still up to three heights below the trigger: with
      // beginTop 600, height 100 and scrollY 0 it animates once getTop() is 900 or less. Only one
      // step is taken per callback, so a fast fling catches up over later callbacks.
      if (targetView != null && (targetView.getTop() - scrollY - targetView.getHeight() * 3) <= beginTop) {
        setContainerAnimation(targetView, true);
        animViewIndex++;
      }
    }

  }

  /**
   * The four section containers get their images reset and either a replayed chain or a hide; any
   * other view, here a title, just gets a scale-in or scale-out.
   */
  private void setContainerAnimation(View targetView, boolean isAdd) {
    // Stops any animation still running on the target so the new one does not overlap it.
    targetView.clearAnimation();
    if (targetView == guide_archives_anim_container) {
      guide_archives_anim_1.clearAnimation();
      guide_archives_anim_2.clearAnimation();
      guide_archives_anim_3.clearAnimation();
      if (isAdd) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE; INVISIBLE keeps layout space, so the getTop()
        // values onScroll compares do not shift.
        guide_archives_anim_container.setVisibility(0);
        List<View> v1 = new ArrayList<View>();
        v1.add(guide_archives_anim_2);
        v1.add(guide_archives_anim_3);
        guide_archives_anim_container.post(new AnimRunnable(guide_archives_anim_1, v1));
      } else {
        // Every image is hidden as well, so the next replay starts from blank and AnimRunnable
        // reveals each one only when its turn comes.
        guide_archives_anim_container.setVisibility(4);
        guide_archives_anim_1.setVisibility(4);
        guide_archives_anim_2.setVisibility(4);
        guide_archives_anim_3.setVisibility(4);
      }
    } else if (targetView == guide_testing_anim_container) {
      guide_testing_anim_1.clearAnimation();
      guide_testing_anim_2.clearAnimation();
      if (isAdd) {
        guide_testing_anim_container.setVisibility(0);
        List<View> v1 = new ArrayList<View>();
        v1.add(guide_testing_anim_2);
        // A single queued image means the chain is the start image's scale-in followed by this one
        // tag animation.
        guide_testing_anim_container.post(new AnimRunnable(guide_testing_anim_1, v1));
      } else {
        guide_testing_anim_container.setVisibility(4);
        guide_testing_anim_1.setVisibility(4);
        guide_testing_anim_2.setVisibility(4);
      }
    } else if (targetView == guide_housekeeper_anim_container) {
      guide_housekeeper_anim_1.clearAnimation();
      guide_housekeeper_anim_2.clearAnimation();
      if (isAdd) {
        guide_housekeeper_anim_container.setVisibility(0);
        List<View> v1 = new ArrayList<View>();
        v1.add(guide_housekeeper_anim_2);
        guide_housekeeper_anim_container.post(new AnimRunnable(guide_housekeeper_anim_1, v1));
      } else {
        guide_housekeeper_anim_container.setVisibility(4);
        guide_housekeeper_anim_1.setVisibility(4);
        guide_housekeeper_anim_2.setVisibility(4);
      }
    } else if (targetView == guide_service_anim_container) {
      guide_service_anim_1.clearAnimation();
      guide_service_anim_2.clearAnimation();
      if (isAdd) {
        guide_service_anim_container.setVisibility(0);
        List<View> v1 = new ArrayList<View>();
        v1.add(guide_service_anim_2);
        guide_service_anim_container.post(new AnimRunnable(guide_service_anim_1, v1));
      } else {
        guide_service_anim_container.setVisibility(4);
        guide_service_anim_1.setVisibility(4);
        guide_service_anim_2.setVisibility(4);
      }
    } else {
      if (isAdd) {
        // A fresh Animation is loaded on each call; only the animation changes here, not the
        // view's visibility.
        targetView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feature_scale_in));
      } else {
        targetView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.feature_scale_out));
      }
    }
  }

  /**
   * Plays the start view's scale-in, then each queued view in list order, each one starting when
   * the previous one ends.
   */
  private class AnimRunnable implements Runnable {
    private Animation mViewAnimation;
    private Animation mStartAnimation;
    private View mStartView;
    private List<View> mViews = new ArrayList<View>();
    private View mRunningView;

    public AnimRunnable(View startView, List<View> views) {
      mStartView = startView;
      // The caller's list is kept rather than copied and is emptied as the chain runs, which is
      // why every caller builds a new list.
      mViews = views;
    }

    @Override
    public void run() {
      // A new Animation is loaded on each run, so a listener from an earlier run is never reused.
      mStartAnimation = AnimationUtils.loadAnimation(GuideActivity.this, R.anim.feature_scale_in);
      mStartAnimation.setAnimationListener(new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Chain: start the next queued view's animation once the current one ends
          Iterator<View> iterator = mViews.iterator();
          if (iterator.hasNext()) {
            View v = iterator.next();
            iterator.remove();
            mRunningView = v;
            mViewAnimation = (Animation) mRunningView.getTag();
            mRunningView.setVisibility(0);
            // The same listener is attached to each queued animation, so each end starts the next
            // view until the list is empty.
            mViewAnimation.setAnimationListener(this);
            mRunningView.startAnimation(mViewAnimation);
          }

        }
      });
      // The start view is made visible just before it animates, since a hidden container leaves it
      // INVISIBLE.
      mStartView.setVisibility(0);
      mStartView.startAnimation(mStartAnimation);
    }
  }
}
