/*
 * Wraps a PopupWindow that dims its host window while shown and can slide its content in and out.
 * Showing lowers the host window's alpha to 0.5 and starts the in animation. Dismissing either
 * closes at once, or runs the out animation and closes only when a handler message arrives after
 * it ends. The dismiss listener puts the alpha back to 1 whenever the popup really closes.
 */
package com.solrilix.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.solrilix.health.R;

@SuppressLint("HandlerLeak")
public class PopupWindows extends PopupWindow {

    private Context mContext;
    private Animation in, out;
    private Window window;
    private boolean showAnimation = false;
    private View contentView;

    public PopupWindows(Context context) {
        super(context);
    }

    /**
     * @param showAnimation 是否显示动画
     */
    public PopupWindows(Context context, Window window, View contentView,
                        boolean showAnimation) {
        this.mContext = context;
        this.window = window;
        this.contentView = contentView;
        this.showAnimation = showAnimation;

        init();
    }

    private void init() {
        this.setTouchable(true);
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);

        // A non-null background together with outside-touchable lets taps outside the content
        // close the popup.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(contentView);
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                setBack(1f);
            }
        });

        update();
        // The animations load only when requested, so in and out stay null otherwise; every use
        // below checks showAnimation first.
        if (showAnimation) {
            in = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
            out = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        }
    }


    /**
     * 在底部显示
     */
    public void showPopupBottom() {
        setBack(0.5f);
        showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        if (showAnimation)
            contentView.startAnimation(in);
        update();
    }

    /**
     * 在锚点视图下方显示
     */
    public void showPopupLoction(View view) {
        setBack(0.5f);
        showAsDropDown(view);
        if (showAnimation)
            contentView.startAnimation(in);
        update();
    }

    /**
     * 退出
     */
    @Override
    public void dismiss() {
        if (showAnimation) {
            contentView.startAnimation(out);
            out.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Closing is deferred to the handler, so the popup stays visible until the out
                    // animation has finished.
                    handler.sendEmptyMessage(0);
                }
            });
        } else
            super.dismiss();
    }

    /**
     * Changes the alpha of the whole host window, not of a separate dim layer: 0.5 while shown, 1
     * after dismissal.
     */
    private void setBack(float f) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // PopupWindows.super skips the overridden dismiss, which would otherwise start the out
            // animation again instead of closing.
            if (msg.what == 0)
                PopupWindows.super.dismiss();
        }
    };
}
