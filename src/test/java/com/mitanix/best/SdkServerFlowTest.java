/*
 * Exercises the flows against the SDK server that host.server plays: init, host and operation
 * info, config URLs, device and event reports, reissue of failed reports, payment, login and role
 * calls, and the device lock. Each flow is started with the game's commands through the inherited
 * host. The tests read both the Unity callbacks and what the server recorded. Each test steers the
 * server through its fields: replies overrides the answer for a path, while salt, gameSecret and
 * lockedDevices change what it accepts. Reports arrive in the background, so checks on them poll
 * with await for up to 3 seconds.
 */
package com.mitanix.best;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.mitanix.analytics.report.ReportReissueDB;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The flows on the SDK server (its stand-in), driven as the game drives them. */
@RunWith(RobolectricTestRunner.class)
public class SdkServerFlowTest extends AppHostCase {

    /**
     * Polls done through the host with a 3000 ms limit; what names the condition being waited for.
     */
    private void await(String what, BooleanSupplier done) throws Exception {
        host.await(what, 3000, done);
    }

    /** The channel reports its init as it does at onCreate; then the game calls _init. */
    private void init() throws Exception {
        // The channel's init success is reported before _init, the order it has at startup. The
        // check right after run relies on OnInit already being recorded when run returns.
        XLSDK.getInstance().onResultForOnInitSuccess("channel ready");
        host.run("_init");
        assertEquals(0, lastCallback("OnInit").getInt("code"));
    }

