// Stand-in for Material Components' AppBarLayout (its library resources and themes can't be
// linked in this build): a plain LinearLayout; the app calls only View members on it.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
