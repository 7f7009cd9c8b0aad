/*
 * Masks chat messages and hands each result to one of two registered callbacks, depending on
 * whether a report endpoint flags the message. The static initializer registers with
 * ConfigManager: on initialization it fetches word-list details from the stored CSAMessageWord URL
 * and downloads the list into the cache directory when its version differs from the saved one. On
 * login success it shows a toast if no callbacks were registered. chatMessageMasking reports the
 * message, updates the shared blocked flag from the reply, then answer masks the text and calls
 * the shield or filter callback, so setChatMessageMaskingCallback has to run before any message is
 * processed.
 */
package com.quatetia.wordsmasking;

import android.text.TextUtils;
import android.widget.Toast;

import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;

import app.util.ActivityTracker;
import app.util.ChatMaskingListener;
import app.util.ConfigManager;
import app.util.FileDownloader;
import app.util.HttpCallback;
import app.util.InitCallback;
import app.util.LogUtil;
import app.util.SpUtils;
import app.util.ThreadUtil;
import app.util.WordMasker;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import org.json.JSONObject;

public class WordsMasking  {
    /**
     * Becomes true only in setChatMessageMaskingCallback; onLoginSuccess reads it to decide
     * whether to show the toast.
     */
    public static boolean isSetChatMasking;
    private static ChatMaskingFilterCallback chatMaskingFilterCallback;
    private static ChatMaskingShieldCallback chatMaskingShieldCallback;

    /**
     * Written from HTTP callbacks and read in answer, hence volatile. A reply without result code
     * 200 and a data object, or a failed request, leaves the previous value, so the message is
     * judged by the last successful verdict.
     */
    private static volatile boolean blocked;

    static {
        // Runs when the class is first initialized, so these listeners exist only after some
        // static member of WordsMasking has been touched.
        ConfigManager.getInstance().addInitCallback(new InitCallback() {
            @Override
            public void onInitialized() {
                LogUtil.logLong("Start download word mask json file");
                // download json file
                if (SpUtils.getString("CSAMessageWord", null) != null) {
                    String messageUrl = SpUtils.getString("CSAMessageWord");
                    // Only URLs starting with "http" are requested; anything else skips the
                    // word-list update for this initialization.
                    if (!TextUtils.isEmpty(messageUrl) && messageUrl.startsWith("http")) {
                        HttpRequest request = HttpRequestFactory.messageWordRequest(messageUrl);
                        request.setCallback(new HttpCallback() {
                            @Override
                            public void onStart(HttpRequest request) {

                            }

                            @Override
                            public void onSuccess(HttpRequest request, JSONObject json)
                                    throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
                                // parser json
                                if (json.optInt("resultCode") == 200 && json.optJSONObject("data") != null) {
                                    JSONObject data = json.optJSONObject("data");
                                    String url = data.optString("url");
                                    String version = data.optString("version");
                                    // New version automatic update
                                    if (!SpUtils.getString("downloadMaskWorkJsonVersion", "").equals(version)) {
                                        downloadFile(url, version);
                                    }
                                } else {
                                    LogUtil.logLong("error getting chat mask words info");
                                }
                            }

                            @Override
                            public void onError(HttpRequest request, Exception exception) {

                            }
                        });
                        request.start();
                    }
                }
            }

            @Override
            public void onLoginSuccess() {
                // Registered callbacks mean masking is integrated, so no notice is needed.
                if (isSetChatMasking) {
                    return;
                }

                // Toasts are posted to the main thread because Android shows them from a Looper
                // thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityTracker.getAppContext(),"请注意，没有接入屏蔽词功能。集成屏蔽词后此通知即消失", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        ConfigManager.getInstance().setChatMaskingListener(new ChatMaskingListener() {
        });
        // Static initialization finishes before any static method can run, so this cannot undo a
        // later registration.
        isSetChatMasking = false;
    }

    /**
     * The result arrives through the callbacks, not a return value. With no report URL, answer
     * runs at once on the caller's thread; otherwise it runs from the request's success or error
     * callback.
     */
    public static void chatMessageMasking(String message) {

        String messageUrl = SpUtils.getString("CSAMessageReport");
        if (!TextUtils.isEmpty(messageUrl)) {
            HttpRequest request = HttpRequestFactory.messageReportRequest(messageUrl, message);
            request.setCallback(new HttpCallback() {
                @Override
                public void onStart(HttpRequest request) {

                }

                @Override
                public void onSuccess(HttpRequest request, JSONObject json) {
                    if (json.optInt("resultCode") == 200 && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        // Only 1 marks the message as blocked; any other value, including a
                        // missing field (optInt gives 0), clears the flag.
                        int disable = data.optInt("disable");
                        blocked = disable == 1;
                    }
                    answer(message);
                }

                @Override
                public void onError(HttpRequest request, Exception exception) {
                    answer(message);
                }
            });
            request.start();
        } else {
            answer(message);
        }
    }

    /**
     * Answers once the server has judged the message (or could not be asked).
     */
    private static void answer(String message) {
        // Masking happens in both branches, so the shield callback also receives masked text.
        message = WordMasker.getInstance().mask(message);
        if (blocked) {
            // send callback
            chatMaskingShieldCallback.OnShielded(message);
        } else {
            // send callback
            chatMaskingFilterCallback.OnFiltered(message);
        }
    }

    /**
     * Saves the list as words_mask.txt in the app cache directory.
     */
    private static void downloadFile(String url, final String version)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        FileDownloader downloader = FileDownloader.getInstance();
        String dir = ActivityTracker.getAppContext().getCacheDir().getAbsolutePath();
        downloader.download(url, dir, "words_mask.txt", new FileDownloader.ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(File file) {
                LogUtil.logLong("Download work mask json file success");
                // The version is saved only after a completed download, so a failed download still
                // differs from the server version and is retried at the next initialization.
                SpUtils.putString("downloadMaskWorkJsonVersion", version);
                // the next message loads the new list
                WordMasker.instance = null;
            }

            @Override
            public void onError(Exception e) {
                LogUtil.logLong("Download work mask json file unsuccessfully： "+e.getMessage());
            }
        });
    }

    /**
     * Both callbacks are read in answer for every message, so both should be non-null.
     */
    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filterCallback, ChatMaskingShieldCallback shieldCallback){
        isSetChatMasking = true;
        chatMaskingFilterCallback = filterCallback;
        chatMaskingShieldCallback = shieldCallback;
    }

}
