/*
 * Drives the login module's dialogs as a user would under Robolectric: find views in the top shown
 * dialog by resource name, type, click, press back, and advance the main looper so posted work and
 * delays run. start() runs init, then registers an account listener that records each callback as
 * a string in events and notes whether any ran off the main thread. It also builds the activity
 * the dialogs attach to. The tests cover the policy and agreement gates, email sign-in, sign-up
 * and password reset, third-party sign-in and binding, and the account centre. They also check the
 * input rules, reading listener events, toasts, stored preferences and the requests the server
 * logged.
 */
package com.quatetia.ui_jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.ChannelTestBase;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.network.HttpRequestFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.ConfigManager;
import app.util.ResourceUtil;
import app.util.SdkController;
import app.util.SnackbarHelper;
import app.util.SpUtils;

/** The login module driven as a person would: find the views of the top dialog, type, click. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest extends ChannelTestBase {
    /**
     * Resumed activity built by start(), used to resolve resource ids and as the host the dialogs
     * must attach to.
     */
    private Activity activity;
    /** What the account listener heard: "login id token", "bind id token", "logout", with the thread. */
    private final List<String> events = new ArrayList<>();
    /**
     * Becomes true if any listener callback ran off the main looper, and stays true because heard
     * ORs each check into it.
     */
    private boolean offMainThread;

    @Before
    public void setUp() throws Exception {
        // Resets the static login type so a value left by another test does not carry over.
        UiJpHandler.M_Login_type = null;
        server.config.put("isOpenHwLogin", "1");
    }

    private void start() throws Exception {
        init();
        QuatetiaSDK.setAccountListener(new AccountListener() {
            @Override
            public void didLoginSuccess(String accountId, String token) {
                heard("login " + accountId + " " + token);
            }

            @Override
            public void didLogout() {
                heard("logout");
            }

            @Override
            public void didBindSuccess(String accountId, String token) {
                heard("bind " + accountId + " " + token);
            }

            @Override
            public void didAccountDeleted(String accountId) {
            }
        });
        // Built after init and after the listener is set, so the dialogs shown later find this
        // resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void heard(String event) {
        offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        events.add(event);
    }

    private Dialog top() {
        // Walks the shown dialogs from newest to oldest and returns the first one still showing;
        // it returns null when every one was dismissed, which tests read as nothing on screen.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View view(String id) {
        View root = top().getWindow().getDecorView();
        // Names starting with "android:" are framework ids such as android:edit and
        // android:button1 of the provider prompts, resolved by full name with a null package;
        // other names go through ResourceUtil. The assertion fails the test, naming the id, when
        // the view is missing or hidden.
        View found = id.startsWith("android:")
                ? root.findViewById(activity.getResources().getIdentifier(id, "id", null))
                : root.findViewById(ResourceUtil.getId(activity, id));
        assertTrue("no #" + id + " on screen", found != null && found.isShown());
        return found;
    }

    /**
     * Same lookup as view but without asserting, for checks that a view is absent or hidden.
     */
    private boolean shown(String id) {
        View found = top().getWindow().getDecorView().findViewById(ResourceUtil.getId(activity, id));
        return found != null && found.isShown();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        // Idling after the click runs whatever the handler posted to the main thread before the
        // test looks at the screen.
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // A back press is sent as key down then key up, since Dialog acts on the up only after it
        // has seen the down; the 300 ms idle lets posted transitions finish.
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The login-success banner slides out after 3 s. */
    private void bannerGone() {
        // Four seconds, one more than the banner's three, so its removal has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private String title() {
        return ((TextView) view("title")).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** autoLogin with the policy already accepted: the login page (or the last-login page). */
    private void openLogin() {
        SpUtils.putString("policyVersion", "1");
        QuatetiaSDK.autoLogin();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject signUp(String email, String password) throws Exception {
        // Creates the account directly through the request factory, without the UI, and returns
        // the data object of the answer.
        return new JSONObject(HttpRequestFactory.signupRequest(email, password).execute()).getJSONObject("data");
    }

    private void guestLogin() throws Exception {
        openLogin();
        click("guest_login_btn");
        await(() -> !events.isEmpty());
        // Drops the guest login event so later assertions count only what follows.
        events.clear();
    }

    @Test
    public void autoLoginShowsThePolicyFirstAndAcceptingStoresItsVersion() throws Exception {
        server.config.put("policyVersion", "3");
        start();

        // The server's policyVersion is 3 and none is stored, so autoLogin opens the policy page
        // first.
        QuatetiaSDK.autoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        click("privacy2_btn");
        WebView page = (WebView) view("webview");
        assertEquals(server.baseUrl() + "/page/privacy-policy", shadowOf(page).getLastLoadedUrl());
        back();
        // Both policy buttons load into the same web view: page, taken after the first click, also
        // shows the second URL.
        click("privacy1_btn");
        assertEquals(server.baseUrl() + "/page/user-protect", shadowOf((WebView) view("webview")).getLastLoadedUrl());
        // another site opens in the browser, away from the page's bridge
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // shouldOverrideUrlLoading answers true for a URL outside the server, which keeps the page
        // where it was, and starts an activity whose data is that URL; clearing the started
        // activities first makes sure the one read back is this one.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        assertEquals(server.baseUrl() + "/page/user-protect", shadowOf(page).getLastLoadedUrl());
        assertEquals("https://elsewhere.example/", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        back();
        click("confirm_btn");

        // Confirming stores the server's version "3" and moves on to the login page with its email
        // field.
        assertEquals("3", SpUtils.getString("policyVersion", null));
        assertEquals("Log in", title());
        assertTrue(shown("account_edit"));
        // accepting releases the pages' web view
        assertTrue(shadowOf(page).wasDestroyCalled());
    }

    @Test
    public void theMissingLoginModuleBarShowsOnTheActivityAskedForEvenIfItCloses() throws Exception {
        init();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        // The bar is requested while the activity is alive, and the activity is destroyed before
        // the main looper runs; the text must still end up as the last child of that activity's
        // content view.
        SnackbarHelper.showSnackbar("Miss Login Module");
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals("Miss Login Module", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void emailSignInLogsInAndShowsTheBanner() throws Exception {
        start();
        JSONObject account = signUp("ann@mail.example", "secret1");
        openLogin();

        // The spaces around the email are trimmed, because the server found the account for the
        // plain address.
        type("account_edit", " ann@mail.example ");
        type("pwd_edit", "secret1");
        click("login_btn");
        await(() -> !events.isEmpty());

        String token = server.accountByEmail("ann@mail.example").token;
        assertEquals(List.of("login " + account.getString("accountId") + " " + token), events);
        // The listener must have been called on the main thread; the email channel is stored as
        // "PC" and the banner names the channel.
        assertFalse(offMainThread);
        assertEquals("PC", SpUtils.getString("last_login_channel", ""));
        assertEquals("【Email】logged in", ((TextView) view("login_now_tv")).getText().toString());
        bannerGone();
        assertNull(top());
    }

    @Test
    public void registerWithMatchingPasswordsCreatesTheAccountAndLogsIn() throws Exception {
        start();
        openLogin();
        click("register_btn");
        assertEquals("Sign up", title());

        type("account_edit", "bob@mail.example");
        type("pwd_edit", "secret22");
        type("pwd_edit2", "secret22");
        // Matching passwords create the account and log it in; the login event carries the new
        // account's id and token, and event_register is tracked asynchronously.
        click("confirm_btn");
        await(() -> !events.isEmpty());

        ChannelApiServer.Account created = server.accountByEmail("bob@mail.example");
        assertEquals(List.of("login " + created.accountId + " " + created.token), events);
        await(() -> !server.trackedEvents("event_register").isEmpty());
    }

    @Test
    public void forgotPasswordSendsOneResetRequestAnHourPerEmail() throws Exception {
        start();
        signUp("cat@mail.example", "secret1");
        openLogin();
        click("pwd_forget_btn");
        assertEquals("Forgot password", title());

        type("account_edit", "cat@mail.example");
        click("confirm_btn");
        // The first reset succeeds and clears the field; the second, for the same email within the
        // hour, is refused without a request, so the server holds one.
        await(() -> "A password reset mail has been sent to cat@mail.example".equals(toast()));
        assertEquals("", ((TextView) view("account_edit")).getText().toString());
        type("account_edit", "cat@mail.example");
        click("confirm_btn");

        assertEquals("A reset mail was sent less than an hour ago", toast());
        assertEquals(1, server.requests("password-reset-request").size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void theNextLoginOffersAndMarksTheChannelUsedBefore() throws Exception {
        start();
        openLogin();
        // Before any login, no button carries the last-used tip.
        assertFalse(shown("guest_btn_tips_last"));
        click("guest_login_btn");
        await(() -> !events.isEmpty());
        bannerGone();

        openLogin();
        // After a guest login, the next autoLogin opens the last-login page, whose confirm button
        // names the guest channel; closing it leads to the full login page, where only the guest
        // button is marked.
        assertEquals("Continue with Guest", ((TextView) view("confirm_btn")).getText().toString());
        click("close_btn");
        assertTrue(shown("guest_btn_tips_last"));
        assertFalse(shown("google_btn_tips_last"));
    }

    @Test
    public void eachThirdPartyButtonSignsInThroughItsProvider() throws Exception {
        // An empty lineChannelid hides line_login_btn.
        server.config.put("lineChannelid", "");
        start();
        openLogin();
        assertFalse(shown("line_login_btn"));

        String[][] buttons = {{"google_login_btn", "google"}, {"facebook_login_btn", "facebook"},
                {"huawei_login_btn", "huawei"}, {"twitter_login_btn", "twitter"}, {"naver_login_btn", "naver"}};
        // A successful login closes the dialogs, so before each button the login page is reopened,
        // which shows the last-login page that is then closed to reach the full list. Each
        // provider prompt takes a name in android:edit, and button1 confirms it. The last third
        // request must name the provider and carry a token ending with that name.
        for (String[] button : buttons) {
            if (top() == null || !shown(button[0])) {
                openLogin();
                click("close_btn");
            }
            click(button[0]);
            type("android:edit", "dan");
            click("android:button1");
            await(() -> !events.isEmpty());
            events.clear();
            JSONObject third = server.requests("third").get(server.requests("third").size() - 1);
            assertEquals(button[1], third.getString("thirdType"));
            assertTrue(third.getString("thirdAccessToken").endsWith("dan"));
            assertEquals(button[1], SdkController.getInstance().getCurrentUser().getThirdType());
        }
    }

    @Test
    public void aThirdPartyErrorShowsItsMessageAndCancelStaysOnTheLoginPage() throws Exception {
        start();
        openLogin();

        // Confirming the facebook prompt with no name fails and shows the message as a toast, and
        // button2 cancels the google prompt; neither sends a third request or calls the listener,
        // and the login page stays up.
        click("facebook_login_btn");
        click("android:button1");
        assertEquals("Facebook login failed (Facebook sign-in failed: no account chosen)", toast());
        click("google_login_btn");
        click("android:button2");

        assertEquals("Log in", title());
        assertTrue(server.requests("third").isEmpty());
        assertTrue(events.isEmpty());
    }

    /** A guest binds through a button of the bind dialog, with this account; the guest's id. */
    private String bindGuest(String button, String account) throws Exception {
        start();
        guestLogin();
        // The guest's id is taken before binding because the bind event must carry that same id
        // with the server's token for it.
        String guestId = SdkController.getInstance().getCurrentUser().getAccountId();

        QuatetiaSDK.showBindDialog();
        shadowOf(Looper.getMainLooper()).idle();
        click(button);
        type("android:edit", account);
        click("android:button1");
        await(() -> !events.isEmpty());

        assertEquals("bind " + guestId + " " + server.accounts.get(guestId).token, events.get(0));
        return guestId;
    }

    @Test
    public void bindDialogBindsAThirdPartyAccount() throws Exception {
        String guestId = bindGuest("facebook_login_btn", "gil");

        // The second third-party id stored for the guest is "facebook:token-gil", made of the
        // provider and a token built from the name typed.
        assertEquals(List.of("facebook:token-gil"), server.accounts.get(guestId).thirdIds.subList(1, 2));
        assertTrue(QuatetiaSDK.accountIsBinded());
    }

    @Test
    public void bindDialogBindsANaverAccount() throws Exception {
        assertEquals("naver", server.accounts.get(bindGuest("naver_login_btn", "ivy")).thirdType);
    }

    @Test
    public void aLongServerMessageOpensADialogOnTheTopActivity() throws Exception {
        start();

        ((LoginFlowHandler) ConfigManager.getInstance().getLoginModule()).showMessage("Your account was linked; its old data stays on the other account");
        shadowOf(Looper.getMainLooper()).idle();

        // The message dialog's window token equals the activity's, so the dialog is attached to
        // that activity.
        assertEquals(activity.getWindow().getAttributes().token, top().getWindow().getAttributes().token);
    }

    @Test
    public void userCentreBindEmailPageUpgradesTheAccount() throws Exception {
        start();
        guestLogin();
        String guestId = SdkController.getInstance().getCurrentUser().getAccountId();
        // The banner is waited out first, so the account centre dialog is the top one.
        bannerGone();

        QuatetiaSDK.showAccountCenter();
        shadowOf(Looper.getMainLooper()).idle();
        click("email_btn");
        assertEquals("Link account", title());
        type("account_edit", "hal@mail.example");
        type("pwd_edit", "secret1");
        type("pwd_edit2", "secret1");
        click("confirm_btn");
        await(() -> !events.isEmpty());

        assertEquals("bind " + guestId + " " + server.accounts.get(guestId).token, events.get(0));
        // Binding from the account centre stores the email under user_email and sends the bind
        // event with the guest's id and token.
        assertEquals("hal@mail.example", SpUtils.getString("user_email", ""));
    }

    @Test
    public void krAgreementGateShowsTheAgreementBeforeLogin() throws Exception {
        // With krAccountCenterEnable and policy version 2, the agreement page comes before the
        // policy page.
        server.config.put("krAccountCenterEnable", "1").put("policyVersion", "2");
        start();

        QuatetiaSDK.autoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) view("webview");
        assertEquals(server.baseUrl() + "/page/agreement", shadowOf(page).getLastLoadedUrl());
        // the page's agree button calls the JavaScript interface
        ((app.util.WebPageDialog) shadowOf(page).getJavascriptInterface("java")).confirm();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown("privacy1_btn"));
    }

    // the rules the jobs rest on

    @Test
    public void anEmptyEmailIsRefusedWithItsMessage() throws Exception {
        // In the rule tests below, each bad input is refused in the dialog with a toast and no
        // signin or signup request; only the wrong password reaches the server.
        start();
        openLogin();
        type("pwd_edit", "secret1");
        click("login_btn");

        assertEquals("Please enter your email", toast());
        assertTrue(server.requests("signin").isEmpty());
    }

    @Test
    public void aBadEmailIsRefusedWithItsMessage() throws Exception {
        start();
        openLogin();
        type("account_edit", "ann@mail");
        type("pwd_edit", "secret1");
        click("login_btn");

        assertEquals("Please enter a valid email", toast());
        assertTrue(server.requests("signin").isEmpty());
    }

    @Test
    public void aShortPasswordIsRefusedWithItsMessage() throws Exception {
        start();
        openLogin();
        type("account_edit", "ann@mail.example");
        // Five characters are refused, and the message asks for six.
        type("pwd_edit", "12345");
        click("login_btn");

        assertEquals("The password needs at least 6 characters", toast());
        assertTrue(server.requests("signin").isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndDoesNotLogIn() throws Exception {
        start();
        signUp("ann@mail.example", "secret1");
        openLogin();
        type("account_edit", "ann@mail.example");
        type("pwd_edit", "secret2");
        click("login_btn");
        // The server's message is shown as the toast; no user is set and the login page stays.
        await(() -> "Incorrect email or password".equals(toast()));

        assertTrue(events.isEmpty());
        assertNull(SdkController.getInstance().getCurrentUser());
        assertEquals("Log in", title());
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeSignUp() throws Exception {
        start();
        openLogin();
        click("register_btn");
        type("account_edit", "bob@mail.example");
        type("pwd_edit", "secret22");
        type("pwd_edit2", "secret23");
        // The two fields differ only in the last character, yet no signup request goes out.
        click("confirm_btn");

        assertEquals("The passwords do not match", toast());
        assertTrue(server.requests("signup").isEmpty());
    }
}
