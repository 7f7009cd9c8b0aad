package com.unity3d.player.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stands in for the Unity game (not a surefire test: the name does not end in Test). Starts the
 * app, then runs each line of standard input through AppHost: a method of currentStrategy or
 * gameUtility with its arguments, or a verb for the person at the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {

    @Test
    public void session() throws Exception {
        AppHost host = AppHost.start(System.getProperty("area", "global"));
        System.out.println("READY " + host.activity.getClass().getName() + host.started);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            System.out.println("> " + line);
            try {
                String out = host.run(line);
                if (out != null) {
                    System.out.println(out);
                }
            } catch (Exception e) {
                System.out.println("ERROR " + e);
            }
        }
        host.stop();
        System.out.println("BYE");
    }
}
