/*
 * Shows a splash video from a raw resource over a background colour, then fades itself out of the
 * view tree. The constructor builds a VideoView. It installs the prepared, completion and error
 * listeners through playCompletionFillLoadingImg before starting playback, then adds the VideoView
 * as a child. When playback ends or fails, a bitmap cropped from an asset image replaces the
 * VideoView as the background and the caller's listener is told. After the shared delay, a
 * background thread lowers the alpha step by step on the UI thread, and then the layout removes
 * itself from its root. pause and resume keep the playback position in currentPosition so the
 * prepared listener can seek back to it.
 */
package com.mitanix.splashvideo;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class SplashVideo extends FrameLayout {
    private static final String TAG = "SplashVideo";
    /**
     * Static, so setVideoCompletionDelayMillis changes it for every instance; it is read when
     * playback completes and is the wait before the fade-out starts.
     */
    private static long VIDEO_COMPLETION_DELAY_MILLIS = 4000;
    private boolean fullScreen = false;
    /**
     * Playback position in milliseconds, saved by pause and used by the prepared listener to seek
     * back; it starts at 0 so the first preparation plays from the beginning.
     */
    int currentPosition = 0;
    /**
     * Weak so this view does not keep the activity alive; the completion path reads it to build
     * the background bitmap.
     */
    WeakReference<Activity> activityWeakReference;
    VideoView videoView;
    /**
     * Caller's listener; both places that call it pass a null player.
     */
    MediaPlayer.OnCompletionListener onCompletionListener;

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public SplashVideo(Activity activity, int resource, int backgroundColor) {
        super(activity);
        activityWeakReference = new WeakReference<>(activity);
        //背景颜色，如果视频和图片都不合适，设定的背景颜色
        setBackgroundColor(backgroundColor);
        //初始化VideoView
        videoView = new VideoView(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // When fullScreen is set, the size VideoView derived from the video's aspect ratio
                // is replaced by the full sizes the parent offers, so the video is stretched to
                // fill the area.
                if (fullScreen) {
                    setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
                }
            }
        };
        //videoView铺满父布局并居中显示
        //视频和图片都是将背景颜色覆盖
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        videoView.setLayoutParams(layoutParams);
        //加载视频
        final String uri = "android.resource://" + activity.getPackageName() + "/" + resource;
        videoView.setVideoPath(uri);
        videoView.setVideoURI(Uri.parse(uri));
        //保持屏幕亮屏
        videoView.setKeepScreenOn(true);
        // The listeners must be set before start so that preparation, completion and errors from
        // this first playback reach them.
        playCompletionFillLoadingImg();
        videoView.start();
        videoView.requestFocus();
        // The same MATCH_PARENT, centred params serve both this layout and its VideoView child.
        setLayoutParams(layoutParams);
        addView(videoView, layoutParams);
    }

    public SplashVideo(Activity activity, int resource) {
        this(activity, resource, Color.BLACK);
    }

    /**
     * 获取Video播放总时长(毫秒)，获取失败，返回-1
     */
    private long getVideoPlayTime(Context context, Uri uri) {
        // Stays -1 when the uri is null or any step fails; parseLong throws on a missing duration
        // string, and the catch leaves -1 in place.
        long duration = -1;
        if (uri != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
                duration = Long.parseLong(d);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // release declares IOException, which is rethrown unchecked.
                    retriever.release();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return duration;
    }

    /**
     * 根据assets中图片的文件名称制作视频播放完成后的全屏背景图片资源
     */
    private Bitmap makeBackgroundBitmapWithResName(Activity activity, String fileName) throws IOException {
        // The pixel size of the default display sets the size of the output bitmap.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;

        // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for an opaque
        // full-screen background.
        Bitmap dstBmp = Bitmap.createBitmap(deviceWidth, deviceHeight, Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(dstBmp);
        //背景颜色涂黑
        canvas.drawColor(Color.BLACK);
        //加载文件流
        AssetManager am = activity.getResources().getAssets();
        InputStream is = am.open(fileName);
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        int srcBmpWidth = bitmap.getWidth();
        int srcBmpHeight = bitmap.getHeight();

        float deviceRatio = (float) deviceHeight / deviceWidth;
        // Crops equal strips from the left and right so the kept part has the screen's aspect
        // ratio, then scales it to the whole screen. Example: a 1080x1920 screen gives a ratio of
        // 1.777…; a 1920x1080 image gives distX = (1920 - 1080/1.777…)/2 = (1920 - 607.5)/2 = 656,
        // so columns 656 to 1264 are kept.
        int distX = (int) ((srcBmpWidth - (srcBmpHeight / deviceRatio)) / 2);
        canvas.drawBitmap(bitmap, new Rect(distX, 0, srcBmpWidth - distX, srcBmpHeight), new Rect(0, 0, deviceWidth, deviceHeight), paint);
        // Closed after decoding; a failure to close is only printed.
        StreamUtils.closeStream(is);
        return dstBmp;

    }

    /**
     * 设置视频完成时关闭视频的延迟时长，毫秒
     */
    public void setVideoCompletionDelayMillis(long millis) {
        XlcwLog.protectedD(TAG, "setVideoCompletionDelayMillis >> delayMillis:" + millis);
        VIDEO_COMPLETION_DELAY_MILLIS = millis;
    }

    /**
     * 播放完视频后，移除VideoView，并且填充背景图片
     */
    private void playCompletionFillLoadingImg() {
        XlcwLog.protectedD(TAG, "playCompletionFillLoadingImg >>");
        if (videoView == null) {
            return;
        }
        //准备完成后，从记录的位置继续播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                XlcwLog.protectedD(TAG, "playCompletionFillLoadingImg onPrepared >>");
                videoView.requestFocus();
                XlcwLog.protectedD(TAG, "playCompletionFillLoadingImg onPrepared >> mp.isPlaying():" + mp.isPlaying() + " currentPosition:" + currentPosition);
                if (!mp.isPlaying()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mp.seekTo(currentPosition, MediaPlayer.SEEK_CLOSEST);
                    } else {
                        mp.seekTo(currentPosition);
                    }
                    mp.start();
                }

            }
        });
        final MediaPlayer.OnCompletionListener fillLoadingImg = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                XlcwLog.protectedD(TAG, "playCompletionFillLoadingImg onCompletion >>");
                // Schedules the fade-out after the shared delay. The image swap below is posted
                // without delay, so with the default of 4000 ms it happens well before the fade
                // starts.
                removeSelf(VIDEO_COMPLETION_DELAY_MILLIS);
                //SplashVideo是全屏，以加载图片铺设背景
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the activity has been collected, this call throws a
                            // NullPointerException. The catch prints it, the VideoView stays, and
                            // the caller's listener is still notified below.
                            Bitmap bitmap = makeBackgroundBitmapWithResName(activityWeakReference.get(), "Frist_Loading.png");
                            //将videoView移除
                            removeVideoView();
                            setBackgroundDrawable(new BitmapDrawable(null, bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //回调外部-通知视频播放完成
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(null);
                        }
                    }
                });

            }
        };
        videoView.setOnCompletionListener(fillLoadingImg);
        // 视频无法播放时不弹系统的错误框, 与播放完成一样显示加载图片
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                XlcwLog.protectedE(TAG, "playCompletionFillLoadingImg onError >> what:" + what + " extra:" + extra);
                // Reuses the completion path, so a video that cannot play still ends with the
                // image and removal. Returning true marks the error as handled, which keeps
                // VideoView from showing its error dialog and from calling the completion listener
                // itself.
                fillLoadingImg.onCompletion(mp);
                return true;
            }
        });
    }


    /**
     * 循环播放，直到主动回调停止，才会停止
     */
    private void startLooping() {
        XlcwLog.protectedD(TAG, "startLooping >>");
        if (videoView == null) {
            return;
        }
        //是否循环播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                XlcwLog.protectedD(TAG, "startLooping onPrepared >>");
                mp.setLooping(true);
                mp.start();
            }
        });

    }

    /**
     * 播放完后，延迟delayMillis毫秒后关闭视频，并移除视频，但并未填充图片，透过该视频到底层的界面
     */
    private void delayClose(final long delayMillis) {
        XlcwLog.protectedD(TAG, "delayClose >> delayMillis:" + delayMillis);
        if (videoView == null) {
            return;
        }
        //延时delayMillis毫秒后关闭自己
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                XlcwLog.protectedD(TAG, "delayClose onCompletion >>");
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeSelf();
                        //回调外部-通知视频播放完成
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(null);
                        }
                    }
                }, delayMillis);

            }
        });
    }

    /**
     * 暂停播放，记录当前播放位置
     */
    public void pause() {
        XlcwLog.protectedD(TAG, "pause >>");
        // The position is saved only while the view is visible and playing, so a second pause
        // while already paused keeps the first position.
        if (videoView != null && isShown() && isPlaying()) {
            currentPosition = videoView.getCurrentPosition();
            XlcwLog.protectedD(TAG, "pause >> currentPosition:" + currentPosition);
            videoView.pause();
        }
    }

    /**
     * 重新加载资源
     */
    public void resume() {
        XlcwLog.protectedD(TAG, "resume >>");
        if (videoView != null && isShown() && !isPlaying()) {
            // VideoView.resume reopens the video; the new preparation goes through the prepared
            // listener, which seeks to the saved position.
            videoView.resume();
            videoView.setFocusable(true);
        }
    }

    /**
     * 视频播放状态
     *
     * @return boolean
     */
    public boolean isPlaying() {
        if (videoView == null) {
            return false;
        }
        return videoView.isPlaying();
    }

    @Override
    public boolean isShown() {
        if (super.isShown()) {
            // Once removeVideoView has set videoView to null, only this layout's own visibility
            // counts.
            return videoView == null ? true : videoView.isShown();
        }
        return false;
    }

    /**
     * 移除自己
     */
    public void removeSelf() {
        XlcwLog.protectedD(TAG, "removeSelf >>");
        // A delay of 0 still posts, so the fade begins on a later pass of the UI thread's loop.
        removeSelf(0);
    }

    /**
     * 延迟delayMillis毫秒后移除自己
     */
    public void removeSelf(long delayMillis) {
        XlcwLog.protectedD(TAG, "removeSelf >> delayMillis:" + delayMillis);
        //根布局
        ViewGroup rootView = (ViewGroup) getRootView();
        if (rootView != null) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeSelfForFadeAlpha();
                }
            }, delayMillis);
        }
    }

    /**
     * 淡出消失方式，移除自己，然后回收资源
     */
    private void removeSelfForFadeAlpha() {
        XlcwLog.protectedD(TAG, "removeSelfForFadeAlpha >>");
        ViewGroup rootView = (ViewGroup) getRootView();
        // A background thread paces the fade. Every 50 ms it posts a step that lowers alpha by 0.1
        // on the UI thread; from 1.0 this takes about ten steps, roughly half a second. The step
        // that would reach zero or below stops the loop instead of setting the alpha.
        Thread thread = new Thread(new Runnable() {
            // Cleared by a runnable on the UI thread and read by this thread's loop.
            boolean isRun = true;

            @Override
            public void run() {
                while (isRun) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt becomes an unchecked exception that ends the thread before
                        // the view is removed.
                        throw new RuntimeException(e);
                    }
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            float nowAlpha = getAlpha();
                            float targetAlpha = nowAlpha - 0.1f;
                            if (targetAlpha > 0) {
                                setAlpha(targetAlpha);
                            } else {
                                isRun = false;
                            }
                        }
                    });
                }
                // Once the loop ends, the removal is posted to the UI thread, because views are
                // changed there. It drops the VideoView first, then removes this layout from the
                // root.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        removeVideoView();
                        rootView.removeView(SplashVideo.this);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 移除VideoView
     */
    private void removeVideoView() {
        // Setting the field to null turns later pause, resume, isPlaying and listener setup into
        // no-ops.
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
            removeView(videoView);
            videoView = null;
        }
    }

    /**
     * 是否全屏显示
     */
    public void setFullScreen(boolean fullScreen) {
        // Read in the VideoView's onMeasure, so the change applies from the next measure pass.
        this.fullScreen = fullScreen;
    }
}
