/*
 * Starts the app host with "global" before each test and waits until ConfigManager has loaded its
 * config. Customer service, messages, the ODM page, share and evaluate are then driven through
 * _onClickUIToSDK commands. The tests check the screens the host describes, the channel API
 * requests it counts, and the OnGetSdkInfo callbacks Unity receives. Tests that use the UI first
 * clear, through allowNotifications, the notification prompt the start leaves on top. tearDown
 * stops the host.
 */
package com.mitanix.sdk.channel;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ConfigManager;
import app.util.PermissionHelper;
import app.util.SdkController;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.UtilActivity;

/**
 * Customer service, messages, ODM, share and the start's notification prompt as the game reaches
 * them through _onClickUIToSDK and the channel's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceChannelTest {
    /**
     * Replaced within the prompt test, where the first start is stopped and a new one is made.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start("global");
        // The channel init is waited for here, up to 8 seconds, before any test runs.
        await("channel init", () -> ConfigManager.getInstance().configLoaded);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private void await(String what, BooleanSupplier done) throws Exception {
        // Polls done through the host with an 8000 ms limit; what names the condition being waited
        // for.
        host.await(what, 8000, done);
    }

    /**
     * Allows the notification prompt the start opened. XLSDK keeps the activity callbacks of the
     * earlier starts in this JVM, so each of them asks once more; an asking screen left without a
     * prompt is closed with back.
     */
    private void allowNotifications() throws Exception {
        // Bounded to 8 rounds so that a screen which never leaves cannot loop forever; the loop
        // ends as soon as UtilActivity is no longer on top.
        for (int i = 0; i < 8 && host.top() instanceof UtilActivity; i++) {
            if (host.run("allow").startsWith("NO PERMISSION PROMPT")) {
                host.run("back");
            }
        }
    }

    private JSONObject sdkInfo() throws Exception {
        // The data of OnGetSdkInfo is itself a JSON string and is parsed into an object here.
        return new JSONObject(lastCallback("OnGetSdkInfo").getString("data"));
    }

    @Test
    public void notificationPromptAtStartGoesThroughUtilActivity() throws Exception {
        // as a fresh process: the helper made by an earlier start in this JVM holds that start's app
        host.stop();
        // With the singleton cleared, the new start creates a helper tied to its own app, so the
        // prompt comes from this start.
        PermissionHelper.instance = null;
        host = AppHost.start("global");
        String out = host.run("allow");

        // The allow answer names the granted permission, and UtilActivity finishes once it has
        // asked.
        assertTrue(out, out.startsWith("ALLOWED android.permission.POST_NOTIFICATIONS"));
        assertTrue(out, out.contains("FINISHED UtilActivity"));
    }

    @Test
    public void customerServiceShowsThePageThenTheIconOpensItAgain() throws Exception {
        allowNotifications();
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA-CUSTOMER-SERVICE\"}");
        // Opening customer service requests the vip-club page once from the channel API and shows
        // a webview.
        await("vip page", () -> host.channelApi.requests("vip-club").size() == 1);
        assertTrue(host.screen().toString().contains("#webview"));

        // Going back from the page leaves a floating icon. Clicking the icon requests the page a
        // second time.
        host.run("back");
        assertTrue(host.screen().contains("#float_icon"));
        host.run("click float_icon");
        await("vip page again", () -> host.channelApi.requests("vip-club").size() == 2);
        assertTrue(host.screen().toString().contains("#webview"));
    }

    @Test
    public void aNewMessageAfterLoginReachesTheGame() throws Exception {
        // Queues a support message, then makes a real guest request to get account data for the
        // login below.
        host.channelApi.messages.put(new JSONObject().put("id", "m7").put("content", "Reply from support"));
        JSONObject guest = new JSONObject(HttpRequestFactory.guestRequest().execute()).getJSONObject("data");

        // After handleLoginSuccess with the guest data, the message is announced to the game as a
        // customer service callback with isShow true.
        SdkController.getInstance().handleLoginSuccess(guest);
        await("message", () -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("QUATETIA-CUSTOMER-SERVICE")));

        JSONObject info = sdkInfo();
        assertEquals("QUATETIA-CUSTOMER-SERVICE", info.getString("type"));
        assertTrue(info.getBoolean("isShow"));
    }

    @Test
    public void odmPageOpensAndEnteringTheGameSendsItsBindState() throws Exception {
        allowNotifications();
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA_SHOW_ODM_SERVICE\"}");
        // The ODM page is ready once its Back button shows. Clicking that button leaves no webview
        // on screen.
        await("odm page", () -> host.screen().contains("#btnBack \"Back\""));
        host.run("click btnBack");
        assertFalse(host.screen().toString().contains("#webview"));

        host.run("_startGame {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}");
        // _startGame with a role makes the SDK send the ODM bind state as OnGetSdkInfo data, true
        // here with code 0.
        await("odm config", () -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("QUATETIA_SHOW_ODM_SERVICE")));
        assertEquals(0, lastCallback("OnGetSdkInfo").getInt("code"));
        assertTrue(sdkInfo().getBoolean("data"));
    }

    @Test
    public void shareAnswersWithItsTypeAndEvaluateAnswersNothing() throws Exception {
        // Three bytes under a .png name. Sharing this file answers code 1 with data false, and the
        // share type is echoed.
        File shot = new File(host.activity.getExternalCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }

        host.run("_onClickUIToSDK {\"type\":\"QUATETIA-SHARE-SYSTEM\",\"params\":\"" + shot.getAbsolutePath() + "\"}");
        assertEquals(1, lastCallback("OnGetSdkInfo").getInt("code"));
        assertEquals("QUATETIA-SHARE-SYSTEM", sdkInfo().getString("type"));
        assertFalse(sdkInfo().getBoolean("data"));
        // A share with empty params answers code 0 with empty data.
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA-SHARE-FACEBOOK\",\"params\":\"\"}");
        assertEquals(0, lastCallback("OnGetSdkInfo").getInt("code"));
        assertEquals("", lastCallback("OnGetSdkInfo").getString("data"));

        // Neither evaluate type sends anything to Unity, which shows as an unchanged message
        // count.
        int before = UnityPlayer.messages.size();
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA-GET-EVALUATE\"}");
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA-EVALUATE\"}");
        assertEquals(before, UnityPlayer.messages.size());
    }
}
