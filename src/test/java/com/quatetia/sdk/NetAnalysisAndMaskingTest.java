/*
 * Robolectric tests that start the SDK against a local test server and check what it uploads as
 * tracked events. After init, the SDK pings and traceroutes each address the server lists, here
 * the loopback. An address that does not answer is reported once under netanalysis and traced a
 * second time. Chat messages are masked through two callbacks chosen by the server's verdict.
 * Lower-level helpers are also checked: ShellTask with output larger than a pipe holds,
 * FileDownloader on an HTTP error, and WordMasker's longest-match rule. Each test polls with await
 * until the server has recorded the expected requests, then asserts on them.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.quatetia.host.ChannelApiServer;
import com.quatetia.wordsmasking.WordsMasking;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.FileDownloader;
import app.util.ShellTask;
import app.util.SpUtils;
import app.util.WordMasker;

/** The network diagnosis of the addresses ipc lists (this machine's loopback) and chat word masking. */
@RunWith(RobolectricTestRunner.class)
public class NetAnalysisAndMaskingTest extends ChannelTestBase {

    /**
     * Parses the "data" parameter of every tracked request in the category, in the server's
     * recorded order, and keeps those whose "target" matches; optString gives "" for a missing
     * target, so such entries never match a real address.
     */
    private List<JSONObject> uploads(String category, String target) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject request : server.trackedEvents(category)) {
            JSONObject data = new JSONObject(ChannelApiServer.param(request, "data"));
            if (target.equals(data.optString("target"))) {
                list.add(data);
            }
        }
        return list;
    }

    @Test
    public void initPingsAndTracesTheListedAddressesAndUploadsTheResults() throws Exception {
        init();
        // uploads throws a checked exception, so the polling lambda rethrows it unchecked.
        await(() -> {
            try {
                // Both the ping and the traceroute of the loopback must have arrived before any
                // assertion runs.
                return !uploads("net-ping", "127.0.0.1").isEmpty() && !uploads("net-traceroute", "127.0.0.1").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        JSONObject ping = uploads("net-ping", "127.0.0.1").get(0);
        assertEquals("127.0.0.1", ping.getString("targetIp"));
        assertEquals(0, ping.getInt("packageLossRate"));
        assertTrue(ping.getInt("ttl") > 0);
        JSONArray records = ping.getJSONArray("records");
        // The test expects a ping of four packets, each with its own record, and no loss on the
        // loopback.
        assertEquals(4, records.length());
        assertEquals("CMD_STATUS_SUCCESSFUL", records.getJSONObject(0).getString("status"));
        JSONObject trace = uploads("net-traceroute", "127.0.0.1").get(0);
        assertEquals("127.0.0.1", trace.getString("targetIp"));
        JSONArray hops = trace.getJSONArray("result");
        // The loopback is reached in one hop, and its time is a decimal number with an "ms"
        // suffix, such as "0.05ms".
        assertEquals(1, hops.length());
        assertEquals("127.0.0.1", hops.getJSONObject(0).getString("ip"));
        assertTrue(hops.getJSONObject(0).getString("time").matches("[\\d.]+ms"));
    }

    @Test
    public void anAddressThatDoesNotAnswerIsReportedOnceAndTracedAgainWithoutALoop() throws Exception {
        // the loopback broadcast address: ping refuses it without sending anything
        server.ipcData.put("waitCheckIps", new JSONArray().put("127.255.255.255").put("127.0.0.1"));
        init();
        await(() -> {
            try {
                return uploads("net-traceroute", "127.255.255.255").size() == 2 && !uploads("net-ping", "127.0.0.1").isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // The failure is uploaded once under netanalysis with full loss, and an address that
        // answers produces no such upload.
        List<JSONObject> failures = uploads("netanalysis", "127.255.255.255");
        assertEquals(1, failures.size());
        assertEquals(100, failures.get(0).getInt("packageLossRate"));
        assertEquals("CMD_STATUS_FAILED", failures.get(0).getJSONArray("records").getJSONObject(0).getString("status"));
        assertTrue(uploads("netanalysis", "127.0.0.1").isEmpty());
        // A hop that gives no answer is recorded with "*" as its ip.
        assertEquals("*", uploads("net-traceroute", "127.255.255.255").get(0).getJSONArray("result").getJSONObject(0).getString("ip"));
    }

    @Test
    public void chatMessagesAreReportedMaskedAndAnsweredAsTheServerJudgesThem() throws Exception {
        init();
        // The stored mask-list version becomes non-empty once the word list has been downloaded,
        // so masking can use it locally.
        await(() -> !SpUtils.getString("downloadMaskWorkJsonVersion", "").isEmpty());
        List<String> filtered = Collections.synchronizedList(new ArrayList<>());
        List<String> shielded = Collections.synchronizedList(new ArrayList<>());
        // The first callback receives messages masked by the local list, and the second receives
        // messages the server blocks.
        WordsMasking.setChatMessageMaskingCallback(filtered::add, shielded::add);

        WordsMasking.chatMessageMasking("you badword");
        // While the server still lists the word, the message comes back through the shielded
        // callback.
        await(() -> !shielded.isEmpty());
        // the server stops blocking the word; the downloaded list still masks it
        server.maskWords.clear();
        WordsMasking.chatMessageMasking("you badword again");
        await(() -> !filtered.isEmpty());

        // Each masked word becomes one asterisk per letter, so "badword" turns into seven.
        assertEquals(List.of("you *******"), shielded);
        assertEquals(List.of("you ******* again"), filtered);
        // The report sent to the server carries the original, unmasked text.
        assertEquals("you badword", ChannelApiServer.param(server.requests("message-report").get(0), "message"));
    }

    @Test
    public void aCommandWritingMoreThanAPipeHoldsFinishes() throws Exception {
        // Only the string returned by execute is checked, so the task's own callbacks do nothing.
        ShellTask task = new ShellTask() {
            @Override
            public Object call() {
                return null;
            }

            @Override
            public void onFinished(String ret) {
            }
        };
        // seq 1 30000 writes 168,894 bytes (18 + 270 + 3,600 + 45,000 + 120,006). It runs on its
        // own thread so that a stalled read fails the 20-second get instead of blocking the test.
        FutureTask<String> run = new FutureTask<>(() -> task.execute("seq 1 30000"));
        new Thread(run).start();

        assertTrue(run.get(20, TimeUnit.SECONDS).endsWith("\n30000\n"));
    }

    @Test
    public void aFailedWordListDownloadKeepsTheListItHas() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // A list is already cached before the download, so the test can show that an error leaves
        // it untouched.
        Files.writeString(new File(dir, "words_mask.txt").toPath(), "badword");
        server.failCodes.put("/words_mask.txt", 404);
        List<String> results = Collections.synchronizedList(new ArrayList<>());

        FileDownloader.getInstance().download(server.baseUrl() + "/words_mask.txt", dir.getPath(), "words_mask.txt", new FileDownloader.ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete(File file) {
                results.add("complete");
            }

            @Override
            public void onError(Exception e) {
                results.add("error " + e.getMessage());
            }
        });
        await(() -> !results.isEmpty());

        // A 404 reaches onError with the message "HTTP 404", and onComplete is not called.
        assertEquals(List.of("error HTTP 404"), results);
        assertEquals("badword", Files.readString(new File(dir, "words_mask.txt").toPath()));
    }

    @Test
    public void maskingCoversTheLongestListedWordAndNothingAfterIt() {
        WordMasker masker = new WordMasker();
        masker.loadWords(new String[]{"bad", "badword"});

        // "badwordd" matches the longer word "badword", not its prefix "bad", so seven letters are
        // masked and the trailing "d" is kept; the standalone "bad" becomes three asterisks.
        assertEquals("*******d, *** dd", masker.mask("badwordd, bad dd"));
    }
}
