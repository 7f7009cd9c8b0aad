package com.mitanix.best;

import com.unity3d.player.host.AppHost;

import org.junit.After;
import org.junit.Before;

/** The app started as the start command starts it, for each test; stopped after it. */
public abstract class AppHostCase {
    protected AppHost host;

    @Before
    public void startApp() throws Exception {
        host = AppHost.start("global");
    }

    @After
    public void stopApp() {
        host.stop();
    }
}
