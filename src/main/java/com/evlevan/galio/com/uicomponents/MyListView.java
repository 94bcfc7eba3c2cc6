/*
 * ListView subclass that only forwards the two constructors, so it can be inflated from layout XML
 * with attributes.
 */
package com.evlevan.galio.com.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {
    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
