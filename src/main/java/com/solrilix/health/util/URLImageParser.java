/*
 * Supplies drawables for Html image tags by returning a placeholder at once and loading the real
 * image asynchronously. getDrawable prefixes relative sources with a fixed host and returns a
 * URLDrawable that shows the loading image. When the loader finishes, it swaps in the bitmap and
 * re-sets the TextView's text so the layout picks up the new size.
 */
package com.solrilix.health.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solrilix.health.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * * This class is used to load the images of html text..
 */
public class URLImageParser implements Html.ImageGetter {
    private Context c;
    private TextView container;

    /**
     * * Construct the URLImageParser which loads images and refreshes
     * the container
     *
     * @param t
     * @param c
     */
    public URLImageParser(TextView t, Context c) {
        this.c = c;
        this.container = t;
    }

    public Drawable getDrawable(String source) {
        // Sources not starting with "http" are treated as paths on the static host.
        if (!source.startsWith("http")){
            source = "http://static.shop.example"+source;
        }
        try {
            String encodeUrl = URLEncoder.encode(source, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final URLDrawable urlDrawable = new URLDrawable(c.getResources());
        // The placeholder sets the wrapper's bounds at once, so the text lays out with room for
        // the loading image before the real one arrives.
        urlDrawable.setDrawable(c.getResources().getDrawable(R.drawable.loading_img));

        container.requestLayout();
        container.invalidate();
        // Re-setting the same text makes the TextView lay out its spans again, so the drawable's
        // current bounds are used.
        container.setText(container.getText());

        DisplayImageOptions imageOptions = UIUtils.getImageOptions(R.drawable.loading_img);

        // Asks the loader for an image of about 160 by 160 pixels; the drawable then takes the
        // decoded bitmap's intrinsic size.
        ImageSize imageSize = new ImageSize(160, 160);
        UIUtils.getImageLoader(c).loadImage(source,imageSize,imageOptions,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    urlDrawable.setDrawable(new BitmapDrawable(c.getResources(), loadedImage));
                    container.requestLayout();
                    container.invalidate();
                    container.setText(container.getText());
                }
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the placeholder stays in place and the text is only refreshed.
                container.requestLayout();
                container.invalidate();
                container.setText(container.getText());
            }
        });

        return urlDrawable;
    }


    /**
     * Wrapper whose bounds follow the inner drawable, so the span keeps one object while its
     * content changes from placeholder to bitmap.
     */
    public class URLDrawable extends BitmapDrawable {
        // the drawable that you need to set, you could set the initial drawing
        // with the loading image if you need to
        protected Drawable drawable;
        public URLDrawable(Resources res) {
            super(res);
        }
        @Override
        public void draw(Canvas canvas) {
            // override the draw to facilitate refresh function later
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
        /**
         * d must be non-null; its bounds become its intrinsic size and the wrapper copies them.
         */
        public void setDrawable(Drawable d){
            this.drawable = d;
            drawable.setBounds(0,0,d.getIntrinsicWidth(),d.getIntrinsicHeight());
            this.setBounds(drawable.getBounds());
        }
    }
}
