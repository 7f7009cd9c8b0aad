package com.unity3d.player.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.best.oversea.api.unity.photo.XLAndroidUtility;
import com.google.firebase.messaging.RemoteMessage;
import com.mitanix.sdk.channel.ChannelActivity;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.quatetia.fbmsg.FbMessagingService;
import com.quatetia.gpay.GoogleBilling;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.host.ChannelApiServer;
import com.quatetia.ui_jp.UiJpHandler;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.util.ConfigManager;
import app.util.FloatWindow;
import app.util.MessagePoller;
import app.util.PaymentManager;
import app.util.QuatetiaSdk;
import app.util.SdkController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the Unity host and the game's scripts: starts the SDK server stand-in and the
 * channel API stand-in (quatetia.api.host points at it), launches
 * ChannelActivity under Robolectric, creates GameBridge("xlcw") and calls _setStrategy, then
 * runs command lines (AppSession for the start command, the tests directly).
 */
public class AppHost {
    public final ActivityController<ChannelActivity> controller;
    public final ChannelActivity activity;
    public final GameBridge bridge;
    /** What the start opened: the channel asks for the notification permission as it starts. */
    public final String started;
    public final SdkServer server;
    public final ChannelApiServer channelApi;
    private int toastsSeen = 0;
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /** The system permission prompt that is open, until the person answers it. */
    private Intent permissionPrompt;
    /** The outside picker or camera that is open (and the activity that asked), until answered. */
    private Intent picker;
    private Activity pickerAsker;
    private Activity promptAsker;
    /** The app's own activities started after the host's, newest last, with their starters. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final List<Activity> starters = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    private AppHost(String area, ChannelApiServer channelApi) throws Exception {
        server = SdkServer.start();
        this.channelApi = channelApi;
        System.setProperty("quatetia.api.host", channelApi.baseUrl());
        // the channel's singletons outlive one run in the sandbox: start as a fresh process does
        QuatetiaSdk.getInstance().initialized = false;
        SdkController.getInstance().ipcInProgress = false;
        SdkController.getInstance().currentUser = null;
        ConfigManager.getInstance().configLoaded = false;
        Field configState = InitAllConfigInfo.class.getDeclaredField("sInitConfigState");
        configState.setAccessible(true);
        configState.set(InitAllConfigInfo.getInstance(), false);
        FloatWindow floatWindow = FloatWindow.getInstance();
        floatWindow.icon = null;
        floatWindow.banner = null;
        floatWindow.rootLayout = null;
        floatWindow.messageTip = null;
        floatWindow.hasNewMessage = false;
        MessagePoller.PollThread poll = MessagePoller.getInstance().pollThread;
        if (poll != null) {
            poll.running = false;
            poll.interrupt();
            MessagePoller.getInstance().pollThread = null;
        }
        GoogleBilling.getInstance().purchaseStates.clear();
        GoogleBilling.getInstance().pendingPurchase = null;
        PaymentManager.getInstance().popupDialog = null;
        // Google Play's catalogue sells what the channel lists, at 0.99 USD; purchases stay unpaid
        BillingClient.reset();
        for (String product : channelApi.products) {
            BillingClient.addProduct(product, 990000, "USD");
        }
        UnityPlayer.messages.clear();
        // A start is a new process on a device with this machine's storage mounted, that decodes
        // only real images: clear what an earlier start in this JVM left in the statics that
        // hold the old activity or its folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File disk = new File("/");
        ShadowStatFs.registerStats(disk, (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SendMsgUnity.mInstance = null;
        XLAndroidUtility.attachActivity = null;
        try {
            Field fragment = XLAndroidUtility.class.getDeclaredField("mInstance");
            fragment.setAccessible(true);
            fragment.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // the login channel of the session in progress
            Field loginType = UiJpHandler.class.getDeclaredField("M_Login_type");
            loginType.setAccessible(true);
            loginType.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        activity = controller.get();
        bridge = new GameBridge("xlcw");
        bridge._setStrategy(area);
        idle();
        started = events();
    }

    public static AppHost start(String area) throws Exception {
        return start(area, ChannelApiServer.start());
    }

    /** With a channel API stand-in a test has set up before the channel starts. */
    public static AppHost start(String area, ChannelApiServer channelApi) throws Exception {
        return new AppHost(area, channelApi);
    }

    public void stop() {
        controller.pause().stop().destroy();
        channelApi.stop();
    }

    /** The newest open activity of the app. */
    public Activity top() {
        return topController().get();
    }

    private ActivityController<? extends Activity> topController() {
        return opened.isEmpty() ? controller : opened.get(opened.size() - 1);
    }

