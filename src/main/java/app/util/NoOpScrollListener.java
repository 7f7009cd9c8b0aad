/*
 * Implements both AbsListView scroll callbacks as empty methods, so a list view can be given a
 * listener that ignores every scroll event.
 */
package app.util;

import android.widget.AbsListView;

public class NoOpScrollListener implements AbsListView.OnScrollListener {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // No-Op.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No-Op.
    }
}
