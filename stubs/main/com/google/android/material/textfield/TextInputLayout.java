// Stand-in for Material Components' TextInputLayout (its library resources and themes can't be
// linked in this build): a plain LinearLayout; the app calls only View members on it.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
