/*
 * Holds one picked image's state: its file path, a selected flag that the picker adapter toggles,
 * a numeric id and a Uri.
 */
package app.util;

import android.net.Uri;

public class ImageItem {

    private String path;

    private boolean selected;

    /**
     * The picker adapter uses this as the key of its selection map.
     */
    private long id;

    private Uri uri;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
