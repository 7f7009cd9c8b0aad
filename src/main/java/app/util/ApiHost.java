package app.util;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class ApiHost {
  public static String cache;
  private static final String HOST = "alpha.example,bravo.example,charlie.example,delta.example";

  public static String getTraceUrl() {
    String[] hosts = HOST.split(",");
    if (hosts.length > 0) {
      return "https://" + hosts[0] + "/cdn-cgi/trace";
    }
    return "";
  }

  public static String resolveHost(String event) {
    LogUtil.logLong("okhttp:4.12");
    // 设置 quatetia.api.host（启动命令和测试里指向本机，如 http://127.0.0.1:8080）时，所有请求都发往它
    String local = System.getProperty("quatetia.api.host");
    if (!TextUtils.isEmpty(local)) {
      return local;
    }
    // tracking endpoints always go to the data host
    if (!TextUtils.isEmpty(event)
      && "tracking-install;tracking-open;tracking-server;tracking-role;tracking-customer-event;trade-tracking;online;tracking-admob;tracking-customer-event-cp"
      .contains(event)) {
      // This is a substring test on the semicolon list, so any fragment of it also matches.
      return "https://echo.example";
    } else {
      // The chosen base lasts for the process; the tracking branch neither reads nor sets it.
      if (!TextUtils.isEmpty(cache)) {
        return cache;
      } else {
        String[] hosts = HOST.split(",");
        if (hosts.length == 1) {
          return cache = "https://" + hosts[0];
        } else {
          // the first host that resolves is used
          for (String host : hosts) {
            try {
              // Blocking DNS lookup; an unresolvable host throws and the next one is tried.
              InetAddress.getAllByName(host);
              return cache = "https://" + host;
            } catch (UnknownHostException e) {
              e.printStackTrace();
            }
          }
          // none resolves: the first host, not cached, so the next request looks them up again
          return "https://" + hosts[0];
        }
      }
    }
  }
}
