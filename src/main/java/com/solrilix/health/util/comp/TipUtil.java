/*
 * Shows toasts from any context: the showToast overloads use the long duration and the
 * showShortToast overloads use the short one. Each int overload takes a string resource id, which
 * the platform resolves.
 */
package com.solrilix.health.util.comp;

import android.content.Context;
import android.widget.Toast;

public class TipUtil {
    public static void showToast(Context context, CharSequence content){
        Toast.makeText(context,
                content, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int content){
        Toast.makeText(context,
                content, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, int content){
        Toast.makeText(context,
                content, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, CharSequence content){
        Toast.makeText(context,
                content, Toast.LENGTH_SHORT).show();
    }
}