    private List<JSONObject> reports(String table) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // Each recorded report carries its table name and, under data, its row; only the rows of
        // the asked table are returned.
        for (JSONObject report : host.server.reports) {
            if (report.getString("table").equals(table)) {
                rows.add(report.getJSONObject("data"));
            }
        }
        return rows;
    }

    private boolean stepReported(int eventId) {
        // Wraps the checked JSON exception so that this method can serve as a BooleanSupplier for
        // await.
        try {
            for (JSONObject row : reports("step_point")) {
                if (row.optInt("event_id") == eventId) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void initGivesTheConfigDataAndReportsItsSteps() throws Exception {
        init();
        JSONObject data = new JSONObject(lastCallback("OnInit").getString("data"));
        // The gateway URL comes from the server's config, so it starts with the server's own base
        // address.
        assertEquals(host.server.base + "/sdk/gateway", data.getString("gate_way_url"));
        // The Lua protection switch from the config is added to what the game gets.
        assertEquals("1", data.getString("r_mz_pj"));
        // The init steps are reported in the background, so each id is awaited rather than
        // asserted at once.
        for (int step : new int[]{10020, 10030, 10040, 10050}) {
            await("step " + step, () -> stepReported(step));
        }
        await("one-click login", () -> InitAllConfigInfo.getInstance().getOneKeyLoginEnable());
    }

    @Test
    public void initFailsWithTheReasonCode() throws Exception {
        // Pairs of a scripted reply for /sdk/config and the reason code that OnInit must carry as
        // data along with code 1. Each put replaces the previous reply, so the three cases run one
        // after another on the same host.
        String[][] cases = {{"CLOSE", "A100"}, {"HTTP 500", "A101"}, {"<html>busy</html>", "A120"}};
        for (String[] c : cases) {
            host.server.replies.put("/sdk/config", c[0]);
            host.run("_init");
            JSONObject init = lastCallback("OnInit");
            assertEquals(1, init.getInt("code"));
            assertEquals(c[1], init.getString("data"));
        }
        // A server whose salt differs refuses the sign, and its status is the reason.
        host.server.replies.clear();
        host.server.salt = "another-salt";
        host.run("_init");
        assertEquals("10001", lastCallback("OnInit").getString("data"));
    }

    @Test
    public void initHostAndOperationInfo() throws Exception {
        init();
        // A 502 on the gateway fails _initHost with code 1. Once the reply is cleared, the same
        // call succeeds, its data includes server S101, and id 101 is stored in
        // BaseConfigs.DefaultServerId.
        host.server.replies.put("/sdk/gateway", "HTTP 502");
        host.run("_initHost {}");
        assertEquals(1, lastCallback("OnInitHost").getInt("code"));
        host.server.replies.clear();
        host.run("_initHost {}");
        JSONObject initHost = lastCallback("OnInitHost");
        assertEquals(0, initHost.getInt("code"));
        assertTrue(initHost.getString("data").contains("S101"));
        assertEquals("101", BaseConfigs.DefaultServerId);
        await("step 10120", () -> stepReported(10120));

        // A status of 0 with empty data still gives code 1. The default reply gives code 0, with
        // the server's opeInfo passed through unchanged as data.
        host.server.replies.put("/sdk/ope_info", "{\"status\":0,\"data\":\"\"}");
        host.run("_initConfigOpeInfo");
        assertEquals(1, lastCallback("OnConfigOpeInfo").getInt("code"));
        host.server.replies.clear();
        host.run("_initConfigOpeInfo");
        JSONObject ope = lastCallback("OnConfigOpeInfo");
        assertEquals(0, ope.getInt("code"));
        assertEquals(host.server.opeInfo, ope.getString("data"));
    }

    @Test
    public void configGettersGiveTheSignedUrlsAndTimes() throws Exception {
        init();
        String base = host.server.base;
        // substring(7) removes the "RETURN " prefix. The gateway URL is signed, so it carries a
        // query string ending with a sign parameter.
        String gateway = host.run("_getGateWayUrl").substring(7);
        assertTrue(gateway, gateway.startsWith(base + "/sdk/gateway?") && gateway.contains("&sign="));
        assertTrue(host.run("_getPlayingDownLoadUrl").startsWith("RETURN " + base + "/sdk/while_playing?"));
        assertTrue(host.run("_getLoginNotice").startsWith("RETURN " + base + "/sdk/login_notice?"));
        // With a salt the update URL is not signed.
        assertEquals("RETURN " + base + "/sdk/res_update", host.run("_getVerUpdateUrl"));
        assertEquals("RETURN " + base + "/sdk/feedback", host.run("_getCustomerServiceUrl"));
        // The same sandbox value is expected on the order in the pay test.
        assertEquals("RETURN sandbox", host.run("_getPayNotifyEnv"));
        long now = System.currentTimeMillis() / 1000;
        // Server time is in seconds and must lie within a minute of the local clock.
        long serverTime = Long.parseLong(host.run("_getCurrServerTime").substring(7));
        assertTrue(Math.abs(now - serverTime) < 60);
        // The first-open time must be exactly 30 days before the current server time: 86400 * 30 =
        // 2592000 seconds.
        assertEquals(serverTime - 86400 * 30, Long.parseLong(host.run("_getFirstOpenServerTime").substring(7)));
        await("steps 10130 to 10150", () -> stepReported(10130) && stepReported(10140) && stepReported(10150));
    }

    @Test
    public void deviceInfoAndOwnAnalyticsReachTheServer() throws Exception {
        init();
        String uuid = host.run("_getDeviceId").substring(7);
        // 36 characters is the length of a UUID in its dashed text form.
        assertEquals(36, uuid.length());
        assertEquals("RETURN android", host.run("_getOs"));
        // No IMEI is available, so nothing follows the RETURN prefix.
        assertEquals("RETURN ", host.run("_getImei"));
        // Only the first output line, with its RETURN prefix cut off, is parsed as the base JSON.
        JSONObject base = new JSONObject(host.run("_getBaseJson").split("\n")[0].substring(7));
        assertEquals(uuid, base.getString("uuid"));
        assertEquals("60", base.getString("app_id"));

        host.run("_reportDeviceInfo {\"roleId\":\"r9\"}");
        // With isSelfSDK true, the event goes to the app's own analytics and arrives as a
        // step_point row that carries the event name.
        host.run("_gameEvent {\"isSelfSDK\":true,\"event\":\"open_shop\"}");
        await("device report", () -> !reportsQuietly("device").isEmpty());
        JSONObject device = reportsQuietly("device").get(0);
        assertEquals("r9", device.getString("roleId"));
        assertEquals(uuid, device.getString("uuid"));
        await("event report", () -> reportsQuietly("step_point").stream().anyMatch(r -> "open_shop".equals(r.optString("event"))));
        await("step 10220", () -> stepReported(10220));
    }

    /**
     * Same as reports, but the checked exception is wrapped so the method can be used inside
     * lambdas.
     */
    private List<JSONObject> reportsQuietly(String table) {
        try {
            return reports(table);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aFailedReportIsKeptAndSentAgain() throws Exception {
        init();
        // Waits for the init reports first, so that they are not the ones caught by the 503 reply
        // below.
        await("init steps sent", () -> stepReported(10050));
        host.server.replies.put("/data/report", "HTTP 503");
        host.run("_reportDeviceInfo {\"roleId\":\"kept\"}");
        // A report the server refused is stored in ReportReissueDB, and at least one row shows it
        // was kept.
        await("the failed report kept", () -> new ReportReissueDB(host.activity).queryAll().size() >= 1);
        host.server.replies.clear();
        // While the 503 reply was active, the server recorded no device row.
        assertTrue(reports("device").isEmpty());
        host.run("_reportDeviceInfo {\"roleId\":\"next\"}");
        // The next report that goes through sends the kept one again.
        await("both device reports", () -> reportsQuietly("device").size() == 2);
        // The kept report and the new one may arrive in either order, so the roles are compared as
        // a set.
        assertEquals(java.util.Set.of("kept", "next"), java.util.Set.of(
                reports("device").get(0).getString("roleId"), reports("device").get(1).getString("roleId")));
    }

    @Test
    public void payCreatesTheOrderOrShowsTheServersMessage() throws Exception {
        init();
        String pay = "_pay {\"price\":6,\"goodId\":\"gem60\",\"productId\":\"p.gem60\",\"productName\":\"60 Gems\","
                + "\"productNumber\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\",\"version\":\"1.0.35\"}";
        host.run(pay);
        JSONObject order = host.server.orders.get(0);
        // The price of 6 is sent as the amount 600, that is in hundredths.
        assertEquals("600", order.getString("amount"));
        assertEquals("gem60", order.getString("item_id"));
        assertEquals("sandbox", order.getString("pay_notify_env"));

        // With a different game secret, the server refuses the order's signature. The host output
        // ends with the server's message shown as a toast, and no second order is stored.
        host.server.gameSecret = "not-the-games-secret";
        assertTrue(host.run(pay).endsWith("TOAST 订单签名错误"));
        assertEquals(1, host.server.orders.size());
    }

    @Test
    public void loginAndRoleCallsKeepTheRoleAndALockedDeviceIsStopped() throws Exception {
        // The token answer fills GameRoleInfo: sdkid becomes the channel SDK id, openid the
        // platform open id, and accId the game user id.
        host.run("_tokenVerify {\"isSuccess\":true,\"sdkid\":\"sdk7\",\"token\":\"tk\",\"openid\":\"op7\",\"accId\":\"acc7\"}");
        GameRoleInfo role = GameRoleInfo.getInstance();
        assertEquals("sdk7", role.getChannelSdkId());
        assertEquals("op7", role.getPlatformOpenId());
        assertEquals("acc7", role.getGameUserId());

        host.run("_enterServer {\"zoneId\":\"2\",\"serverId\":\"102\",\"serverName\":\"S102\"}");
        host.run("_createRole {\"roleId\":\"r5\",\"roleName\":\"Bo\",\"roleLevel\":\"1\"}");
        host.run("_roleUpgrade {\"roleLevel\":\"9\"}");
        // Each call updates the shared GameRoleInfo singleton, so the latest values hold: server
        // 102 from _enterServer, role r5 from _createRole, and level 9 from _roleUpgrade.
        assertEquals("102", role.getServerId());
        assertEquals("r5", role.getRoleId());
        assertEquals("9", role.getRoleLevel());
        await("steps 10250 to 10320", () -> stepReported(10250) && stepReported(10260) && stepReported(10310) && stepReported(10320));

        // The device lock is asked for after OnInit; a locked device can only leave the game.
        init();
        // Locks the device id the app reports about itself, then runs init again so that the lock
        // check finds it.
        host.server.lockedDevices.add(host.run("_getDeviceId").substring(7));
        init();
        await("lock dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("该设备已被锁定", ((TextView) lock.findViewById(android.R.id.message)).getText().toString());
        // A dismissed lock comes back on _startGame as a new dialog. Pressing its button1 finishes
        // the activity.
        lock.dismiss();
        host.run("_startGame {\"roleId\":\"r5\"}");
        assertTrue(ShadowDialog.getLatestDialog() != lock && ShadowDialog.getLatestDialog().isShowing());
        host.run("click button1");
        assertTrue(host.activity.isFinishing());

        host.server.lockedDevices.clear();
        // With the lock removed, init again leads to messages for the game within 300 ms.
        init();
        host.waitFor(300);
        assertFalse(UnityPlayer.messages.isEmpty());
    }
}
