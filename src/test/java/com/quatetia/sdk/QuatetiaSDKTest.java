/*
 * Exercises the SDK core under Robolectric against the test server. It covers the form post, the
 * signed config call and its failure, errors thrown in request callbacks, session fields on server
 * and role calls, custom events, the account calls with no login module, lifecycle forwarding and
 * the request signature. Most tests call init first, then make SDK calls and check what the server
 * recorded, waiting through await where a request leaves on another thread. Results are also read
 * from the ConfigManager, SdkController, PaymentManager and SpUtils singletons, and one test swaps
 * the login module out and puts it back.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.EncryptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.ConfigManager;
import app.util.DnsClient;
import app.util.HttpCallback;
import app.util.InitCallback;
import app.util.LifecycleListener;
import app.util.LoginFlowListener;
import app.util.PaymentManager;
import app.util.SdkController;
import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class QuatetiaSDKTest extends ChannelTestBase {
    @Test
    public void aRequestWhoseBase64HasPlusSignsReachesTheServerIntact() throws Exception {
        // the Base64 of this JSON has a '+' ("...In5+Pj8..."), which must not arrive as a space
        DnsClient.getInstance().postForm(server.baseUrl(), "{\"event\":\"probe\",\"text\":\"~~>?\"}");

        // The server decodes the form and the Base64 inside it, and the text field must come back
        // exactly as sent.
        assertEquals("~~>?", server.requests("probe").get(0).getString("text"));
    }

    @Test
    public void initFetchesSignedIpcCachesItAndFiresModuleCallbacks() throws Exception {
        List<String> fired = new ArrayList<>();
        // Registered before init, so the callback fires during it; reading policyVersion inside it
        // yields "7", which shows the config is stored before the callbacks run.
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                fired.add(SpUtils.getJsonConfigValue("policyVersion"));
            }

            @Override
            public void onLoginSuccess() {
            }
        });
        server.config.put("policyVersion", "7");

        init();

        assertEquals(List.of("success"), initResults);
        assertEquals(List.of("7"), fired);
        // The config call carries appId 1001 and a signature that the server's own sign recomputes
        // over the same fields; CSAMessageWord is stored as the base URL plus /message-word.
        JSONObject ipc = server.requests("ipc").get(0);
        assertEquals("1001", ipc.getString("appId"));
        assertEquals(ChannelApiServer.sign(ipc), ipc.getString("signature"));
        assertEquals(server.baseUrl() + "/message-word", SpUtils.getString("CSAMessageWord"));
        // This tracked event leaves asynchronously after init, hence the wait.
        await(() -> !server.trackedEvents("first_SdkLoginLoading").isEmpty());
    }

    @Test
    public void ipcFailureReportsInitFailureAndLeavesModulesUninitialised() throws Exception {
        List<String> fired = new ArrayList<>();
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                fired.add("initialized");
            }

            @Override
            public void onLoginSuccess() {
            }
        });
        // A 500 on the config call must end init with "failure ipc failed", fire no init
        // callbacks, and report one tracked event whose name ends in the status code.
        server.failCodes.put("ipc", 500);

        init();

        assertEquals(List.of("failure ipc failed"), initResults);
        assertTrue(fired.isEmpty());
        await(() -> server.trackedEvents("step_ipc_failure_error_500").size() == 1);
    }

    @Test
    public void anAnswerTheCallerCantHandleIsReportedAndNotSentAgain() throws Exception {
        init();
        List<String> errors = new ArrayList<>();
        HttpRequest guest = HttpRequestFactory.guestRequest();
        // onSuccess throws, and that exception must reach onError once and be reported as a
        // requestError event, while the guest request is not sent a second time.
        guest.setCallback(new HttpCallback() {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject json) {
                throw new IllegalStateException("unexpected answer");
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                errors.add(e.getMessage());
            }
        });

        guest.execute();
        await(() -> !server.trackedEvents("requestError").isEmpty());

        assertEquals(1, server.requests("guest").size());
        assertEquals(1, errors.size());
    }

    @Test
    public void serverRoleAndLevelCallsReachTheChannelWithTheSessionFields() throws Exception {
        init();
        // The server's payMode 2 must reach PaymentManager; the guest request runs synchronously
        // here, and its data builds the current user whose accountId and token the role request
        // must repeat.
        server.payMode = 2;
        JSONObject guest = new JSONObject(HttpRequestFactory.guestRequest().execute()).getJSONObject("data");
        SdkController.getInstance().setCurrentUser(new SdkUser(guest));

        QuatetiaSDK.selectGameServer("s1", "Server 1");
        QuatetiaSDK.createGameRole("r1", "Hero");
        QuatetiaSDK.enterGame("r1", "Hero", 12);
        QuatetiaSDK.roleLevelUpgrade(20);
        QuatetiaSDK.roleLevelUpgrade(21);
        // Waits until both the open-server request and the new pay mode have arrived; the role
        // request was sent before them.
        await(() -> !server.requests("tracking-open-server").isEmpty() && PaymentManager.getInstance().payMode == 2);

        JSONObject role = server.requests("tracking-role").get(0);
        assertEquals("s1", role.getString("serverId"));
        assertEquals("Server 1", role.getString("serverName"));
        assertEquals("r1", role.getString("roleId"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals(guest.getString("accountId"), role.getString("accountId"));
        assertEquals(guest.getString("token"), role.getString("token"));
        assertEquals("1001", role.getString("appId"));
        JSONObject openServer = server.requests("tracking-open-server").get(0);
        // The level 12 passed to enterGame travels as the string "12" beside the role id.
        assertEquals("12", openServer.getString("level"));
        assertEquals("r1", openServer.getString("roleId"));
        assertEquals(1, server.requests("tracking-server").size());
        // level events only for the levels the config lists (L10/L20/L30/)
        await(() -> server.trackedEvents("event_roleLevelUpgrade").size() == 2);
        await(() -> server.trackedEvents("event_roleLevel20").size() == 1);
        assertTrue(server.trackedEvents("event_roleLevel21").isEmpty());
        assertEquals("2", SpUtils.getString("trackingOpenVersion", ""));
    }

    @Test
    public void trackEventAndTrackEvent2ReachTheirEndpoints() throws Exception {
        init();
        Map<String, Object> params = new HashMap<>();
        params.put("stage", "3");

        // trackEvent goes out as a tracked event with its parameters as JSON in the data field;
        // trackEvent2 goes to tracking-customer-event-cp with the name in trackingCustomerEvent
        // and the same JSON data.
        QuatetiaSDK.trackEvent("xmt_data", params);
        QuatetiaSDK.trackEvent2("boss_killed", params);
        await(() -> !server.trackedEvents("xmt_data").isEmpty() && !server.requests("tracking-customer-event-cp").isEmpty());

        assertEquals("3", new JSONObject(ChannelApiServer.param(server.trackedEvents("xmt_data").get(0), "data")).getString("stage"));
        JSONObject cp = server.requests("tracking-customer-event-cp").get(0);
        assertEquals("boss_killed", cp.getString("trackingCustomerEvent"));
        assertEquals("3", new JSONObject(ChannelApiServer.param(cp, "data")).getString("stage"));
    }

    @Test
    public void withoutLoginModuleTheAccountCallsAnswerUnboundAndLogoutStillNotifies() throws Exception {
        init();
        List<String> events = new ArrayList<>();
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String accountId, String token) {
            }

            @Override
            public void didLogout() {
                events.add("logout");
            }

            @Override
            public void didBindSuccess(String accountId, String token) {
            }

            @Override
            public void didAccountDeleted(String accountId) {
            }
        });
        List<String> urls = new ArrayList<>();
        // The activity is resumed before autoLogin because the missing-module message is added to
        // the top activity's content view, where it is read back as the first child.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the login module (UiJpHandler) registered itself when init loaded it: take it away here
        LoginFlowListener loginModule = ConfigManager.getInstance().getLoginModule();
        ConfigManager.getInstance().setLoginModule(null);

        // With no login module, each account call falls back: autoLogin shows the message,
        // accountIsBinded is false, getTppUrl answers once with an empty string, and logout still
        // calls didLogout and leaves no last user to restore.
        QuatetiaSDK.autoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Miss Auto Login Module, Please Check again or use showLoginView()", snackbar.getText().toString());
        assertFalse(QuatetiaSDK.accountIsBinded());
        QuatetiaSDK.showBindDialog();
        QuatetiaSDK.getTppUrl(new PaymentParam("com.pelsarix.gem60", "0.99", "USD", ""), urls::add);
        QuatetiaSDK.logout();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(""), urls);
        assertEquals(List.of("logout"), events);
        assertEquals(null, SdkController.getInstance().restoreLastUser());
        // Puts back the module taken from the shared ConfigManager.
        ConfigManager.getInstance().setLoginModule(loginModule);
    }

    @Test
    public void activityLifecycleReachesTheRegisteredModules() throws Exception {
        init();
        List<String> calls = new ArrayList<>();
        ConfigManager.getInstance().addLifecycleListener(new LifecycleListener() {
            @Override
            public void onStart(Context context) {
                calls.add("start");
            }

            @Override
            public void onResume(Context context) {
                calls.add("resume");
            }

            @Override
            public void onPause(Context context) {
                calls.add("pause");
            }
        });

        // setup() takes the activity through create, start and resume, and pause() adds the third
        // call, so the listener must see start, resume and pause in that order.
        Robolectric.buildActivity(Activity.class).setup().pause();

        assertEquals(List.of("start", "resume", "pause"), calls);
    }

    @Test
    public void nativeSignatureFollowsTheGivenOrderAndLeavesOutNullValues() {
        Context context = RuntimeEnvironment.getApplication();

        // Pairs are signed in the given order, not sorted, and a pair with a null value is left
        // out: b=2 and a=1 are joined with &, placed after the package name and "|", then hashed
        // with MD5.
        String signature = HttpRequest.encrypt(context, new String[]{"b", "a", "c"}, new String[]{"2", "1", null});

        assertEquals(EncryptUtil.md5(context.getPackageName() + "|b=2&a=1"), signature);
    }
}
