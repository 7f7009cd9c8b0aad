// Stand-in for Material Components' snackbar base (its library resources and themes can't be
// linked in this build): only the members the app calls.
package com.google.android.material.snackbar;

public abstract class BaseTransientBottomBar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public abstract void show();
}
