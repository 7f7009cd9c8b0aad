/*
 * Collects download progress reports and hands them to per-download EventUploader instances on one
 * background thread. reportDownload goes through the lazily created singleton, which posts a
 * ReportTask to a Handler bound to its own HandlerThread, so tasks run one at a time in posting
 * order. Each task wraps the values in a DownloadRecord keyed by name and version and enqueues it
 * on that key's uploader, starting a fresh uploader when none exists or the old one is idle.
 * reportCdnError is separate and sends a single tracking request.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.quatetia.sdk.network.HttpRequestFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTracker {

    public final Map<String, EventUploader> records = new HashMap<String, EventUploader>();
    public final Handler handler ;
    public static DownloadTracker instance = null ;
    /**
     * Starts a dedicated looper thread per instance; with getInstance only one is created.
     */
    public DownloadTracker()
    {
        HandlerThread thread = new HandlerThread("count_time_handler_thread");
        thread.start() ;

        handler = new Handler(thread.getLooper());
    }

    public static void reportDownload(String name, String version, long total, long current, float percent) {
        getInstance().postRecord(name, version, total, current, percent) ;
    }

    public static Map<String, EventUploader> getRecords(DownloadTracker tracker) {
        return tracker.records;
    }

    /**
     * The fifth argument, named percent here, is stored in the task's speed field and reaches the
     * JSON as "speed".
     */
    public final void postRecord(String name, String version, long total, long current, float percent) {
        handler.post(new ReportTask(name, version, total, current, percent)) ;
    }

    public static synchronized DownloadTracker getInstance() {
        if (instance == null) {
            instance = new DownloadTracker() ;
        }

        return instance ;
    }

    public class ReportTask implements Runnable {
        public String name ;
        public String version ;
        public long size ;
        public long current ;
        public float speed ;

        public ReportTask(String name, String version, long size, long current, float speed) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
        }

        @Override
        public void run() {
            // Locks records so callers of getRecords can read the map consistently while tasks
            // update it.
            synchronized (records) {
                // The record's start time is the moment the task runs, not when reportDownload was
                // called.
                DownloadRecord record = new DownloadRecord(name, version, size, current, speed, System.currentTimeMillis()) ;

                EventUploader uploader = records.get(record.getKey()) ;
                // An idle uploader is replaced rather than reused, so each burst of reports for
                // one download gets a new uploader.
                if (uploader == null || uploader.isIdle()) {
                    uploader = EventUploader.startNew() ;
                    records.put(record.getKey(), uploader) ;
                }

                uploader.enqueue(record);
            }
        }
    }

    public class DownloadRecord implements EventRecord {
        public final String name ;
        public final String version ;
        public final long size ;
        public final long current ;
        public final float speed ;
        public final long startTime ;

        public DownloadRecord(String name, String version, long size, long current, float speed, long startTime) {
            this.name = name;
            this.version = version;
            this.size = size;
            this.current = current;
            this.speed = speed;
            this.startTime = startTime ;
        }

        /**
         * For example name "game" and version "1.2" give the key "game_1.2".
         */
        public String getKey() {
            return name + "_" + version;
        }

        @Override
        public JSONObject toJson() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("name", name);
                obj.put("version", version);
                // Numbers are written as strings. downloadTime is whole seconds since the record
                // was made, by integer division: 2500 ms gives "2".
                obj.put("size", size +"");
                obj.put("current", current + "");
                obj.put("speed", speed + "");
                obj.put("downloadTime",  ((System.currentTimeMillis() - startTime) / 1000) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return obj;
        }
    }

    /**
     * Hashtable rejects null values, so a null er throws NullPointerException before any request
     * is made.
     */
    public static void reportCdnError(String er) {
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("er", er);

        HttpRequestFactory.trackingEventRequest("cdnError", params).start();
    }
}
