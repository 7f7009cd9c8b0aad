/*
 * Drives login and account binding through the SDK's own screens. host.run sends
 * underscore-prefixed game commands, taps views by id with "click" and types into fields with
 * "type". Outcomes are then read from the game callbacks and from the accounts map the channel
 * server keeps by openid. setUp starts a fresh host for every test and waits for the config to
 * load, and guestLogin gives the other tests their starting account.
 */
package com.mitanix.sdk.channel;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetia.host.ChannelApiServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.host.AppHost;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.ConfigManager;

/** Login and account as the game reaches them: the login module under the Unity calls. */
@RunWith(RobolectricTestRunner.class)
public class QuateTiaLoginTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start("global");
        await(() -> ConfigManager.getInstance().configLoaded);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Polls at most 250 times with waitFor(20) between checks, 250 × 20 = 5000 in all, and stops
     * early once the condition holds. The final assert checks the condition once more, so a
     * timeout fails with "timed out".
     */
    private void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            host.waitFor(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private void awaitCallback(String name, int count) throws Exception {
        // Counts every message that contains the quoted callback name, so count 2 waits for a
        // second OnLogin when one is already there.
        await(() -> UnityPlayer.messages.stream().filter(m -> m.contains("\"" + name + "\"")).count() >= count);
    }

    /** _login as a person does it: accept the policy, then play as guest. */
    private JSONObject guestLogin() throws Exception {
        host.run("_login");
        host.run("click confirm_btn");
        host.run("click guest_login_btn");
        awaitCallback("OnLogin", 1);
        // The OnLogin data is a JSON string holding the openid and token.
        return new JSONObject(lastCallback("OnLogin").getString("data"));
    }

    @Test
    public void loginGivesOnLoginWithTheAccountsOpenidAndToken() throws Exception {
        JSONObject login = guestLogin();

        assertEquals(0, lastCallback("OnLogin").getInt("code"));
        // The token given to the game must be the one the server stored for that openid.
        ChannelApiServer.Account account = host.channelApi.accounts.get(login.getString("openid"));
        assertEquals(account.token, login.getString("token"));
    }

    @Test
    public void switchUserLogsInAnotherAccountThenLogoutGivesOnLogout() throws Exception {
        String guest = guestLogin().getString("openid");
        host.waitFor(3600);

        // _switchUser shows the account screen with the current guest's openid. The test logs out
        // there, picks the third-party login, types a name into the dialog and confirms with
        // button1, which produces the second OnLogin.
        host.run("_switchUser");
        assertTrue(host.screen().contains("#logined_tv \"Account: " + guest + "\""));
        host.run("click login_out_btn");
        host.run("click twitter_login_btn");
        host.run("type edit ivy");
        host.run("click button1");
        awaitCallback("OnLogin", 2);
        host.run("_logout");

        assertEquals(0, lastCallback("OnSwitchAccount").getInt("code"));
        String twitter = new JSONObject(lastCallback("OnLogin").getString("data")).getString("openid");
        // The new account holds exactly one third-party id, built from the typed name.
        assertEquals(List.of("twitter:token-ivy"), host.channelApi.accounts.get(twitter).thirdIds);
        assertEquals(0, lastCallback("OnLogout").getInt("code"));
    }

    @Test
    public void bindDialogUpgradesTheGuestAndCheckAccountBindTurnsTrue() throws Exception {
        String guest = guestLogin().getString("openid");
        host.waitFor(3600);
        // A fresh guest has nothing bound, so the check returns false.
        assertEquals("RETURN false", host.run("_checkAccountBind"));

        host.run("_showBindDialog");
        // The bind form takes an account and the same password twice.
        host.run("type account_edit jo@mail.example");
        host.run("type pwd_edit secret1");
        host.run("type pwd_edit2 secret1");
        host.run("click login_btn");
        awaitCallback("OnBindingAccount", 1);

        JSONObject bound = new JSONObject(lastCallback("OnBindingAccount").getString("data"));
        // Binding keeps the guest's openid, so the server now holds the email on that same
        // account.
        assertEquals(guest, bound.getString("openid"));
        assertEquals("jo@mail.example", host.channelApi.accounts.get(guest).email);
        // Only the prefix is checked, because the returned text may go on after "true".
        assertTrue(host.run("_checkAccountBind").startsWith("RETURN true"));
    }
}
