/*
 * Checks, under Robolectric, how SDK initialization feeds push messaging, analytics, attribution
 * and resource-download telemetry. Each test calls the overridden init, which fails the test
 * unless initialization reported success. It then drives a public SDK call or a platform callback
 * and reads the outcome from several places: the event recorders of FirebaseAnalytics,
 * AppsFlyerLib and AdWordsConversionReporter, stored preferences, the log, or the requests the
 * test server received. Effects that arrive on other threads are read through await. setUp empties
 * the recorders and tearDown resets the referrer and debug logging, so one test's leftovers never
 * reach the next.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mitanix.sdk.channel.ChannelActivity;
import com.quatetia.fbmsg.FbMessagingService;
import com.quatetia.host.ChannelApiServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.util.ConfigManager;
import app.util.DownloadTracker;
import app.util.LogUtil;
import app.util.QuatetiaSdk;
import app.util.SdkController;
import app.util.SpUtils;

/** Push notifications, Firebase, AppsFlyer, the install referrer and download telemetry. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAttributionTest extends ChannelTestBase {
    @Before
    public void setUp() {
        // Empties the recorders the tests share, so counts such as the size() == 1 in the
        // prediction_payer wait start from zero.
        FirebaseAnalytics.clearLoggedEvents();
        FirebaseRemoteConfig.reset();
        AppsFlyerLib.getInstance().events.clear();
        AdWordsConversionReporter.reports.clear();
    }

    @After
    public void tearDown() {
        // Removes the referrer that two tests set, so other tests initialize without one; debug
        // logging is switched off again because the push test turns it on.
        InstallReferrerClient.setReferrer(null, 0, 0);
        LogUtil.debugEnabled = false;
    }

    @Override
    protected void init() throws InterruptedException {
        super.init();
        // Every test here expects initialization to have reported exactly one result, "success",
        // so a failed start stops the test here rather than in a later, less clear assertion.
        assertEquals(List.of("success"), initResults);
    }

    @Test
    public void initFetchesThePushTokenAndAPushMessageShowsANotificationThatOpensTheLauncher() throws Exception {
        // Debug logging is switched on before init so that the line carrying the push token can
        // reach the log the await reads.
        LogUtil.debugEnabled = true;
        init();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The token read back from FirebaseMessaging must be the one init wrote to the log under
        // this tag.
        await(() -> ShadowLog.getLogsForTag("DemoSdkLog_10.0.760").stream().anyMatch(l -> l.msg.equals("FCM Token " + token)));

        // The gcm.n.title and gcm.n.body keys carry the title and body the service is expected to
        // show, as the assertions on the notification extras check.
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("gcm.n.title", "Daily gift");
        data.putString("gcm.n.body", "Your gift is waiting");
        // The service is created through Robolectric so it has a context for the notification
        // manager; onMessageReceived is then called directly, as the messaging library would call
        // it.
        FbMessagingService service = Robolectric.buildService(FbMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read under id 0; it must use the "Best" channel, that channel must
        // exist under the same name, its icon is the drawable named ic_push_notification looked up
        // by name at runtime, and a tap opens ChannelActivity.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("Daily gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your gift is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Best", notification.getChannelId());
        assertEquals("Best", manager.getNotificationChannel("Best").getName().toString());
        assertEquals(context.getResources().getIdentifier("ic_push_notification", "drawable", context.getPackageName()),
                notification.getSmallIcon().getResId());
        assertEquals(ChannelActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eventsAndPurchasesReachFirebaseAndTheSpendFlagLogsPredictionPayer() throws Exception {
        // With spend_android set to "true" in remote config, init logs one prediction_payer event,
        // and the wait demands exactly one.
        FirebaseRemoteConfig.setServerValue("spend_android", "true");
        init();
        await(() -> FirebaseAnalytics.getLoggedEvents("prediction_payer").size() == 1);

        Map<String, Object> params = new HashMap<>();
        params.put("stage", 3);
        // The integer 3 must arrive in the Firebase bundle as the string "3", so parameters become
        // strings on the way; the purchase amount likewise arrives as "0.99" next to the currency.
        QuatetiaSDK.trackEvent("xmt_data", params);
        SdkController.getInstance().trackPurchase(0.99, "USD");

        assertEquals("3", FirebaseAnalytics.getLoggedEvents("xmt_data").get(0).getString("stage"));
        Bundle purchase = FirebaseAnalytics.getLoggedEvents(FirebaseAnalytics.Event.PURCHASE).get(0);
        assertEquals("USD", purchase.getString(FirebaseAnalytics.Param.CURRENCY));
        assertEquals("0.99", purchase.getString(FirebaseAnalytics.Param.VALUE));
    }

    @Test
    public void appsFlyerStoresTheConversionAndLogsEventsAndPurchasesAndAdWordsReportsAfterIpc() throws Exception {
        InstallReferrerClient.setReferrer("utm_source=fb_ads&utm_campaign=spring", 100, 200);
        // The AdWords id and label go into the config the server returns, so the conversion report
        // made after the config call carries them as id, label, "0" and "true", in that order.
        server.config.put("adwid", "AW-1001").put("adwlabel", "install");
        init();
        // The af_campaign preference is written asynchronously: utm_source=fb_ads reappears as
        // media_source=fb_ads and utm_campaign=spring as campaign=spring.
        await(() -> SpUtils.getString("af_campaign", "").contains("media_source=fb_ads"));
        assertTrue(SpUtils.getString("af_campaign", "").contains("campaign=spring"));
        assertEquals(List.of("AW-1001", "install", "0", "true"), List.of(AdWordsConversionReporter.reports.get(0)));

        QuatetiaSDK.trackEvent("xmt_data", new HashMap<>(Map.of("stage", "3")));
        SdkController.getInstance().trackPurchase(0.99, "USD");

        // AppsFlyer events are kept as name-to-parameters entries in call order; names collects
        // the keys so the purchase entry can be found by its position. af_revenue stays the number
        // 0.99 while af_currency is the code passed in.
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : AppsFlyerLib.getInstance().events) {
            names.add(event.getKey());
        }
        assertTrue(names.contains("xmt_data"));
        Map<String, Object> purchase = AppsFlyerLib.getInstance().events.get(names.indexOf("af_purchase")).getValue();
        assertEquals(0.99, purchase.get("af_revenue"));
        assertEquals("USD", purchase.get("af_currency"));
        // the stored conversion travels with every later request
        await(() -> !server.trackedEvents("xmt_data").isEmpty());
        assertTrue(ChannelApiServer.param(server.trackedEvents("xmt_data").get(0), "af_campaign").contains("media_source=fb_ads"));
    }

    @Test
    public void theInstallReferrerReachesTrackingInstallAndTheNextLaunchReportsTrackingOpen() throws Exception {
        InstallReferrerClient.setReferrer("utm_source=fb_ads&utm_campaign=spring", 100, 200);
        init();
        // Advances the main looper clock two seconds so tasks the SDK posted with a delay run,
        // then waits for the preference flag that is set once the install has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> SpUtils.getBoolean("kksdalsdjfqlwerwqerqrw", false));

        // The raw referrer goes out unchanged as campaign; campaignOther, decoded once, gives the
        // key=value list with click time 100 and install time 200 from the referrer set above.
        JSONObject install = server.requests("tracking-install").get(0);
        assertEquals("utm_source=fb_ads&utm_campaign=spring", ChannelApiServer.param(install, "campaign"));
        // the install data is URL-encoded as a whole, once more than every parameter
        assertEquals("appInstallTime=200&referrerClickTime=100&instantExperienceLaunched=false&installVersion=null"
                        + "&installBeginTimestampServerSeconds=200&referrerClickTimestampServerSeconds=100",
                URLDecoder.decode(ChannelApiServer.param(install, "campaignOther"), StandardCharsets.UTF_8));
        assertTrue(server.requests("tracking-open").isEmpty());

        // the next launch: install is known, so only the open is reported
        QuatetiaSdk.getInstance().initialized = false;
        ConfigManager.getInstance().configLoaded = false;
        init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !server.requests("tracking-open").isEmpty());
        assertEquals(1, server.requests("tracking-install").size());
    }

    @Test
    public void resourceDownloadProgressAndErrorsReachTheCdnEvents() throws Exception {
        init();

        // In onGameResourceLoading, 512 is recorded as current and 1024 as size, as the last
        // assertions show; the record is keyed by the two versions joined with an underscore,
        // "1.0.3_1.2.0".
        QuatetiaSDK.cdnDownloadStart();
        QuatetiaSDK.onGameResourceLoading("1.0.3", "1.2.0", 512, 1024, 0.5f);
        QuatetiaSDK.onGameResourceLoadError("timeout");
        QuatetiaSDK.cdnDownloadEnd();
        // the uploader sends every 30 s: wake it as soon as it holds the record
        await(() -> DownloadTracker.getInstance().records.containsKey("1.0.3_1.2.0"));
        // Interrupting the uploader's worker thread cuts its wait short, so the cdn batch is sent
        // now instead of after the 30 s interval.
        DownloadTracker.getInstance().records.get("1.0.3_1.2.0").worker.interrupt();
        await(() -> !server.trackedEvents("cdn").isEmpty() && !server.trackedEvents("cdnError").isEmpty()
                && !server.trackedEvents("cdnDownloadEnd").isEmpty());

        assertEquals(1, server.trackedEvents("cdnDownloadStart").size());
        assertEquals("timeout", new JSONObject(ChannelApiServer.param(server.trackedEvents("cdnError").get(0), "data")).getString("er"));
        JSONObject cdn = new JSONObject(ChannelApiServer.param(server.trackedEvents("cdn").get(0), "data"));
        // The cdn event's data holds a JSON string whose "data" field is itself a JSON array of
        // records, hence the two parse steps; sizes come back as strings.
        JSONObject record = new JSONArray(cdn.getString("data")).getJSONObject(0);
        assertEquals("1.0.3", record.getString("name"));
        assertEquals("1.2.0", record.getString("version"));
        assertEquals("1024", record.getString("size"));
        assertEquals("512", record.getString("current"));
    }
}
