package com.mitanix.sdk.channel;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer20Activity;
import com.mitanix.splashvideo.SplashVideo;
import com.mitanix.tools.log.XlcwLog;

/**
 * Unity host activity that passes pause and resume on to the splash video, when one is attached,
 * so playback follows the activity lifecycle.
 */
public class ChannelActivity extends UnityPlayer20Activity {
    private static final String TAG = "ChannelActivity";

    FrameLayout rootLayout = null;
    SplashVideo splashVideo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Does nothing when no splash video is set. The field is not cleared here, so later pause and
     * resume calls still reach the same object.
     */
    public void removeSplashVideoView() {
        XlcwLog.protectedD("ChannelActivity", "removeSplashVideoView >>");
        if (splashVideo != null) {
            splashVideo.removeSelf();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashVideo != null) {
            splashVideo.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashVideo != null) {
            splashVideo.resume();
        }
    }


}
