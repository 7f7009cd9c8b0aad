package com.quatetia.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.interf.InitializeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.util.ConfigManager;
import app.util.QuatetiaSdk;
import app.util.SdkController;

/** The channel API stand-in and a fresh channel state for each test; init as the game calls it. */
public abstract class ChannelTestBase {
    protected ChannelApiServer server;
    protected final List<String> initResults = new ArrayList<>();

    private final InitializeListener listener = new InitializeListener() {
        @Override
        public void onInitializeSuccess() {
            initResults.add("success");
        }

        @Override
        public void onInitializeFailure(String errorMessage) {
            initResults.add("failure " + errorMessage);
        }
    };

    @Before
    public void startChannelServer() throws Exception {
        server = ChannelApiServer.start();
        System.setProperty("quatetia.api.host", server.baseUrl());
        // the channel's singletons live as long as the sandbox: start each test from a fresh process state
        QuatetiaSdk.getInstance().initialized = false;
        SdkController.getInstance().ipcInProgress = false;
        SdkController.getInstance().currentUser = null;
        // only the test class's own callbacks: the modules register theirs once, when first loaded
        ConfigManager.getInstance().initCallbacks.removeIf(c -> c.getClass().getName().startsWith(getClass().getName()));
        ConfigManager.getInstance().configLoaded = false;
    }

    @After
    public void stopChannelServer() {
        // the setting stays on this machine: requests still running reach a closed port
        server.stop();
    }

    protected void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void init() throws InterruptedException {
        initResults.clear();
        QuatetiaSDK.init(RuntimeEnvironment.getApplication(), "1001", listener);
        await(() -> !initResults.isEmpty());
    }
}