    /** Runs one line and returns what it printed besides UnitySendMessage lines (or null). */
    public String run(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        String out;
        switch (parts[0]) {
            case "screen":
                out = "SCREEN " + screen();
                break;
            case "click":
                View view = find(rest);
                view.performClick();
                out = "CLICKED " + rest;
                break;
            case "type": {
                String[] idText = rest.split("\\s+", 2);
                ((TextView) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                out = "TYPED " + idText[0];
                break;
            }
            case "back":
                back();
                out = "BACK";
                break;
            case "allow":
            case "deny":
                out = answerPermissions(parts[0].equals("allow"));
                break;
            case "wait":
                waitFor(Long.parseLong(rest.trim()));
                out = "WAITED " + rest.trim();
                break;
            case "pick":
                out = pick(rest.trim());
                break;
            case "push":
                out = push(rest);
                break;
            case "rotate":
                out = rotate();
                break;
            case "lowmemory":
                activity.onLowMemory();
                out = "LOW MEMORY";
                break;
            case "trim":
                activity.onTrimMemory(Integer.parseInt(rest.trim()));
                out = "TRIMMED " + rest.trim();
                break;
            case "js": {
                // the page's script calls a method of the JavaScript interface NAME of the top web view
                String[] nameArgs = rest.split("\\s+", 2);
                String[] nameMethod = nameArgs[0].split("\\.", 2);
                Object face = shadowOf((WebView) find("webview")).getJavascriptInterface(nameMethod[0]);
                out = invoke(face, face.getClass(), nameMethod[1], nameArgs.length > 1 ? nameArgs[1] : "");
                break;
            }
            case "drag": {
                String[] idXY = rest.trim().split("\\s+");
                out = drag(find(idXY[0]), Float.parseFloat(idXY[1]), Float.parseFloat(idXY[2]));
                break;
            }
            default:
                out = call(parts[0], rest);
        }
        idle();
        return out + events();
    }

    /**
     * Answers the open picker or camera with an image file as the person would (the camera writes
     * it to the Uri it was given), or cancels it when no file is given.
     */
    public String pick(String path) throws Exception {
        events();
        if (picker == null) {
            return "NO PICKER";
        }
        Intent request = picker;
        picker = null;
        if (path.isEmpty()) {
            shadowOf(pickerAsker).receiveResult(request, Activity.RESULT_CANCELED, null);
            return "CANCELLED";
        }
        Intent answer = null;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                Files.copy(new File(path).toPath(), out);
            }
        } else {
            answer = new Intent().setData(Uri.fromFile(new File(path)));
        }
        shadowOf(pickerAsker).receiveResult(request, Activity.RESULT_OK, answer);
        return "PICKED " + path;
    }

    /** The person turns the device: portrait and landscape swap, with the screen's sides. */
    public String rotate() {
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        boolean landscape = turned.orientation != Configuration.ORIENTATION_LANDSCAPE;
        turned.orientation = landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        int width = turned.screenWidthDp;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = width;
        // the app's own activities turn too; one made anew gets the results its old self awaited
        for (ActivityController<? extends Activity> open : opened) {
            Activity before = open.get();
            Activity after = open.configurationChange(turned).get();
            pickerAsker = pickerAsker == before ? after : pickerAsker;
            promptAsker = promptAsker == before ? after : promptAsker;
            starters.replaceAll(starter -> starter == before ? after : starter);
        }
        controller.configurationChange(turned);
        return "ROTATED " + (landscape ? "landscape" : "portrait");
    }

    /** A finger pressing the view's centre, moving to (x, y) in two steps and lifting there. */
    public String drag(View view, float x, float y) {
        float downX = view.getLeft() + view.getWidth() / 2f;
        float downY = view.getTop() + view.getHeight() / 2f;
        float[][] path = {{downX, downY}, {(downX + x) / 2, (downY + y) / 2}, {x, y}, {x, y}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], path[i][0], path[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
            idle();
        }
        return "DRAGGED to " + view.getLeft() + "," + view.getTop() + (view.isAttachedToWindow() ? "" : " (gone)");
    }

    /** Firebase delivering a push message "TITLE | BODY" to the app's messaging service. */
    public String push(String titleAndBody) {
        String[] parts = titleAndBody.split("\\|", 2);
        Bundle data = new Bundle();
        data.putString("from", "host");
        data.putString("gcm.n.title", parts[0].trim());
        data.putString("gcm.n.body", parts.length > 1 ? parts[1].trim() : "");
        Robolectric.buildService(FbMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        StringBuilder out = new StringBuilder("PUSHED");
        for (Notification n : shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.append("\nNOTIFICATION ").append(n.extras.getString(Notification.EXTRA_TITLE))
                    .append(" | ").append(n.extras.getString(Notification.EXTRA_TEXT));
        }
        return out.toString();
    }

    /**
     * Calls a method of currentStrategy or else gameUtility, or with "QuatetiaSDK." a static
     * method of the channel's API, which the game's scripts also call; "RETURN value" for non-void.
     */
    public String call(String name, String rest) throws Exception {
        boolean channelApi = name.startsWith("QuatetiaSDK.");
        name = channelApi ? name.substring("QuatetiaSDK.".length()) : name;
        if (channelApi) {
            return invoke(null, QuatetiaSDK.class, name, rest);
        }
        try {
            return invoke(bridge.currentStrategy, bridge.currentStrategy.getClass(), name, rest);
        } catch (NoSuchMethodException notStrategy) {
            return invoke(bridge.gameUtility, bridge.gameUtility.getClass(), name, rest);
        }
    }

    /** Calls type's method name on target (static when target is null), its arguments split from rest. */
    private static String invoke(Object target, Class<?> type, String name, String rest) throws Exception {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers()) != (target == null)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            String[] raw = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (raw.length != types.length) {
                continue;
            }
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], raw[i]);
            }
            Object result = m.invoke(target, args);
            return m.getReturnType() == void.class ? "CALLED " + name : "RETURN " + result;
        }
        throw new NoSuchMethodException(name + " with these arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        }
        if (type == long.class) {
            return Long.parseLong(value);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        }
        if (type == float.class) {
            return Float.parseFloat(value);
        }
        return value;
    }

    /** The top window: the top activity's newest dialog still showing, else that activity's own. */
    public View topWindow() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && owner == top()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Visible texts and view id names of the top window, in layout order. */
    public List<String> screen() {
        List<String> out = new ArrayList<>();
        collect(topWindow(), out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (v instanceof WebView) {
            // a web page shows as the address it loaded
            text = ((WebView) v).getUrl();
        }
        if (id != null || (text != null && !text.isEmpty())) {
            out.add((id != null ? "#" + id : "") + (text != null ? " \"" + text + "\"" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    public View find(String idName) {
        View found = find(topWindow(), idName.trim());
        if (found == null) {
            throw new IllegalArgumentException("no view #" + idName + " on screen");
        }
        return found;
    }

    private View find(View v, String idName) {
        if (v.getVisibility() == View.VISIBLE && idName.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            // as the key reaches a dialog: its key listener first, then onBackPressed
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Answers the open system permission prompt as the person would. */
    public String answerPermissions(boolean allow) {
        events();
        if (permissionPrompt == null) {
            return "NO PERMISSION PROMPT";
        }
        String[] names = permissionPrompt.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results);
        Intent prompt = permissionPrompt;
        permissionPrompt = null;
        shadowOf(promptAsker).receiveResult(prompt, Activity.RESULT_OK, answer);
        return (allow ? "ALLOWED " : "DENIED ") + String.join(",", names);
    }

    /** Lets real time pass while running the main looper, so background work can answer. */
    public void waitFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Lets real time pass, at most timeoutMillis, until done holds; fails the test if it never does. */
    public void await(String what, long timeoutMillis, BooleanSupplier done) throws InterruptedException {
        for (long waited = 0; waited < timeoutMillis && !done.getAsBoolean(); waited += 20) {
            waitFor(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * The latest new toast and the activities started since the last command, one per line. The
     * app's own activities (but the launcher) are opened; the one that finished hands its result
     * to its starter.
     */
    private String events() {
        StringBuilder out = new StringBuilder();
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                out.append("\nSTARTED ").append(started);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    permissionPrompt = started;
                    promptAsker = top();
                } else if (started.getComponent() == null) {
                    picker = started;
                    pickerAsker = top();
                } else if (!started.getComponent().getClassName().equals(activity.getClass().getName())) {
                    Activity starter = top();
                    // the activity beneath is paused, not stopped: the app's activities are translucent
                    topController().pause();
                    opened.add(Robolectric.buildActivity(appActivity(started), started).setup());
                    starters.add(starter);
                    startIntents.add(started);
                    changed = true;
                }
            }
            for (int i = opened.size() - 1; i >= 0; i--) {
                Activity done = opened.get(i).get();
                if (done.isFinishing()) {
                    out.append("\nFINISHED ").append(done.getClass().getSimpleName());
                    ActivityController<? extends Activity> finished = opened.remove(i);
                    boolean wasTop = i == opened.size();
                    if (wasTop) {
                        finished.pause();
                    }
                    try {
                        shadowOf(starters.remove(i)).receiveResult(startIntents.remove(i), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started with startActivity: no result to hand back
                    }
                    if (wasTop) {
                        // as on a device, the activity beneath resumes once it has the result
                        topController().resume();
                    }
                    finished.stop().destroy();
                    idle();
                    changed = true;
                }
            }
        }
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        if (toasts.size() > toastsSeen) {
            toastsSeen = toasts.size();
            out.append("\nTOAST ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
