package app.util;

import android.view.View;

public abstract class SystemUiFlags {
    /**
     * Full-screen immersive flags: status and navigation bars hidden, the layout under them.
     */
    public static int immersiveFullscreen() {
        return View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }
}
