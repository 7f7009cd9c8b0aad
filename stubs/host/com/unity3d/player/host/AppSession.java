package com.unity3d.player.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.quatetia.host.ChannelApiServer;

import org.json.JSONArray;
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
        // -Dchannel.KEY=VALUE after java sets the channel's server: payMode, popups (a JSON array of
        // {tag, expire, url}), messages (a JSON array of {id, content}) and onlineInterval (seconds)
        // for the customer-service poll, or a key of its config (isOpenTPayment, isOpenChangePay ...)
        ChannelApiServer api = ChannelApiServer.start();
        for (String name : System.getProperties().stringPropertyNames()) {
            String value = System.getProperty(name);
            if (name.equals("channel.payMode")) {
                api.payMode = Integer.parseInt(value);
            } else if (name.equals("channel.popups")) {
                JSONArray popups = new JSONArray(value.replace("{base}", api.baseUrl()));
                for (int i = 0; i < popups.length(); i++) {
                    api.popups.put(popups.get(i));
                }
            } else if (name.equals("channel.messages")) {
                JSONArray messages = new JSONArray(value);
                for (int i = 0; i < messages.length(); i++) {
                    api.messages.put(messages.get(i));
                }
            } else if (name.equals("channel.onlineInterval")) {
                api.onlineInterval = Integer.parseInt(value);
            } else if (name.startsWith("channel.")) {
                api.config.put(name.substring("channel.".length()), value);
            }
        }
        AppHost host = AppHost.start(System.getProperty("area", "global"), api);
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
