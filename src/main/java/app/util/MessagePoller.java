/*
 * Polls a server for messages: startPolling starts one PollThread that calls fetchMessages
 * repeatedly while running is true. Each round makes a blocking request, passes an unseen first
 * message to the ConfigManager listener on the main thread, sleeps for the server-given interval,
 * then shows one queued toast.
 */
package app.util;

import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePoller {
  public PollThread pollThread;

  public final HttpRequest onlineRequest() {
    return HttpRequestFactory.onlineRequest();
  }

  /**
   * Blocks for the request and then sleeps for minutes, so it must not run on the main thread.
   */
  public final void fetchMessages() {
    String response = onlineRequest().execute();
    if (response != null) {
      try {
        JSONObject json = new JSONObject(response);
        int code = json.optInt("resultCode");
        try {
          // A missing data object or message array throws here, and the catch below only logs.
          JSONArray messages = json.optJSONObject("data").optJSONArray("message");
          JSONObject data = messages.optJSONObject(0);
          final String msgId = data.optString("id");
          String msgText = data.optString("content");
          LogUtil.logLong("message size " + messages.length() + "msg: " + msgText);
          if (TextUtils.isEmpty(msgText) || TextUtils.isEmpty(msgId)) {
            // no message
          } else {
            final String content = msgText;
            // The content is stored under "msgId" plus the id once delivered, so a non-null value
            // means this message was already passed on.
            if (SpUtils.getString("msgId" + msgId, null) == null) {
              ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                  SpUtils.putString("msgId" + msgId, content);
                  if (ConfigManager.getInstance().getMessageListener() != null) {
                    ConfigManager.getInstance().getMessageListener().onMessage(content);
                  }
                }
              }, 5);
            }
          }
        } catch (Exception e) {
          LogUtil.logLong("没有VIP信息");
        }
        try {
          if (code == 200) {
            // The interval is in seconds with a default of 120; for example an interval of 30
            // sleeps 30000 ms.
            int interval = json.optJSONObject("data").optInt("interval", 2 * 60);
            Thread.sleep(1000L * interval);
          } else {
            Thread.sleep(1000 * 2 * 60);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // A missing data object or failed sleep falls back to two minutes; if this sleep is
          // interrupted, the outer catch sleeps again.
          Thread.sleep(1000 * 2 * 60);
        }
      } catch (Exception e) {
        e.printStackTrace();
        try {
          Thread.sleep(1000 * 2 * 60);
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
      }
    } else {
      try {
        Thread.sleep(1000 * 2 * 60);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (ConfigManager.getInstance().getMessages() != null) {
      Iterator iterator = ConfigManager.getInstance().getMessages().iterator();
      if (iterator.hasNext()) {
        ToastUtil.showLongToast(iterator.next());
        // 每轮只提示一条，提示过的移出队列
        iterator.remove();
      }
    }
  }

  public void startPolling() {
    // Created only once, so repeat calls do not start a second loop.
    if (pollThread == null) {
      pollThread = new PollThread() {
        @Override
        public void run() {
          while (running) {
            fetchMessages();
          }
        }
      };
      pollThread.start();
    }
  }

  public abstract static class PollThread extends Thread {
    public boolean running;

    @Override
    public synchronized void start() {
      // Set before super.start so the loop's first check of running already sees true.
      running = true;
      super.start();
    }
  }

  public abstract static class InstanceHolder {
    public static final MessagePoller instance = new MessagePoller();

    public static MessagePoller getInstance() {
      return instance;
    }
  }

  public static MessagePoller getInstance() {
    return InstanceHolder.getInstance();
  }
}
