/*
 * Offers one static list-view styling hook whose body is empty.
 */
package com.solrilix.health.util.comp;

import android.content.Context;
import android.widget.ListView;

public class StyleUtil {
    public static void listViewBaseHandler(Context context,ListView listView){
    }
}
