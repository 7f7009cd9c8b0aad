/*
 * Runs a full-screen loading dialog whose progress bar advances from two sources: setTrueProgress
 * raises the value from outside, and executePreset moves it along timed checkpoints set by
 * setPercentAndTime. openLoading and closeLoading only post messages, and the main-looper handler
 * builds or dismisses the dialog and runs a 20 ms update tick. Each tick draws the bar, moves the
 * shine frame, runs the preset step and reschedules itself while isThreadRun is set. The expected
 * order is openLoading, then setPercentAndTime, then setTrueProgress calls, then closeLoading,
 * which resets all progress state. In loop mode, reaching the maximum restarts the cycle from the
 * same parameters with the checkpoint gaps reshuffled.
 */
package com.mitanix.bestgameload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Loading dialog with a progress bar and a moving shine image. Progress is kept as 0..10000, which
 * is percent × 100, and all UI work runs on the main looper through handler.
 */
public class LoadingClass {
    private final String TAG = "LoadingClass";
    private Context context;
    private Dialog mDialog = null;
    private static final int HANDLER_WHAT_SHOW = 101;
    private static final int HANDLER_WHAT_UPDATE = 102;
    private static final int HANDLER_WHAT_CLOSE = 109;
    /**
     * Set by the show message and cleared on close or when a non-looping run reaches the maximum;
     * while false, setTrueProgress ignores input and the tick stops rescheduling.
     */
    private boolean isThreadRun = false;
    /**
     * Kept in bar units, 0 to 10000, so 37.5 percent is stored as 3750.
     */
    private int currentProgress = 0;

    private float[] presetPercentArray = new float[0]; // 每个节点的百分比
    private long[] presetTimeArray = new long[0]; // 每个节点的时间值（传入为相对秒数，开始预设后换算成绝对毫秒时间）
    /**
     * Index of the checkpoint being approached; executePreset stops once it passes the last one.
     */
    private int presetArrayCurrentIndex = 0;

    private String[] tipStrList = new String[0];
    /**
     * Advanced only on loop restarts and used modulo the tip count.
     */
    private int tipIndex = 0;
    private static final long UPDATE_INTERVAL = 1000 / 50; // 20 ms
    /**
     * Becomes true when progress first reaches the first checkpoint, which is also when the
     * relative times are turned into absolute ones.
     */
    boolean isStartPreset = false;
    /**
     * The raw parameter strings are kept so that a loop restart can parse them again into fresh
     * arrays.
     */
    String percentParam = "";
    String timeParam = "";
    String tipStr = "";
    boolean isLoop = false;


    // string
    private static final String RES_NAME_DRAWABLE_SCROLL_SHINE = "xlcw_best_loadingscroll_shine";

    // progress bar
    private static final int PROGRESS_BAR_MAX = 10000;
    private ProgressBar mProgressBar;
    private TextView mTipLabel;

    // shine image
    private static final int DRAWABLE_SCROLL_SHINE_INDEX_START = 1;
    private static final int DRAWABLE_SCROLL_SHINE_INDEX_END = 15;
    /**
     * Frames are the drawables named with suffixes 1 to 15, and one frame is shown per shine
     * update.
     */
    private int shineIndex = 0;
    /**
     * Pixel width of the first frame, 0 until first measured and then cached.
     */
    private int shineImgWidth = 0;
    private ImageView shineImageView;
    private List<Drawable> shineImgList;

    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_WHAT_SHOW:
                    // createProgress builds the dialog only if none exists since the last close.
                    createProgress().show();
                    if (tipStrList.length > 0) {
                        mTipLabel.setText(tipStrList[0]);
                    }
                    // Places the shine image at the left edge of the bar before the first tick.
                    setShineProgress(0);
                    isThreadRun = true;

