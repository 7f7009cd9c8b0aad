/*
 * Drives the channel layer inside Robolectric by starting an AppHost for the "global" setup and
 * sending it the same underscore-prefixed commands the game sends through host.run. Some tests
 * start it against a ChannelApiServer prepared beforehand with fail codes or config values.
 * Results are checked from two sides: the callbacks handed back to the game, read through
 * lastCallback and UnityPlayer.messages, and the requests the channel API server recorded under
 * each endpoint name. Every test has to assign host, because tearDown stops it with no null check.
 */
package com.mitanix.sdk.channel;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.SdkUser;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.host.AppHost;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ConfigManager;
import app.util.SdkController;

/** The channel plugins as the game reaches them under the Unity calls. */
@RunWith(RobolectricTestRunner.class)
public class QuateTiaChannelTest {
    /**
     * Assigned by each test, either directly or through startWithChannelReady, before any command
     * runs.
     */
    private AppHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Hands the wait to the host with a fixed limit of 5000 and labels a timeout with what.
     */
    private void await(String what, BooleanSupplier done) throws Exception {
        host.await(what, 5000, done);
    }

    /**
     * Waits for both the analytics plugin's init state and the loaded config, so the ipc request
     * is recorded and the config is present before a test inspects either one.
     */
    private void startWithChannelReady() throws Exception {
        host = AppHost.start("global");
        await("channel init", () -> XLAnalyticsPlugin.getInstance().getInitState() && ConfigManager.getInstance().configLoaded);
    }

    @Test
    public void theChannelStartsWithTheActivityAndOnInitFollowsTheConfig() throws Exception {
        startWithChannelReady();
        // The first recorded "ipc" request is the channel's init call, and its appId shows which
        // app identity the global setup sent.
        JSONObject ipc = host.channelApi.requests("ipc").get(0);
        assertEquals("p1-quatetia-app", ipc.getString("appId"));

        // Sent only after the config has loaded, so OnInit reports success as code 0.
        host.run("_init");
        assertEquals(0, lastCallback("OnInit").getInt("code"));
    }

    @Test
    public void theChannelsInitFailureGivesOnInitFailed() throws Exception {
        ChannelApiServer api = ChannelApiServer.start();
        // The server answers every "ipc" request with status 500, and the host is started against
        // this prepared server instead of the default one.
        api.failCodes.put("ipc", 500);
        host = AppHost.start("global", api);
        // No _init is sent in this test, so it waits for any OnInit message to appear at all.
        await("OnInit", () -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("\"OnInit\"")));

        JSONObject init = lastCallback("OnInit");
        // A failed init arrives as code 1, with a message naming the failed step as its data.
        assertEquals(1, init.getInt("code"));
        assertEquals("ipc failed", init.getString("data"));
    }

    @Test
    public void serverRoleAndLevelCallsReachTheChannelWithTheSessionFields() throws Exception {
        startWithChannelReady();
        // The guest account comes straight from the HTTP request factory and becomes the current
        // user, so the role tracking requests carry its accountId.
        JSONObject guest = new JSONObject(HttpRequestFactory.guestRequest().execute()).getJSONObject("data");
        SdkController.getInstance().setCurrentUser(new SdkUser(guest));

        // Later calls depend on earlier ones: the role request's serverId comes from _enterServer,
        // and the open-server level "12" comes from _startGame, not from _roleUpgrade.
        host.run("_enterServer {\"serverId\":\"s1\",\"serverName\":\"Server 1\"}");
        host.run("_createRole {\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        host.run("_startGame {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}");
        host.run("_roleUpgrade {\"roleLevel\":\"20\"}");
        // Waits for the last two effects together, without assuming which of them arrives first.
        await("tracking", () -> !host.channelApi.requests("tracking-open-server").isEmpty()
                && !host.channelApi.trackedEvents("event_roleLevel20").isEmpty());

        assertEquals("Server 1", host.channelApi.requests("tracking-server").get(0).getString("serverName"));
        JSONObject role = host.channelApi.requests("tracking-role").get(0);
        assertEquals("s1", role.getString("serverId"));
        assertEquals("r1", role.getString("roleId"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals(guest.getString("accountId"), role.getString("accountId"));
        // _startGame's level 12 goes out with the open-server request, while _roleUpgrade's 20
        // becomes the tracked event event_roleLevel20.
        assertEquals("12", host.channelApi.requests("tracking-open-server").get(0).getString("level"));
    }

    @Test
    public void onlyXmtDataGameEventsReachTheChannel() throws Exception {
        startWithChannelReady();

        // Only the event whose type is "xmt_data" may reach the channel, so "ignored" must never
        // show up as a tracked event.
        host.run("_gameEvent {\"type\":\"other\",\"event\":\"ignored\"}");
        host.run("_gameEvent {\"type\":\"xmt_data\",\"event\":\"tutorial_done\",\"record_point\":3}");
        await("tutorial_done", () -> !host.channelApi.trackedEvents("tutorial_done").isEmpty());

        JSONObject tracked = host.channelApi.trackedEvents("tutorial_done").get(0);
        // The tracked "data" parameter is itself a JSON string, and it maps the event name to its
        // record_point, here tutorial_done to 3.
        assertEquals(3, new JSONObject(ChannelApiServer.param(tracked, "data")).getInt("tutorial_done"));
        assertTrue(host.channelApi.trackedEvents("ignored").isEmpty());
    }

    @Test
    public void theOtherChannelCallsRunToWhatTheirCalleesGive() throws Exception {
        ChannelApiServer api = ChannelApiServer.start();
        // The flag is set before the host starts, so the config the channel loads already contains
        // it.
        api.config.put("isOpenTPPDiscount", "1");
        host = AppHost.start("global", api);
        // Waits only for the config and not for the analytics plugin.
        await("channel init", () -> ConfigManager.getInstance().configLoaded);

        // host.run returns the call's return value as text, and an account with nothing bound
        // gives "RETURN false".
        assertEquals("RETURN false", host.run("_checkAccountBind"));
        host.run("_switchUser");
        // params is a JSON string nested inside the command's JSON, which is why it is escaped
        // twice; it carries productId p.gem60 and amount 6.
        host.run("_onClickUIToSDK {\"type\":\"QUATETIA_NO_LOGIN_PAY\",\"params\":\"{\\\"productId\\\":\\\"p.gem60\\\",\\\"amount\\\":6}\"}");
        await("tpp url", () -> UnityPlayer.messages.stream().anyMatch(m -> m.contains("OnGetSdkInfo")));
        host.run("_logout");

        // The OnGetSdkInfo data is itself JSON, holding the request type and the payment URL.
        JSONObject tpp = new JSONObject(lastCallback("OnGetSdkInfo").getString("data"));
        assertEquals("QUATETIA_NO_LOGIN_PAY", tpp.getString("type"));
        // The URL points at the server's /pay page for the trade it created.
        assertTrue(tpp.getString("data").startsWith(api.baseUrl() + "/pay?tradeId="));
        // The "tpp" request forwards the productId taken from the nested params.
        assertEquals("p.gem60", ChannelApiServer.param(api.requests("tpp").get(0), "productId"));
        assertEquals(0, lastCallback("OnLogout").getInt("code"));
        // The account-centre event is tracked asynchronously after _logout, hence the wait.
        await("account center event", () -> !api.trackedEvents("loginRegisterWindowPopup").isEmpty());
    }
}
