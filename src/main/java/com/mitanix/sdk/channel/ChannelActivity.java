/*
 * Unity player activity that shows a SplashVideo on top of the game when the SDK setting for the
 * splash is "1". The video is created and attached in onCreate, and the activity's pause and
 * resume are passed on to it. removeSplashVideoView takes it off screen; QuateTiaAnalytics.start
 * calls it.
 */
package com.mitanix.sdk.channel;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;
import com.mitanix.sdk.Constants;
import com.mitanix.sdk.XLSDK;
import com.mitanix.splashvideo.SplashVideo;
import com.mitanix.tools.log.XlcwLog;

public class ChannelActivity extends UnityPlayerActivity {
    private static final String TAG = "ChannelActivity";

    FrameLayout rootLayout = null;
    SplashVideo splashVideo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // XL_SDK_SHOW_SPLASH=1: 游戏画面上播放闪屏视频 (raw/splash_video), 播完显示加载图片, 游戏开始加载时移除
        if ("1".equals(XLSDK.getInstance().getValueByKey(Constants.XLSDKSHOWSPLASH))) {
            // SplashVideo removes itself from its root view, so it sits on the decor view
            rootLayout = (FrameLayout) getWindow().getDecorView();
            // The raw resource id is looked up by name at run time, so the video file can change
            // without code changes; a missing resource yields id 0.
            splashVideo = new SplashVideo(this, getResources().getIdentifier("splash_video", "raw", getPackageName()));
            splashVideo.setFullScreen(true);
            rootLayout.addView(splashVideo);
        }
    }


    /**
     * Does nothing when the splash setting was off, because splashVideo then stays null.
     */
    public void removeSplashVideoView() {
        XlcwLog.protectedD(TAG, "removeSplashVideoView >>");
        if (splashVideo != null) {
            splashVideo.removeSelf();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // splashVideo is null when the splash is disabled, so both lifecycle hooks need this
        // check.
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
