package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.interf.InitializeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.ConfigManager;
import app.util.InitCallback;
import app.util.QuatetiaSdk;
import app.util.SdkController;
import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuatetiaSDKTest {
    private ChannelApiServer server;
    private final List<String> initResults = new ArrayList<>();

    private final InitializeListener listener = new InitializeListener() {
        @Override
        public void onInitializeSuccess() {
            initResults.add("success");
        }

        @Override
        public void onInitializeFailure(String errorStr) {
            initResults.add("failure " + errorStr);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = ChannelApiServer.start();
        System.setProperty("quatetia.api.host", server.baseUrl());
        // the channel's singletons live as long as the sandbox: start each test from a fresh process state
        QuatetiaSdk.getInstance().initialized = false;
        SdkController.getInstance().ipcInProgress = false;
        SdkController.getInstance().currentUser = null;
        ConfigManager.getInstance().initCallbacks.clear();
        ConfigManager.getInstance().configLoaded = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("quatetia.api.host");
        server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() throws InterruptedException {
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), "1001", listener);
        await(() -> !initResults.isEmpty());
    }

    @Test
    public void initFetchesSignedIpcCachesItAndFiresModuleCallbacks() throws Exception {
        List<String> fired = new ArrayList<>();
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                fired.add(SpUtils.getJsonConfigValue("policyVersion"));
            }

            @Override
            public void onCompleted() {
            }
        });
        server.config.put("policyVersion", "7");

        init();

        assertEquals(List.of("success"), initResults);
        assertEquals(List.of("7"), fired);
        JSONObject ipc = server.requests("ipc").get(0);
        assertEquals("1001", ipc.getString("appId"));
        assertEquals(ChannelApiServer.sign(ipc), ipc.getString("signature"));
        assertEquals(server.baseUrl() + "/message-word", SpUtils.getString("CSAMessageWord"));
        await(() -> !server.trackedEvents("first_SdkLoginLoading").isEmpty());
    }
}