                    Log.i(TAG, "HANDLER_WHAT_SHOW >> isThreadRun:" + isThreadRun);
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE, UPDATE_INTERVAL);
                    break;
                case HANDLER_WHAT_CLOSE:
                    Log.i(TAG, "HANDLER_WHAT_CLOSE >>");
                    // Drop the pending tick so the loop stops, then reset so the next open starts
                    // from 0, with a dialog built on its own context.
                    handler.removeMessages(HANDLER_WHAT_UPDATE);
                    createProgress().dismiss();
                    mDialog = null;
                    revertUpdateProgress();
                    break;
                case HANDLER_WHAT_UPDATE:
                    // setTrueProgress posts an immediate update, so pending ones are dropped here
                    // to keep a single 20 ms chain; without this, each call would start another
                    // chain.
                    handler.removeMessages(HANDLER_WHAT_UPDATE);
                    mProgressBar.setProgress(currentProgress);
                    setShineProgress(currentProgress);
                    if (currentProgress >= PROGRESS_BAR_MAX) {
                        if (isLoop) {
                            // revertUpdateProgress clears tips, parameters and isLoop, so these
                            // are saved and restored around it for the new cycle.
                            int savedTipIndex = tipIndex;
                            String[] savedTipStrList = tipStrList;
                            String savedPercentParam = percentParam;
                            String savedTimeParam = timeParam;
                            String savedTipStr = tipStr;

                            revertUpdateProgress();

                            tipIndex = savedTipIndex;
                            tipStrList = savedTipStrList;
                            percentParam = savedPercentParam;
                            timeParam = savedTimeParam;
                            tipStr = savedTipStr;

                            isThreadRun = true;
                            isLoop = true;
                            // Parsing again gives relative seconds in presetTimeArray, which the
                            // last cycle had turned into absolute milliseconds, and with isLoop
                            // true the gaps are shuffled again.
                            setPercentAndTime(percentParam, timeParam, tipStr);
                            // The new cycle starts at the first preset point, so the timed preset
                            // takes over on the next tick; without a valid preset it starts at 0.
                            if (presetPercentArray.length > 0) {
                                currentProgress = getProgressValue(presetPercentArray[0]);
                            }
                            if (tipStrList.length > 0) {
                                // The pre-increment shows the next tip: with three tips the first
                                // restart shows tip 1, and when tipIndex is 2 it wraps to tip 0.
                                mTipLabel.setText(tipStrList[++tipIndex % tipStrList.length]);
                            }
                        } else {
                            // A non-looping run stops rescheduling and the bar stays full until
                            // closeLoading.
                            isThreadRun = false;
                        }
                    }
                    // 预设值逻辑执行
                    executePreset();
                    // executePreset ran after drawing, so any progress it added is drawn on the
                    // next tick.
                    if (isThreadRun) {
                        handler.sendEmptyMessageDelayed(HANDLER_WHAT_UPDATE, UPDATE_INTERVAL);
                    }
                    break;
            }
        }
    };

    /**
     * The show runs later on the main looper with the stored context, which must be an Activity
     * because getScreenWidth casts it.
     */
    public void openLoading(Context context, boolean loop) {
        Log.i(TAG, "openLoading >> ");
        this.context = context;
        handler.sendEmptyMessage(HANDLER_WHAT_SHOW);
        isLoop = loop;
    }

    /**
     * The context is stored for a later open; the close dismisses the dialog that already exists.
     */
    public void closeLoading(Context context) {
        Log.i(TAG, "closeLoading >> ");
        this.context = context;
        handler.sendEmptyMessage(HANDLER_WHAT_CLOSE);
    }

    public void setMaxWaitingTime(String timeStr) {

    }

    /**
     * percentParam is a comma list of strictly increasing percentages and timeParam a comma list
     * of whole seconds of the same length, for example "30,60,90" with "2,3,5"; if either fails,
     * the previous checkpoints are kept. Tips come from tipStr split on "#".
     */
    public void setPercentAndTime(String percentParam, String timeParam, String tipStr) {
        this.percentParam = percentParam;
        this.timeParam = timeParam;
        this.tipStr = tipStr;

        Log.i(TAG, "setPercentAndTime >> percent:" + percentParam + " time:" + timeParam + " tip:" + this.tipStr);

        float[] percentArray = stringToFloats(percentParam, true);
        long[] timeArray = stringToLongs(timeParam, false);
        if (percentArray != null && timeArray != null && percentArray.length == timeArray.length && percentArray.length > 0) {
            presetPercentArray = percentArray;
            presetTimeArray = timeArray;
            presetArrayCurrentIndex = 0;

            // Only the order of the gaps changes, so the first and last values stay put and the
            // list stays increasing: 10,40,50 has gaps 30 and 10 and may become 10,20,50.
            if (isLoop) {
                List<Float> diffList = new ArrayList<Float>();
                for (int i = 0; i < presetPercentArray.length-1; i++) {
                    diffList.add(presetPercentArray[i + 1] - presetPercentArray[i]);
                }
                Random random = new Random();
                for (int i = 0; i < presetPercentArray.length-1; i++) {
                    int rank = random.nextInt(diffList.size());
                    presetPercentArray[i + 1] = presetPercentArray[i] + diffList.get(rank);
                    diffList.remove(rank);
                }
            }

            Log.i(TAG, "setPercentAndTime >> presetPercentArray:" + Arrays.toString(presetPercentArray)
                    + " presetTimeArray:" + Arrays.toString(presetTimeArray));
        }

        // "a#b" gives two tips, and an empty tipStr gives a single empty tip.
        String[] tempTips = this.tipStr.split("#");
        if (tempTips != null && tempTips.length > 0) {
            tipStrList = tempTips;
            Log.i(TAG, "setTips >> tipStrList:" + Arrays.toString(tipStrList));
        }
    }

    /**
     * Takes a percentage string; "42.5" becomes 4250 and values above 100 become 10000. Progress
     * never goes down, unparsable input is caught and logged, and the update message redraws at
     * once.
     */
    public synchronized void setTrueProgress(String percentStr) {
        Log.i(TAG, "setTrueProgress >> percent:" + percentStr + " isThreadRun:" + isThreadRun);
        try {
            if (isThreadRun) {
                float presentValue = Float.parseFloat(percentStr);
                currentProgress = Math.max(currentProgress, getProgressValue(presentValue)); // 进度不回退
                Log.i(TAG, "setTrueProgress >> currentProgress:" + currentProgress);
                handler.sendEmptyMessage(HANDLER_WHAT_UPDATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ------------------------------------------------------------------ private methods

    private Dialog createProgress() {
        if (mDialog == null) {
            // The dialog and its views are built on the first open after a close, with the context
            // of that open, and reused until the next close.
            mDialog = new Dialog(context, R.style.xlcw_best_loadingscroll_FullScreen);

            RelativeLayout rootLayout = new RelativeLayout(context);
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            View childView = LayoutInflater.from(context)
                    .inflate(R.layout.xlcw_best_loadingscroll_ui, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(childView, lp);

            mDialog.setContentView(rootLayout);

            // The window fills the screen; not focusable and not touch modal mean it takes no key
            // focus and passes touches outside it to the windows behind.
            mDialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(windowParams);
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            mProgressBar = childView.findViewById(R.id.xlcw_loading_best_progressbar);
            mProgressBar.setMax(PROGRESS_BAR_MAX);

            mTipLabel = childView.findViewById(R.id.tip_label);

            shineImageView = childView.findViewById(R.id.xlcw_best_loadingscroll_shine);
            shineImageView.setVisibility(View.GONE);
            // Frames are loaded once per LoadingClass object with that open's context and reused
            // by later dialogs; each is bounded to its own intrinsic size.
            if (shineImgList == null) {
                shineImgList = new ArrayList<>();
                for (int i = DRAWABLE_SCROLL_SHINE_INDEX_START; i <= DRAWABLE_SCROLL_SHINE_INDEX_END; i++) {
                    int id = getResourceId(context, RES_NAME_DRAWABLE_SCROLL_SHINE + i, "drawable");
                    Drawable drawable = getDrawable(context, id);
                    drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                    shineImgList.add(drawable);
                }
            }
        }

        return mDialog;
    }

    /**
     * Clears progress, checkpoints, tips and isLoop, but leaves shineIndex and the cached shine
     * width as they are.
     */
    private void revertUpdateProgress() {
        currentProgress = 0;
        presetArrayCurrentIndex = 0;
        presetPercentArray = new float[0];
        presetTimeArray = new long[0];

        isThreadRun = false;
        isStartPreset = false;
        isLoop = false;
        tipStrList = new String[0];
        tipIndex = 0;
        tipStr = "";
        if (mTipLabel != null)
        mTipLabel.setText("");
    }


    /* 预设参数逻辑：
    1、当前进度<预设第一个点的进度，则进度随主线程变化
    2、达到或超过预设第一个点的进度，则进度根据预设时间自动前进
    3、直到最大进度或最大时间达到，终止预设逻辑，通过主线程修改进度的逻辑继续工作 */
    private synchronized void executePreset() {
        if (presetArrayCurrentIndex >= presetPercentArray.length || presetPercentArray.length == 0) {
            return;
        }
        // 第一个点之前
        if (!isStartPreset) {
            // Before the first checkpoint, progress moves only through setTrueProgress.
            if (currentProgress >= getProgressValue(presetPercentArray[0])) {
                Log.i(TAG, "isStartPreset： " + 1);
                isStartPreset = true;
            } else {
                return;
            }
            // The times become cumulative deadlines, so each value is a gap after the previous
            // point: 2,3,5 started at T becomes T+2000, T+5000 and T+10000.
            long startTime = System.currentTimeMillis();
            for (int i = 0; i < presetTimeArray.length; i++) {
                startTime += presetTimeArray[i] * 1000;
                presetTimeArray[i] = startTime; //初始化一个点之后，将时间对接上
            }
        }

        // 点生效完毕
        long currentTimeMillis = System.currentTimeMillis();
        // Once a deadline has passed, the index moves on without changing progress on this tick.
        if (currentTimeMillis > presetTimeArray[presetArrayCurrentIndex]) {
            Log.i(TAG, "isStartPreset： " + 3);
            presetArrayCurrentIndex += 1;
            return;
        }

        // 在预设时间内逐步逼近目标进度
        int targetValue = getProgressValue(presetPercentArray[presetArrayCurrentIndex]);
        if (currentProgress < targetValue) {
            int diffValue = targetValue - currentProgress;
            int loopCount = (int) ((presetTimeArray[presetArrayCurrentIndex] - currentTimeMillis) / UPDATE_INTERVAL);
            if (loopCount > 0) {
                currentProgress += diffValue / loopCount;
            } else {
                // Fewer than 20 ms remain, so the target is reached in one step.
                currentProgress += diffValue;
            }
        }
    }

    /**
     * Places the shine image along the bar, taking the bar to be centred on the screen. With a
     * 1080 screen, a 900 bar and a 140 image, the margin is 90 and the offset 20, so min is -30
     * and max is 870, and 50 percent puts the left edge at 420.
     */
    private void setShineProgress(int current) {
        shineImageView.setVisibility(View.VISIBLE);
        float imgWidth = getShineImageWidth();
        int offset = (int) Math.ceil(imgWidth / 7);
        float margin = (getScreenWidth(context) - mProgressBar.getWidth()) / 2.0f;

        int min = (int) Math.ceil(margin - imgWidth + offset); // 图片融进整个进度条(左端恰好进入进度条的左边缘时)的margin
        int max = (int) Math.ceil(getScreenWidth(context) - margin - imgWidth + offset); // 图片融进整个进度条(左端恰好离开进度条的右边缘时)的margin
        // The frame index wraps after the last frame, so 15 updates complete one cycle.
        if (shineIndex >= shineImgList.size()) {
            shineIndex = 0;
        }
        Drawable shineD = shineImgList.get(shineIndex);
        shineIndex++;
        if (shineD != null) {
            shineImageView.setImageDrawable(shineD);
        }

        float scale = (float) current / (float) PROGRESS_BAR_MAX;
        int imgLeftMargin = (int) Math.ceil(mProgressBar.getWidth() * scale + min); // 进度条数值对应的图片的left margin
        if (imgLeftMargin > max) {
            imgLeftMargin = max;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shineImageView.getLayoutParams();
        params.leftMargin = imgLeftMargin;
        shineImageView.setLayoutParams(params);
    }

    /**
     * Decodes the first frame once to measure its pixel width and caches the result.
     */
    private int getShineImageWidth() {
        if (shineImgWidth == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap image = BitmapFactory.decodeResource(context.getResources(),
                    getResourceId(context, RES_NAME_DRAWABLE_SCROLL_SHINE+"1", "drawable"), options);
            shineImgWidth = image.getWidth();
        }
        return shineImgWidth;
    }

    /**
     * Needs an Activity context, and the real metrics include areas taken by system bars.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * getIdentifier returns 0 when no resource matches the name and type.
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    /**
     * Parses a comma list and returns null on any parse error, or, when isIncreasing is set, on
     * the first value not above the one before it.
     */
    private int[] stringToInts(String str, boolean isIncreasing) {
        int[] intArray = null;
        try {
            String[] intStr = str.split(",");
            intArray = new int[intStr.length];
            for (int i=0; i<intStr.length; i++) {
                int value = Integer.parseInt(intStr[i]);
                intArray[i] = value;
                if (isIncreasing && i > 0) {
                    if (value <= intArray[i - 1]) {
                        intArray = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            intArray = null;
        }
        return intArray;
    }

    /**
     * Same rules as stringToInts; Float.parseFloat ignores spaces around each value, so "30, 60"
     * parses here.
     */
    private float[] stringToFloats(String str, boolean isIncreasing) {
        float[] floatArray = null;
        try {
            String[] intStr = str.split(",");
            floatArray = new float[intStr.length];
            for (int i=0; i<intStr.length; i++) {
                float value = Float.parseFloat(intStr[i]);
                floatArray[i] = value;
                if (isIncreasing && i > 0) {
                    if (value <= floatArray[i - 1]) {
                        floatArray = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            floatArray = null;
        }
        return floatArray;
    }

    /**
     * Long.parseLong does not accept spaces, so "2, 3" fails and returns null. It is called
     * without the increasing check because the values are gaps.
     */
    private long[] stringToLongs(String str, boolean isIncreasing) {
        long[] longArray = null;
        try {
            String[] longStr = str.split(",");
            longArray = new long[longStr.length];
            for (int i=0; i<longStr.length; i++) {
                long longValue = Long.parseLong(longStr[i]);
                longArray[i] = longValue;
                if (isIncreasing && i > 0) {
                    if (longValue <= longArray[i - 1]) {
                        longArray = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            longArray = null;
        }
        return longArray;
    }

    // return float in the range 0 to 100
    private float getPercentValue(int progressValue) {
        progressValue = progressValue > PROGRESS_BAR_MAX ? PROGRESS_BAR_MAX : progressValue;
        return progressValue / 100.0f;
    }

    // return int in the range 0 to 10000
    private int getProgressValue(float percentValue) {
        percentValue = percentValue > 100 ? 100 : percentValue;
        return (int) (percentValue * 100.0f);
    }
}
