/*
 * Robolectric tests that start the app through AppHostCase, drive it with host.run commands and
 * check the results. Getter commands answer with a "RETURN value" string, and other commands send
 * callbacks to Unity that collect in UnityPlayer.messages. lastCallback finds the newest of those
 * callbacks by name, and the tests compare its code and data fields. Lifecycle changes are driven
 * through host.controller.
 */
package com.mitanix.best;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;

import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.XLSDK;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's start and its calls through GameBridge, run as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends AppHostCase {

    /** The last callback Unity got with this name, as {name, code, data}. */
    public static JSONObject lastCallback(String name) throws Exception {
        JSONObject found = null;
        for (String message : UnityPlayer.messages) {
            // Each message's third space-separated part is the JSON; the limit of 3 keeps spaces
            // inside the JSON from splitting it.
            JSONObject json = new JSONObject(message.split(" ", 3)[2]);
            if (json.getString("name").equals(name)) {
                // There is no break, so a later match replaces an earlier one and the newest
                // callback with that name wins.
                found = json;
            }
        }
        assertNotNull("no " + name + " in " + UnityPlayer.messages, found);
        return found;
    }

    @Test
    public void startBindsTheBridgeAndLifecycleReachesTheCallbacks() {
        // Starting the app binds the current Unity activity and the SDK activity to the same host
        // activity and sets the bridge's strategy.
        assertSame(host.activity, UnityPlayer.currentActivity);
        assertSame(host.activity, XLSDK.getInstance().getActivity());
        assertSame(NicePlayStrategy.getInstance(), host.bridge.currentStrategy);
        assertNotNull(host.bridge.gameUtility);

        final List<String> seen = new ArrayList<>();
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                seen.add("pause");
            }

            @Override
            public void onResume() {
                seen.add("resume");
            }
        });
        // Pausing and then resuming must reach the SDK callback in that order.
        host.controller.pause().resume();
        assertEquals(List.of("pause", "resume"), seen);
    }

    @Test
    public void rotationAndMemoryEventsReachUnity() throws Exception {
        host.run("rotate");
        JSONObject changed = lastCallback("OnConfigurationChanged");
        assertEquals(0, changed.getInt("code"));
        JSONObject data = new JSONObject(changed.getString("data"));
        assertTrue(data.has("status_bar_height") && data.has("is_notch_screen") && data.has("display_rotation"));

        host.run("lowmemory");
        assertEquals(0, lastCallback("OnLowMemory").getInt("code"));
        host.run("trim 15");
        // The level comes back as a string in the data JSON: "trim 15" gives "15".
        assertEquals("15", new JSONObject(lastCallback("OnTrimMemory").getString("data")).getString("level"));
    }

    @Test
    public void gettersAnswerFromTheSettings() throws Exception {
        // The expected values are fixed by the global settings the host was started with.
        assertEquals("RETURN 60", host.run("_getGameId"));
        assertEquals("RETURN quatetia", host.run("_getSdkType"));
        assertEquals("RETURN quatetia", host.run("_getChannelId"));
        assertEquals("RETURN quatetia_gp", host.run("_getCCHId"));
        assertEquals("RETURN google_play", host.run("_getStoreChannelID"));
        assertEquals("RETURN 40", host.run("_getAppVersionCode"));
        assertEquals("RETURN 1.0.35", host.run("_getAppVersionName"));
        assertEquals("RETURN false", host.run("_useSelfSDK"));
        assertEquals("RETURN true", host.run("_apiAvailable 7"));
    }

    @Test
    public void clipboardGetsTheText() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Everything after the command name, spaces included, becomes the clipboard text.
        host.run("_writeClipBoard invite code 42");
        assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.run("_doCopy room 7");
        assertEquals("room 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void checkAndRequestPermissionAnswerThroughTheProxy() throws Exception {
        host.run("_checkPermission {\"checkPermission\":[\"CAMERA\"]}");
        // -1 and 0 are Android's PERMISSION_DENIED and PERMISSION_GRANTED: the permission is
        // denied when checked before any request, and granted after allow.
        assertEquals("{\"CAMERA\":-1}", lastCallback("OnCheckPermission").getString("data"));

        host.run("_requestPermission {\"requestPermission\":[\"CAMERA\"]}");
        host.run("allow");
        JSONObject request = lastCallback("OnRequestPermission");
        assertEquals(0, request.getInt("code"));
        assertEquals("{\"CAMERA\":0}", request.getString("data"));
    }

    @Test
    public void activePermissionsAsksWithTheExplanationThenAnswers() throws Exception {
        host.run("_activePermissions {\"method\":\"RECORD_AUDIO\"}");
        // The explanation dialog comes first; clicking button1 confirms it before the permission
        // prompt is answered.
        host.run("click button1");
        host.run("deny");
        assertEquals(1, lastCallback("OnActivePermissions").getInt("code"));

        host.run("_activePermissions {\"method\":\"CAMERA\"}");
        host.run("click button1");
        host.run("allow");
        assertEquals(0, lastCallback("OnActivePermissions").getInt("code"));
        // Granted now, so asked again it answers at once.
        UnityPlayer.messages.clear();
        // Clearing the messages ensures the checked callback comes from this third call, with no
        // click or answer in between.
        host.run("_activePermissions {\"method\":\"CAMERA\"}");
        assertEquals(0, lastCallback("OnActivePermissions").getInt("code"));
    }

    @Test
    public void jumpToAppSettingsOpensTheAppsDetails() throws Exception {
        host.run("_jumpToAppSettingsPage");
        Intent started = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings page is opened for result with a package: URI naming the app's own package.
        assertEquals("package:com.pelsarix.p1.quatetia", started.getData().toString());
    }

    @Test
    public void againOnLoginWithoutLoginDataFails() throws Exception {
        // Run before any login, so the callback fails with code 1 and the message No login data.
        host.run("_againOnLogin");
        JSONObject login = lastCallback("OnLogin");
        assertEquals(1, login.getInt("code"));
        assertEquals("No login data", new JSONObject(login.getString("data")).getString("msg"));
    }
}
