/*
 * NestedScrollView subclass with no added behaviour; the two-argument constructor is the one
 * layout inflation uses.
 */
package com.zalnovio.sdk.ui.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

public class MyNestedScrollView extends NestedScrollView {
    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
