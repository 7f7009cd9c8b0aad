/*
 * Tests the customer-service features at the QuatetiaSDK API level in Robolectric: the VIP page
 * dialog and its "java" bridge, the float icon with its drag, edge snapping, removal and message
 * red dot, the ODM page with its cached address, and permission prompts through UtilActivity.
 * setUp resets singleton state, initialises the SDK against a fresh ChannelApiServer, waits for
 * the stored uploadUrl, and builds a resumed Activity for dialogs and the icon to attach to. Tests
 * read dialogs through ShadowDialog, started intents through the shadows, and calls through the
 * server's recorded requests. tearDown stops the message poller's thread before stopping the
 * server.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.UtilActivity;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.quatetia.vip.view.FeedbackActivity;
import com.ralrovia.photoalbum.SelectPictureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.ConfigManager;
import app.util.FloatView;
import app.util.FloatWindow;
import app.util.MessagePoller;
import app.util.OdmWebDialog;
import app.util.PermissionHelper;
import app.util.ImagePickHelper;
import app.util.QuatetiaSdk;
import app.util.ResourceUtil;
import app.util.SdkController;
import app.util.SpUtils;
import app.util.CustomerServiceDialog;

/**
 * Customer service and web pages: the VIP page and its JS bridge, the float icon and its
 * messages, the ODM page and the permission requests, at the QuatetiaSDK level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomerServiceTest {
    private ChannelApiServer server;
    private ActivityController<Activity> controller;
    private Activity activity;
    /**
     * Collects the outcomes that the permission and account listeners report.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ChannelApiServer.start();
        // The SDK reaches this server through this system property, so it must be set before init.
        System.setProperty("quatetia.api.host", server.baseUrl());
        // These singletons live across tests, so setUp clears the init flag, the ipc flag, the
        // user and the loaded config before a new init.
        QuatetiaSdk.getInstance().initialized = false;
        SdkController.getInstance().ipcInProgress = false;
        SdkController.getInstance().currentUser = null;
        ConfigManager.getInstance().configLoaded = false;
        // Clears the float window's views, so each test sees an icon created freshly, or none at
        // all.
        FloatWindow.getInstance().icon = null;
        FloatWindow.getInstance().banner = null;
        FloatWindow.getInstance().rootLayout = null;
        PermissionHelper.instance = null;
        // No listener is passed, so the wait below watches a stored value instead.
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), "1001", null);
        // The uploadUrl is stored from the init answer, which marks it as processed.
        await(() -> SpUtils.getString("uploadUrl") != null);
        // setup() takes the activity through create, start and resume, so it is the foreground
        // activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        MessagePoller poller = MessagePoller.getInstance();
        // Turns the flag off and interrupts the thread so a sleeping poll loop wakes up and ends,
        // then drops the reference so the next test starts a new one.
        if (poller.pollThread != null) {
            poller.pollThread.running = false;
            poller.pollThread.interrupt();
            poller.pollThread = null;
        }
        server.stop();
    }

    /**
     * Each round runs 200 ms of main-looper time and sleeps 20 ms of real time so background
     * requests can finish, within a 10-second real-time limit. A final 300 ms idle runs the
     * follow-up work posted after the condition turned true.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private WebView webView(Dialog dialog) {
        // The view id is resolved by name through ResourceUtil.
        return dialog.findViewById(ResourceUtil.getId(activity, "webview"));
    }

    private String loadedUrl(Dialog dialog) {
        // The shadow also records javascript: URLs passed to loadUrl, which the upload test reads.
        return shadowOf(webView(dialog)).getLastLoadedUrl();
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // metaState is 0, and the event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses the icon's centre, moves the finger to (x, y) and lifts it there. */
    private void drag(FloatView icon, float x, float y) {
        // The press starts at the icon's centre: an icon at left 0 with width 100 gives downX 50.
        float downX = icon.getLeft() + icon.getWidth() / 2f;
        float downY = icon.getTop() + icon.getHeight() / 2f;
        touch(icon, MotionEvent.ACTION_DOWN, downX, downY);
        // a finger moves in steps, with frames laid out between them
        touch(icon, MotionEvent.ACTION_MOVE, (downX + x) / 2, (downY + y) / 2);
        shadowOf(Looper.getMainLooper()).idle();
        touch(icon, MotionEvent.ACTION_MOVE, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        touch(icon, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FloatView showFloatIcon() throws InterruptedException {
        QuatetiaSDK.openVipCustomerService();
        // Waits until the page has been asked for, then closes the dialog so only the icon stays
        // on screen.
        await(() -> !server.requests("vip-club").isEmpty());
        dialog().dismiss();
        return FloatWindow.getInstance().icon;
    }

    @Test
    public void customerServiceShowsTheVipPageAndTheFloatIcon() throws Exception {
        QuatetiaSDK.openVipCustomerService();
        await(() -> loadedUrl(dialog()) != null);

        assertTrue(dialog().isShowing());
        assertEquals(server.baseUrl() + "/page/vip-club", loadedUrl(dialog()));
        FloatView icon = FloatWindow.getInstance().icon;
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.isAttachedToWindow());
        // The icon's root layout is added straight to the activity's decor view.
        assertEquals(activity.getWindow().getDecorView(), FloatWindow.getInstance().rootLayout.getParent());
        // logging out takes the icon away
        QuatetiaSDK.logout();
        assertFalse(icon.isAttachedToWindow());
    }

    @Test
    public void vipPageKeepsItsOwnSiteAndShowsTheErrorPageOnlyForAFailedPage() throws Exception {
        QuatetiaSDK.openVipCustomerService();
        await(() -> loadedUrl(dialog()) != null);
        WebView page = webView(dialog());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // another site opens in the browser, away from the page's bridge
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/offer"));
        assertEquals(server.baseUrl() + "/page/vip-club", loadedUrl(dialog()));
        assertEquals("https://elsewhere.example/offer", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // A URL on the server's own host loads in the same WebView.
        client.shouldOverrideUrlLoading(page, server.baseUrl() + "/page/vip-news");
        assertEquals(server.baseUrl() + "/page/vip-news", loadedUrl(dialog()));
        // a failed image leaves the page; a failed page shows the error page
        client.onReceivedError(page, request(false), null);
        assertEquals(server.baseUrl() + "/page/vip-news", loadedUrl(dialog()));
        // A main-frame request failing with ERROR_CONNECT makes the page load the error URL taken
        // from the string resource.
        client.onReceivedError(page, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        });
        assertEquals(activity.getString(ResourceUtil.getString(activity, "quatetia_webview_load_err_url")), loadedUrl(dialog()));
    }

    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            // Every request has a fixed URL, and only isForMainFrame changes.
            public Uri getUrl() { return Uri.parse("http://127.0.0.1/x"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void feedbackSwitchedOffShowsThePageWithoutTheIcon() throws Exception {
        // The flag is set after setUp's init, so a second init has to read it.
        server.config.put("isOpenFeedback", "0");
        // the first ipc answer is stored in full before the second one is asked for
        await(() -> !SdkController.getInstance().ipcInProgress);
        QuatetiaSdk.getInstance().initialized = false;
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), "1001", null);
        // Waits until the stored config shows the new value before opening the page.
        await(() -> "0".equals(SpUtils.getJsonConfigValue("isOpenFeedback")));

        QuatetiaSDK.openVipCustomerService();
        await(() -> loadedUrl(dialog()) != null);

        assertTrue(dialog().isShowing());
        // With feedback off no icon is made, and the field cleared in setUp stays null.
        assertNull(FloatWindow.getInstance().icon);
    }

    @Test
    public void pageBridgeClosesOpensBrowserAndFeedbackScreen() throws Exception {
        QuatetiaSDK.openVipCustomerService();
        Dialog dialog = dialog();
        // Calling the interface object directly acts as the page's script calls would.
        CustomerServiceDialog bridge = (CustomerServiceDialog) shadowOf(webView(dialog)).getJavascriptInterface("java");

        // A text that is not a URL starts nothing, so only the news URL opens, and the next
        // started activity is null.
        bridge.openBrowser("not a url");
        bridge.openBrowser("https://example.com/news");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        bridge.openCustomerService();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, the activity loads the server's /page/feedback, and
        // btnBack finishes it.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        await(() -> shadowOf(feedback.webView).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "/page/feedback", shadowOf(feedback.webView).getLastLoadedUrl());
        feedback.findViewById(ResourceUtil.getId(feedback, "btnBack")).performClick();
        assertTrue(feedback.isFinishing());

        bridge.closeVipWindow();
        // The dialog is dismissed asynchronously, so the test waits for it.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void pageUploadsAPickedImageAndHandsItsAddressToThePage() throws Exception {
        // The permission is granted beforehand, so there is no prompt and the tip dialog comes
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        QuatetiaSDK.openVipCustomerService();
        Dialog page = dialog();
        CustomerServiceDialog bridge = (CustomerServiceDialog) shadowOf(webView(page)).getJavascriptInterface("java");

        bridge.uploadImages(3);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog tip = (AlertDialog) dialog();
        // The tip names the limit passed to uploadImages.
        assertEquals("You can pick up to 3 images", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the tip starts the album from the activity.
        Intent album = shadowOf(activity).getNextStartedActivity();
        // The picker asks another activity for a result. The test answers with the URI of a
        // temporary 8×8 PNG and then presses confirm.
        SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, album).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        File png = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(png)));
        picker.findViewById(com.ralrovia.photoalbum.R.id.select_picture_confirm).performClick();
        await(() -> !server.requests("upload-image").isEmpty());
        await(() -> loadedUrl(page).startsWith("javascript:"));

        JSONObject upload = server.requests("upload-image").get(0);
        assertFalse(ChannelApiServer.param(upload, "image").isEmpty());
        String call = loadedUrl(page);
        assertTrue(call.startsWith("javascript:setUploadPath("));
        // substring(25) skips "javascript:setUploadPath(", 11 + 14 = 25 characters, and drops the
        // closing parenthesis. Wrapping the argument in brackets lets JSONArray decode the quoted
        // string.
        String path = new JSONArray("[" + call.substring(25, call.length() - 1) + "]").getString(0);
        assertTrue(path.startsWith(server.baseUrl() + "/uploads/"));
    }

    private String dialogMessage() {
        // Idles first so a dialog posted to the main looper is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void uploadWithoutImagePermissionAsksFirstAndExplainsADenial() throws Exception {
        ImagePickHelper.dialogEnabled = true;
        QuatetiaSDK.openVipCustomerService();
        CustomerServiceDialog bridge = (CustomerServiceDialog) shadowOf(webView(dialog())).getJavascriptInterface("java");

        bridge.uploadImages(2);
        // Without the permission, uploadImages asks through UtilActivity.
        answerPrompt(PackageManager.PERMISSION_DENIED);
        assertEquals("The permission was denied, so this feature is not available.", dialogMessage());
        bridge.uploadImages(2);
        answerPrompt(PackageManager.PERMISSION_DENIED);
        // A second denial gives the Settings message instead of the first one.
        assertEquals("Please allow the permission in Settings to use this feature.", dialogMessage());
        bridge.uploadImages(2);
        answerPrompt(PackageManager.PERMISSION_GRANTED);
        // Once granted, the third call reaches the tip with a limit of 2.
        assertEquals("You can pick up to 2 images", dialogMessage());
    }

    @Test
    public void floatIconDragsAndSnapsToTheNearerEdge() throws Exception {
        FloatView icon = showFloatIcon();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // screenWidth - 80 is nearer the right edge, so the icon snaps to left = screenWidth -
        // width.
        drag(icon, screenWidth - 80, 300);

        assertEquals(screenWidth - icon.getWidth(), icon.getLeft());
        assertFalse(icon.isOnLeft());
        // x 100 is nearer the left edge, so the icon snaps to left 0.
        drag(icon, 100, 250);
        assertEquals(0, icon.getLeft());
        assertTrue(icon.isOnLeft());
    }

    @Test
    public void floatIconDraggedOntoTheBinIsRemovedAfterConfirmation() throws Exception {
        FloatView icon = showFloatIcon();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        // Dropping it at the top centre, at half the screen width and y 30, opens the removal
        // confirmation.
        drag(icon, screenWidth / 2f, 30);
        AlertDialog confirm = (AlertDialog) dialog();
        assertEquals(activity.getString(ResourceUtil.getString(activity, "quatetia_removing_float_icon_notice_content")),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling keeps the icon visible, while confirming later sets it to GONE.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        drag(icon, screenWidth / 2f, 30);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, icon.getVisibility());
    }

    @Test
    public void clickOnTheFloatIconOpensThePage() throws Exception {
        FloatView icon = showFloatIcon();
        int before = server.requests("vip-club").size();

        // A press and release at the same point with no move counts as a click, which opens the
        // page again and asks for vip-club once more.
        touch(icon, MotionEvent.ACTION_DOWN, icon.getLeft() + 5, icon.getTop() + 5);
        touch(icon, MotionEvent.ACTION_UP, icon.getLeft() + 5, icon.getTop() + 5);
        await(() -> server.requests("vip-club").size() == before + 1);

        assertTrue(dialog().isShowing());
    }

    @Test
    public void afterLoginANewMessageShowsTheRedDotAndReachesTheGame() throws Exception {
        FloatView icon = showFloatIcon();
        List<Integer> counts = new ArrayList<>();
        QuatetiaSDK.setVipCustomerServiceMessageCallback(counts::add);
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String accountId, String token) {
                results.add("login " + accountId);
            }

            @Override
            public void didLogout() {
            }

            @Override
            public void didBindSuccess(String accountId, String token) {
            }

            @Override
            public void didAccountDeleted(String accountId) {
            }
        });
        server.messages.put(new JSONObject().put("id", "m1").put("content", "Your gift is ready"));
        // Makes the server ask for the next online poll after an interval of 1.
        server.onlineInterval = 1;
        // a notice queued for the player is shown once, and the polling goes on after it
        ConfigManager.getInstance().getMessages().add("Maintenance at 10:00");

        JSONObject guest = new JSONObject(HttpRequestFactory.guestRequest().execute()).getJSONObject("data");
        // A login from a guest account fetched from the server starts the message polling.
        SdkController.getInstance().handleLoginSuccess(guest);
        await(() -> !counts.isEmpty());

        // The one server message is reported once, as count 1.
        assertEquals(List.of(1), counts);
        assertEquals(View.VISIBLE, icon.redDot.getVisibility());
        assertEquals("You have a new message", FloatWindow.getInstance().messageTip.messageText.getText().toString());
        // The message content is stored under "msgId" followed by its id.
        assertEquals("Your gift is ready", SpUtils.getString("msgId" + "m1"));
        // A second online request shows that polling went on after the first answer.
        await(() -> server.requests("online").size() >= 2);
        assertEquals("Maintenance at 10:00", ShadowToast.getTextOfLatestToast());
        assertTrue(ConfigManager.getInstance().getMessages().isEmpty());
    }

    @Test
    public void odmServiceFetchesItsAddressShowsThePageAndRefreshesOnCallback() throws Exception {
        List<Boolean> needBind = new ArrayList<>();
        QuatetiaSDK.setOdmServiceCallback(needBind::add);

        QuatetiaSDK.showOdmService();
        await(() -> dialog() != null && loadedUrl(dialog()) != null);
        Dialog page = dialog();
        assertEquals(server.baseUrl() + "/page/odm", loadedUrl(page));
        OdmWebDialog bridge = (OdmWebDialog) shadowOf(webView(page)).getJavascriptInterface("java");

        // odmCallback fetches the address again, sends true to the game callback, and caches the
        // address under "OdmServiceUrl".
        bridge.odmCallback();
        await(() -> !needBind.isEmpty());
        assertEquals(List.of(true), needBind);
        assertEquals(server.baseUrl() + "/page/odm", SpUtils.getString("OdmServiceUrl"));
        bridge.closeOdm();
        await(() -> !page.isShowing());
        // an answer without the address tells the user
        SpUtils.putString("OdmServiceUrl", null);
        server.failCodes.put("get-url", 200);
        QuatetiaSDK.showOdmService();
        // The two earlier get-url requests and this one make 3, and the toast reports a network
        // error.
        await(() -> server.requests("get-url").size() == 3 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(ResourceUtil.getString(activity, "quatetia_network_error")), ShadowToast.getTextOfLatestToast());
        server.failCodes.remove("get-url");
        // With the failure removed, the callback fetches the address and caches it again, which is
        // request 4.
        bridge.odmCallback();
        await(() -> SpUtils.getString("OdmServiceUrl") != null);

        // the address is cached now: the page opens without asking again
        QuatetiaSDK.showOdmService();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog().isShowing());
        // The cached address opens the page, so the count stays at 4.
        assertEquals(4, server.requests("get-url").size());
    }

    @Test
    public void enterGameSendsTheOdmConfigToTheGame() throws Exception {
        List<Boolean> needBind = new ArrayList<>();
        QuatetiaSDK.setOdmServiceCallback(needBind::add);

        // enterGame asks get-url with action "odm" and sends true to the callback.
        QuatetiaSDK.enterGame("s1", "Hero", 12);
        await(() -> !needBind.isEmpty());

        assertEquals(List.of(true), needBind);
        assertEquals("odm", ChannelApiServer.param(server.requests("get-url").get(0), "action"));
    }

    /**
     * Appends "granted" or "denied" to results.
     */
    private PermissionCallback record() {
        return new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                results.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                results.add("denied");
            }
        };
    }

    /**
     * The prompt must come through a started UtilActivity with action_key "Permission". A grant is
     * also applied in the application shadow so later checks see it, and the result goes back with
     * the same request code.
     */
    private UtilActivity answerPrompt(int grant) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Permission", started.getStringExtra("action_key"));
        UtilActivity util = Robolectric.buildActivity(UtilActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(util).getLastRequestedPermission();
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        util.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return util;
    }

    @Test
    public void requestPermissionAsksThroughUtilActivityAndReportsTheAnswer() {
        QuatetiaSDK.requestPermission(activity, Manifest.permission.POST_NOTIFICATIONS, record());
        UtilActivity util = answerPrompt(PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("granted"), results);
        // UtilActivity finishes once it has reported the answer.
        assertTrue(util.isFinishing());
        QuatetiaSDK.requestPermission(activity, Manifest.permission.CAMERA, record());
        answerPrompt(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("granted", "denied"), results);
    }

    @Test
    public void exactAlarmPermissionAsksInADialogAndReportsOnReturn() {
        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        // Exact alarms are not allowed, so the request shows a dialog with the given message, and
        // its positive button opens the Settings screen.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);

        QuatetiaSDK.requestScheduleExtraAlarmPermission(activity, alarmManager, "Allow alarms for reminders", record());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) dialog();
        assertEquals("Allow alarms for reminders", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(activity).getNextStartedActivity().getAction());
        // a second check before the return: each caller hears the answer, once
        List<String> second = new ArrayList<>();
        QuatetiaSDK.requestScheduleExtraAlarmPermission(activity, alarmManager, "Allow alarms", new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                second.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                second.add("denied");
            }
        });
        // The permission is granted before returning. The first resume answers both callers once
        // each, and the second resume adds nothing.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        controller.pause().resume();
        controller.pause().resume();

        assertEquals(List.of("granted"), results);
        assertEquals(List.of("granted"), second);
    }
}
